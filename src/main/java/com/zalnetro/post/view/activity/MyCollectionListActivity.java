/*
 * Shows the user's collected posts in a paged list with pull-to-refresh and load-more. Pages are
 * fetched through the presenter with getMyCollections(nextPage), and results come back through the
 * CollectionView callbacks, which update the adapter, the paging counters and the empty view. Each
 * tap stores clickedPosition and selectedPostId. The EventBus handlers and the presenter callbacks
 * later use them to patch that row's like, comment or share counts in collectionList and rebind
 * the adapter. Removing a collection from the row menu reloads the list from page 0.
 */
package com.zalnetro.post.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.base.BaseApplication;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.post.model.MyCollectionListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.presenter.CollectionContract;
import com.zalnetro.post.presenter.CollectionPresenter;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.result.IndexLabel;
import com.zalnetro.post.result.StatusResult;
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
import com.zalnetro.utils.RecyclerDividerUtils;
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

public class MyCollectionListActivity extends BaseActivity implements CollectionContract.CollectionView {
    private CollectionContract.CollectionModel presenter;
    private CollectionAdapter adapter;
    /**
     * Page index sent with the next request. It is reset to 0 before a refresh and set to currPage
     * + 1 after each successful load.
     */
    private int nextPage = 0;
    /**
     * Holds only the most recently created remove dialog, so onDestroy can cancel it.
     */
    private ActionDialog removeDialog;
    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.collection_list)
    RecyclerView mList;
    @BindView(R.id.empty)
    View mEmpty;
    @BindView(R.id.empty_message)
    TextView empty_message;
    @BindView(R.id.empty_img)
    ImageView emptyImg;
    private Unbinder unbinder;
    /**
     * Copy of the adapter's rows, rebuilt after every successful load. The count updaters edit
     * this list and push it back with updateData(true, ...).
     */
    private List<MyCollectionListEntity.ListBean> collectionList;
    /**
     * Index of the last tapped row. The event handlers use it later to know which row to patch.
     */
    private int clickedPosition;
    /**
     * Post id of the last tapped row. It stays 0 until a row is tapped, and updateShareCount
     * treats 0 as "nothing to report".
     */
    private int selectedPostId;
    /**
     * Total page count from the last successful response. onLoadMore compares it with nextPage.
     */
    private int totalPage;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyCollectionListActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection_list);
        // Binding has to happen before bindTitleButtons, because that method uses emptyImg, mList
        // and mLoadMore.
        unbinder = ButterKnife.bind(this);

        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only run while
        // the activity exists.
        EventBus.getDefault().register(this);

        setTitle(R.string.my_collection);

        ImageLoader.displayResourceImage(emptyImg, R.drawable.empty_message);

        // The presenter must exist before loadData, which calls it.
        presenter = new CollectionPresenter(this);
        loadData(true);

        collectionList = new ArrayList<>();

        adapter = new CollectionAdapter();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {

                // Guests are sent to login and the tap is otherwise ignored.
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }

                MyCollectionListEntity.ListBean bean = (MyCollectionListEntity.ListBean) adapter.getItem(position);

                // Recorded so a later comment, like or share event from the detail screen updates
                // this row.
                clickedPosition = position;
                selectedPostId = (int) bean.getPostId();

                openDetail(bean, 0);
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {

                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }

                MyCollectionListEntity.ListBean bean = (MyCollectionListEntity.ListBean) adapter.getItem(position);
                clickedPosition = position;
                selectedPostId = (int) bean.getPostId();

                Map<String, Object> data = null;
                // Dispatches on the tapped child's id. The menu opens the remove dialog, forward
                // starts sharing, and like toggles the like. Other bound children, such as the
                // image grid, fall through to opening the detail page.
                switch (view.getId()) {

                    case R.id.menu:

                        showRemoveDialog(bean);

                        break;

                    case R.id.forward:

                        // 设置统计参数
                        ShareManager.getInstance().setStatParams(String.valueOf(bean.getPostId()), bean.getUser() == null ? null : bean.getUser().getName(), bean.getCircle().getName());

                        // The popup is shown at once while the share data is still being
                        // requested. showShareInfo hands it to ShareManager when the response
                        // arrives.
                        ShareManager.getInstance().showSharePopup(getSelf(), mList);

                        data = new HashMap<>();
                        data.put("postId", String.valueOf(bean.getPostId()));
                        presenter.loadShareInfo(applySchedulers(getService().getPostShareInfo(buildRequestBody(data))));

                        break;

                    case R.id.like:

                        data = new HashMap<>();
                        data.put("itemId", String.valueOf(bean.getPostId())); // 帖子id
                        data.put("itemType", ContentType.POST.getValue());    // 帖子

                        // The row position travels with the request so showLike updates the same
                        // row.
                        presenter.loadLike(applyResult(getService().saveLike(buildRequestBody(data))), position);

                        break;

                    default:

                        openDetail(bean, 0);

                        break;
                }

            }
        });

        // Vertical list with dividers. All row content is bound in CollectionAdapter.convert.
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(RecyclerDividerUtils.createDivider(this, true));
        mList.setAdapter(adapter);

        mLoadMore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 0 makes the refresh fetch the first page again.
                nextPage = 0;
                loadData(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A page is requested only while nextPage <= totalPage. For example, currPage 2
                // and totalPage 2 give nextPage 3, so only finishLoadMore() is called.
                if (nextPage <= totalPage) {
                    loadData(false);
                } else {
                    mLoadMore.finishLoadMore();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guards against onDestroy running when binding never completed.
        if (null != unbinder)
            unbinder.unbind();

        EventBus.getDefault().unregister(this);

        // Cancels any remove dialog left open so it does not outlive the activity.
        if (removeDialog != null)
            removeDialog.cancel();
    }


    private void loadData(boolean isRefresh) {
        // isRefresh is passed through the presenter and returned in showCollections, showEmptyList
        // or showListFailed, which use it to choose finishRefresh or finishLoadMore.
        presenter.loadCollections(applyResult(getService().getMyCollections(nextPage)), isRefresh);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareCount(ShareDoneEvent emptyMarker) {
        // If no row has been tapped there is no post to report a share for.
        if (selectedPostId == 0) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("postId", selectedPostId);

        // The position is carried through so updateShareCount writes the new count into the same
        // row.
        presenter.handleShareSuccess(applySchedulers(getService().reportShareDone(buildRequestBody(data))), clickedPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentEventCount(CodeMessage message) {
        // The guard skips the update when the stored position is past the current list. For
        // example, clickedPosition 5 after a reload that left 3 rows does nothing. The event's
        // code is used as the new comment count.
        if (collectionList.size() > clickedPosition) {
            collectionList.get(clickedPosition).setCommentCount(message.getCode());
            adapter.updateData(true, collectionList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeEventCount(StatusResult updateLike) {
        // The event's success flag becomes the liked state and its code becomes the new like
        // count.
        updateLikeState(clickedPosition, updateLike.getSuccess(), updateLike.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareEventCount(IndexLabel updateShareCount) {
        // The event's index is used as the new share count for the last tapped row.
        updateShareState(clickedPosition, updateShareCount.getIndex());
    }

    // 更新点赞状态
    private void updateLikeState(int position, boolean liked, int likeCount) {
        // The same bounds guard as the comment handler keeps a stale position from throwing.
        if (collectionList.size() > position) {
            collectionList.get(position).setLikeCount(likeCount);
            collectionList.get(position).setLiked(liked);
            adapter.updateData(true, collectionList);
        }
    }

    private void updateShareState(int position, int shareCount) {
        if (collectionList.size() > position) {
            collectionList.get(position).setShareCount(shareCount);
            adapter.updateData(true, collectionList);
        }
    }

    /**
     * 打开详情页
     */
    private void openDetail(MyCollectionListEntity.ListBean item, int pos) {
        // A post whose type equals DurationType.LONG.ordinal() opens the long-post screen, which
        // takes no image index. Every other post opens the normal detail screen at image index
        // pos.
        if (item != null) {
            // 长贴跳转到长贴详情
            if (item.getType() == DurationType.LONG.ordinal()) {
                LongPostDetailActivity.start(getActivity(), item.getPostId());
            } else {
                // 否则跳转普通详情
                PostDetailActivity.start(getActivity(), item.getPostId(), "", pos);
            }
        }
    }

    // 删除弹窗
    private void showRemoveDialog(MyCollectionListEntity.ListBean data) {
        // A new dialog is built on each call, and the field keeps only the latest one.
        removeDialog = new ActionDialog(getActivity(), R.layout.dialog_manager_my_collection_list_layout);
        removeDialog.findView(R.id.remove, true);
        removeDialog.findView(R.id.cancel, true);
        removeDialog.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the remove button sends a request.
                switch (view.getId()) {
                    case R.id.remove:

                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("itemId", String.valueOf(data.getPostId())); // 帖子id
                        params.put("itemType", String.valueOf(ContentType.POST.getValue()));    // 帖子

                        // Sends collectPost for this post. On success showOperationSuccess reloads
                        // from page 0, and on failure showOperationFailure shows a toast.
                        presenter.handleOperation(applySchedulers(getService().collectPost(params)));

                        break;
                }

            }
        });

        removeDialog.show();

    }


    // 显示收藏列表
    @Override
    public void showCollections(MyCollectionListEntity data, boolean isRefresh) {
        // For example, currPage 1 with totalPage 3 gives nextPage 2, so the next load-more asks
        // for page 2.
        nextPage = data.getCurrPage() + 1;
        totalPage = data.getTotalPage();

        mEmpty.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        if (isRefresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        adapter.updateData(isRefresh, data.getList());

        // Rebuilt from adapter.getData() so the count updaters index the same rows that are on
        // screen.
        collectionList.clear();
        collectionList.addAll(adapter.getData());
    }

    @Override
    public void showListFailed(boolean isRefresh) {
        if (isRefresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }

        // The empty view appears only when there are no rows at all. A failed load-more leaves the
        // rows already shown.
        if (adapter.getDataCount() <= 0) {
            mEmpty.setVisibility(View.VISIBLE);
            empty_message.setText("暂无收藏");
            mList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyList(boolean isRefresh) {
        if (isRefresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // An empty load-more page keeps the rows already on screen.
        if (!isRefresh && adapter.getDataCount() > 0) return;

        mEmpty.setVisibility(View.VISIBLE);
        empty_message.setText("暂无收藏");
        mList.setVisibility(View.GONE);
    }

    // 显示点赞
    @Override
    public void showLike(PostLikeEntity data, int position) {
        // The result flag is the post's new liked state: true means the post is now liked, false
        // means the like was removed.
        if (data.isResult()) {
            ToastUtils.showToast(getSelf(), "点赞成功");
        } else {
            ToastUtils.showToast(getSelf(), "取消点赞");
        }

        // The server's new count replaces the local like count for that row.
        updateLikeState(position, data.isResult(), data.getNewCount());
    }

    @Override
    public void showLikeFailed() {
        ToastUtils.showToast(getSelf(), "操作失败");
    }

    @Override
    public void showShareInfo(ShareInfoEntity data) {
        // Copies the title, description, image and link from the response into ShareManager for
        // the popup opened in the forward branch.
        ShareInfo info = new ShareInfo();
        info.title = data.getData().getShare().getTitle();
        info.content = data.getData().getShare().getDescription();
        info.imageUrl = data.getData().getShare().getImgUrl();
        info.shareUrl = data.getData().getShare().getUrl();
        ShareManager.getInstance().setShareInfo(info);
    }

    @Override
    public void showError(String e) {
        ToastUtils.showToast(getSelf(), e);
    }

    // 更新分享数
    @Override
    public void updateShareCount(int shareCount, int position) {
        // The arguments are passed to updateShareState in its (position, count) order.
        updateShareState(position, shareCount);
    }

    // 显示取消收藏成功
    @Override
    public void showOperationSuccess() {
        // Reloads from the first page so the removed post no longer appears.
        nextPage = 0;
        loadData(true);
    }

    // 显示取消收藏失败
    @Override
    public void showOperationFailure() {
        ToastUtils.showToast(getActivity(), "取消收藏失败");
    }


    /**
     * Binds one collected post per row. Children registered with bindChildClick are routed to
     * onItemChildClick with their view id.
     */
    class CollectionAdapter extends HeaderFooterRecyclerAdapter<MyCollectionListEntity.ListBean> {

        @Override
        public void convert(BaseViewHolder holder, final MyCollectionListEntity.ListBean item, final int position) {

            // The avatar and nickname are set only when the post has a user.
            ImageView headPortrait = holder.getView(R.id.head_portrait);

            // 用户信息
            if (item.getUser() != null) {
                ImageLoader.displayImage(headPortrait, item.getUser().getImage());

                TextView userName = holder.getView(R.id.user_name);
                userName.setText(item.getUser().getNickname());
            }

            // 时间
            TextView time = holder.getView(R.id.time);
            time.setText(item.getTimeago());

            // 来源
            TextView from = holder.getView(R.id.from);
            // The circle name is inserted into the R.string.from template.
            from.setText(BaseApplication.getInstance().getString(R.string.from, item.getCircle().getName()));

            // 标题
            TextView content = holder.getView(R.id.content);
            // 描述
            TextView descText = holder.getView(R.id.sub_content);

            // 长贴
            if (item.getType() == DurationType.LONG.ordinal()) {
                // 长贴
                if (TextCheckUtils.isEmpty(item.getContent())) {
                    // For long posts, the title goes in content and the body in sub_content, and
                    // each is hidden when its text is empty.
                    descText.setVisibility(View.GONE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(HtmlUtils.toSpanned(item.getContent()));
                }

                if (TextCheckUtils.isEmpty(item.getTitle())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(HtmlUtils.toSpanned(item.getTitle()));
                }

            } else {
                // 短贴
                descText.setVisibility(View.GONE);

                // For short posts, the body goes in content and sub_content stays hidden.
                if (TextCheckUtils.isEmpty(item.getContent())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(HtmlUtils.toSpanned(item.getContent()));
                }

            }

            // 菜单
            LinearLayout menu = holder.getView(R.id.menu);
            // The menu, forward and like children report clicks through onItemChildClick.
            holder.bindChildClick(menu);

            // 转发
            View forward = holder.getView(R.id.forward);
            holder.bindChildClick(forward);

            // 点赞
            View like = holder.getView(R.id.like);
            holder.bindChildClick(like);

            // 转发数
            TextView forwardNum = holder.getView(R.id.forward_num);
            // Share, comment and like counts are shown as plain numbers from the bean. The
            // updaters change these values and rebind.
            forwardNum.setText(String.valueOf(item.getShareCount()));

            // 评论数
            TextView commentNum = holder.getView(R.id.comment_num);
            commentNum.setText(String.valueOf(item.getCommentCount()));

            // 点赞数
            TextView likeNum = holder.getView(R.id.like_num);
            likeNum.setText(String.valueOf(item.getLikeCount()));

            // 点赞图标
            ImageView likeIcon = holder.getView(R.id.like_icon);
            // The icon follows the liked flag, which showLike and updateLikeEventCount update.
            if (item.isLiked()) {
                likeIcon.setImageResource(R.drawable.like_select_icon);
            } else {
                likeIcon.setImageResource(R.drawable.like_unselect_icon);
            }

            // 单张图片
            ImageView longPortrait = holder.getView(R.id.portrait_image);
            final ImageView flagView = holder.getView(R.id.flag); // 图片类型标识

            // The single image, GIF badge, grid and video area all start hidden on every bind.
            // Only the branch matching this post shows its own area, so a reused row does not keep
            // the previous post's media.
            longPortrait.setVisibility(View.GONE);
            flagView.setVisibility(View.GONE);

            // Tapping the single image records this row and opens the detail page at image 0.
            longPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedPosition = position;
                    selectedPostId = (int) item.getPostId();
                    openDetail(item, 0);
                }
            });

            // 帖子图片
            RecyclerView imageArea = holder.getView(R.id.image_area); // 图

            // A grid click is a child click with an unmatched id, so it opens the detail page
            // through the default branch.
            holder.bindChildClick(imageArea);

            imageArea.setVisibility(View.GONE);
            // The grid always has 3 columns.
            imageArea.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));

            // The decoration is kept in the view's tag so it is added only once per grid view.
            // Adding it on every bind would stack the spacing.
            SpacingItemDecoration decoration = (SpacingItemDecoration) imageArea.getTag(); // 图片列表边距
            if (null == decoration) {
                decoration = new SpacingItemDecoration(getContext(), R.dimen.dp_0, R.dimen.dp_10, 3);

                imageArea.setTag(decoration);
                imageArea.addItemDecoration(decoration);
            }

            // 视频区域
            View videoArea = holder.getView(R.id.video_area); // 视频

            videoArea.setVisibility(View.GONE);

            // showType only selects the image path. Whether one large image or a grid is used
            // depends on the actual image count: exactly 1 uses the large view, and 2 or more use
            // the grid.
            if (item.getShowType() == PostType.MULTIPLE_IMAGES.ordinal() || item.getShowType() == PostType.SINGLE_IMAGE.ordinal()) {
                // 多张图和一张图片

                if ((item.getImages() != null) && (item.getImages().size() > 0)) {

                    if (item.getImages().size() == 1) { // 一张

                        imageArea.setVisibility(View.GONE);
                        longPortrait.setVisibility(View.VISIBLE);

                        // 判断是否是GIF
                        if (MediaUtils.isGifUrl(item.getImages().get(0).getUrl())) {
                            // GIFs load through loadFitImageAlt and show the GIF badge. Other
                            // images use loadFitImage with the badge hidden. Both are sized from
                            // the image's width and height.
                            ImageSizer.loadFitImageAlt(longPortrait, item.getImages().get(0).getUrl(), item.getImages().get(0).getWidth(), item.getImages().get(0).getHeight());

                            // GIF标签
                            flagView.setVisibility(View.VISIBLE);
                            flagView.setImageResource(R.drawable.gif_icon);
                        } else {
                            ImageSizer.loadFitImage(longPortrait, item.getImages().get(0).getUrl(), item.getImages().get(0).getWidth(), item.getImages().get(0).getHeight());

                            // 普通图片
                            flagView.setVisibility(View.GONE);
                        }

                    } else { // 多张

                        imageArea.setVisibility(View.VISIBLE);

                        // 多张图片
                        CollectionImageAdapter imageAdapter = new CollectionImageAdapter();
                        // Tapping a grid cell records the outer row and opens the detail page at
                        // the tapped image's index.
                        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int imagePosition) {
                                clickedPosition = position;
                                selectedPostId = (int) item.getPostId();
                                openDetail(item, imagePosition);
                            }
                        });

                        // A fresh image adapter is built on each bind and filled with this post's
                        // images.
                        imageAdapter.updateData(true, item.getImages());
                        imageArea.setAdapter(imageAdapter);

                    }
                }

            } else if (item.getShowType() == PostType.VIDEO.ordinal()) {
                // 视频

                if ((item.getVideos() != null) && (item.getVideos().size() > 0)) {

                    // The video area is shown only when the post has at least one video.
                    videoArea.setVisibility(View.VISIBLE);

                    // 视频封面
                    ImageView coverImage = holder.getView(R.id.video);
                    // The cover is the first image's URL, or an empty string when there are no
                    // images.
                    ImageLoader.displayImageFitView(coverImage, ((item.getImages() != null) && (item.getImages().size() > 0)) ? item.getImages().get(0).getUrl() : "");

                }

            }

        }

        @Override
        public int getLayoutId(int viewType) {
            // Every row uses this one layout.
            return R.layout.adapter_mine_post_list_item_view;
        }

        // 多张图片
        class CollectionImageAdapter extends HeaderFooterRecyclerAdapter<MyCollectionListEntity.ListBean.ImagesBean> {

            @Override
            public void convert(BaseViewHolder holder, MyCollectionListEntity.ListBean.ImagesBean item, int position) {
                // Binds one cell of the multi-image grid.
                ImageView image = holder.getView(R.id.image);

                ImageView gif = holder.getView(R.id.gif); // gif标示

                // GIFs load with the default loader and show the badge. Other images get 4dp
                // rounded corners, and the badge is set INVISIBLE so it keeps its space.
                if (MediaUtils.isGifUrl(item.getUrl())) {
                    gif.setVisibility(View.VISIBLE);

                    ImageLoader.displayImageDefault(image, item.getUrl());
                } else {
                    gif.setVisibility(View.INVISIBLE);

                    ImageLoader.displayImageRounded(image, item.getUrl(), DimenUtils.dpToPx(getContext(), 4));
                }

            }

            @Override
            public int getLayoutId(int viewType) {
                // Every grid cell uses this one layout.
                return R.layout.adapter_home_tab_image_item_layout;
            }
        }

    }

}
