/*
 * Pairs the view that shows the message category list with the model call that loads it; both
 * callbacks carry whether the load was a pull-to-refresh.
 */
package com.zalnetro.home.presenter;

import io.reactivex.Observable;

import com.zalnetro.home.model.MessageTabListEntity;

import java.util.List;

/**
 * Message tab contract: the message categories with their unread counts.
 */
public class MessageContract {
    public interface MessageView {
        void onMessageTabsLoaded(List<MessageTabListEntity.MessageItem> messages, boolean isRefresh);

        /**
         * Called instead of onMessageTabsLoaded when there is nothing to show.
         */
        void onMessageTabsEmpty(boolean isRefresh);
    }

    public interface MessageModel {
        void loadMessageTabs(Observable<MessageTabListEntity> observable, boolean isRefresh);
    }
}
