/*
 * Subscribes to apply-list and applicant-action requests on the IO scheduler and reports on the
 * main thread to a weakly held ApplyListView. attachView must run first. Until then, or after the
 * view is collected, every result is dropped silently. A load hands the list to showApplyList, or
 * null when the reply is missing, not status 200, or failed. Any action outcome just asks the view
 * to refresh.
 */
package com.zalnetro.communitymanage.presenter;

import android.annotation.SuppressLint;

import com.zalnetro.base.BaseResponse;
import com.zalnetro.communitymanage.model.ApplyJoinListModel;
import com.zalnetro.communitymanage.model.TribeMemberBean;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 申请列表的 Presenter
 */
public class ApplyListPresenter {
    
    /**
     * A WeakReference lets the screen be garbage collected while a request is still running.
     */
    private WeakReference<ApplyListContract.ApplyListView> viewRef;
    
    public void attachView(ApplyListContract.ApplyListView view) {
        // viewRef is never reset in this class, so only the first attached view is kept and later
        // calls are ignored.
        if (viewRef == null) {
            viewRef = new WeakReference<>(view);
        }
    }
    
    /**
     * 加载申请列表
     */
    @SuppressLint("CheckResult")
    public void loadApplyList(Observable<ApplyJoinListModel> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> handleApplyList(model),
                        throwable -> handleApplyListError(throwable));
    }
    
    private void handleApplyList(ApplyJoinListModel model) throws Exception {
        if (viewRef != null && viewRef.get() != null) {
            if (model != null && model.httpStatus == 200) {
                viewRef.get().showApplyList(model.getData());
            } else {
                // null stands for a failed load, the same value the error path sends.
                viewRef.get().showApplyList(null);
            }
        }
    }
    
    private void handleApplyListError(Throwable throwable) throws Exception {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showApplyList(null);
        }
    }
    
    /**
     * 处理对申请人的操作结果
     */
    @SuppressLint("CheckResult")
    public void handleActionResult(Observable<BaseResponse> observable, TribeMemberBean applicant) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleActionSuccess(response),
                        throwable -> handleActionError(throwable));
    }
    
    /**
     * The response body is not checked; success and error both end in refreshApplyList.
     */
    private void handleActionSuccess(BaseResponse response) throws Exception {
        if (viewRef != null && viewRef.get() != null) {
            // 刷新列表
            viewRef.get().refreshApplyList();
        }
    }
    
    private void handleActionError(Throwable throwable) throws Exception {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().refreshApplyList();
        }
    }
}
