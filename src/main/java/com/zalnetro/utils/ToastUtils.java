/*
 * Shows short toasts only on the main thread. From any other thread, nothing is shown and null is
 * returned. The text variant also returns null for empty text or a null context; otherwise the
 * shown Toast is returned.
 */
package com.zalnetro.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    public static Toast showToast(Context ctx, CharSequence text) {
        if (!isMainThread()) {
            return null;
        }

        if (!TextUtils.isEmpty(text) && ctx != null) {
            Toast result = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
            result.show();
            return result;
        }

        return null;
    }

    public static Toast showToast(Context context, int resId) {
        if (!isMainThread())
            return null;

        if (context != null) {
            Toast result = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            result.show();
            return result;
        }
        return null;
    }

    /**
     * The looper check holds only on the main thread; a background thread without a looper gets
     * null, which also fails the comparison.
     */
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
