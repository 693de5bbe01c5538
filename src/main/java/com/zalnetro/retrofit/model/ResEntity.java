package com.zalnetro.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class ResEntity<T> {

    private static final String FIELD_MESSAGE = "msg";
    private static final String FIELD_STATUS = "httpStatus";
    private static final String FIELD_RESULT = "feeds";
    private static final String FIELD_CODE = "code";
    /**
     * if code is equal 0 or 200 means success
     */
    @SerializedName(value = FIELD_CODE, alternate = {"resultCode", "isSuccess", "success"})
    public int code;
    /**
     * code description or error msg when code not equal 0 or 200
     */
    @SerializedName(value = FIELD_MESSAGE, alternate = {"resultMess", "resultMsg"})
    public String message;

    /**
     * ResultFunction does not read httpStatus; only code decides success.
     */
    @SerializedName(value = FIELD_STATUS)
    public int httpStatus;
    /**
     * generic json object when code equal 0 or 200
     */
    @SerializedName(value = FIELD_RESULT, alternate = {"circles", "id", "circle", "posts", "post", "comments", "like", "page", "share", "data"})
    public T result;

    @Override
    public String toString() {
        return "ResEntity{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", httpStatus=" + httpStatus +
                ", result=" + result +
                '}';
    }
}
