/*
 * Response wrapper whose data holds one page of TribeMemberBean entries along with its paging
 * counters: current page, page size, total count and total pages.
 */
package com.zalnetro.communitymanage.model;

import com.zalnetro.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MemberListEntity extends BaseResponse {
    public MemberList data;

    public static class MemberList implements Serializable{
        public int currPage;
        public int pageSize;
        public int totalCount;
        public int totalPage;
        public List<TribeMemberBean> list;
    }
}
