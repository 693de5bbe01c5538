// Stand-in for EasyPhotos (com.huantansheng.easyphotos; JitPack only, not served for android.support): the
// media helper the bundled adapters call.
package com.huantansheng.easyphotos.utils.media;

import java.util.Locale;

public class MediaUtils {
    /** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
