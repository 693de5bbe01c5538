/*
 * Holds a login sync response: status code, HTTP status, message, timestamp, and a data part
 * carrying a token, its expiry and the user.
 */
package com.zalnetro.user.login.model;

import com.zalnetro.entity.User;

public class LoginSyncRespModel {

    public int code;
    public LoginSyncRespData data;
    public int httpStatus;
    public String msg;
    public long timestamp;

    public class LoginSyncRespData {

        public long expire;

        public String token;

        public User user;

    }

}
