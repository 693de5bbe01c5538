package com.zalnetro.post.model;

import com.zalnetro.base.BaseResponse;

/**
 * Answer to a reported share: the post's new share count.
 */
public class ShareSuccessModel extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int shareCount;

        public int getShareCount() {
            return shareCount;
        }
    }
}
