/*
 * Two-state open flag with codes 0 and 1. fromValue maps any other code, such as 5, to CLOSE.
 */
package com.zalnetro.utils;

public enum OpenState {
    CLOSE(0),
    OPEN(1);


    OpenState(int value) {
        this.value = value;
    }

    public static OpenState fromValue(int value) {
        switch (value) {
            case 0:
                return OpenState.CLOSE;
            case 1:
                return OpenState.OPEN;
            default:
                return OpenState.CLOSE;
        }
    }

    int value;
}
