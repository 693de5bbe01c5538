/*
 * Tags content as a post (code 0) or a comment (code 1).
 */
package com.zalnetro.utils;

public enum ContentType {
    POST(0),
    COMMENT(1);

    private int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
