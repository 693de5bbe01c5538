/*
 * Subscribes to request Observables handed in by the caller, runs them on the IO scheduler and
 * delivers results on the Android main thread, where each outcome becomes a call on the held
 * TribeMemberView. For the apply list load, a missing model or an error maps to showLoadFailed.
 * For a join review, the approve flag captured at call time picks between adding the applicant as
 * a member and removing them. The same flag picks between the approve and reject failure
 * callbacks.
 */
package com.zalnetro.communitymanage.presenter;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.communitymanage.model.ApplyJoinListModel;
import com.zalnetro.communitymanage.model.TribeMemberBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ApplyJoinModelImpl implements TribeMemberManageContract.ApplyJoinModel {

    /**
     * Held strongly for the life of this object and called only from main-thread callbacks.
     */
    private TribeMemberManageContract.TribeMemberView view;

    public ApplyJoinModelImpl(TribeMemberManageContract.TribeMemberView view) {
        this.view = view;
    }

    /**
     * loadApplyJoinList():
     * 加载用户申请列表的网络请求操作。
     */
    @Override
    public void loadApplyJoinList(Observable<ApplyJoinListModel> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleModel((ApplyJoinListModel) o);
                    }

                    public void handleModel(ApplyJoinListModel applyJoinListModel) throws Exception {
                        if (applyJoinListModel != null) {
                            view.showMemberList(applyJoinListModel.getData());
                        } else {
                            view.showLoadFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.showLoadFailed();
                    }
                });
    }

    /**
     * reviewJoinRequest():
     * 加入申请被拒绝或者同意的网络操作。
     */
    @Override
    public void reviewJoinRequest(Observable<PostOperationEntity> observable, final TribeMemberBean applicant, final boolean approve) {
        // applicant and approve are final so the anonymous consumers can still read them when the
        // result arrives later.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PostOperationEntity) o);
                    }

                    // Example: approve true with isResult() true calls addMember(applicant), while
                    // approve false with isResult() false calls showRejectFailed.
                    public void handleResult(PostOperationEntity model) throws Exception {
                        if (model.isResult()) {
                            if (approve) {
                                view.addMember(applicant);
                            } else {
                                view.removeApplicant(applicant);
                            }
                        } else if (approve) {
                            view.showApproveFailed();
                        } else {
                            view.showRejectFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // A transport error gets the same failure callback as a refused result, so the
                    // view cannot tell the two apart.
                    public void handleError(Throwable throwable) throws Exception {
                        if (approve) {
                            view.showApproveFailed();
                        } else {
                            view.showRejectFailed();
                        }
                    }
                });
    }
}
