package com.blankj.utilcode.util;

/**
 * Stand-in for blankj utilcode's RegexUtils: a mainland mobile number, 11 digits starting with 1.
 */
public final class RegexUtils {
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.toString().matches("^1\\d{10}$");
    }
}
