/*
 * Shows one category of notices, picked by the integer type in the launching Intent, as a paged
 * list with pull-to-refresh and load-more. Requests go out through the presenter, and results come
 * back through the MessageView callbacks. Those callbacks update currentPage and totalPage, the
 * view visibility and the adapter. After each shown page, unless the type is circle-manage, the
 * screen asks for that type's notices to be marked read. Circle-manage rows have agree and refuse
 * buttons that call the audit service, and about-me rows open a post detail screen.
 */
package com.zalnetro.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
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
import com.zalnetro.recyclerview.adapter.OnItemChildClickListener;
import com.zalnetro.recyclerview.adapter.OnItemClickListener;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.DurationType;
import com.zalnetro.utils.HtmlUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.RecyclerDividerUtils;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.CircleImageView;
import com.zalnetro.views.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSysDetailActivity extends BaseActivity implements MessageContract.MessageView {

    @BindView(R.id.message_list)
    SwipeRecyclerView mList;

    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.network_error)
    View mNetError;
    @BindView(R.id.empty)
    View mEmpty;
    @BindView(R.id.empty_img)
    ImageView emptyImg;
    /**
     * Page count from the latest response. It stays 0 until the first page arrives, so a load-more
     * gesture before then only ends the spinner, because 1 <= 0 fails.
     */
    private int totalPage;
    /**
     * Next page to request, not the page on screen: showMessageList sets it to the returned
     * currPage plus one. Example: a response with currPage 2 and totalPage 3 gives 3, so load-more
     * still fetches. After page 3 it becomes 4, and load-more just finishes.
     */
    private int currentPage = 1;

    private MessageContract.Presenter presenter;
    private MessageDetailAdapter adapter;
    /**
     * Copy of the adapter's rows, rebuilt after every page so that the positions given to the
     * agree, refuse and ignore callbacks index the same rows shown on screen.
     */
    private List<MessageListEntity.MessageDetailItem> items;
    private Unbinder unbinder;

    /**
     * Category from the Intent, 0 when absent. It chooses the request, the row layout and binding,
     * the empty text and whether clicks open a post.
     */
    private int type;

    /**
     * Puts the "title" and "type" extras that bindTitleButtons and onCreate read back.
     */
    public static void start(Activity activity, String title, int type) {
        Intent intent = new Intent(activity, MessageSysDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_layout);
        // Views must be bound before bindTitleButtons, which uses mList and mLoadMore right away.
        unbinder = ButterKnife.bind(MessageSysDetailActivity.this);
        type = getIntent().getIntExtra("type", 0);
        bindTitleButtons();
        // The presenter must exist before loadPage dereferences it; the first load is a refresh of
        // page 1.
        presenter = new MessagePresenter(this);
        loadPage(true);
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle(getIntent().getStringExtra("title"));
        // The list and adapter are created here, so this must run before any showMessageList
        // callback.
        items = new ArrayList<>();
        adapter = new MessageDetailAdapter();
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(RecyclerDividerUtils.createDivider(this, true));
        mList.setAdapter(adapter);
        mLoadMore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//加载更多
                // Asks for more only while the next page number has not passed the total;
                // otherwise the spinner is closed at once.
                if (currentPage <= totalPage) {
                    loadPage(false);
                } else {
                    mLoadMore.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//刷新数据
                // Resetting to 1 makes the refresh start from the first page rather than the page
                // after the last one shown.
                currentPage = 1;
                loadPage(true);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                // A user who is not logged in is sent to the login screen, and the click does
                // nothing else.
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MessageListEntity.MessageDetailItem item = (MessageListEntity.MessageDetailItem) adapter.getItem(position);
                // Only about-me rows open a post on a row click; other categories ignore it.
                if (type == MessageTabListEntity.M_TYPE_ABOUT_ME) {
                    openPostDetail(item.type, item.itemId);
                }
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MessageListEntity.MessageDetailItem item = (MessageListEntity.MessageDetailItem) adapter.getItem(position);
                // tvAgree and tvRefuse are registered for child clicks only on pending circle
                // rows, in bindCircleItem; other child views fall to the default branch.
                switch (view.getId()) {
                    case R.id.tvAgree:
                        // Agreeing sends circleUserId set to the item's id with status 1 at once,
                        // without a dialog. The position is passed on so onJoinRequestAgreed can
                        // update that row.
                        Map<String, Object> params = new HashMap<>();
                        params.put("circleUserId", item.itemId);
                        params.put("status", 1);
                        presenter.auditJoinRequest(applyResult(getService().auditCircleUser(buildRequestBody(params))), position, true);
                        break;
                    case R.id.tvRefuse:
                        showRejectDialog(item.itemId, position);
                        break;
                    default:
                        if (type == MessageTabListEntity.M_TYPE_ABOUT_ME) {
                            openPostDetail(item.type, item.itemId);
                        }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void showMessageList(MessageListEntity.MessageList messageList, boolean isRefresh) {
        // The page after the returned one becomes the next to request, and the total is kept for
        // the load-more check.
        currentPage = messageList.currPage + 1;
        totalPage = messageList.totalPage;
        mEmpty.setVisibility(View.GONE);
        mNetError.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        if (isRefresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // isRefresh tells the adapter whether the list is being refreshed. The rows are then
        // copied back into items so their positions match the screen.
        adapter.updateData(isRefresh, messageList.list);
        items.clear();
        items.addAll(adapter.getData());
        // Circle-manage notices are not marked read here. Every other category is marked read
        // after each page, whether it came from a refresh or a load-more.
        if (type != MessageTabListEntity.M_TYPE_CIRCLE_MANAGE) {
            markAllRead();
        }
    }

    /**
     * Asks for confirmation before refusing. On confirm it sends status 0 for the same
     * circleUserId and closes the dialog right after issuing the request, without waiting for its
     * result.
     */
    private void showRejectDialog(final long circleUserId, final int position) {
        String confirm = com.zalnetro.base.BaseApplication.getApp().getString(R.string.confirm);
        String cancel = com.zalnetro.base.BaseApplication.getApp().getString(R.string.cancel);
        final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您确定拒绝本次申请？", confirm, cancel, true);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                params.put("circleUserId", circleUserId);
                params.put("status", 0);
                presenter.auditJoinRequest(applyResult(getService().auditCircleUser(buildRequestBody(params))), position, false);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void markAllRead() {
        // Hands the request for this category's notices to the presenter's markAllRead; nothing on
        // screen changes here.
        presenter.markAllRead(applySchedulers(getService().getNoticesByType(type)));
    }

    private void openPostDetail(int type, long postId) {
        // The type parameter shadows the category field and is the post's own type. A value equal
        // to DurationType.LONG's ordinal opens the long-post screen, and any other value opens the
        // regular one.
        if (type == DurationType.LONG.ordinal()) {
            LongPostDetailActivity.start(getActivity(), postId);
        } else {
            PostDetailActivity.start(getActivity(), postId);
        }
    }

    @Override
    public void showEmptyState() {
        mEmpty.setVisibility(View.VISIBLE);
        ImageLoader.displayResourceImage(emptyImg, R.drawable.empty_message);
        // Fallback text for a category that none of the cases below match.
        String message = "暂无消息";
        switch (type) {
            case MessageTabListEntity.M_TYPE_SYSTEM:
                message = "暂时没有系统消息！";
                break;
            case MessageTabListEntity.M_TYPE_CIRCLE_MANAGE:
                message = "暂时还没有人要加入部落哦！";
                break;
            case MessageTabListEntity.M_TYPE_ABOUT_ME:
                message = "空荡荡的快去聊天评论吧！";
                break;
        }
        // The message view is looked up inside the empty layout on each call, and the error and
        // list views are hidden so only the empty state shows.
        TextView emptyMessage = (TextView) mEmpty.findViewById(R.id.empty_message);
        emptyMessage.setText(message);
        mNetError.setVisibility(View.GONE);
        mList.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetwork() {
        mEmpty.setVisibility(View.GONE);
        mNetError.setVisibility(View.VISIBLE);
        // Shows only the network error view; nothing here clears the adapter's rows.
        mList.setVisibility(View.GONE);
    }

    @Override
    public void finishLoading(boolean isRefresh) {
        // Closes the spinner for the kind of request that ended, leaving the list and the view
        // visibility as they are.
        if (isRefresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
    }

    @Override
    public void onAllRead() {
        // NoticeCountEvent carries no data; it is posted only as a signal.
        EventBus.getDefault().post(new NoticeCountEvent());
    }

    @Override
    public void onJoinRequestAgreed(int position) {
        // Marks the row agreed and redraws the whole list from items, so bindCircleItem shows the
        // agreed label and hides the refuse button.
        EventBus.getDefault().post(new NoticeCountEvent());
        items.get(position).status = 1;
        adapter.updateData(true, items);
    }

    @Override
    public void onAgreeFailed() {
        ToastUtils.showToast(this, "操作失败");
    }

    @Override
    public void onJoinRequestRefused(int position) {
        EventBus.getDefault().post(new NoticeCountEvent());
        // Status -1 is the refused value that bindCircleItem checks.
        items.get(position).status = -1;
        adapter.updateData(true, items);
    }

    @Override
    public void onRefuseFailed() {
        ToastUtils.showToast(this, "操作失败");
    }

    @Override
    public void onMessageIgnored(int position) {
        // Removing a row shifts later rows up by one, so positions captured before this call no
        // longer match.
        items.remove(position);
        adapter.updateData(true, items);
    }

    @Override
    public void onIgnoreFailed() {
        ToastUtils.showToast(this, "操作失败");
    }

    private void loadPage(boolean isRefresh) {
        // Requests 20 notices of this category starting at currentPage as it stands at the moment
        // of the call.
        presenter.loadMessagePage(applySchedulers(getService().getNoticeList(type, currentPage, 20)), isRefresh);
    }

    /**
     * Reads the activity's type field for every row, so all rows on one screen share one layout
     * and one binder, and viewType is ignored.
     */
    private class MessageDetailAdapter extends HeaderFooterRecyclerAdapter<MessageListEntity.MessageDetailItem> {
        @Override
        public int getLayoutId(int viewType) {
            switch (type) {
                case MessageTabListEntity.M_TYPE_SYSTEM://系统消息
                    return R.layout.message_list_item_system_layout;
                case MessageTabListEntity.M_TYPE_CIRCLE_MANAGE://部落消息
                    return R.layout.message_list_item_circle_layout;
                case MessageTabListEntity.M_TYPE_ABOUT_ME://关于我的
                    return R.layout.message_list_item_about_me_layout;
            }
            // A category outside the three known ones falls back to the system layout.
            return R.layout.message_list_item_system_layout;
        }

        @Override
        public void convert(BaseViewHolder holder, MessageListEntity.MessageDetailItem object, int positionInAdapter) {
            // A category outside the three known ones leaves the row unbound.
            switch (type) {
                case MessageTabListEntity.M_TYPE_SYSTEM:
                    bindSystemItem(holder, object);
                    break;
                case MessageTabListEntity.M_TYPE_CIRCLE_MANAGE:
                    bindCircleItem(holder, object);
                    break;
                case MessageTabListEntity.M_TYPE_ABOUT_ME:
                    bindAboutMeItem(holder, object);
                    break;
            }
        }

        private void bindSystemItem(BaseViewHolder holder, MessageListEntity.MessageDetailItem object) {
            TextView title = (TextView) holder.getView(R.id.tvTitle);
            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
            TextView tvContent = (TextView) holder.getView(R.id.tvContent);
            // Title and content go through HtmlUtils.toSpanned, so markup in them is rendered; the
            // time text is shown as received.
            title.setText(HtmlUtils.toSpanned(object.title));
            tvTime.setText(object.timeago);
            tvContent.setText(HtmlUtils.toSpanned(object.content));
        }

        private void bindAboutMeItem(BaseViewHolder holder, MessageListEntity.MessageDetailItem object) {
            CircleImageView ivHeader = (CircleImageView) holder.getView(R.id.ivHeader);
            TextView nickName = (TextView) holder.getView(R.id.tvNickName);

            TextView title = (TextView) holder.getView(R.id.tvTitle);
            TextView content = (TextView) holder.getView(R.id.tvContent);
            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
            TextView tvReply = (TextView) holder.getView(R.id.tvReply);


            title.setText(HtmlUtils.toSpanned(object.title));
            tvTime.setText(object.timeago);
            content.setText(HtmlUtils.toSpanned(object.content));
            tvReply.setText("回复");

            ImageView ivRight = (ImageView) holder.getView(R.id.ivRight);
            TextView quotesText = (TextView) holder.getView(R.id.tvQuotes);
            // An empty title or content hides its view. Visibility is set both ways because
            // RecyclerView reuses row views.
            if (TextUtils.isEmpty(object.title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(object.content)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
            // A quote starting with "http" is loaded as an image, and any other non-empty quote
            // shows as text. An empty or null quote hides both views.
            if (!TextUtils.isEmpty(object.quotes)) {
                if (object.quotes.startsWith("http")) {
                    ivRight.setVisibility(View.VISIBLE);
                    quotesText.setVisibility(View.GONE);
                    ImageLoader.displayImageCenterCrop(ivRight, object.quotes);
                } else {
                    ivRight.setVisibility(View.GONE);
                    quotesText.setVisibility(View.VISIBLE);
                    quotesText.setText(object.quotes);
                }
            } else {
                ivRight.setVisibility(View.GONE);
                quotesText.setVisibility(View.GONE);
            }

            // Avatar and nickname are set only when the sender has a non-empty image; otherwise the
            // row shows the default avatar and no name, not the previous row's.
            if (object.sender != null && TextCheckUtils.isNotEmpty(object.sender.image)) {
                ImageLoader.displayImage(ivHeader, object.sender.image);
                nickName.setText(object.sender.nickName);
            } else {
                ivHeader.setImageResource(R.drawable.avatar_default);
                nickName.setText("");
            }
        }

        private void bindCircleItem(BaseViewHolder holder, MessageListEntity.MessageDetailItem object) {
            CircleImageView ivHeader = (CircleImageView) holder.getView(R.id.ivHeader);
            TextView title = (TextView) holder.getView(R.id.tvTitle);
            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
            TextView tvContent = (TextView) holder.getView(R.id.tvContent);
            TextView tvRefuse = (TextView) holder.getView(R.id.tvRefuse);
            View theDivider = holder.getView(R.id.msg_the_divider);
            TextView tvAgree = (TextView) holder.getView(R.id.tvAgree);

            // Status 1 means agreed, -1 means refused, and anything else is pending. Only pending
            // rows register clicks for agree and refuse; handled rows drop the agree click.
            if (object.status == 1) {
                tvRefuse.setVisibility(View.GONE);
                theDivider.setVisibility(View.GONE);
                tvAgree.setText("已同意");
                tvAgree.setOnClickListener(null);
            } else if (object.status == -1) {
                tvRefuse.setVisibility(View.GONE);
                theDivider.setVisibility(View.GONE);
                tvAgree.setText("已拒绝");
                tvAgree.setOnClickListener(null);
            } else {
                tvRefuse.setVisibility(View.VISIBLE);
                theDivider.setVisibility(View.VISIBLE);
                tvAgree.setText("同意");
                holder.bindChildClick(tvRefuse);
                holder.bindChildClick(tvAgree);
            }

            title.setText(HtmlUtils.toSpanned(object.title));
            tvTime.setText(object.timeago);
            tvContent.setText(HtmlUtils.toSpanned(object.content));
            // The avatar falls back to the default image so that a reused row does not keep
            // another sender's picture; this layout shows no nickname.
            if (object.sender != null && TextCheckUtils.isNotEmpty(object.sender.image)) {
                ImageLoader.displayImage(ivHeader, object.sender.image);
            } else {
                ivHeader.setImageResource(R.drawable.avatar_default);
            }
        }
    }
}
