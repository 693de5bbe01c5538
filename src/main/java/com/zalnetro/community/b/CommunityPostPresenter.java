/*
 * Turns the Observables of post requests into PostView calls: each PostCallback method subscribes
 * at once, runs the upstream work on RxJava's IO scheduler and delivers the result on the Android
 * main thread. Each method pairs a success consumer, which checks the emitted entity and picks a
 * success or failure view method, with an error consumer that in most methods picks the failure
 * method. Values such as item, position and isRefresh are captured by the anonymous consumers and
 * passed on unchanged. The only state is the view given to the constructor.
 */
package com.zalnetro.community.b;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.zalnetro.community.model.CommunityPostEntity;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

public class CommunityPostPresenter implements CommunityPostContract.PostCallback {

    /**
     * Used by every consumer; all its calls arrive on the main thread because of observeOn.
     */
    private CommunityPostContract.PostView view;

    public CommunityPostPresenter(CommunityPostContract.PostView view) {
        this.view = view;
    }

    /**
     * A null entity, a false isResult and an error all lead to showBanFailure.
     */
    @Override
    public void onBanResult(Observable<PostOperationEntity> postOperationEntityRxObservable) {
        // subscribeOn moves the subscription and upstream work to the IO pool; observeOn hands
        // each emission and error to the consumers on the main thread, where the view methods run.
        postOperationEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        // The raw Consumer receives Object, so the value is cast here; if accept
                        // throws, including a failed cast, RxJava disposes the stream and passes
                        // the exception to the error consumer, which calls showBanFailure.
                        onSuccess((PostOperationEntity) t);
                    }

