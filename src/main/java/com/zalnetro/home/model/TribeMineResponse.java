/*
 * Response whose data holds two TribeBean lists, created and joined, grouped in the inner
 * TribeMineBean.
 */
package com.zalnetro.home.model;

import com.zalnetro.base.BaseResponse;

import java.util.List;

public class TribeMineResponse extends BaseResponse {

    public TribeMineBean data;

    @Override
    public String toString() {
        return "TribeResponse{" +
                "data=" +
                '}';
    }

    public class TribeMineBean{
        public List<TribeBean> created;
        public List<TribeBean> joined;
    }

}
