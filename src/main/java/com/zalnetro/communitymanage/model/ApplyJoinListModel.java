/*
 * Envelope whose data is a bare list of members, null when absent.
 */
package com.zalnetro.communitymanage.model;

import com.zalnetro.base.BaseResponse;

import java.util.List;

public class ApplyJoinListModel extends BaseResponse {
    public List<TribeMemberBean> data;

    public List<TribeMemberBean> getData() {
        return data;
    }
}
