package com.zalnetro.home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseFragment;
import com.zalnetro.event.NoticeCountEvent;
import com.zalnetro.home.model.MessageTabListEntity;
import com.zalnetro.home.presenter.MessageContract;
import com.zalnetro.home.presenter.MessagePresenter;
import com.zalnetro.message.view.MessageAboutDetailActivity;
import com.zalnetro.message.view.MessageSysDetailActivity;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemClickListener;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.Logger;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageTabFragment extends BaseFragment implements MessageContract.MessageView {
    private Unbinder unbinder;
    private MessageContract.MessageModel presenter;
    private List<MessageTabListEntity.MessageItem> messages;
    private MessageCategoryAdapter adapter;
    @BindView(R.id.load_more_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.message_list)
    RecyclerView mMessageList;
    @BindView(R.id.title)
    TextView mTitle;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages(true);
        }
    };

    public static Fragment newInstance() {
        return new MessageTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(R.layout.fragment_message_tab_layout, inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        Logger.logMessage("message tab");
        registerLoginReceiver();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initViews() {
        presenter = new MessagePresenter(this);
        loadMessages(true);
        mTitle.setText(getText(R.string.message_title).toString());
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages(true);
            }
        });
        mSmartRefreshLayout.setEnableLoadMore(false);

        if(adapter == null){
            adapter = new MessageCategoryAdapter();
        }
        mMessageList.setLayoutManager(new LinearLayoutManager(getContext()));
        mMessageList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder viewHolder, View childView, int position) {
                MessageTabListEntity.MessageItem messageItem = (MessageTabListEntity.MessageItem) adapter.getItem(position);
                Analytics.getInstance().trackEvent(getContext(), "click_msg_msgp", "导航页_消息", null, null, messageItem.title);
                // type 2 opens the "about" detail page, everything else the system one
                if(MessageTabListEntity.M_TYPE_ABOUT_ME == messageItem.type) {
                    MessageAboutDetailActivity.start(getActivity(), messageItem.title, messageItem.type);
                } else {
                    MessageSysDetailActivity.start(getActivity(), messageItem.title, messageItem.type);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        getActivity().unregisterReceiver(loginReceiver);
        EventBus.getDefault().unregister(this);
    }

    void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meal.grab.LOGOUT.SUCCESS");
        filter.addAction("com.meal.grab.LOGIN.SUCCESS");
        getActivity().registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onMessageTabsLoaded(List<MessageTabListEntity.MessageItem> messages, boolean isRefresh) {
        this.messages = messages;
        setEmptyVisibility(View.GONE);
        ((MainActivity)getActivity()).updateMessageCount(getUnreadCount());

        if(isRefresh){
            mSmartRefreshLayout.finishRefresh(true);
        } else {
            mSmartRefreshLayout.finishLoadMore(true);
        }
        adapter.updateData(isRefresh, this.messages);
    }

    private int getUnreadCount() {
        int unreadCount = 0;
        if(messages == null || messages.isEmpty()) {
            return unreadCount;
        }
        for(MessageTabListEntity.MessageItem item : messages) {
            unreadCount += item.num;
        }
        return unreadCount;
    }

    @Override
    public void onMessageTabsEmpty(boolean isRefresh) {
        if(messages != null && messages.size() > 0){
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
        if(isRefresh){
            mSmartRefreshLayout.finishRefresh(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageCount(NoticeCountEvent stub) {
        if(stub != null){
            loadMessages(true);
        }
    }

    private void loadMessages(boolean isRefresh){
        HashMap<String, Object> map = new HashMap<>();
        presenter.loadMessageTabs(applySchedulers(getService().getUnreadNotices(map)), isRefresh);
    }

    public static class MessageCategoryAdapter extends HeaderFooterRecyclerAdapter<MessageTabListEntity.MessageItem> {

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.adapter_message_category_list_item_layout;
        }

        @Override
        public void convert(BaseViewHolder helper, MessageTabListEntity.MessageItem messageItem, int position) {
            ImageView categoryImage = (ImageView)helper.getView(R.id.category_image);
            TextView categoryName = (TextView)helper.getView(R.id.category_name);
            TextView categoryNumber = (TextView)helper.getView(R.id.message_count);

            ImageLoader.displayResourceImage(categoryImage, messageItem.imageResId);
            categoryName.setText(messageItem.title);

            if(messageItem.num <= 0){
                categoryNumber.setVisibility(View.GONE);
            } else {
                categoryNumber.setVisibility(View.VISIBLE);
                if(messageItem.num > 99) {
                    categoryNumber.setText("99+");
                } else {
                    categoryNumber.setText(String.valueOf(messageItem.num));
                }
            }
        }
    }
}
