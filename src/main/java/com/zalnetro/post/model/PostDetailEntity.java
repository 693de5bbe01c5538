/*
 * Holds one post with its author and tribe, plus circleUser for the viewer's tie to that tribe. On
 * the post, liked is read-only, but collected can be set, so a collect toggle can update the shown
 * state in place; the counts have no setters. UserBean and CircleBean sit at the top level rather
 * than inside PostBean. The image and video rows carry only a url.
 */
package com.zalnetro.post.model;

import java.util.List;

/**
 * A post with its author and tribe, and the viewer's membership of that tribe (null when none).
 */
public class PostDetailEntity {
    private PostBean post;
    /**
     * role and status stay raw ints; nothing here maps them to meanings.
     */
    private CircleUserBean circleUser;

    public PostBean getPost() {
        return post;
    }

    public CircleUserBean getCircleUser() {
        return circleUser;
    }

    public static class PostBean {
        /**
         * An int here, while both list entities keep postId as a long, so moving an id between
         * them needs a conversion.
         */
        private int postId;
        private UserBean user;
        private CircleBean circle;
        /**
         * An int flag rather than a boolean; no values are defined for it here.
         */
        private int isGood;
        private String timeago;
        private String content;
        private String title;
        private int shareCount;
        private int commentCount;
        private int likeCount;
        private boolean liked;
        /**
         * The only field of the post with a setter.
         */
        private boolean collected;
        private int showType;
        private List<ImagesBean> images;
        private List<VideosBean> videos;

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

        public String getTimeago() {
            return timeago;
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

        public int getCommentCount() {
            return commentCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public boolean isLiked() {
            return liked;
        }

        public boolean isCollected() {
            return collected;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        public int getShowType() {
            return showType;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public static class ImagesBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class VideosBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class UserBean {
        private String image;
        private String nickname;
        private String name;

        public String getImage() {
            return image;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }
    }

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

    /**
     * circleId can be compared with CircleBean.getCircleId to check that the membership belongs to
     * this post's tribe.
     */
    public static class CircleUserBean {
        private int circleId;
        private int role;
        private int status;

        public int getCircleId() {
            return circleId;
        }

        public int getRole() {
            return role;
        }

        public int getStatus() {
            return status;
        }
    }
}
