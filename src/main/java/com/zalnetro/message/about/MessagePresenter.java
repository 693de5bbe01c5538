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
     * The network check runs only once, at construction. It reports through showNoNetwork but
     * blocks no later request.
     */
    public MessagePresenter(MessageContract.MessageView view) {
        this.view = view;
        if (!AndroidUtils.isNetworkAvailable(BaseApplication.getInstance())){
            this.view.showNoNetwork();
        }
    }

    @Override
    public void loadMessageListWithFlag(Observable<MessageListEntity> o, boolean isFirstPage) {
        o.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleEntity((MessageListEntity) o);
            }

            public void handleEntity(MessageListEntity entity) throws Exception{
                // A null entity, null data, null list or zero-size list all count as empty. Only
                // the first page also gets showEmptyState; later pages call showEmptyView(false).
                if (entity == null
                        || entity.data == null
                        || entity.data.list == null
                        || entity.data.list.size() <= 0){
                    if (isFirstPage){
                        view.showEmptyState();
                    }
                    view.showEmptyView(isFirstPage);
                    return;
                }

                // The flag tells the view whether this list is a first page or a further page.
                view.showMessageList(entity.data, isFirstPage);
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable){
                throwable.printStackTrace();
                // An error is handled like an empty response but without showEmptyState. Only the
                // first page shows the empty view.
                view.showEmptyView(isFirstPage);
            }
        });
    }

    @Override
    public void loadMessageList(Observable<MessageListEntity> o) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((MessageListEntity) o);
                    }

                    public void handleEntity(MessageListEntity entity) throws Exception {

                        // Only code 0 triggers onAllRead. Any other code reaches the view with no
                        // callback, and errors are only printed.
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
    public void operatePost(Observable<PostOperationEntity> o, int position, boolean like) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((PostOperationEntity) o);
                    }

                    public void handleEntity(PostOperationEntity entity){
                        // isResult() decides success or failure. A stream error calls the same
                        // failure callback as a false result, without logging.
                        if (entity.isResult()) {
                            if (like) {
                                view.onPostLiked(position);
                            } else {
                                view.onPostUnliked(position);
                            }
                        } else {
                            if (like) {
                                view.onPostLikeFailed();
                            } else {
                                view.onPostUnlikeFailed();
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable){
                        if (like) {
                            view.onPostLikeFailed();
                        } else {
                            view.onPostUnlikeFailed();
                        }
                    }
                });
    }

    @Override
    public void loadMessageListPage(Observable<MessageListEntity> o, int position) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((MessageListEntity) o);
                    }

                    public void handleEntity(MessageListEntity entity){
                        // Code 0 marks the message at position as read. Any other code, or a
                        // stream error, calls showLoadFailed.
                        if (entity.code == 0) {
                            view.onMessageRead(position);
                        } else {
                            view.showLoadFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable){
                        throwable.printStackTrace();
                        view.showLoadFailed();
                    }
                });
    }
}
