/*
 * Declares the callbacks an apply list screen offers: showing a list and refreshing it.
 */
package com.zalnetro.communitymanage.presenter;

import com.zalnetro.communitymanage.model.TribeMemberBean;

import java.util.List;

/**
 * 申请列表的 Contract
 */
public class ApplyListContract {
    public interface ApplyListView {
        void showApplyList(List<TribeMemberBean> applyList);
        void refreshApplyList();
    }
}
