/*
 * Response wrapper whose data field holds an inner bean carrying a single CircleUserBean; both
 * toString methods print that nested value.
 */
package com.zalnetro.communitymanage.model;

import com.zalnetro.base.BaseResponse;
import com.zalnetro.community.model.CircleUserBean;

import java.io.Serializable;

public class CircleUserInfoResponse extends BaseResponse {

    public CircleUserInfoBean data;

    @Override
    public String toString() {
        return "CircleUserInfoResponse{" +
                "circleUser=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CircleUserInfoResponse
     * instance.
     */
    public class CircleUserInfoBean  implements Serializable {
        public  CircleUserBean circleUser;

        @Override
        public String toString() {
            return "CircleUserBean{" +
                    "circleUser=" + circleUser +
                    '}';
        }
    }
}