                    public void onSuccess(PostOperationEntity postOperationEntityRxObservable) throws Exception {
                        // Both conditions must hold for success; the null test comes first so
                        // isResult is never called on a null entity.
                        if (postOperationEntityRxObservable != null && postOperationEntityRxObservable.isResult()) {
                            view.showBanSuccess();
                        } else {
                            view.showBanFailure();
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    // Any error, whatever its cause, is reported the same way as a false result.
                    public void onError(Throwable throwable) throws Exception {
                        view.showBanFailure();
                    }
                });

    }

    /**
     * On success the view is told which item changed and at which index; a null entity, a false
     * result or an error calls showSetGoodFailure with no arguments.
     */
    @Override
    public void onSetGoodResult(Observable<PostOperationEntity> postOperationEntityRxObservable, CommunityPostEntity.ListBean item, int position) {
        postOperationEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((PostOperationEntity) t);
                    }

                    public void onSuccess(PostOperationEntity postOperationEntityRxObservable) throws Exception {
                        if (postOperationEntityRxObservable != null && postOperationEntityRxObservable.isResult()) {
                            view.showSetGoodSuccess(item, position);
                        } else {
                            view.showSetGoodFailure();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.showSetGoodFailure();
                    }
                });
    }

    @Override
    public void onPostsLoaded(Observable<CommunityPostEntity> communityPostEntityRxObservable, boolean isRefresh) {
        // isRefresh is captured by the consumer and reaches showPostList or showEmptyPosts as
        // given, so the view learns which kind of load this result belongs to.
        communityPostEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((CommunityPostEntity) t);
                    }

                    // Example: an entity with an empty list calls showPostHeader(entity) and then
                    // showEmptyPosts(isRefresh); one with three posts calls showPostHeader and
                    // then showPostList with those three.
                    public void onSuccess(CommunityPostEntity communityPostEntity) throws Exception {
                        view.showPostHeader(communityPostEntity);
                        // All three checks guard showPostList: a null entity, a null list and an
                        // empty list each lead to showEmptyPosts instead.
                        if (communityPostEntity != null && communityPostEntity.getList() != null && communityPostEntity.getList().size() > 0) {
                            view.showPostList(communityPostEntity.getList(), isRefresh);
                        } else {
                            view.showEmptyPosts(isRefresh);
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    // An error in loading posts reaches no view method, so neither a header nor an
                    // empty state is shown for it.
                    public void onError(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Same outcome rule as onBanResult, reported through showDeleteSuccess and
     * showDeleteFailure instead.
     */
    @Override
    public void onDeleteResult(Observable<PostOperationEntity> postOperationEntityRxObservable) {
        postOperationEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((PostOperationEntity) t);
                    }

                    public void onSuccess(PostOperationEntity postOperationEntityRxObservable) throws Exception {
                        if (postOperationEntityRxObservable != null && postOperationEntityRxObservable.isResult()) {
                            view.showDeleteSuccess();
                        } else {
                            view.showDeleteFailure();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.showDeleteFailure();
                    }
                });

    }

    /**
     * position reaches showRemoveGoodSuccess unchanged. A null entity, a false result
     * and an error all share showRemoveGoodFailure.
     */
    @Override
    public void onRemoveGoodResult(Observable<PostOperationEntity> postOperationEntityRxObservable, CommunityPostEntity.ListBean item, int position) {

        // Runs the same IO-then-main-thread pipeline as the other methods; item and position are
        // held for the success path only.
        postOperationEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((PostOperationEntity) t);
                    }

                    public void onSuccess(PostOperationEntity postOperationEntityRxObservable) throws Exception {
                        if (postOperationEntityRxObservable != null && postOperationEntityRxObservable.isResult()) {
                            view.showRemoveGoodSuccess(item, position);
                        } else {
                            view.showRemoveGoodFailure();
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.showRemoveGoodFailure();
                    }
                });
    }

    /**
     * Any non-null entity goes to updateLike with no further success check, together with the
     * position argument.
     */
    @Override
    public void onLikeResult(Observable<PostLikeEntity> likeEntityRxObservable, int position) {
        // Subscribes at once; position is captured so updateLike receives the same index the
        // caller passed in.
        likeEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((PostLikeEntity) t);
                    }

                    public void onSuccess(PostLikeEntity entity) throws Exception {
                        if (entity != null) {
                            view.updateLike(entity, position);

                        } else {
                            view.showLikeFailure();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    // The stack trace is printed before the view is told, so failed likes leave a
                    // trace in the log while the other failures in this class do not.
                    public void onError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.showLikeFailure();
                    }
                });
    }

    @Override
    public void onShareInfo(Observable<ShareInfoEntity> shareInfoEntityRxObservable) {
        // Each call starts its own pipeline and ends in either showShareInfo or showMessage.
        shareInfoEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((ShareInfoEntity) t);
                    }

                    // A code of 0 is the only value treated as success; any other code shows the
                    // entity's own msg through showMessage.
                    public void onSuccess(ShareInfoEntity shareInfoEntity) throws Exception {
                        if (shareInfoEntity != null && shareInfoEntity.getCode() == 0) {
                            view.showShareInfo(shareInfoEntity);
                        } else {
                            view.showMessage(shareInfoEntity.getMsg());
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    // An error shows a fixed failure text in place of a message from the entity.
                    public void onError(Throwable throwable) throws Exception {
                        view.showMessage("获取分享信息失败");
                    }
                });
    }

    @Override
    public void onShareSuccess(Observable<ShareSuccessModel> shareSuccessModelRxObservable, int position) {

        shareSuccessModelRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((ShareSuccessModel) t);
                    }

                    // Only a result with code 0 updates the count, using data.shareCount with the
                    // caller's position: code 0, shareCount 12 and position 3 give
                    // updateShareCount(12, 3). A non-zero code or an error leaves the view
                    // untouched.
                    public void onSuccess(ShareSuccessModel shareSuccessModel) throws Exception {
                        if (shareSuccessModel != null && shareSuccessModel.getCode() == 0) {
                            view.updateShareCount(shareSuccessModel.getData().getShareCount(), position);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {

                    }
                });

    }
}
