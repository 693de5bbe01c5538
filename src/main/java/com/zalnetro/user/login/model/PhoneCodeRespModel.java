package com.zalnetro.user.login.model;

/**
 * Reply of AuthApi.requestPhoneCode: ret 0 means the code was sent, desc tells why not.
 */
public class PhoneCodeRespModel {
    private int ret;
    private String desc;

    public int getRet() {
        return ret;
    }

    public String getDesc() {
        return desc;
    }
}
