/*
 * Runs the message screen's requests and turns each result into a call on the MessageView given to
 * the constructor. Each method takes an Observable built elsewhere, subscribes on the io scheduler
 * and delivers on the Android main thread, so view callbacks run on the UI thread. Each method
 * pairs a success consumer, which inspects the returned entity, with an error consumer. The raw
 * Consumer types are cast to the expected entity or to Throwable inside accept.
 */
package com.zalnetro.message.about;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.zalnetro.base.BaseApplication;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.message.model.MessageListEntity;
import com.zalnetro.utils.AndroidUtils;

public class MessagePresenter implements MessageContract.Presenter {
    private MessageContract.MessageView view;

    /**
     * A missing network is only reported at construction. The presenter is still created, and
     * later calls still subscribe.
     */
    public MessagePresenter(MessageContract.MessageView view) {
        this.view = view;
        if (!AndroidUtils.isNetworkAvailable(BaseApplication.getInstance())){
            this.view.showNoNetwork();
        }
    }

    @Override
    public void loadMessagePage(Observable<MessageListEntity> o, boolean isFirstPage) {
        o.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleEntity((MessageListEntity) o);
            }

            public void handleEntity(MessageListEntity entity) throws Exception{
                // A null entity, null data, null list or zero-size list all count as empty. Only
                // the first page also gets showEmptyState; later pages call finishLoading(false).
                if (entity == null
                        || entity.data == null
                        || entity.data.list == null
                        || entity.data.list.size() <= 0){
                    if (isFirstPage){
                        view.showEmptyState();
                    }
                    view.finishLoading(isFirstPage);
                    return;
                }

                // A non-empty page goes only to showMessageList, and finishLoading is not called
                // on this path.
                view.showMessageList(entity.data, isFirstPage);
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable){
                throwable.printStackTrace();
                // On error the view gets only finishLoading, never showEmptyState, even for the
                // first page.
                view.finishLoading(isFirstPage);
            }
        });
    }

    @Override
    public void markAllRead(Observable<MessageListEntity> o) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((MessageListEntity) o);
                    }

                    public void handleEntity(MessageListEntity entity) throws Exception {

                        // Only code 0 reaches the view. Any other code gets no callback, and an
                        // error is only printed.
                        if (entity.code == 0) {
                            view.onAllRead();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable){
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void auditJoinRequest(Observable<PostOperationEntity> o, int position, boolean agree) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((PostOperationEntity) o);
                    }

                    public void handleEntity(PostOperationEntity entity){
                        // A false isResult and a stream error lead to the same failure callback,
                        // and position is passed only on success. Example: agree true with
                        // isResult true calls onJoinRequestAgreed(position).
                        if (entity.isResult()) {
                            if (agree) {
                                view.onJoinRequestAgreed(position);
                            } else {
                                view.onJoinRequestRefused(position);
                            }
                        } else {
                            if (agree) {
                                view.onAgreeFailed();
                            } else {
                                view.onRefuseFailed();
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable){
                        if (agree) {
                            view.onAgreeFailed();
                        } else {
                            view.onRefuseFailed();
                        }
                    }
                });
    }

    @Override
    public void ignoreMessage(Observable<MessageListEntity> o, int position) {
        // position comes back only through onMessageIgnored, and the failure callback carries no
        // index.
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((MessageListEntity) o);
                    }

                    public void handleEntity(MessageListEntity entity){
                        // Code 0 removes the ignored message at position. Any other code, or a
                        // stream error, calls onIgnoreFailed.
                        if (entity.code == 0) {
                            view.onMessageIgnored(position);
                        } else {
                            view.onIgnoreFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable){
                        throwable.printStackTrace();
                        view.onIgnoreFailed();
                    }
                });
    }
}
