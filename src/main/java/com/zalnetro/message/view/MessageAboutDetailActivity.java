/*
 * Shows one category of notices, chosen by the "type" intent extra, as a swipeable list that loads
 * 20 items per page. onCreate binds the views, then bindTitleButtons builds the adapter and the
 * refresh and load-more listeners, and finally page 1 is requested through a MessagePresenter that
 * was given this activity as its MessageView. The MessageView callbacks below update the list, the
 * empty view and the error view. The load-more listener and showMessageList share nextPage and
 * totalPages. The items list mirrors the adapter's rows so that swipe and click positions map back
 * to notices.
 */
package com.zalnetro.message.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.event.NoticeCountEvent;
import com.zalnetro.home.model.MessageTabListEntity;
import com.zalnetro.message.about.MessageContract;
import com.zalnetro.message.about.MessagePresenter;
import com.zalnetro.message.model.MessageListEntity;
import com.zalnetro.post.view.activity.LongPostDetailActivity;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.DurationType;
import com.zalnetro.utils.HtmlUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.RecyclerDividerUtils;
import com.zalnetro.utils.StringHelper;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAboutDetailActivity extends BaseActivity implements MessageContract.MessageView {
    @BindView(R.id.message_list)
    SwipeRecyclerView mList;
    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;

    @BindView(R.id.empty_img)
    ImageView emptyImg;
    @BindView(R.id.network_error)
    View mNetError;
    @BindView(R.id.empty)
    View mEmpty;

    /**
     * Category from the launch intent, 0 if absent. It is sent with every page request and with
     * getNoticesByType, and it is compared with M_TYPE_CIRCLE_MANAGE to decide whether to mark
     * notices as read.
     */
    private int type;
    private Unbinder unbinder;
    /**
     * A copy of the adapter's rows, rebuilt after each page arrives. The swipe-ignore, item-click
     * and agree/refuse callbacks look up notices here by position.
     */
    private List<MessageListEntity.MessageDetailItem> items;
    private MessageDetailAdapter adapter;
    /**
     * The 1-based page to request next. Refresh resets it to 1, and each delivered page sets it to
     * currPage + 1.
     */
    private int nextPage = 1;
    /**
     * Stays 0 until the first page arrives, so a load-more before then only closes the footer,
     * because 1 <= 0 is false.
     */
    private int totalPages;
    private MessageContract.Presenter presenter;

    public static void start(Activity activity, String title, int type) {
        Intent intent = new Intent(activity, MessageAboutDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_layout);
        unbinder = ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        bindTitleButtons();

        // The presenter must exist before the first loadData. The listeners set up earlier only
        // touch it when they fire.
        presenter = new MessagePresenter(this);
        loadData(true);
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle(getIntent().getStringExtra("title"));
        items = new ArrayList<>();
        adapter = new MessageDetailAdapter();
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(RecyclerDividerUtils.createDivider(this, true));
        mList.setSwipeMenuCreator(swipeMenuCreator);
        mList.setOnItemMenuClickListener(menuClickListener);
        mList.setOnItemClickListener(itemClickListener);
        mList.setAdapter(adapter);

        mLoadMore.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Example: after page 2 of 3 arrives, nextPage is 3, so one more page loads. After
                // page 3, nextPage is 4 > 3 and the footer is simply closed.
                if (nextPage <= totalPages) {
                    loadData(false);
                } else {
                    mLoadMore.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Resetting first makes the refresh fetch page 1. The true flag marks it as a
                // refresh, both for updateData and for closing the header.
                nextPage = 1;
                loadData(true);
            }
        });
    }

    /**
     * Requests page nextPage of this type's notices, 20 per page. The flag passes through the
     * presenter so the callbacks know whether a refresh or a load-more finished.
     */
    private void loadData(boolean flag) {
        presenter.loadMessagePage(applySchedulers(
                getService().getNoticeList(type, nextPage, 20)), flag);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unbinder is null if onCreate did not reach ButterKnife.bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Width comes from a dimension resource, so the menu scales with screen density.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            // A single red right-side item. Pressing it sends a delete request for that row's
            // notice.
            SwipeMenuItem deleteItem = new SwipeMenuItem(MessageAboutDetailActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("忽略")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

            // The menu closes before the request, so the row slides back whatever the outcome.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // -1 is the right-hand menu
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                // The same position is handed back to onMessageIgnored, which removes that entry
                // from items.
                presenter.ignoreMessage(applySchedulers(getService().deleteNotice(items.get(
                        adapterPosition).noticeId)), adapterPosition);
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Logged-out users go to the login screen instead of the post.
            if (!UserManager.getInstance().isLoggedIn()) {
                openActivity(LoginActivity.class);
                return;
            }
            // The item's own type, not the screen's category, decides which detail screen opens.
            openDetail(items.get(position).type, items.get(position).itemId);

        }
    };

    @Override
    public void onIgnoreFailed() {
        ToastUtils.showToast(this, "操作失败");
    }

    @Override
    public void showEmptyState() {
        mEmpty.setVisibility(View.VISIBLE);
        ImageLoader.displayResourceImage(emptyImg, R.drawable.empty_message);
        ((TextView)mEmpty.findViewById(R.id.empty_message)).setText("空荡荡的快去聊天评论吧！");
        mNetError.setVisibility(View.GONE);
        mList.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetwork() {
        mEmpty.setVisibility(View.GONE);
        mNetError.setVisibility(View.VISIBLE);
        mList.setVisibility(View.GONE);
    }

    @Override
    public void finishLoading(boolean flag) {
        if (flag) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
    }

    @Override
    public void onMessageIgnored(int position) {
        items.remove(position);
        adapter.updateData(true, items);
    }

    /**
     * Every row uses one layout, and convert fills each row from its notice.
     */
    private class MessageDetailAdapter extends HeaderFooterRecyclerAdapter<MessageListEntity.MessageDetailItem> {

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.message_list_item_about_me_layout;
        }

        @Override
        public void convert(BaseViewHolder holder, MessageListEntity.MessageDetailItem item, int pos) {
            bindItemContent(holder, item);
        }

        private void bindItemContent(BaseViewHolder holder, MessageListEntity.MessageDetailItem
                item) {
            CircleImageView civHeader = (CircleImageView) holder.getView(R.id.ivHeader);
            TextView mTvNickName = (TextView) holder.getView(R.id.tvNickName);
            TextView mTvTitle = (TextView) holder.getView(R.id.tvTitle);
            TextView mTvContent = (TextView) holder.getView(R.id.tvContent);
            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
            TextView tvReply = (TextView) holder.getView(R.id.tvReply);

            // The title and content may carry HTML and are rendered as spanned text.
            mTvTitle.setText(HtmlUtils.toSpanned(item.title));

            tvTime.setText(item.timeago);
            mTvContent.setText(HtmlUtils.toSpanned(item.content));
            tvReply.setText("回复");

            ImageView ivRight = (ImageView) holder.getView(R.id.ivRight);
            TextView tvQuotes = (TextView) holder.getView(R.id.tvQuotes);

            // An empty or null title hides its view so the row collapses instead of leaving a
            // blank line.
            if(TextUtils.isEmpty(item.title)) {
                mTvTitle.setVisibility(View.GONE);
            }else {
                mTvTitle.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(item.content)) {
                mTvContent.setVisibility(View.GONE);
            }else {
                mTvContent.setVisibility(View.VISIBLE);
            }

            // Quotes starting with "http" are treated as an image URL shown center-cropped on the
            // right. Other non-empty quotes are shown as text. Empty quotes hide both views.
            if (!TextUtils.isEmpty(item.quotes)) {
                if (item.quotes.startsWith("http")) {
                    ivRight.setVisibility(View.VISIBLE);
                    tvQuotes.setVisibility(View.GONE);
                    ImageLoader.displayImageCenterCrop(ivRight, item.quotes);
                } else {
                    ivRight.setVisibility(View.GONE);
                    tvQuotes.setVisibility(View.VISIBLE);
                    tvQuotes.setText(item.quotes);
                }
            } else {
                ivRight.setVisibility(View.GONE);
                tvQuotes.setVisibility(View.GONE);
            }

            // Both avatar and nickname need a sender with a valid image. Otherwise the default
            // avatar and a blank name are shown, even if a nickname exists.
            if(item.sender != null && StringHelper.isValid(item.sender.image)) {
                ImageLoader.displayImage(civHeader, item.sender.image);
                mTvNickName.setText(item.sender.nickName);
            } else {
                civHeader.setImageResource(R.drawable.avatar_default);
                mTvNickName.setText("");
            }

        }
    }

    private void openDetail(int type, long itemId) {
        // Comparing with ordinal() ties the item's type numbers to the declaration order of
        // DurationType.
        if (type == DurationType.LONG.ordinal()) {
            LongPostDetailActivity.start(getActivity(), itemId);
        } else {
            PostDetailActivity.start(getActivity(), itemId);
        }
    }

    @Override
    public void showMessageList(MessageListEntity.MessageList data, boolean flag) {
        // Example: currPage 1 and totalPage 3 give nextPage 2 and totalPages 3.
        nextPage = data.currPage + 1;
        totalPages = data.totalPage;

        mEmpty.setVisibility(View.GONE);
        mNetError.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);

        // The header or footer is closed here as well as in finishLoading, so a delivered page
        // needs no separate finish call.
        if (flag) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }

        adapter.updateData(flag, data.list);

        // items is rebuilt from the adapter's merged data, so positions stay aligned after an
        // append or a replace.
        items.clear();
        items.addAll(adapter.getData());
        // Each delivered page, including every load-more, asks to mark the category read.
        // Circle-management notices are skipped.
        if(type != MessageTabListEntity.M_TYPE_CIRCLE_MANAGE) {
            markAllRead();
        }

    }

    private void markAllRead() {
        // Sends the getNoticesByType request through the presenter. onAllRead handles a success.
        presenter.markAllRead(applySchedulers(getService().getNoticesByType(type)));
    }

    @Override
    public void onAllRead() {
        // Posts a NoticeCountEvent on the default EventBus for any subscriber that tracks unread
        // counts.
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoticeCountEvent());
    }

    @Override
    public void onJoinRequestAgreed(int position) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoticeCountEvent());
        // Status 1 marks agreed and -1 refused. The whole list is re-pushed afterwards.
        items.get(position).status = 1;
        adapter.updateData(true, items);
    }

    @Override
    public void onAgreeFailed() {
        ToastUtils.showToast(this, "操作失败");
    }

    @Override
    public void onJoinRequestRefused(int position) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoticeCountEvent());
        // Refusal stores -1 in the row's status and re-pushes the list, as agree does with 1.
        items.get(position).status = -1;
        adapter.updateData(true, items);
    }

    @Override
    public void onRefuseFailed() {
        ToastUtils.showToast(this, "操作失败");
    }
}
