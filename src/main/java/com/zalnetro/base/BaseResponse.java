/*
 * Plain holder of the status code, message, HTTP status and timestamp, which the model classes
 * that extend it inherit; toString prints all four fields.
 */
package com.zalnetro.base;

/**
 * The reply envelope the server wraps every answer in.
 */
public class BaseResponse {
    public int code;
    public String msg;
    public int httpStatus;
    public long timestamp;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", httpStatus=" + httpStatus +
                ", timestamp=" + timestamp +
                '}';
    }
}
