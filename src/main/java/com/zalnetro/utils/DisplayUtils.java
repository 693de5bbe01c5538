/*
 * Returns the screen width and height in pixels, measured from an Activity's window display. The
 * DisplayMetrics are cached in a static field, so every later call returns the first measurement
 * whatever context it is given.
 */
package com.zalnetro.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static DisplayMetrics displayMetrics;

    // Cached after the first call; the context must be an Activity
    private static DisplayMetrics getDisplayMetrics(Context context) {

        // Once filled, the cache ignores the context argument, and later display changes such as
        // rotation are not re-measured.
        if (displayMetrics != null) return displayMetrics;

        displayMetrics = new DisplayMetrics();
        // A non-Activity context on the first call throws ClassCastException here.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * 获取屏幕的宽度（单位：px）
     *
     * @return 屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;

    }

    /**
     * 获取屏幕的高度
     *
     * @return 屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
}
