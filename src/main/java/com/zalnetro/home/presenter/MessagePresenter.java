/*
 * Turns one answer from the message source into a fixed list of three categories for the view.
 * loadMessageTabs subscribes to the given observable. A missing answer, a nonzero code or an error
 * goes to onMessageTabsEmpty. Otherwise each of the three built items takes the unread count that
 * the answer reports for its type, and the list goes to onMessageTabsLoaded. The view given to the
 * constructor is held for every callback.
 */
package com.zalnetro.home.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.zalnetro.R;
import com.zalnetro.home.model.MessageTabListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the three message categories (the server only counts unread notices by type) and fills
 * in each one's unread count from the noRead answer.
 */
public class MessagePresenter implements MessageContract.MessageModel {
    private MessageContract.MessageView view;

    public MessagePresenter(MessageContract.MessageView view) {
        this.view = view;
    }

    @Override
    public void loadMessageTabs(Observable<MessageTabListEntity> observable, final boolean isRefresh) {
        observable.subscribe(new Consumer<MessageTabListEntity>() {
            @Override
            public void accept(MessageTabListEntity entity) throws Exception {
                // A null entity or any code other than 0 ends here, so the list is never built
                // from a failed answer.
                if (entity == null || entity.code != 0) {
                    view.onMessageTabsEmpty(isRefresh);
                    return;
                }
                // The list is rebuilt on every answer, so counts from an earlier load never carry
                // over; a category the answer does not count keeps the num its constructor gave
                // it.
                List<MessageTabListEntity.MessageItem> items = new ArrayList<>();
                items.add(new MessageTabListEntity.MessageItem(MessageTabListEntity.M_TYPE_SYSTEM, "系统通知", R.drawable.message_system_icon));
                items.add(new MessageTabListEntity.MessageItem(MessageTabListEntity.M_TYPE_CIRCLE_MANAGE, "圈子管理", R.drawable.message_circle_icon));
                items.add(new MessageTabListEntity.MessageItem(MessageTabListEntity.M_TYPE_ABOUT_ME, "有关我的", R.drawable.message_about_me_icon));
                if (entity.data != null && entity.data.result != null) {
                    for (MessageTabListEntity.MessageItem counted : entity.data.result) {
                        for (MessageTabListEntity.MessageItem item : items) {
                            // Types are compared by value, and an answer row whose type matches
                            // none of the three is ignored. If two rows share a type the later one
                            // wins: rows {system, 3} then {system, 5} leave the system item at 5.
                            if (item.type == counted.type) {
                                item.num = counted.num;
                            }
                        }
                    }
                }
                view.onMessageTabsLoaded(items, isRefresh);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                // The trace is logged, but the view still gets onMessageTabsEmpty so its spinner
                // can stop.
                t.printStackTrace();
                view.onMessageTabsEmpty(isRefresh);
            }
        });
    }
}
