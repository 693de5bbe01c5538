/*
 * Immutable pair of an integer return code and its message, both fixed by the constructor and read
 * back through getters.
 */
package com.zalnetro.post.result;

/**
 * 返回码和信息
 */
public class CodeMessage {
    // 返回码
    private int code;
    // 信息
    private String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
