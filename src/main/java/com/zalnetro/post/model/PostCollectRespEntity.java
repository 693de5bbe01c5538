/*
 * Response body for a collect request, carrying one boolean result under data.
 */
package com.zalnetro.post.model;

import com.zalnetro.base.BaseResponse;

public class PostCollectRespEntity extends BaseResponse {

    public CollectResoData data;

    public class CollectResoData {
        public boolean result;
    }
}
