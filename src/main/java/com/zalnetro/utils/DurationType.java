/*
 * Two duration kinds, SHORT and LONG, whose constructor stores int codes 0 and 1.
 */
package com.zalnetro.utils;

public enum DurationType {
    SHORT(0), LONG(1);

    private int value = 0;

    private DurationType(int value) {
        this.value = value;
    }
}
