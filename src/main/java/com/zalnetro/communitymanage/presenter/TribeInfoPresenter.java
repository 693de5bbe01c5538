/*
 * Subscribes to tribe info, nickname change, quit and share info requests on the IO scheduler and
 * reports each outcome on the Android main thread to the TribeInfoView given to the constructor.
 * Tribe info is passed through unchecked, and an error becomes showTribeInfo(null). Nickname and
 * quit results follow isResult(), and share info follows a code of 0; errors map to the failure or
 * error callback. No subscription is kept, so none of these requests can be cancelled from here.
 */
package com.zalnetro.communitymanage.presenter;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.post.model.ShareInfoEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class TribeInfoPresenter {

    /**
     * Held strongly; each callback runs on the main thread because of observeOn.
     */
    private TribeInfoContract.TribeInfoView view;

    public TribeInfoPresenter(TribeInfoContract.TribeInfoView view) {
        this.view = view;
    }

    public void loadTribeInfo(Observable<TribeEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((TribeEntity)o);
                    }

                    public void handleResult(TribeEntity tribeEntity) throws Exception {
                        // The entity is forwarded without any code or null check.
                        view.showTribeInfo(tribeEntity);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // The stack trace is printed, then null stands for the failed load, so
                        // showTribeInfo must accept null.
                        throwable.printStackTrace();
                        view.showTribeInfo(null);
                    }
                });
    }

    /**
     * isResult() false and a network error both end in showNicknameFailed.
     */
    public void handleNicknameResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PostOperationEntity) o);
                    }

                    public void handleResult(PostOperationEntity postOperationEntity) throws Exception {
                        if (postOperationEntity.isResult()) {
                            view.showNicknameSuccess();
                        } else {
                            view.showNicknameFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Error details are discarded; the view only learns that the change
                        // failed.
                        view.showNicknameFailed();
                    }
                });
    }

    /**
     * Same shape as handleNicknameResult, but with the quit callbacks.
     */
    public void handleQuitResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PostOperationEntity) o);
                    }

                    public void handleResult(PostOperationEntity postOperationEntity) throws Exception {
                        if (postOperationEntity.isResult()) {
                            view.showQuitSuccess();
                        } else {
                            view.showQuitFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.showQuitFailed();
                    }
                });
    }
    
    /**
     * 加载分享信息
     *
     * @param observable 分享信息请求的 Observable
     */
    public void loadShareInfo(Observable<ShareInfoEntity> observable) {
        // Share info is judged by a code field, unlike the isResult() checks used for nickname and
        // quit.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ShareInfoEntity) o);
                    }
                    
                    public void handleResult(ShareInfoEntity shareInfo) throws Exception {
                        // Code 0 shows the share info; any other code sends the server's message
                        // to showError.
                        if (shareInfo != null && shareInfo.getCode() == 0) {
                            view.showShareInfo(shareInfo);
                        } else {
                            view.showError(shareInfo.getMsg());
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }
                    
                    public void handleError(Throwable throwable) throws Exception {
                        // An error uses a fixed failure text instead of a server message.
                        view.showError("获取分享信息失败");
                    }
                });
    }
}
