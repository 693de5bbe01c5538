/*
 * Response type that adds a data payload to BaseResponse; the payload wraps a single TribeBean,
 * and both levels print their contents through toString.
 */
package com.zalnetro.community.model;

import com.zalnetro.base.BaseResponse;
import com.zalnetro.home.model.TribeBean;

import java.io.Serializable;

public class CircleInfoResponse extends BaseResponse {

    public CircleInfo data;

    @Override
    public String toString() {
        return "CircleInfoResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Inner (non-static) class, so each CircleInfo instance is tied to an enclosing
     * CircleInfoResponse.
     */
    public class CircleInfo implements Serializable {
        public TribeBean circle;

        @Override
        public String toString() {
            return "CircleInfo{" +
                    "circle=" + circle +
                    '}';
        }
    }
}
