/*
 * Holds the parsed response of a paged notice-list request. The data field carries the page
 * counters and a list of notice items, each of which may have a sender. The detail screen reads
 * currPage and totalPage to decide whether another page can be loaded.
 */
package com.zalnetro.message.model;

import com.zalnetro.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MessageListEntity extends BaseResponse {
    public MessageList data;

    public static class Sender implements Serializable{
        public String image;
        public String nickName;
        public Long uid;
    }

    public static class MessageDetailItem implements Serializable {
        public int type;
        public long itemId;
        public int itemType;
        public String title;
        public String content;
        public int status;
        public String image;
        public String link;
        public Sender sender;
        public String quotes;
        public String timeago;
        /**
         * Widened to long when handed to deleteNotice.
         */
        public int noticeId;
        public String createTime;
        public String updateTime;
    }

    /**
     * The detail screen sets its next page to currPage + 1 and stops requesting more pages once
     * that number exceeds totalPage.
     */
    public static class MessageList implements Serializable{
        public int currPage;
        public int pageSize;
        public int totalPage;
        public int totalCount;
        public List<MessageDetailItem> list;
    }
}
