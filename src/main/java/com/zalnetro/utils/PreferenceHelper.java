/*
 * Wraps a single private SharedPreferences file for reading and writing strings, ints, longs and
 * booleans. Each write opens its own editor and applies it at once, so the value is visible in
 * memory right away and reaches disk in the background. put(String, String), saveString and
 * putString all store a string the same way.
 */
package com.zalnetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file: the app's default file, or the named one.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        // The default file name is the package name plus _preferences; for example, a package a.b
        // uses the file a.b_preferences.
        this(context, context.getPackageName() + "_preferences");
    }

    public PreferenceHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Removes every key in this file, including keys written through other helpers opened on the
     * same file name.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
