/*
 * Treats null, empty or whitespace-only text as blank; for example, "  " is blank, while " a " is
 * not.
 */
package com.zalnetro.utils;

import android.text.TextUtils;

public class StringUtils {
    public final static boolean isBlank(CharSequence str) {
        return TextUtils.isEmpty(str) || str.toString().trim().length() <= 0;
    }
}
