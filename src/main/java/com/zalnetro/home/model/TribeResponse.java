/*
 * Response whose data is a plain list of TribeBean, with a toString that includes that list.
 */
package com.zalnetro.home.model;

import com.zalnetro.base.BaseResponse;

import java.util.List;

public class TribeResponse extends BaseResponse {

    public List<TribeBean> data;

    @Override
    public String toString() {
        return "TribeResponse{" +
                "data=" + data +
                '}';
    }
}
