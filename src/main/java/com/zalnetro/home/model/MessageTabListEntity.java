/*
 * Response whose data wraps a list of message tab entries. Each MessageItem is tagged with one of
 * the three type constants and carries a title, an image resource id and a num count. Items can be
 * filled by the server through the no-argument constructor or built locally with the
 * three-argument one.
 */
package com.zalnetro.home.model;

import com.zalnetro.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MessageTabListEntity extends BaseResponse {

    public static final int M_TYPE_SYSTEM = 0;
    public static final int M_TYPE_CIRCLE_MANAGE = 1;
    public static final int M_TYPE_ABOUT_ME = 2;

    public MessageList data;


    public static class MessageList implements Serializable {
        public List<MessageItem> result;
    }

    /**
     * M_TYPE_SYSTEM              系统通知
     * M_TYPE_CIRCLE_MANAGE       圈子管理
     * M_TYPE_ABOUT_ME            有关我的
     */
    public static class MessageItem implements Serializable {
        public int type;
        public String title;
        public int imageResId;
        public int num;

        public MessageItem() {

        }

        /**
         * Sets type, title and image but not num, which stays 0.
         */
        public MessageItem(int type, String title, int imageResId) {
            this.type = type;
            this.title = title;
            this.imageResId = imageResId;
        }
    }
}
