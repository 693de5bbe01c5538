/*
 * Drives the tribe member management screen. Each load and handle method subscribes to a request
 * Observable on the IO scheduler, handles its reply on the Android main thread and calls
 * MemberManageView methods on the view given to the constructor. Only the member list load keeps
 * its Disposable, so a newer load cancels an older one and isLoadingMembers can report progress.
 * The other requests run to completion and are not tracked. Reply checks differ by method: some
 * test a code of 0 (or 0 and 200), some test isResult(), and every error maps to a failure or
 * fallback call.
 */
package com.zalnetro.communitymanage.presenter;

import android.annotation.SuppressLint;

import com.zalnetro.base.BaseResponse;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.communitymanage.model.AllUserListModel;
import com.zalnetro.communitymanage.model.ApplyJoinListModel;
import com.zalnetro.communitymanage.model.MemberListEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MemberManagePresenter {

    /**
     * Held strongly and called only from main-thread callbacks.
     */
    private MemberManageContract.MemberManageView view;
    /**
     * Subscription of the latest member list load; null until loadMemberList first runs.
     */
    private Disposable memberLoad;

    public MemberManagePresenter(MemberManageContract.MemberManageView view) {
        this.view = view;
    }
    
    public void loadMemberList(Observable<MemberListEntity> observable) {
        // A new load replaces the one still running, so a stale reply never reaches the view.
        if (memberLoad != null) memberLoad.dispose();
        // subscribe returns the Disposable stored here, which isLoadingMembers later inspects.
        memberLoad = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> handleMemberList(entity),
                        throwable -> handleMemberListError(throwable));
    }
    
    /**
     * True while a member list load has not answered yet.
     */
    public boolean isLoadingMembers() {
        // Before any load memberLoad is null and this returns false. After that it follows whether
        // the latest subscription is disposed, which also happens when RxJava ends it on
        // completion or error.
        return memberLoad != null && !memberLoad.isDisposed();
    }

    /**
     * entity.data is checked for null but its list is not, so a non-null data must always carry a
     * list.
     */
    private void handleMemberList(MemberListEntity entity) throws Exception {
        // Example: a list of 3 members with totalCount 40 calls showMembers(list, 40); a null data
        // or an empty list calls showNoMembers.
        if (entity.data != null && entity.data.list.size() != 0) {
            view.showMembers(entity.data.list, entity.data.totalCount);
        } else {
            view.showNoMembers();
        }
    }
    
    private void handleMemberListError(Throwable throwable) throws Exception {
        // The view gets only a fixed message; the cause goes to the stack trace output.
        throwable.printStackTrace();
        view.showError("请求成员列表失败");
    }


    public void loadAllUsers(Observable<AllUserListModel> observable) {
        // Unlike loadMemberList, the returned Disposable is dropped, so overlapping calls all
        // reach the view.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AllUserListModel>() {
                    @Override
                    public void accept(AllUserListModel allUserListModel) throws Exception {
                        handleResult(allUserListModel);
                    }

                    // Code 0 with data always shows the master first, then either the manager list
                    // or showNoManagers. Code 0 without data calls showNoData, and any other code
                    // shows the server's message.
                    public void handleResult(AllUserListModel model) throws Exception {
                        if (model != null && model.getCode() == 0) {
                            if (model.getData() != null) {
                                // showMaster receives whatever getMaster returns, with no null
                                // check here.
                                view.showMaster(model.getData().getMaster());
                                // A null manager list and an empty one are treated alike.
                                if (model.getData().getManagers() != null && model.getData().getManagers().size() != 0) {
                                    view.showManagers(model.getData().getManagers());
                                } else {
                                    view.showNoManagers();
                                }
                            } else {
                                view.showNoData();
                            }
                        } else {
                            view.showError(model.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Reuses the member list failure text, so the view cannot tell which of
                        // the two loads failed.
                        view.showError("请求成员列表失败");
                    }
                });

    }


    public void loadApplyCount(Observable<ApplyJoinListModel> observable) {
        // Not tracked, so a count from an older call can arrive after the count from a newer one.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApplyJoinListModel>() {
                    @Override
                    public void accept(ApplyJoinListModel applyJoinListModel) throws Exception {
                        handleResult(applyJoinListModel);
                    }
                    
                    public void handleResult(ApplyJoinListModel model) throws Exception {
                        if (model != null) {
                            // The apply count is the size of the returned applicant list; for
                            // example, 5 entries give 5.
                            view.showApplyCount(model.getData().size());
                        } else {
                            view.showApplyCount(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    
                    public void handleError(Throwable throwable) throws Exception {
                        // An error is shown as a count of 0, the same as having no applicants.
                        view.showApplyCount(0);
                    }
                });
    }
    
    /**
     * The admin and remove handlers share one pattern. isResult() true shows success. False,
     * or a network error, shows failure.
     */
    public void handleRemoveAdminResult(Observable<PostOperationEntity> observable) {
        // The Disposable is dropped, so the request cannot be cancelled and still calls the
        // strongly held view if it completes after the screen closes.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostOperationEntity>() {
                    @Override
                    public void accept(PostOperationEntity postOperationEntity) throws Exception {
                        handleResult(postOperationEntity);
                    }
                    
                    public void handleResult(PostOperationEntity entity) throws Exception {
                        if (entity.isResult()) {
                            view.showRemoveAdminSuccess();
                        } else {
                            view.showRemoveAdminFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    
                    public void handleError(Throwable throwable) throws Exception {
                        // The error is not logged here, unlike in the load methods.
                        view.showRemoveAdminFailed();
                    }
                });
    }
    
    /**
     * Follows the isResult() pattern described on handleRemoveAdminResult, with the set-admin
     * callbacks.
     */
    public void handleSetAdminResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostOperationEntity>() {
                    @Override
                    public void accept(PostOperationEntity postOperationEntity) throws Exception {
                        handleResult(postOperationEntity);
                    }
                    
                    public void handleResult(PostOperationEntity entity) throws Exception {
                        if (entity.isResult()) {
                            view.showSetAdminSuccess();
                        } else {
                            view.showSetAdminFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    
                    public void handleError(Throwable throwable) throws Exception {
                        view.showSetAdminFailed();
                    }
                });
    }
    
    /**
     * Same pattern again, with the member removal callbacks.
     */
    public void handleRemoveResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostOperationEntity>() {
                    @Override
                    public void accept(PostOperationEntity postOperationEntity) throws Exception {
                        handleResult(postOperationEntity);
                    }
                    
                    public void handleResult(PostOperationEntity entity) throws Exception {
                        if (entity.isResult()) {
                            view.showRemoveSuccess();
                        } else {
                            view.showRemoveFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    
                    public void handleError(Throwable throwable) throws Exception {
                        view.showRemoveFailed();
                    }
                });
    }
    
    /**
     * A reply whose code is 0 or 200 shows success. Any other code, or an error signal, shows
     * failure.
     */
    @SuppressLint("CheckResult")
    public void handleOperationResult(Observable<BaseResponse> observable) {
        // CheckResult silences the lint warning about the ignored Disposable.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        handleResult(baseResponse);
                    }
                    
                    public void handleResult(BaseResponse response) throws Exception {
                        // Example: code 200 calls showOperationSuccess, while code 403 calls
                        // showOperationFailed.
                        if (response.getCode() == 0 || response.getCode() == 200) {
                            view.showOperationSuccess();
                        } else {
                            view.showOperationFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    
                    public void handleError(Throwable throwable) throws Exception {
                        view.showOperationFailed();
                    }
                });
    }
}
