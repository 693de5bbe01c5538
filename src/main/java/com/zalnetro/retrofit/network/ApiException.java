package com.zalnetro.retrofit.network;

/**
 * Thrown by ResultFunction when a reply's code is neither 0 nor 200.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
