/*
 * Subscribes to a dismiss request on the IO scheduler and reports the outcome on the main thread
 * to a weakly held DismissTribeView. attachView must come first, and detachView lets a new view be
 * attached later.
 */
package com.zalnetro.communitymanage.presenter;

import android.annotation.SuppressLint;

import com.zalnetro.base.BaseResponse;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 解散部落的 Presenter
 */
public class DismissTribePresenter {
    
    private WeakReference<DismissTribeContract.DismissTribeView> viewRef;
    
    public void attachView(DismissTribeContract.DismissTribeView view) {
        // Ignored while a view is already attached; call detachView first to swap views.
        if (viewRef == null) {
            viewRef = new WeakReference<>(view);
        }
    }
    
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
    
    /**
     * 处理解散结果
     */
    @SuppressLint("CheckResult")
    public void handleDismissResult(Observable<BaseResponse> observable) {
        // CheckResult is suppressed because the returned Disposable is not kept, so the request
        // cannot be cancelled from here.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleDismissSuccess(response),
                        throwable -> handleDismissError(throwable));
    }
    
    /**
     * A reply whose code is not 0 or 200 is a refusal and counts as a failure.
     */
    private void handleDismissSuccess(BaseResponse response) throws Exception {
        if (response.getCode() != 0 && response.getCode() != 200) {
            // The throwable is never read, so passing null routes a refusal into the same failure
            // callback.
            handleDismissError(null);
            return;
        }
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showDismissSuccess();
        }
    }
    
    private void handleDismissError(Throwable throwable) throws Exception {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showDismissFailed();
        }
    }
}
