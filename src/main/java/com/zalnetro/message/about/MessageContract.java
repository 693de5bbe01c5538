/*
 * Declares the two sides of the message screen: the callbacks a message view must implement and
 * the operations its presenter offers. Each operation takes a ready-made Observable built by the
 * caller.
 */
package com.zalnetro.message.about;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.message.model.MessageListEntity;

public class MessageContract {
    public interface MessageView {
        /**
         * isRefresh tells the view whether the result is the first page or a later one.
         */
        void showMessageList(MessageListEntity.MessageList messageList, boolean isRefresh);
        void finishLoading(boolean isRefresh);
        void showEmptyState();

        void onJoinRequestAgreed(int position);
        void onJoinRequestRefused(int position);
        void onAgreeFailed();
        void onRefuseFailed();

        void onAllRead();
        void onMessageIgnored(int position);

        void onIgnoreFailed();
        void showNoNetwork();
    }

    public interface Presenter {
        /**
         * Callers supply the request, and the presenter only subscribes to it and reports back.
         */
        void markAllRead(Observable<MessageListEntity> o);

        /**
         * 显示消息列表
         */
        void loadMessagePage(Observable<MessageListEntity> o, boolean isRefresh);


        /**
         * agree picks which pair of callbacks is used: onJoinRequestAgreed/onAgreeFailed or
         * onJoinRequestRefused/onRefuseFailed.
         */
        void auditJoinRequest(Observable<PostOperationEntity> observable, int position, boolean agree);
        void ignoreMessage(Observable<MessageListEntity> o, int position);
    }
}
