// Stand-in for EasyPhotos (com.huantansheng.easyphotos; JitPack only, not served for android.support): the
// sticker model's list of text stickers the user has used, read by the bundled TextStickerAdapter.
package com.huantansheng.easyphotos.models.sticker;

import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;

import java.util.ArrayList;
import java.util.List;

public class StickerModel {
    public static final List<TextStickerData> textDataList = new ArrayList<>();
}
