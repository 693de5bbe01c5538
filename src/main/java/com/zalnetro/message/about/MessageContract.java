package com.zalnetro.message.about;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.message.model.MessageListEntity;

/**
 * Message screen contract. Every position argument is a list position that the presenter passes
 * back unchanged to the view callbacks.
 */
public class MessageContract {
    public interface MessageView {
        void showMessageList(MessageListEntity.MessageList messageList, boolean show);
        void showEmptyView(boolean isShow);
        void showEmptyState();

        void onPostLiked(int position);
        void onPostUnliked(int position);
        void onPostLikeFailed();
        void onPostUnlikeFailed();

        void onAllRead();
        void onMessageRead(int position);

        void showLoadFailed();
        void showNoNetwork();
    }

    public interface Presenter {
        void loadMessageList(Observable<MessageListEntity> o);

        /**
         * 显示消息列表
         */
        void loadMessageListWithFlag(Observable<MessageListEntity> o, boolean showUI);


        /**
         * isLike picks which pair of callbacks is used: onPostLiked/onPostLikeFailed or
         * onPostUnliked/onPostUnlikeFailed.
         */
        void operatePost(Observable<PostOperationEntity> postObservable, int position, boolean isLike);
        void loadMessageListPage(Observable<MessageListEntity> o, int position);
    }
}
