/*
 * Shows one home feed tab as a paged list of posts, requesting pages through a SharePresenter and
 * receiving results through the ShareView callbacks. The tab mark from the arguments selects the
 * feed and, when it is "join", requires login before loading. A tap records the row index and post
 * id in position and itemId. Later like, share and EventBus results use position to edit the
 * matching entry in items, which mirrors the adapter data, and then push the whole list back.
 * EventBus and the login receiver are registered while the view exists and released in
 * onDestroyView.
 */
package com.zalnetro.home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseApplication;
import com.zalnetro.base.BaseFragment;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.communitymanage.view.activity.ReportActivity;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.home.model.CommunityContentListEntity;
import com.zalnetro.home.presenter.ShareContract;
import com.zalnetro.home.presenter.SharePresenter;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.result.IndexLabel;
import com.zalnetro.post.result.StatusResult;
import com.zalnetro.post.view.activity.LongPostDetailActivity;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.recyclerview.SpacingItemDecoration;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemChildClickListener;
import com.zalnetro.recyclerview.adapter.OnItemClickListener;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.ContentType;
import com.zalnetro.utils.DimenUtils;
import com.zalnetro.utils.DurationType;
import com.zalnetro.utils.HtmlUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.ImageSizer;
import com.zalnetro.utils.MediaUtils;
import com.zalnetro.utils.PostType;
import com.zalnetro.utils.StringUtils;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.ActionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexItemListFragment extends BaseFragment implements ShareContract.ShareView {

    private Unbinder unbinder;
    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;

    private ShareContract.ShareModel presenter;
    /**
     * Cursor for the next page, set by onContentLoaded; loadData passes an empty cursor instead
     * when it wants the first page.
     */
    private String nextCursor;

    private ContentAdapter adapter;
    private String tabMark;

    /**
     * Content type sent with like requests; it is reset to POST before each like.
     */
    private ContentType itemType = ContentType.POST;
    /**
     * Copy of the adapter's rows, rebuilt after every load so its indexes match the list; the
     * like, comment and share updates edit it by position.
     */
    private List<CommunityContentListEntity.ListBean> items;
    /**
     * Id of the post last tapped; 0 means none yet, and updateShareCount then has nothing to
     * report.
     */
    private int itemId;
    /**
     * Adapter index of the post last tapped; it stays -1 until a tap, and each EventBus handler
     * returns early while it is -1.
     */
    private int position = -1;

    /**
     * Stores tabMark in the arguments, where initViews reads it back.
     */
    public static Fragment newInstance(String tabMark) {
        Fragment fragment = new IndexItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabMark", tabMark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(R.layout.fragment_home_tab_layout, inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The receiver registered here is unregistered in onDestroyView(), so the two calls must stay paired.
        registerLoginReceiver();
        return view;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroyView; the @Subscribe methods below receive
        // events only in between.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        tabMark = bundle.getString("tabMark");
        items = new ArrayList<>();
        presenter = new SharePresenter(this);
        // First page with an empty cursor; refresh=true makes the callbacks finish the refresh
        // state rather than load-more.
        loadData("", true);
        mLoadMore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Without a further cursor there is nothing to fetch, so both spinner states are
                // ended to stop the indicator.
                if (hasMore()) {
                    loadData(nextCursor, false);
                } else {
                    mLoadMore.finishRefresh();
                    mLoadMore.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadData("", true);
            }
        });

        // The adapter field outlives the view, so a recreated view reuses the existing adapter
        // instead of building a new one.
        if (adapter == null) {
            adapter = new ContentAdapter();
        }
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, final int position) {
                // Guests go to login instead of the detail screen.
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                CommunityContentListEntity.ListBean bean = (CommunityContentListEntity.ListBean) adapter.getItem(position);
                // Remembers the row and the post so results that come back from the detail screen
                // can be applied to this row.
                IndexItemListFragment.this.position = position;
                itemId = bean.getItem().getItemId();
                openPostDetail(bean);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, final int position) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                final CommunityContentListEntity.ListBean bean = (CommunityContentListEntity.ListBean) adapter.getItem(position);
                IndexItemListFragment.this.position = position;
                itemId = bean.getItem().getItemId();
                switch (view.getId()) {
                    case R.id.like:
                        // itemId is sent as a string; the row index travels with the request so
                        // onLikeSuccess updates the right row.
                        itemType = ContentType.POST;
                        Map<String, Object> map = new HashMap<>();
                        map.put("itemId", String.valueOf(itemId));
                        map.put("itemType", itemType.getValue());
                        presenter.likePost(applyResult(getService().saveLike(buildRequestBody(map))), IndexItemListFragment.this.position);
                        break;
                    case R.id.forward:
                        // Share stats take the post id, the author name (null when the post has no
                        // user) and the circle name.
                        ShareManager.getInstance().setStatParams(String.valueOf(itemId), bean.getItem().getUser() == null ? null : bean.getItem().getUser().getName(), bean.getItem().getCircle().getName());
                        ShareManager.getInstance().showSharePopup(getActivity(), mListView);
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("postId", String.valueOf(itemId));
                        // The share info comes back in onShareInfoLoaded, which hands it to
                        // ShareManager.
                        presenter.requestShareInfo(applySchedulers(getService().getPostShareInfo(buildRequestBody(map2))));
                        break;
                    case R.id.menu:
                        showMoreDialog(bean);
                        break;
                    // Any other bound child view, such as the image grid in convert, opens the
                    // detail screen.
                    default:
                        openPostDetail(bean);
                        break;
                }
            }
        });
    }

    /**
     * cursor is empty for the first page and nextCursor for later ones; refresh decides which
     * spinner state gets finished.
     */
    private void loadData(String cursor, boolean refresh) {
        // The "join" tab is not loaded for a guest: the pending spinner state is ended and the
        // empty join prompt is shown without any request.
        if (TextUtils.equals(tabMark, "join") && !UserManager.getInstance().isLoggedIn()) {
            if (refresh) {
                mLoadMore.finishRefresh();
            } else {
                mLoadMore.finishLoadMore();
            }
            showEmptyView();
            return;
        }
        // refresh is passed to the presenter; onContentListLoaded and onContentEmpty get it back
        // to finish the matching spinner state.
        presenter.loadContentList(applyResult(getService().getFeedList(cursor, tabMark)), refresh);
    }

    /**
     * Kept in a field so onDestroyView() can cancel a dialog that is still showing when the view goes away.
     */
    private ActionDialog moreDialog;

    private void showMoreDialog(final CommunityContentListEntity.ListBean bean) {
        // Replaces any earlier dialog reference, so onDestroyView cancels only the latest one.
        moreDialog = new ActionDialog(getContext(), R.layout.dialog_manager_post_memeber_layout);
        moreDialog.findView(R.id.check_tribal, true);
        moreDialog.findView(R.id.report, true);
        moreDialog.findView(R.id.cancel, true);
        moreDialog.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check_tribal opens the post's circle and report opens ReportActivity for the
                // post; other views are not handled in this switch.
                switch (view.getId()) {
                    case R.id.check_tribal:
                        TribeInfoActivity.start(getActivity(), bean.getItem().getCircle().getCircleId());
                        break;
                    case R.id.report:// 投诉
                        ReportActivity.start(getContext(), bean.getItem().getItemId(), 1);
                        break;
                }
            }
        });
        moreDialog.show();
    }

    /**
     * Login and logout broadcasts both go to loginReceiver, which reloads the first page, so the
     * join tab switches between its feed and its empty prompt as the login state changes.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meal.grab.LOGOUT.SUCCESS");//登出成功的广播
        filter.addAction("com.meal.grab.LOGIN.SUCCESS");//登录成功的广播
        getActivity().registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife binding, any open dialog, the EventBus subscription and the
        // login receiver, each set up while the view was created.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (moreDialog != null) {
            moreDialog.cancel();
        }
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onContentListLoaded(List<CommunityContentListEntity.ListBean> data, boolean refresh) {
        if (refresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // The adapter gets the refresh flag; items is then rebuilt from the adapter so its indexes
        // match the displayed rows for later position-based edits.
        adapter.updateData(refresh, data);
        items.clear();
        items.addAll(adapter.getData());
        // Checks the adapter's total row count, not just this page, before choosing between the
        // list and the empty view.
        if (adapter.getDataCount() > 0) {
            setEmptyVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onContentEmpty(boolean refresh) {
        if (refresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // An empty later page keeps the rows already shown; the empty view appears only when the
        // list has nothing at all.
        if (adapter.getDataCount() <= 0) {
            showEmptyView();
        }
    }

    @Override
    public void onContentLoaded(CommunityContentListEntity communityContentListEntity) {
        // Stores the cursor for the next page; hasMore treats a blank value or "noMore" as the
        // end.
        nextCursor = communityContentListEntity.getNextCursor();
    }

    @Override
    public void onLikeSuccess(PostLikeEntity result, int position) {
        // isResult says whether the post is now liked: true shows the like toast and false the
        // unlike toast, and the row then takes that state and the new count.
        if (result.isResult()) {
            ToastUtils.showToast(getActivity(), "点赞成功");
        } else {
            ToastUtils.showToast(getActivity(), "取消点赞");
        }
        updateLikeState(position, result.isResult(),result.getNewCount());
    }

    @Override
    public void onLikeError() {
        ToastUtils.showToast(getActivity(), "操作失败");
    }

    @Override
    public void onShareInfoLoaded(ShareInfoEntity data) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = data.getData().getShare().getTitle();
        shareInfo.content = data.getData().getShare().getDescription();
        shareInfo.imageUrl = data.getData().getShare().getImgUrl();
        shareInfo.shareUrl = data.getData().getShare().getUrl();
        ShareManager.getInstance().setShareInfo(shareInfo);
    }

    @Override
    public void onShowError(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onShareCountUpdated(int shareCount, int position) {
        // position is the row index that was sent with the reportShare request.
        setShareCount(position, shareCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareCount(ShareDoneEvent emptyMarker) {
        // Runs after a share completes and reports it for the last tapped post; the new count
        // comes back through onShareCountUpdated for the same row.
        if (itemId == 0) {
            return;
        }
        if (position==-1) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // postId is put in as a number here, while the share info request sends it as a string.
        map.put("postId", itemId);
        presenter.reportShare(applySchedulers(getService().reportShareDone(buildRequestBody(map))), position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentEventCount(CodeMessage codeMessage) {
        // Applies a comment count from an event tagged "HOMEPAGE" (the source tag that
        // openPostDetail gives the detail screens) to the last tapped row; code holds the new
        // count.
        if(position==-1){
            return;
        }
        if (!TextUtils.equals(codeMessage.getMessage(), "HOMEPAGE")) {
            return;
        }
        items.get(position).getItem().setCommentCount(codeMessage.getCode());
        // The whole list is handed back with refresh=true so the edited row is bound again.
        adapter.updateData(true, items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeEventCount(StatusResult statusResult) {
        // StatusResult carries the liked flag in success and the like count in code.
        if(position==-1){
            return;
        }
        if (!TextUtils.equals(statusResult.getMessage(), "HOMEPAGE")) {
            return;
        }
        updateLikeState(position, statusResult.getSuccess(), statusResult.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareEventCount(IndexLabel indexLabel) {
        // IndexLabel carries the tag in name and the new share count in index.
        if(position==-1){
            return;
        }
        if (!TextUtils.equals(indexLabel.getName(), "HOMEPAGE")) {
            return;
        }
        setShareCount(position, indexLabel.getIndex());
    }

    private void showEmptyView() {
        mListView.setVisibility(View.GONE);
        setEmptyVisibility(View.VISIBLE);
        // The join tab shows a join-or-create prompt; its button sends guests to login and
        // otherwise sends a local "TRIBE" broadcast inside the app.
        if (TextUtils.equals(tabMark, "join")) {
            setEmptyImage("", R.mipmap.icon_tribe_mine_empty);
            setEmptyMessage(getActivity().getString(R.string.empty_join_in_community_hint));
            setEmptyButtonText(getActivity().getString(R.string.join_or_create));
            getEmptyButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserManager.getInstance().isLoggedIn()) {
                        startActivity(LoginActivity.class);
                        return;
                    }
                    Intent intent = new Intent("TRIBE");
                    android.support.v4.content.LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
                }
            });
        } else {
            // Other tabs show a plain no-posts message with the button hidden.
            setEmptyMessage(getActivity().getString(R.string.no_posts));
            getEmptyButton().setVisibility(View.GONE);
        }
    }

    /**
     * Grid cell for a post with several images: a GIF gets its badge and is loaded by
     * displayImageDefault, while any other image is drawn with 4dp rounded corners.
     */
    static class ImageAdapter extends HeaderFooterRecyclerAdapter<CommunityContentListEntity.ListBean.ItemBean.ImagesBean> {

        @Override
        public void convert(BaseViewHolder holder, CommunityContentListEntity.ListBean.ItemBean.ImagesBean item, int position) {
            ImageView pictureImage = (ImageView) holder.getView(R.id.image);
            ImageView gifIcon = (ImageView) holder.getView(R.id.gif);
            if (MediaUtils.isGifUrl(item.getUrl())) {
                gifIcon.setVisibility(View.VISIBLE);
                ImageLoader.displayImageDefault(pictureImage,item.getUrl());
            } else {
                gifIcon.setVisibility(View.INVISIBLE);
                ImageLoader.displayImageRounded(pictureImage,item.getUrl(),DimenUtils.dpToPx(getContext(), 4));
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.adapter_home_tab_image_item_layout;
        }
    }

    /**
     * Binds one feed row. Because rows are recycled, each optional media view is hidden or reset
     * first and then shown only for the post's own content.
     */
    private class ContentAdapter extends HeaderFooterRecyclerAdapter<CommunityContentListEntity.ListBean> {
        @Override
        public void convert(BaseViewHolder holder, final CommunityContentListEntity.ListBean item, final int position) {
            ImageView headPortrait = (ImageView) holder.getView(R.id.head_portrait);
            // The avatar and name are set only when the post has a user; otherwise the row shows the
            // default avatar and no name, not the previous row's.
            if (item.getItem().getUser() != null) {
                ImageLoader.displayImage(headPortrait, item.getItem().getUser().getImage());
                ((TextView) holder.getView(R.id.user_name)).setText(item.getItem().getUser().getNickname());
            } else {
                headPortrait.setImageResource(R.drawable.avatar_default);
                ((TextView) holder.getView(R.id.user_name)).setText("");
            }
            ((TextView) holder.getView(R.id.time)).setText(item.getTimeago());
            ((TextView) holder.getView(R.id.from)).setText(BaseApplication.getInstance().getString(R.string.from, item.getItem().getCircle().getName()));
            TextView contentTextView = (TextView) holder.getView(R.id.content);
            TextView subContentTextView = (TextView) holder.getView(R.id.sub_content);
            // Long posts show the title in content and the body in sub_content, while other posts
            // show only the body in content; each text view is hidden when its text is empty.
            if (item.getItem().getPostType() == DurationType.LONG.ordinal()) {
                if (TextCheckUtils.isEmpty(item.getItem().getContent())) {
                    subContentTextView.setVisibility(View.GONE);
                } else {
                    subContentTextView.setVisibility(View.VISIBLE);
                    subContentTextView.setText(HtmlUtils.toSpanned(item.getItem().getContent()));
                }
                if (TextCheckUtils.isEmpty(item.getItem().getTitle())) {
                    contentTextView.setVisibility(View.GONE);
                } else {
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setText(HtmlUtils.toSpanned(item.getItem().getTitle()));
                }
            } else {
                subContentTextView.setVisibility(View.GONE);
                if (TextCheckUtils.isEmpty(item.getItem().getContent())) {
                    contentTextView.setVisibility(View.GONE);
                } else {
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setText(HtmlUtils.toSpanned(item.getItem().getContent()));
                }

            }
            // These clicks reach the onItemChildClick handler set up in initViews.
            holder.bindChildClick(holder.getView(R.id.menu));
            holder.bindChildClick(holder.getView(R.id.forward));
            holder.bindChildClick(holder.getView(R.id.like));
            ((TextView) holder.getView(R.id.forward_num)).setText(String.valueOf(item.getItem().getShareCount()));
            ((TextView) holder.getView(R.id.comment_num)).setText(String.valueOf(item.getItem().getCommentCount()));
            ((TextView) holder.getView(R.id.like_num)).setText(String.valueOf(item.getItem().getLikeCount()));
            ImageView likeIcon = (ImageView) holder.getView(R.id.like_icon);
            if (item.getItem().getLiked()) {
                likeIcon.setImageResource(R.drawable.like_select_icon);
            } else {
                likeIcon.setImageResource(R.drawable.like_unselect_icon);
            }
            ImageView postImage = (ImageView) holder.getView(R.id.portrait_image);
            ImageView gifIcon = (ImageView) holder.getView(R.id.flag);
            postImage.setVisibility(View.GONE);
            // Tapping a single image opens the detail screen and records the row and post, as a
            // row click does.
            postImage.setOnClickListener(new View.OnClickListener() {//单图
                @Override
                public void onClick(View i) {
                    if (!UserManager.getInstance().isLoggedIn()) {
                        startActivity(LoginActivity.class);
                        return;
                    }
                    IndexItemListFragment.this.position = position;
                    itemId = item.getItem().getItemId();
                    openPostDetail(item);
                }
            });
            RecyclerView images = (RecyclerView) holder.getView(R.id.image_area);
            holder.bindChildClick(images);
            images.setVisibility(View.GONE);
            images.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            // The spacing decoration is cached in the view's tag so it is added once per
            // RecyclerView; adding it on every bind would stack the spacing.
            SpacingItemDecoration decoration = (SpacingItemDecoration) images.getTag();
            if (decoration == null) {
                decoration = new SpacingItemDecoration(getContext(), R.dimen.dp_0, R.dimen.dp_10, 3);
                images.setTag(decoration);
                images.addItemDecoration(decoration);
            }

            View videoView = holder.getView(R.id.video_area);
            videoView.setVisibility(View.GONE);
            // With one image the single fitted image is shown; with two or more the 3-column grid
            // is used (for example, 5 images fill rows of 3 and 2). A null or empty list shows
            // neither.
            if (item.getItem().getPostShowType() == PostType.MULTIPLE_IMAGES.ordinal() || item.getItem().getPostShowType() == PostType.SINGLE_IMAGE.ordinal()) {
                if (item.getItem().getImages() != null && item.getItem().getImages().size() > 0) {
                    if (item.getItem().getImages().size() == 1) {
                        images.setVisibility(View.GONE);
                        postImage.setVisibility(View.VISIBLE);
                        // GIFs also show the gif badge; other single images hide it.
                        if (MediaUtils.isGifUrl(item.getItem().getImages().get(0).getUrl())) {
                            ImageSizer.loadFitImageAlt(postImage, item.getItem().getImages().get(0).getUrl(), item.getItem().getImages().get(0).getWidth(), item.getItem().getImages().get(0).getHeight());
                            gifIcon.setVisibility(View.VISIBLE);
                            gifIcon.setImageResource(R.drawable.gif_icon);
                        } else {
                            ImageSizer.loadFitImage(postImage, item.getItem().getImages().get(0).getUrl(), item.getItem().getImages().get(0).getWidth(), item.getItem().getImages().get(0).getHeight());
                            gifIcon.setVisibility(View.GONE);
                        }
                    } else {
                        images.setVisibility(View.VISIBLE);
                        // A new ImageAdapter is built on each bind, holding only this post's
                        // images.
                        ImageAdapter adapter = new ImageAdapter();
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, final int imageIndex) {
                                if (!UserManager.getInstance().isLoggedIn()) {
                                    startActivity(LoginActivity.class);
                                    return;
                                }
                                IndexItemListFragment.this.position = position;
                                itemId = item.getItem().getItemId();
                                // The tapped image index is passed only to the short-post detail
                                // screen; long posts open without it.
                                if (item.getItem().getPostType() == DurationType.LONG.ordinal()) {
                                    LongPostDetailActivity.start(getContext(), itemId, "HOMEPAGE");
                                } else {
                                    PostDetailActivity.start(getContext(), itemId, "HOMEPAGE", imageIndex);
                                }
                            }
                        });
                        adapter.updateData(true, item.getItem().getImages());
                        images.setAdapter(adapter);
                    }
                }
            } else if (item.getItem().getPostShowType() == PostType.VIDEO.ordinal()) {
                // The video area is shown only when at least one video exists; its cover is the
                // first image's URL, or an empty URL when there are no images.
                if (item.getItem().getVideos() != null && item.getItem().getVideos().size() > 0) {
                    videoView.setVisibility(View.VISIBLE);
                    ImageView videCover = (ImageView) holder.getView(R.id.video);
                    ImageLoader.displayImageFitView(videCover,item.getItem().getImages() != null && item.getItem().getImages().size() > 0 ? item.getItem().getImages().get(0).getUrl() : "");
                }
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.adapter_home_content_list_item_layout;
        }
    }

    private boolean hasMore() {
        // For example, null or "" gives false, "noMore" gives false, and any other cursor string
        // gives true.
        return !StringUtils.isBlank(nextCursor) && !"noMore".equals(nextCursor);
    }

    private void openPostDetail(CommunityContentListEntity.ListBean bean) {
        // The post type picks the long-post or normal detail screen, both tagged "HOMEPAGE"; the
        // click is then tracked with the post id, the author name (null when there is no user) and
        // the circle name.
        if (bean.getItem().getPostType() == DurationType.LONG.ordinal()) {
            LongPostDetailActivity.start(getContext(), bean.getItem().getItemId(), "HOMEPAGE");
        } else {
            PostDetailActivity.start(getContext(), bean.getItem().getItemId(), "HOMEPAGE");
        }
        Analytics.getInstance().trackEvent(getContext(), "post_click_idx", "首页", String.valueOf(bean.getItem().getItemId()), bean.getItem().getUser() == null ? null : bean.getItem().getUser().getName(), bean.getItem().getCircle().getName());
    }

    /**
     * Each login or logout broadcast reloads the first page.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData("", true);
        }

    };

    /**
     * position is an adapter index and must be valid for items; the whole list is then passed back
     * with refresh=true so the rows are bound again.
     */
    private void updateLikeState(int position, boolean isLiked, int likeCount) {
        items.get(position).getItem().setLikeCount(likeCount);
        items.get(position).getItem().setLiked(isLiked);
        adapter.updateData(true, items);
    }

    /**
     * Same pattern as updateLikeState, writing only the share count.
     */
    private void setShareCount(int position, int shareCount) {
        items.get(position).getItem().setShareCount(shareCount);
        adapter.updateData(true, items);
    }
}
