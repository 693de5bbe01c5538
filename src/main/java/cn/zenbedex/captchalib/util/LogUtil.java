/*
 * Debug logging that stays off until enable() is called; nothing turns it off again, and a null
 * message logs as null.
 */
package cn.zenbedex.captchalib.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "captchalib";
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
