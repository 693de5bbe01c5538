/*
 * Response that carries the ID of a newly created circle inside an inner serializable holder,
 * printing both levels through toString.
 */
package com.zalnetro.community.model;

import com.zalnetro.base.BaseResponse;

import java.io.Serializable;

public class NewCircleResponse extends BaseResponse {
    public NewCircleBean data;

    @Override
    public String toString() {
        // The label says id, but the value printed is the whole NewCircleBean through its own
        // toString.
        return "NewCircleResponse{" +
                "id='" + data + '\'' +
                '}';
    }

    public class NewCircleBean implements Serializable {
        /**
         * Held as a String here, unlike the int circleId in CircleUserBean.
         */
        public String circleId;

        @Override
        public String toString() {
            return "NewCircleBean{" +
                    "id='" + circleId + '\'' +
                    '}';
        }
    }
}
