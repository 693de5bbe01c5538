/*
 * Implements CollectionModel by subscribing to each Observable it is given and turning the emitted
 * value or error into calls on the CollectionView passed to the constructor. Every method runs the
 * upstream work on the RxJava IO scheduler and delivers both callbacks on the Android main thread.
 * The presenter keeps no state besides the view, and the callbacks capture position and clear and
 * return them unchanged. The Disposable from each subscribe call is discarded.
 */
package com.zalnetro.post.presenter;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.MyCollectionListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;
import com.zalnetro.retrofit.model.ResEntity;

public class CollectionPresenter implements CollectionContract.CollectionModel {
    /**
     * Set once in the constructor; the callbacks of every request report to this same view.
     */
    private CollectionContract.CollectionView view;
    public CollectionPresenter(CollectionContract.CollectionView view){
        this.view = view;
    }

    @Override
    public void loadCollections(Observable<MyCollectionListEntity> observable, final boolean clear) {
        // subscribeOn moves the source to the IO scheduler, and observeOn makes both consumers
        // below run on the main thread.
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<MyCollectionListEntity>() {
                   @Override
                   public void accept(MyCollectionListEntity t) throws Exception {
                       // A null entity, a null list and a list of size zero all count as empty, so
                       // showCollections only receives a non-empty list. For example, a response
                       // whose list holds 0 items calls showEmptyList(clear).
                       if (t == null || t.getList() == null || t.getList().size() <= 0){
                           view.showEmptyList(clear);
                       }else{
                           view.showCollections(t, clear);
                       }
                   }
               },
                        new io.reactivex.functions.Consumer<Throwable>() {
                   @Override
                   public void accept(Throwable t) throws Exception {
                       // Any error from the source ends here, and the view receives the same clear
                       // flag that the request started with.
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
                                // A null entity goes to showLikeFailed, the same callback used for
                                // an error, so the view gets no way to tell the two cases apart.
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
                                // The stack trace goes to standard error, and no error text
                                // reaches the view.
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
                        // Success needs both a non-null entity and code 0. Any other code passes
                        // the server's message to showError.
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
                                // Errors from the source show a fixed Chinese message instead of a
                                // server message.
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
                        // Only a code 0 response updates the view, using the count from
                        // getData().getShareCount() and the caller's position. Other codes cause
                        // no view call.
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
    public void handleOperation(Observable<ResEntity<PostOperationEntity>> observable) {
        // Unlike the other methods here, the payload is a ResEntity wrapper, and the outcome is
        // read from its result field.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResEntity<PostOperationEntity>>() {
                    @Override
                    public void accept(ResEntity<PostOperationEntity> t) throws Exception {
                        if (t != null && !t.result.isResult()){
                            view.showOperationSuccess();
                        }else{
                            view.showOperationFailure();
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showOperationFailure();
                            }
                        }
                );
    }
}
