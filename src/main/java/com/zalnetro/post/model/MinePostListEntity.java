/*
 * Holds one page of a paged post list as parsed data: the rows plus the current page, the total
 * pages and the total row count. The page fields have getters only. Each row also has setters for
 * its share, comment and like counts and its liked flag, so a shown row can be changed in place
 * after a like or a share without reloading the page.
 */
package com.zalnetro.post.model;

import java.util.List;

/**
 * One page of the signed-in user's own posts.
 */
public class MinePostListEntity {
    /**
     * Has no default, so it stays null unless filled in.
     */
    private List<ListBean> list;
    private int currPage;
    private int totalPage;
    private int totalCount;

    public List<ListBean> getList() {
        return list;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * One post row. postId is a long here, while PostDetailEntity keeps an int id.
     */
    public static class ListBean {
        private long postId;
        private UserBean user;
        private CircleBean circle;
        private String timeago;
        private int type;
        private String content;
        private String title;
        private int shareCount;
        private int commentCount;
        private int likeCount;
        private boolean liked;
        /**
         * type and showType stay raw ints; nothing here gives their values a meaning.
         */
        private int showType;
        /**
         * images and videos may each be null, since nothing here fills a default.
         */
        private List<ImagesBean> images;
        private List<VideosBean> videos;

        public long getPostId() {
            return postId;
        }

        public UserBean getUser() {
            return user;
        }

        public CircleBean getCircle() {
            return circle;
        }

        public String getTimeago() {
            return timeago;
        }

        public int getType() {
            return type;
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
         * url has no getter, so code outside this class cannot read it.
         */
        public static class VideosBean {
            private String url;
        }

        public static class UserBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Unlike the collection rows, this circle also carries an image.
         */
        public static class CircleBean {
            private String name;
            private String image;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
