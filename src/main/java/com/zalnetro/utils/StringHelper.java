package com.zalnetro.utils;

public class StringHelper {
    /**
     * True for text that holds something besides blanks.
     */
    public static boolean isValid(String str) {
        return !StringUtils.isBlank(str);
    }
}
