/*
 * Implements ShareLikeModel by subscribing to each Observable it receives and forwarding the
 * emitted value or error to the ShareLikeView given to the constructor. Each request runs upstream
 * on the RxJava IO scheduler and delivers on the Android main thread. The only state is the view,
 * and the callbacks capture position and clear and return them unchanged. The Disposable from each
 * subscribe call is discarded.
 */
package com.zalnetro.post.presenter;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.MinePostListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

public class ShareLikePresenter  implements ShareLikeContract.ShareLikeModel{
    /**
     * Set once by the constructor; every request reports to this view.
     */
    private ShareLikeContract.ShareLikeView view;
    public ShareLikePresenter(ShareLikeContract.ShareLikeView view){
        this.view = view;
    }

    @Override
    public void loadMinePosts(Observable<MinePostListEntity> observable, final boolean clear) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<MinePostListEntity>() {
                    @Override
                    public void accept(MinePostListEntity t) throws Exception {
                        // A null entity, a null list and a list of size zero all count as empty.
                        // For example, 0 items calls showEmptyList(clear), so showMinePosts only
                        // receives a non-empty list.
                        if (t == null || t.getList() == null || t.getList().size() <= 0){
                            view.showEmptyList(clear);
                        }else{
                            view.showMinePosts(t, clear);
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                // Any error from the source reports the clear flag that the
                                // request started with.
                                view.showListFailed(clear);
                            }
                        }
                );
    }

    @Override
    public void loadLike(Observable<PostLikeEntity> observable, final int position) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostLikeEntity>() {
                    @Override
                    public void accept(PostLikeEntity t) throws Exception {
                        // A null entity and an error both end in showLikeFailed, so the view
                        // cannot tell them apart.
                        if (t != null){
                            view.showLike(t, position);
                        }else{
                            view.showLikeFailed();
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                // The stack trace goes to standard error, and no message reaches
                                // the view.
                                t.printStackTrace();
                                view.showLikeFailed();
                            }
                        }
                );
    }

    @Override
    public void loadShareInfo(Observable<ShareInfoEntity> observable){
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ShareInfoEntity>() {
                    @Override
                    public void accept(ShareInfoEntity t) throws Exception {
                        // Success needs a non-null entity with code 0. Any other code passes the
                        // server's message to showError.
                        if (t != null && t.getCode() == 0){
                            view.showShareInfo(t);
                        }else{
                            view.showError(t.getMsg());
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                // Errors from the source show a fixed Chinese message.
                                view.showError("获取分享信息失败");
                            }
                        }
                );
    }

    @Override
    public void handleShareSuccess(Observable<ShareSuccessModel> observable, final int position) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ShareSuccessModel>() {
                    @Override
                    public void accept(ShareSuccessModel t) throws Exception {
                        // Only code 0 updates the view, using getData().getShareCount() and the
                        // caller's position. Other codes cause no view call.
                        if (t != null && t.getCode() == 0){
                            view.updateShareCount(t.getData().getShareCount(), position);
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }
                );
    }

    @Override
    public void handleOperation(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostOperationEntity>() {
                    @Override
                    public void accept(PostOperationEntity t) throws Exception {
                        // Success needs a non-null entity whose isResult() is true. A false flag
                        // or a null entity calls showOperationFailure.
                        if (t != null && t.isResult()){
                            view.showOperationSuccess();
                        }else{
                            view.showOperationFailure();
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors get the same callback as a failed result.
                                view.showOperationFailure();
                            }
                        }
                );
    }
}
