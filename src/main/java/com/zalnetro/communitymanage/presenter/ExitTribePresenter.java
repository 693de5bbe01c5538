/*
 * Runs an exit request on the IO scheduler, then on the main thread calls showExitSuccess when
 * isResult() is true. A false result or any error calls showExitFailed. The view comes in through
 * the constructor and is held strongly.
 */
package com.zalnetro.communitymanage.presenter;

import com.zalnetro.community.model.PostOperationEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 退出部落的 Presenter
 */
public class ExitTribePresenter {
    
    private ExitTribeContract.ExitTribeView view;
    
    public ExitTribePresenter(ExitTribeContract.ExitTribeView view) {
        this.view = view;
    }
    
    /**
     * 处理退出结果
     */
    public void handleExitResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PostOperationEntity) o);
                    }
                    
                    public void handleResult(PostOperationEntity postOperationEntity) throws Exception {
                        if (postOperationEntity.isResult()) {
                            view.showExitSuccess();
                        } else {
                            view.showExitFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }
                    
                    // The throwable is dropped; the view only learns that leaving failed.
                    public void handleError(Throwable throwable) throws Exception {
                        view.showExitFailed();
                    }
                });
    }
}
