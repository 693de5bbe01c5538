/*
 * Wraps one saved comment with its text, author, addressed user and time; every field is
 * read-only.
 */
package com.zalnetro.post.model;

/**
 * The comment or reply just saved, as the server stored it.
 */
public class PostReplyEntity {
    /**
     * Null unless filled in, so check it before reading any comment field.
     */
    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public static class CommentBean {
        private int commentId;
        private int itemId;
        private String content;
        private int userId;
        private String userImage;
        private String userNickname;
        private int toUserid;
        private String toNickname;
        private String timeago;

        public int getCommentId() {
            return commentId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getContent() {
            return content;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public int getToUserid() {
            return toUserid;
        }

        public String getToNickname() {
            return toNickname;
        }

        public String getTimeago() {
            return timeago;
        }
    }
}
