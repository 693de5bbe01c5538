/*
 * Models a paged comment reply: the inherited envelope fields plus data, a page record whose list
 * holds top-level comments, each carrying its own list of replies. The paging fields are
 * read-only. Comment and reply fields have setters, so a screen can change the like state, counts
 * or text locally after the server answers. Getters return the fields as they are, so a list
 * absent from the data stays null.
 */
package com.zalnetro.community.model;

import com.zalnetro.base.BaseResponse;

import java.util.List;

/**
 * One page of a post's comments, each with its replies.
 */
public class CommentListEntity extends BaseResponse {
    /**
     * Null when the envelope carries no page.
     */
    private Item data;

    public Item getData() {
        return data;
    }

    public static class Item {
        /**
         * With totalPage, a caller can tell whether more pages follow: currPage 2 with totalPage 3
         * leaves page 3 to load.
         */
        private int currPage;
        private int totalPage;
        /**
         * The number of comments across all pages, not the size of list.
         */
        private int totalCount;
        private List<ListBean> list;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One top-level comment with its author, like state and replies.
         */
        public static class ListBean {
            private int commentId;
            private int itemId;
            private String content;
            private int userId;
            private String userImage;
            private String userNickname;
            private String timeago;
            /**
             * likeCount and liked are separate fields, and each setter changes only its own, so a
             * caller that toggles a like has to update both.
             */
            private int likeCount;
            private boolean liked;

            public int getCommentId() {
                return commentId;
            }

            public void setCommentId(int commentId) {
                this.commentId = commentId;
            }

            public int getItemId() {
                return itemId;
            }

            public void setItemId(int itemId) {
                this.itemId = itemId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserImage() {
                return userImage;
            }

            public void setUserImage(String userImage) {
                this.userImage = userImage;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }

            public String getTimeago() {
                return timeago;
            }

            public void setTimeago(String timeago) {
                this.timeago = timeago;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public boolean isLiked() {
                return liked;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            /**
             * Declared after the accessors but still part of the comment; null when the comment
             * has no reply list.
             */
            private List<RepliesBean> replies;

            public List<RepliesBean> getReplies() {
                return replies;
            }

            /**
             * Has the same fields as a comment minus the likes, plus toUserid and toNickname; a
             * reply holds no replies list of its own, so the tree is at most two levels deep.
             */
            public static class RepliesBean {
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

                public void setCommentId(int commentId) {
                    this.commentId = commentId;
                }

                public int getItemId() {
                    return itemId;
                }

                public void setItemId(int itemId) {
                    this.itemId = itemId;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getUserImage() {
                    return userImage;
                }

                public void setUserImage(String userImage) {
                    this.userImage = userImage;
                }

                public String getUserNickname() {
                    return userNickname;
                }

                public void setUserNickname(String userNickname) {
                    this.userNickname = userNickname;
                }

                public int getToUserid() {
                    return toUserid;
                }

                public void setToUserid(int toUserid) {
                    this.toUserid = toUserid;
                }

                public String getToNickname() {
                    return toNickname;
                }

                public void setToNickname(String toNickname) {
                    this.toNickname = toNickname;
                }

                public String getTimeago() {
                    return timeago;
                }

                public void setTimeago(String timeago) {
                    this.timeago = timeago;
                }
            }
        }
    }
}
