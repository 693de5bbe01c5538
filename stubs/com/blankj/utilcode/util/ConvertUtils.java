package com.blankj.utilcode.util;

import android.content.res.Resources;

/**
 * Stand-in for blankj utilcode's ConvertUtils: dp to pixels on this screen.
 */
public final class ConvertUtils {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
