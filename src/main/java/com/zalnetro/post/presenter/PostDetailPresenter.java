/*
 * Implements PostDetailModel by subscribing to each Observable it is given and turning the emitted
 * value or error into calls on the PostDetailView passed to the constructor. Every request runs
 * upstream on the RxJava IO scheduler and delivers on the Android main thread. The only state kept
 * between calls is the view, so several requests can be in flight at once, and their callbacks
 * arrive in whatever order they finish. The success test depends on the payload: some methods
 * check a code for 0, some read isResult(), and others only test for null.
 */
package com.zalnetro.post.presenter;

import io.reactivex.Observable;

import android.annotation.SuppressLint;

import com.zalnetro.community.model.ApplyJoinCommunityResultEntity;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.PostCollectRespEntity;
import com.zalnetro.post.model.PostDetailEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.PostReplyEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

public class PostDetailPresenter implements PostDetailContract.PostDetailModel{
    /**
     * Assigned once by the constructor and shared by every callback in this class.
     */
    private PostDetailContract.PostDetailView view;
    public PostDetailPresenter(PostDetailContract.PostDetailView view){
        this.view = view;
    }

    @Override
    public void loadDetail(Observable<PostDetailEntity> observable) {
        // Only nullness is checked: a non-null entity goes to showDetail whatever it contains.
        // Both a null value and an error end in showDetailError.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostDetailEntity>() {
                    @Override
                    public void accept(PostDetailEntity t) throws Exception {
                        if (t != null){
                            view.showDetail(t);
                        }else{
                            view.showDetailError();
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                view.showDetailError();
                            }
                        }
                );
    }

    @Override
    public void loadComments(Observable<CommentListEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<CommentListEntity>() {
                    @Override
                    public void accept(CommentListEntity t) throws Exception {
                        // A null response or any non-zero code counts as a failure, and the
                        // server's message goes to showError.
                        if (t == null || t.getCode() != 0){
                            view.showError(t.getMsg());
                        }else{
                            // On code 0 every value is read from getData(). For example, data with
                            // currPage 2, totalPage 5 and totalCount 48 gives showPageInfo(2, 5),
                            // then showCount(48), and then showComments with the list.
                            int currentPage = t.getData().getCurrPage();
                            int totalPage = t.getData().getTotalPage();
                            view.showPageInfo(currentPage, totalPage);
                            int count = t.getData().getTotalCount();
                            view.showCount(count);
                            view.showComments(t.getData().getList());
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                // The error is printed to standard error before the view is told.
                                t.printStackTrace();
                                view.showError("");
                            }
                        }
                );
    }

    @Override
    public void loadLike(Observable<PostLikeEntity> observable, final int pos) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostLikeEntity>() {
                    @Override
                    public void accept(PostLikeEntity t) throws Exception {
                        // pos comes back unchanged to showLike. A null entity and an error both
                        // end in showLikeFailed.
                        if (t != null){
                            view.showLike(t, pos);
                        }else{
                            view.showLikeFailed();
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                t.printStackTrace();
                                view.showLikeFailed();
                            }
                        }
                );
    }

    @Override
    public void loadReply(Observable<PostReplyEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostReplyEntity>() {
                             @Override
                             public void accept(PostReplyEntity t) throws Exception {
                                 // Any non-null reply entity counts as success, and its contents
                                 // are not inspected here.
                                 if (t != null){
                                     view.showReply(t);
                                 }else{
                                     view.showReplyFailed();
                                 }
                             }
                         },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                t.printStackTrace();
                                view.showReplyFailed();
                            }
                        }
                );
    }

    @Override
    public void handleJoin(Observable<ApplyJoinCommunityResultEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApplyJoinCommunityResultEntity>(){
                        @Override
                        public void accept(ApplyJoinCommunityResultEntity t) throws Exception {
                            // Joining is judged by nullness alone. The entity's fields are not
                            // read, so any non-null result calls showJoinSuccess.
                            if (t != null){
                                view.showJoinSuccess();
                            }else{
                                view.showJoinFailure();
                            }
                        }
                },new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.showJoinFailure();
                    }
                });
    }

    @Override
    public void handleOperationResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostOperationEntity>() {
                        @Override
                        public void accept(PostOperationEntity t) throws Exception {
                            // Success needs a non-null entity whose isResult() is true. A false
                            // flag, a null entity and an error all call showOperationFailure.
                            if (t != null && t.isResult()){
                                view.showOperationSuccess();
                            }else{
                                view.showOperationFailure();
                            }
                        }
                },new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.showOperationFailure();
                    }
                });
    }

    @Override
    public void handleSecondaryOperationResult(Observable<PostOperationEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostOperationEntity>() {
                               @Override
                               public void accept(PostOperationEntity t) throws Exception {
                                   // Uses the same rule as handleOperationResult but reports
                                   // through the secondary pair of callbacks, so the view can tell
                                   // this request apart from the primary operation.
                                   if (t != null && t.isResult()){
                                       view.showSecondarySuccess();
                                   }else{
                                       view.showSecondaryFailure();
                                   }
                               }
                           },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                view.showSecondaryFailure();
                            }
                        }
                );
    }

    @Override
    public void handleShareInfo(Observable<ShareInfoEntity> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new io.reactivex.functions.Consumer<ShareInfoEntity>() {
                            @Override
                            public void accept(ShareInfoEntity t) throws Exception {
                                // Success needs a non-null entity with code 0. Other codes pass
                                // the server's message to showShareError, and errors pass a fixed
                                // Chinese message.
                                if (t != null && t.getCode() == 0){
                                    view.showShareInfo(t);
                                }else{
                                    view.showShareError(t.getMsg());
                                }
                            }
                        },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                view.showShareError("获取分享信息失败");
                            }
                        }
                );
    }

    @Override
    public void handleShareSuccess(Observable<ShareSuccessModel> observable) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ShareSuccessModel>() {
                                       @Override
                                       public void accept(ShareSuccessModel t) throws Exception {
                                           // Only code 0 updates the count, read from
                                           // getData().getShareCount(). Other codes cause no view
                                           // call.
                                           if (t != null && t.getCode() == 0){
                                               view.updateShareCount(t.getData().getShareCount());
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

    /**
     * SuppressLint silences the lint check for an ignored subscribe result, because the returned
     * Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handleCollect(Observable<PostCollectRespEntity> observable) {
        // Method references to the two private handlers below take the place of anonymous
        // consumers, and both handlers run on the main thread.
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::handleCollectResult, this::handleCollectError);
    }

    /**
     * Success requires a non-null entity whose public code field is 0. A null entity or code 1,
     * for example, calls showCollectFailure.
     */
    private void handleCollectResult(PostCollectRespEntity entity) throws Exception{
        if(entity != null && entity.code == 0){
            view.showCollectSuccess();
        }else{
            view.showCollectFailure();
        }
    }

    /**
     * An error from the collect request gets the same callback as a failed response.
     */
    private void handleCollectError(Throwable throwable) throws Exception{
        view.showCollectFailure();
    }
}
