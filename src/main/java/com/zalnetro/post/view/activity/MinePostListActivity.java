/*
 * Shows the signed-in user's own posts under a profile header, with paging, like, share, delete
 * and a title bar that fades in as the page scrolls. Requests go through the presenter, and
 * results come back through the ShareLikeView callbacks, which update the adapter and the postList
 * copy of its rows. clickedPosition and clickedPostId are written by every row click and read
 * later by the EventBus subscribers, which patch counts when the user comes back from a detail or
 * share screen. EventBus is registered while the title is set up and unregistered in onDestroy.
 */
package com.zalnetro.post.view.activity;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.post.model.MinePostListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.presenter.ShareLikeContract;
import com.zalnetro.post.presenter.ShareLikePresenter;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.result.IndexLabel;
import com.zalnetro.post.result.StatusResult;
import com.zalnetro.recyclerview.SpacingItemDecoration;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemChildClickListener;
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
import com.zalnetro.utils.StatusBarUtils;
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

/**
 * 我的帖子
 */

public class MinePostListActivity extends BaseActivity implements ShareLikeContract.ShareLikeView {
    @BindView(R.id.message_list)
    RecyclerView mList;
    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.padding)
    View mPadding;
    @BindView(R.id.layout_user_info)
    View layoutUserInfo;
    @BindView(R.id.portrait)
    ImageView ivPortrait;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_user_signature)
    TextView tvUserSignature;
    @BindView(R.id.tv_total_post_count)
    TextView tvTotalPostCount;
    @BindView(R.id.empty)
    View mEmpty;
    @BindView(R.id.empty_message)
    TextView empty_message;
    @BindView(R.id.empty_img)
    ImageView emptyImg;
    @BindView(R.id.ivHeader)
    View ivHeader;
    private Unbinder unbinder;
    /**
     * Reset to 0 for a refresh and set to the server's page plus one after each successful load.
     */
    private int currentPage = 0;//下一次要加载的页码
    /**
     * Compared with currentPage in onLoadMore: with totalPage 3, a load still runs at currentPage
     * 3 and stops at 4.
     */
    private int totalPage; //共有多少页
    private MinePostListActivity.PostListAdapter postAdapter;
    /**
     * Mirrors the adapter's rows by position, so the event handlers can change one post's counts
     * and push the whole list back.
     */
    private List<MinePostListEntity.ListBean> postList;
    private ShareLikeContract.ShareLikeModel presenter;
    /**
     * Stays 0 until a post is clicked, and updateShareCount ignores share events while it is 0.
     */
    private int clickedPostId;
    /**
     * Shares the adapter position of the last clicked row with the EventBus handlers, which check
     * it against postList size because the list may have shrunk since.
     */
    private int clickedPosition;

    public static void launch(Context context) {
        Intent starter = new Intent(context, MinePostListActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_post_list);
        // Views must be bound first, because bindTitleButtons writes to them at once.
        unbinder = ButterKnife.bind(this);
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        // Subscribers below need this registration. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(R.string.my_publish);
        // The title text starts fully transparent and is faded in by applyToolbarProgress as the
        // page scrolls.
        getTitleContentView().setTextColor(Color.parseColor("#00333333"));
        getTitleView().setBackgroundResource(android.R.color.transparent);
        StatusBarUtils.setStatusBarStyle(this, true);
        getTitleView().setDividerDrawable(null);
        getTitleBackImageView().setImageResource(R.mipmap.back_white);
        ImageLoader.displayImageCenterCrop(ivPortrait, UserManager.getInstance().getAvatarUrl());
        ImageLoader.displayResourceImage(emptyImg, R.drawable.empty_message);
        tvName.setText(UserManager.getInstance().getName());
        tvUserSignature.setText(getString(R.string.user_signature, UserManager.getInstance().getSignature()));
        // Shows 0 until the first page reports its total count in showMinePosts.
        tvTotalPostCount.setText(getString(R.string.mine_total_post_count, 0));
        postList = new ArrayList<>();
        presenter = new ShareLikePresenter(this);
        loadPosts(true);
        postAdapter = new MinePostListActivity.PostListAdapter();
        postAdapter.setOnItemClickListener(new com.zalnetro.recyclerview.adapter.OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                // Any tap by a logged-out user opens login and does nothing else.
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MinePostListEntity.ListBean item = (MinePostListEntity.ListBean) adapter.getItem(position);
                // Saves the row so later comment, like and share events patch this post.
                clickedPosition = position;
                clickedPostId = (int) item.getPostId();
                openPostDetail(item, 0);
            }
        });

        postAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MinePostListEntity.ListBean item = (MinePostListEntity.ListBean) adapter.getItem(position);
                clickedPosition = position;
                clickedPostId = (int) item.getPostId();
                // Only the child views bound with bindChildClick in convert reach this switch, so
                // image_area falls to the default case and opens the detail at image 0.
                switch (view.getId()) {
                    case R.id.forward:
                        // The popup opens at once, while the share text is fetched in the
                        // background and given to ShareManager in showShareInfo.
                        ShareManager.getInstance().setStatParams(String.valueOf(item.getPostId()), item.getUser() == null ? null : item.getUser().getName(), item.getCircle().getName());
                        ShareManager.getInstance().showSharePopup(getSelf(), mList);
                        Map<String, Object> params = new HashMap<>();
                        params.put("postId", String.valueOf(item.getPostId()));
                        presenter.loadShareInfo(applySchedulers(getService().getPostShareInfo(buildRequestBody(params))));
                        break;
                    case R.id.like:
                        Map<String, Object> likeParams = new HashMap<>();
                        likeParams.put("itemId", String.valueOf(item.getPostId()));
                        likeParams.put("itemType", ContentType.POST.getValue());
                        // The position goes with the request so showLike can update the same row
                        // when the result comes back.
                        presenter.loadLike(applyResult(getService().saveLike(buildRequestBody(likeParams))), position);
                        break;
                    case R.id.menu:
                        showDeleteDialog(item);
                        break;
                    default:
                        openPostDetail(item, 0);
                        break;
                }
            }

        });
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(RecyclerDividerUtils.createDivider(this, true));
        mList.setAdapter(postAdapter);


        mLoadMore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // A pull-to-refresh starts again from page 0 and replaces the rows.
                currentPage = 0;
                loadPosts(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refresh) {
                if (currentPage <= totalPage) {
                    loadPosts(false);
                } else {
                    mLoadMore.finishLoadMore();
                }
            }
        });

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar fades against the header image's height, but the back icon uses
                // layoutUserInfo's top and is only updated while that ratio is at most 1. A top of
                // 0 gives NaN or Infinity here, and both fail the check, so the icon is left
                // alone.
                applyToolbarProgress(scrollProgress(scrollY));
                float progress = (float) scrollY / layoutUserInfo.getTop();
                if (progress <= 1) {
                    updateBackIcon(progress, scrollY < oldScrollY);
                }
            }
        });
    }

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * @param progress from 0 to 1
     */
    protected void applyToolbarProgress(float progress) {
        // Clamps to 0..1 so callers may pass raw ratios.
        progress = Math.max(0, Math.min(1, progress));
        // Only the alpha changes from transparent to opaque, since both ends are white. At 0.5 the
        // alpha is about half, near 0x7f.
        int bgColor = (int) argbEvaluator.evaluate(progress, 0x00ffffff, 0xffffffff);
        getTitleView().setBackgroundColor(bgColor);
        int fgColor = (int) argbEvaluator.evaluate(progress, 0x00333333, 0xff333333);
        getTitleContentView().setTextColor(fgColor);
        // The padding strip above the title is painted the same color so the two blend.
        mPadding.setBackgroundColor(bgColor);
    }

    /**
     * Returns the scroll as a share of the header height. Before layout the height is 0, so 0 is
     * returned instead of dividing. Example: scrollY 150 with a 300px header gives 0.5.
     */
    protected float scrollProgress(int scrollY) {
        if (ivHeader == null || ivHeader.getHeight() == 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, (scrollY * 1f / ivHeader.getHeight())));
    }

    /**
     * The progress is doubled. Below 0.8 the icon fades out (raw 0.3 gives alpha 0.4), above 1.2
     * it fades back in (raw 0.7 gives alpha 0.4), and in between (raw 0.4 to 0.6) the image is
     * swapped. It becomes white when scrolling up (top is true) and title_back when scrolling
     * down.
     */
    private void updateBackIcon(float progress, boolean top) {
        progress *= 2;
        if (progress <= 0.8 && progress >= 0) {
            getTitleBackImageView().setAlpha(1 - progress);
        } else if (progress <= 2.0 && progress >= 1.2) {
            getTitleBackImageView().setAlpha(progress - 1);
        } else {
            if (top) {
                getTitleBackImageView().setImageResource(R.mipmap.back_white);
            } else {
                getTitleBackImageView().setImageResource(R.mipmap.title_back);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder clears every bound view, so no view field may be used after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        if (deleteDialog != null) {
            deleteDialog.cancel();
        }
    }

    /**
     * Holds only the most recent dialog, since every menu tap makes a new one. onDestroy cancels
     * it.
     */
    private ActionDialog deleteDialog;

    /**
     * Only the delete button sends a request. On success showOperationSuccess reloads from page 0,
     * so the deleted row disappears.
     */
    private void showDeleteDialog(MinePostListEntity.ListBean item) {
        deleteDialog = new ActionDialog(getActivity(), R.layout.dialog_manager_mine_post_list_layout);
        deleteDialog.findView(R.id.delete, true);
        deleteDialog.findView(R.id.cancel, true);
        deleteDialog.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.delete) {
                    Map<String, Object> params = new HashMap<>();
                    // postId is put in as-is here, while the share and like calls send it as a
                    // String.
                    params.put("postId", item.getPostId());
                    presenter.handleOperation(applyResult(getService().removePost(buildRequestBody(params))));
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * Long posts open the long detail screen, which takes no image index. Others open the regular
     * detail at the given image index. A null item does nothing.
     */
    private void openPostDetail(MinePostListEntity.ListBean item, int index) {
        if (item != null) {
            if (item.getType() == DurationType.LONG.ordinal()) {
                LongPostDetailActivity.start(getActivity(), item.getPostId());
            } else {
                PostDetailActivity.start(getActivity(), item.getPostId(), "", index);
            }
        }

    }


    private void loadPosts(boolean refresh) {
        // The refresh flag travels back through showMinePosts, showListFailed or showEmptyList.
        // There it picks which loading indicator to finish, and whether rows are replaced or
        // appended.
        presenter.loadMinePosts(applyResult(getService().getMyPosts(currentPage)), refresh);
    }

    /**
     * Reports a finished share for the last clicked post. The server's new count comes back
     * through updateShareCount(int, int) with the saved position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareCount(ShareDoneEvent entity) {
        if (clickedPostId == 0) return;
        Map<String, Object> params = new HashMap<>();
        params.put("postId", clickedPostId);
        presenter.handleShareSuccess(applySchedulers(getService().reportShareDone(buildRequestBody(params))), clickedPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentEventCount(CodeMessage entity) {
        // The event's code is taken as the new comment count of the clicked row. The guard skips
        // it when that position no longer exists.
        if (postList.size() <= clickedPosition) return;
        postList.get(clickedPosition).setCommentCount(entity.getCode());
        postAdapter.updateData(true, postList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeEventCount(StatusResult entity) {
        // The event's success flag is the new liked state, and its code is the new like count.
        updateLikeState(clickedPosition, entity.getSuccess(), entity.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareEventCount(IndexLabel entity) {
        // The event's index is used as the new share count.
        setShareCountAt(clickedPosition, entity.getIndex());
    }

    /**
     * Changes the row in postList, then gives the whole list to the adapter with the replace flag.
     * Out-of-range positions are ignored.
     */
    private void updateLikeState(int position, boolean isLiked, int newCount) {
        if (postList.size() > position) {
            postList.get(position).setLikeCount(newCount);
            postList.get(position).setLiked(isLiked);
            postAdapter.updateData(true, postList);
        }
    }

    private void setShareCountAt(int position, int newCount) {
        if (postList.size() > position) {
            postList.get(position).setShareCount(newCount);
            postAdapter.updateData(true, postList);
        }
    }

    @Override
    public void showMinePosts(MinePostListEntity model, boolean refresh) {
        // The server page is zero-based here in effect: after page 0 arrives, the next load asks
        // for page 1.
        currentPage = model.getCurrPage() + 1;
        totalPage = model.getTotalPage();
        tvTotalPostCount.setText(getString(R.string.mine_total_post_count, model.getTotalCount()));
        mEmpty.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        if (refresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // The adapter replaces or appends first. postList is then rebuilt from the adapter's data
        // so its positions match the rows on screen.
        postAdapter.updateData(refresh, model.getList());
        postList.clear();
        postList.addAll(postAdapter.getData());
    }

    @Override
    public void showListFailed(boolean refresh) {
        if (refresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // A failed load keeps rows that are already shown, and the empty view appears only when
        // nothing has loaded.
        if (postAdapter.getDataCount() <= 0) {
            mEmpty.setVisibility(View.VISIBLE);
            empty_message.setText(getString(R.string.no_posts));
            mList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyList(boolean refresh) {
        if (refresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
        // An empty load-more page keeps the rows already shown, as showListFailed does.
        if (!refresh && postAdapter.getDataCount() > 0) return;
        // On refresh the empty view hides the list even though the adapter still holds the old
        // rows.
        mEmpty.setVisibility(View.VISIBLE);
        empty_message.setText(getString(R.string.no_posts));
        mList.setVisibility(View.GONE);
    }

    //点赞
    @Override
    public void showLike(PostLikeEntity model, int position) {
        // isResult true means the post is now liked and false means the like was removed. Either
        // way the row takes the server's new count.
        if (model.isResult()) {
            ToastUtils.showToast(getSelf(), "点赞成功");
        } else {
            ToastUtils.showToast(getSelf(), "取消点赞");
        }
        updateLikeState(position, model.isResult(), model.getNewCount());

    }

    @Override
    public void showLikeFailed() {
        ToastUtils.showToast(getSelf(), "操作失败");
    }

    //分享
    @Override
    public void showShareInfo(ShareInfoEntity model) {
        // Fills the share content for the popup already opened by the forward click. Any share
        // started before this arrives has none of it.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = model.getData().getShare().getTitle();
        shareInfo.content = model.getData().getShare().getDescription();
        shareInfo.imageUrl = model.getData().getShare().getImgUrl();
        shareInfo.shareUrl = model.getData().getShare().getUrl();
        ShareManager.getInstance().setShareInfo(shareInfo);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(getSelf(), msg);
    }

    @Override
    public void updateShareCount(int result, int position) {
        // The share-report result is the new share count for the row at position.
        setShareCountAt(position, result);
    }

    @Override
    public void showOperationSuccess() {
        // After a delete the list reloads from page 0 as a refresh.
        currentPage = 0;
        loadPosts(true);
    }

    @Override
    public void showOperationFailure() {
        ToastUtils.showToast(getActivity(), "删除帖子失败");
    }

    /**
     * Builds one post row, choosing text fields by post length and media by show type.
     */
    class PostListAdapter extends HeaderFooterRecyclerAdapter<MinePostListEntity.ListBean> {


        @Override
        public int getLayoutId(int itemType) {
            return R.layout.adapter_mine_post_list_item_view;
        }

        @Override
        public void convert(BaseViewHolder holder, final MinePostListEntity.ListBean item, final int position) {
            ImageView head_portrait = holder.getView(R.id.head_portrait);
            // The avatar and name slots show the circle's image and name, and are filled only when
            // the post has a user. The from label shows the user's name or stays blank.
            if (item.getUser() != null) {
                ImageLoader.displayImage(head_portrait, item.getCircle().getImage());
                TextView userName = holder.getView(R.id.user_name);
                userName.setText(item.getCircle().getName());
            }
            TextView time = holder.getView(R.id.time);
            time.setText(item.getTimeago());
            TextView from = holder.getView(R.id.from);
            from.setText(item.getUser() == null ? "" : item.getUser().getName());
            TextView content = holder.getView(R.id.content);
            TextView sub_content = holder.getView(R.id.sub_content);

            // Long posts show the title in content and the body in sub_content. Other posts show
            // only the body, in content.
            if (item.getType() == DurationType.LONG.ordinal()) {
                if (TextCheckUtils.isEmpty(item.getContent())) {
                    sub_content.setVisibility(View.GONE);
                } else {
                    sub_content.setVisibility(View.VISIBLE);
                    sub_content.setText(HtmlUtils.toSpanned(item.getContent()));
                }
                if (TextCheckUtils.isEmpty(item.getTitle())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(HtmlUtils.toSpanned(item.getTitle()));
                }
            } else {
                sub_content.setVisibility(View.GONE);
                if (TextCheckUtils.isEmpty(item.getContent())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(HtmlUtils.toSpanned(item.getContent()));
                }
            }
            //菜单操作
            holder.bindChildClick(holder.getView(R.id.menu));
            //转发
            View viewTransfer = holder.getView(R.id.forward);
            holder.bindChildClick(viewTransfer);
            //点赞
            holder.bindChildClick(holder.getView(R.id.like));
            TextView transferNum = holder.getView(R.id.forward_num);
            transferNum.setText(String.valueOf(item.getShareCount()));
            TextView commentNum = holder.getView(R.id.comment_num);
            commentNum.setText(String.valueOf(item.getCommentCount()));
            TextView likeNum = holder.getView(R.id.like_num);
            likeNum.setText(String.valueOf(item.getLikeCount()));
            ImageView like_icon = holder.getView(R.id.like_icon);
            if (item.isLiked()) {
                like_icon.setImageResource(R.drawable.like_select_icon);
            } else {
                like_icon.setImageResource(R.drawable.like_unselect_icon);
            }
            final ImageView portraitImage = holder.getView(R.id.portrait_image);
            final ImageView flag = holder.getView(R.id.flag);
            // Rows are recycled, so every media view is hidden first and each branch below shows
            // only what it needs.
            portraitImage.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);
            portraitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    clickedPostId = (int) item.getPostId();
                    openPostDetail(item, 0);
                }
            });
            final RecyclerView imageArea = holder.getView(R.id.image_area);
            holder.bindChildClick(imageArea);
            imageArea.setVisibility(View.GONE);
            // A fresh three-column manager is set on each bind.
            imageArea.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            // The spacing decoration is kept in the view's tag so a recycled grid gets it once.
            // Adding one per bind would stack the spacing.
            SpacingItemDecoration divider = (SpacingItemDecoration) imageArea.getTag();
            if (divider == null) {
                divider = new SpacingItemDecoration(getContext(), R.dimen.dp_0, R.dimen.dp_10, 3);
                imageArea.setTag(divider);
                imageArea.addItemDecoration(divider);
            }

            View videoArea = holder.getView(R.id.video_area);
            videoArea.setVisibility(View.GONE);
            if (item.getShowType() == PostType.MULTIPLE_IMAGES.ordinal() || item.getShowType() == PostType.SINGLE_IMAGE.ordinal()) {
                if (item.getImages() != null && item.getImages().size() > 0) {
                    // One image is shown alone, sized from its width and height, with a GIF badge
                    // when the URL is a GIF. Two or more fill the grid instead.
                    if (item.getImages().size() == 1) {
                        imageArea.setVisibility(View.GONE);
                        portraitImage.setVisibility(View.VISIBLE);
                        if (MediaUtils.isGifUrl(item.getImages().get(0).getUrl())) {
                            ImageSizer.loadFitImageAlt(portraitImage, item.getImages().get(0).getUrl(), item.getImages().get(0).getWidth(), item.getImages().get(0).getHeight());
                            flag.setVisibility(View.VISIBLE);
                            flag.setImageResource(R.drawable.gif_icon);
                        } else {
                            ImageSizer.loadFitImage(portraitImage, item.getImages().get(0).getUrl(), item.getImages().get(0).getWidth(), item.getImages().get(0).getHeight());
                            flag.setVisibility(View.GONE);
                        }
                    } else {
                        imageArea.setVisibility(View.VISIBLE);
                        // A new grid adapter is made per bind. A tapped image opens the detail at
                        // that image's index.
                        ImageGridAdapter adapter = new ImageGridAdapter();
                        adapter.setOnItemClickListener(new com.zalnetro.recyclerview.adapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int imagePosition) {
                                clickedPosition = position;
                                clickedPostId = (int) item.getPostId();
                                openPostDetail(item, imagePosition);
                            }
                        });
                        adapter.updateData(true, item.getImages());
                        imageArea.setAdapter(adapter);
                    }
                }
            } else if (item.getShowType() == PostType.VIDEO.ordinal() && item.getVideos() != null && item.getVideos().size() > 0) {
                videoArea.setVisibility(View.VISIBLE);
                ImageView videoImage = holder.getView(R.id.video);
                // The video thumbnail is the post's first image URL, or an empty string when the
                // post has no images.
                String url = item.getImages() != null && item.getImages().size() > 0 ? item.getImages().get(0).getUrl() : "";
                ImageLoader.displayImageFitView(videoImage, url);
            }
        }

        /**
         * Binds one grid image. GIFs show the gif marker and load plainly. Other images get 4dp
         * rounded corners, and the marker is set INVISIBLE so it still takes its space.
         */
        class ImageGridAdapter extends HeaderFooterRecyclerAdapter<MinePostListEntity.ListBean.ImagesBean> {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.adapter_home_tab_image_item_layout;
            }

            @Override
            public void convert(BaseViewHolder holder, MinePostListEntity.ListBean.ImagesBean item, final int position) {
                ImageView image = holder.getView(R.id.image);
                ImageView gif = holder.getView(R.id.gif);
                if (MediaUtils.isGifUrl(item.getUrl())) {
                    gif.setVisibility(View.VISIBLE);
                    ImageLoader.displayImageDefault(image, item.getUrl());
                } else {
                    gif.setVisibility(View.INVISIBLE);
                    ImageLoader.displayImageRounded(image, item.getUrl(), DimenUtils.dpToPx(getContext(), 4));
                }

            }
        }
    }
}
