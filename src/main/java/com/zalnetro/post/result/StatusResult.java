/*
 * Immutable status value holding a success flag, a code and a message, all set by the constructor.
 * The flag is read with getSuccess rather than an is-prefixed getter.
 */
package com.zalnetro.post.result;

/**
 * 状态返回值
 */
public class StatusResult {
    // 是否成功
    private boolean success;
    // 码
    private int code;
    // 消息
    private String message;

    public StatusResult(boolean success,int code,String message){
        this.success=success;
        this.code=code;
        this.message=message;
    }

    public boolean getSuccess(){
        return this.success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
