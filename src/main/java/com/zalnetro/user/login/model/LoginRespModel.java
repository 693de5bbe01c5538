package com.zalnetro.user.login.model;

/**
 * Reply of AuthApi.loginByPhone: ret 0 means success; data is the opaque string handed on to
 * ApiService.syncUserInfo.
 */
public class LoginRespModel {
    private int ret;
    private String desc;
    private String data;

    public int getRet() {
        return ret;
    }

    public String getDesc() {
        return desc;
    }

    public String getData() {
        return data;
    }
}
