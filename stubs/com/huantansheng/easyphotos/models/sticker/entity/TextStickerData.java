// Stand-in for EasyPhotos (com.huantansheng.easyphotos; JitPack only, not served for android.support): one text
// sticker entry: the name a row shows and the value it gives when chosen.
package com.huantansheng.easyphotos.models.sticker.entity;

public class TextStickerData {
    public String stickerName;
    public String stickerValue;

    public TextStickerData(String stickerName, String stickerValue) {
        this.stickerName = stickerName;
        this.stickerValue = stickerValue;
    }
}
