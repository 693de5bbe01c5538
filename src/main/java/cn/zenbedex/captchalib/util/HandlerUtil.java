/*
 * One static handler on the main looper serves the whole SDK, and cancelAll removes every pending
 * runnable posted through it, whoever posted it.
 */
package cn.zenbedex.captchalib.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void cancelAll() {
        HANDLER.removeCallbacksAndMessages(null);
    }
}
