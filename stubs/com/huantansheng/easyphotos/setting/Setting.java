// Stand-in for EasyPhotos (com.huantansheng.easyphotos; JitPack only, not served for android.support): the
// library-wide settings the bundled adapters read.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class Setting {
    public static boolean showGif = false;
    public static boolean showVideo = false;
    public static ImageEngine imageEngine = null;
}
