/*
 * Serializable record of one user's place in a circle: user, circle and membership IDs, role and
 * status codes, display fields, and a ban end time kept as text.
 */
package com.zalnetro.community.model;

import java.io.Serializable;

/**
 * 圈子用户信息
 */
public class CircleUserBean implements Serializable {
    public int circleUserId;// 圈子用户ID
    public int userId;// 用户ID
    public int circleId;// 圈子ID
    public int role;// 角色
    public int status;// 状态
    public String userName;// 用户名称
    public String image;// 用户图片
    public String intro;// 用户描述
    public String inviter;// 邀请成员
    /**
     * Kept as a raw string; nothing here parses it into a time.
     */
    public String banEndTime;// 被封禁截至时间
    public String nickname;// 用户昵称

    /**
     * Only role and nickname have getters; every other field is read directly.
     */
    public int getRole() {
        return role;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Lists every field, quoting the string fields, e.g. userName='x'.
     */
    @Override
    public String toString() {
        return "CircleUserBean{" +
                "circleUserId=" + circleUserId +
                ", userId=" + userId +
                ", circleId=" + circleId +
                ", role=" + role +
                ", status=" + status +
                ", userName='" + userName + '\'' +
                ", image='" + image + '\'' +
                ", intro='" + intro + '\'' +
                ", inviter='" + inviter + '\'' +
                ", banEndTime='" + banEndTime + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
