/*
 * Four post kinds, each given an int code from 0 to 3 by the constructor.
 */
package com.zalnetro.utils;

public enum PostType {
    SINGLE_IMAGE(0), MULTIPLE_IMAGES(1), VIDEO(2), TEXT(3);

    private int value = 0;

    private PostType(int value) {
        this.value = value;
    }
}
