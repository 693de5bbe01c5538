/*
 * Carries share text inside the shared response wrapper, so code and msg come from BaseResponse
 * and the fields sit two levels down, in data.share. SharePresenter hands it to the view only when
 * code is 0.
 */
package com.zalnetro.post.model;

import com.zalnetro.base.BaseResponse;

/**
 * Share text of a post or a tribe: title, description, image and link.
 */
public class ShareInfoEntity extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ShareBean share;

        public ShareBean getShare() {
            return share;
        }
    }

    public static class ShareBean {
        private String title;
        private String description;
        private String imgUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
