/*
 * Holds a user info response: status codes, message, timestamp and the returned User.
 */
package com.zalnetro.user.login.model;

import com.zalnetro.entity.User;

public class UserInfoRespModel {

    public int code;
    public User data;
    public int httpStatus;
    public String msg;
    public long timestamp;

}
