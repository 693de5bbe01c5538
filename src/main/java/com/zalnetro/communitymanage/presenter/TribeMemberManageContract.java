/*
 * Declares the contract for reviewing tribe join requests. It pairs a view that has list, member
 * change and failure callbacks with a model that subscribes to supplied request Observables and
 * reports to that view.
 */
package com.zalnetro.communitymanage.presenter;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.communitymanage.model.ApplyJoinListModel;
import com.zalnetro.communitymanage.model.TribeMemberBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * 部落成员申请管理的 MVP 契约
 */
public class TribeMemberManageContract {


    /**
     * TribeMemberView：
     * 申请管理页面需要实现的回调。
     */
    public interface TribeMemberView {
        void showMemberList(List<TribeMemberBean> memberBeans);

        /**
         * Called after an approved request succeeds, with the applicant who was approved.
         */
        void addMember(TribeMemberBean tribeMemberBean);

        /**
         * Called after a rejected request succeeds, with the rejected applicant.
         */
        void removeApplicant(TribeMemberBean applicant);

        void showApproveFailed();

        void showRejectFailed();

        void showLoadFailed();
    }

    /**
     * ApplyJoinModel：
     * 订阅传入的请求 Observable，并把结果回调给 View。
     */
    public interface ApplyJoinModel {
        void loadApplyJoinList(Observable<ApplyJoinListModel> observable);

        void reviewJoinRequest(Observable<PostOperationEntity> observable, TribeMemberBean applicant, boolean approve);
    }
}
