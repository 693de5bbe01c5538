/*
 * Build fields as they are; a null Android id gives "".
 */
package com.blankj.utilcode.util;

import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for blankj utilcode's DeviceUtils: system version and device names.
 */
public final class DeviceUtils {
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
