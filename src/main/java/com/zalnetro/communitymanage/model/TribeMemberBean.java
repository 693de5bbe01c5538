package com.zalnetro.communitymanage.model;

import java.io.Serializable;

/**
 * One member of a tribe, as the member, join request and ban lists return it.
 */
public class TribeMemberBean implements Serializable {
    private int circleUserId;// 圈子用户ID
    private int userId;// 用户ID
    private int circleId;// 圈子ID
    private int status;// 状态
    private String nickname;// 用户昵称
    private String image;// 用户图片
    private String intro;// 用户描述
    private String banEndTime;// 被封禁截至时间

    public int getCircleUserId() {
        return circleUserId;
    }

    public int getUserId() {
        return userId;
    }

    public int getCircleId() {
        return circleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getBanEndTime() {
        return banEndTime;
    }
}
