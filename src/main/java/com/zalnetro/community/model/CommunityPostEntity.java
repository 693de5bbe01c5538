/*
 * Models one page of posts: currPage plus a list of posts, each with its author, tribe, counts and
 * media. Unlike CommentListEntity it does not extend BaseResponse, so it carries only the payload,
 * with no code or message. Only isGood and the share, comment, like and liked fields have setters,
 * which lets a list update them in place; everything else is read-only.
 */
package com.zalnetro.community.model;

import java.util.List;

/**
 * One page of a tribe's posts (post/list).
 */
public class CommunityPostEntity {
    /**
     * No total page count is kept, so only the current page number is known here.
     */
    private int currPage;
    private List<ListBean> list;

    public int getCurrPage() {
        return currPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int postId;
        private UserBean user;
        private CircleBean circle;
        /**
         * An int rather than a boolean, passed through unchanged by getIsGood and setIsGood.
         */
        private int isGood;
        private String timeago;
        /**
         * DurationType ordinal: 1 is a long post.
         */
        private int type;
        /**
         * PostType ordinal: single image, multiple images, video, text.
         */
        private int showType;
        private String content;
        private String title;
        private int shareCount;
        private int commentCount;
        private int likeCount;
        private boolean liked;
        /**
         * Null when the data has no image list; each entry carries its own size.
         */
        private List<ImagesBean> images;
        /**
         * The elements are typed Object, so a caller must check their runtime type before use.
         */
        private List<Object> videos;

        public int getPostId() {
            return postId;
        }

        public UserBean getUser() {
            return user;
        }

        public CircleBean getCircle() {
            return circle;
        }

        public int getIsGood() {
            return isGood;
        }

        public void setIsGood(int isGood) {
            this.isGood = isGood;
        }

        public String getTimeago() {
            return timeago;
        }

        public int getType() {
            return type;
        }

        public int getShowType() {
            return showType;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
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

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public List<Object> getVideos() {
            return videos;
        }

        /**
         * Width and height arrive with the url, so a layout can work out an aspect ratio without
         * loading the image: 800 by 600 gives 4:3.
         */
        public static class ImagesBean {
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

        /**
         * Both name and nickname are kept; which one is shown is left to the caller.
         */
        public static class UserBean {
            private int userId;
            private String name;
            private String nickname;
            private String image;

            public int getUserId() {
                return userId;
            }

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

        /**
         * Holds only the tribe's id and name, a small subset of TribeEntity.CircleBean.
         */
        public static class CircleBean {
            private int circleId;
            private String name;

            public int getCircleId() {
                return circleId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
