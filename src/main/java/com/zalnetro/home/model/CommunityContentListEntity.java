/*
 * Models one home feed page, paged by an opaque nextCursor string rather than page numbers. Each
 * row wraps an item (the post with its author, tribe, counts and media) and keeps a timeago beside
 * it, outside the item. Every nested class implements Serializable, so a page or a single row can
 * go into an Intent or a Bundle, but the untyped videos list serializes only if its elements do.
 * Only the counts and the liked flag can be set.
 */
package com.zalnetro.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the home feed: the rows and the cursor of the next page (blank or "noMore" on the
 * last page).
 */
public class CommunityContentListEntity implements Serializable {
    /**
     * Sent back to request the following page; since a blank value or "noMore" marks the end, a
     * caller has to check for both before loading more.
     */
    private String nextCursor;
    private List<ListBean> list;

    public String getNextCursor() {
        return nextCursor;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private ItemBean item;
        /**
         * Kept on the row rather than the item, unlike CommunityPostEntity.ListBean, where timeago
         * sits on the post.
         */
        private String timeago;

        public ItemBean getItem() {
            return item;
        }

        public String getTimeago() {
            return timeago;
        }

        public static class ItemBean implements Serializable {
            private int itemId;
            /**
             * Both postType and postShowType are raw ints passed through unchanged.
             */
            private int postType;
            private int postShowType;
            private String title;
            private String content;
            private int shareCount;
            private int commentCount;
            private int likeCount;
            private boolean liked;
            private UserBean user;
            private CircleBean circle;
            private List<ImagesBean> images;
            /**
             * The elements are typed Object and must be Serializable too for a row to serialize.
             */
            private List<Object> videos;

            public int getItemId() {
                return itemId;
            }

            public int getPostType() {
                return postType;
            }

            public int getPostShowType() {
                return postShowType;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            /**
             * Named getLiked, not isLiked as in CommunityPostEntity, so code written against one
             * model will not compile against the other.
             */
            public boolean getLiked() {
                return liked;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public UserBean getUser() {
                return user;
            }

            public CircleBean getCircle() {
                return circle;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public List<Object> getVideos() {
                return videos;
            }

            /**
             * Unlike CommunityPostEntity.ListBean.UserBean, it has no userId, so a feed row alone
             * cannot identify its author by id.
             */
            public static class UserBean implements Serializable {
                private String name;
                private String nickname;
                private String image;

                public String getName() {
                    return name;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getImage() {
                    return image;
                }
            }

            public static class CircleBean implements Serializable {
                private int circleId;
                private String name;

                public int getCircleId() {
                    return circleId;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * Same shape as CommunityPostEntity.ListBean.ImagesBean but a distinct, Serializable
             * type, so the two are not interchangeable.
             */
            public static class ImagesBean implements Serializable {
                private String url;
                private int width;
                private int height;

                public String getUrl() {
                    return url;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }
        }
    }
}
