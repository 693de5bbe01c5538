/*
 * Shows one community's posts in a RecyclerView, either every post or only the posts flagged good
 * (isGood), fetched 20 per page through the presenter. The presenter answers through the PostView
 * callbacks such as showPostList, showPostHeader and showEmptyPosts. A tap on a row records
 * selectedPosition and selectedPostId, and the EventBus handlers later use that pair to patch
 * share, like and comment counts in the posts list and push the list back into the adapter. A row
 * menu lets masters and managers toggle the good flag. The two list instances keep each other
 * current by posting PostListReloadEvent, where 1 reloads the good-only list and any other value
 * reloads the full list. The subscriber is registered in initViews and unregistered in
 * onDestroyView.
 */
package com.zalnetro.community.view.fragement;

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

import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseFragment;
import com.zalnetro.community.CommunityRole;
import com.zalnetro.community.b.CommunityPostContract;
import com.zalnetro.community.b.CommunityPostPresenter;
import com.zalnetro.community.model.CommunityPostEntity;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.communitymanage.view.activity.ReportActivity;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.event.PostListReloadEvent;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.result.IndexLabel;
import com.zalnetro.post.result.StatusResult;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.view.activity.LongPostDetailActivity;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.recyclerview.SpacingItemDecoration;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemChildClickListener;
import com.zalnetro.recyclerview.adapter.OnItemClickListener;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.utils.ContentType;
import com.zalnetro.utils.DimenUtils;
import com.zalnetro.utils.DurationType;
import com.zalnetro.utils.HtmlUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.ImageSizer;
import com.zalnetro.utils.MediaUtils;
import com.zalnetro.utils.PostType;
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

public class CommunityPostListFragment extends BaseFragment implements CommunityPostContract.PostView {
    /**
     * Page index for the next request. loadPosts(true) and the reload handler reset it to 0, and
     * showPostHeader moves it to the page after the one the server reported.
     */
    private int currentPage = 0;
    private int communityId;
    /**
     * Chooses which list this instance is. True sends flag 1 to getPostList and reacts to
     * PostListReloadEvent(1); false sends 0 and reacts to any other event value.
     */
    private boolean isGood;
    private CommunityPostContract.PostCallback presenter;
    private Unbinder unbinder;
    /**
     * Bound in onCreateView by ButterKnife and released through unbinder in onDestroyView.
     */
    @BindView(R.id.list)
    RecyclerView mListView;
    /**
     * Id of the last tapped post, 0 until a tap; updateShareCount(ShareDoneEvent) returns early
     * while it is 0.
     */
    private int selectedPostId;
    /**
     * Built only when null, so a recreated view reuses the existing adapter and attaches it to the
     * new RecyclerView.
     */
    private PostListAdapter adapter;
    private CommunityRole memberRole;
    /**
     * Sent as itemType in the like request; the like handler sets it to POST before each request.
     */
    private ContentType itemType = ContentType.POST;
    /**
     * -1 means no post has been tapped yet; every EventBus handler that writes to posts returns
     * early on it. It is set from the row's adapter position on tap and reset when that row leaves
     * the good-only list.
     */
    private int selectedPosition = -1;//点击帖子的position
    /**
     * The row menu dialog. Each new menu replaces the reference, and onDestroyView cancels the
     * current one so it does not outlive the view.
     */
    private ActionDialog dialog2;
    /**
     * Mirror of the adapter's data, rebuilt from adapter.getData() after each page so that an
     * adapter position indexes the same post here. The EventBus handlers edit entries here and
     * hand the whole list back with updateData(true, posts).
     */
    private List<CommunityPostEntity.ListBean> posts;

    /**
     * The argument keys must match the keys read in initViews. The role is stored as an int and
     * turned into a CommunityRole there.
     */
    public static Fragment newInstance(boolean isGood, int role, int communityId) {
        Fragment fragment = new CommunityPostListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isGood", isGood);
        args.putInt("role", role);
        args.putInt("communityId", communityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(R.layout.fragment_community_post_list_layout, inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroyView, so the subscriber methods below only
        // run while a view exists.
        EventBus.getDefault().register(this);
        posts = new ArrayList<>();

        isGood = getArguments().getBoolean("isGood");
        communityId = getArguments().getInt("communityId");
        // memberRole decides both whether rows show a menu, in the adapter, and which menu layout
        // showPostMenu builds.
        memberRole = CommunityRole.fromRole(getArguments().getInt("role"));
        if (adapter == null) {
            adapter = new PostListAdapter();
        }
        adapter.setMemberRole(memberRole);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(adapter);

        // Until this is set, loadPosts sends no request and only tells the host activity to finish
        // loading.
        presenter = new CommunityPostPresenter(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The position is stored as selectedPosition so later EventBus updates for the
                // opened post land on this row; it indexes posts, which mirrors the adapter's
                // data.
                CommunityPostEntity.ListBean post = (CommunityPostEntity.ListBean) adapter.getItem(position);
                selectedPosition = position;//当用户点击帖子，记录帖子postion
                selectedPostId = post.getPostId();
                openPostDetail(post, 0);
                // The author name falls back to null when the post has no user.
                Analytics.getInstance().trackEvent(getContext(), "post_click_topicdp", "圈子介绍页", String.valueOf(post.getPostId()), post.getUser() == null ? null : post.getUser().getName(), post.getCircle().getName());
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int i) {
                // Child clicks come from the menu, forward, like and image_area views bound in
                // convert. Any view not named in the switch opens the post detail at image 0.
                CommunityPostEntity.ListBean post = (CommunityPostEntity.ListBean) adapter.getItem(i);
                selectedPosition = i;
                selectedPostId = post.getPostId();
                switch (view.getId()) {
                    case R.id.menu:
                        showPostMenu(memberRole, post, i);
                        Analytics.getInstance().trackEvent(getContext(), "menu_topicdp", "圈子介绍页", String.valueOf(post.getPostId()), post.getUser() == null ? null : post.getUser().getName(), post.getCircle().getName());
                        break;

                    case R.id.forward:
                        // Stats parameters are set before the popup opens. The share info is
                        // requested after the popup is shown and is handed to ShareManager in
                        // showShareInfo.
                        ShareManager.getInstance().setStatParams(String.valueOf(selectedPostId), post.getUser() == null ? null : post.getUser().getName(), post.getCircle().getName());
                        ShareManager.getInstance().showSharePopup(getActivity(), mListView);
                        Map<String, Object> params1 = new HashMap<>();
                        params1.put("postId", String.valueOf(selectedPostId));
                        presenter.onShareInfo(applySchedulers(getService().getPostShareInfo(buildRequestBody(params1))));
                        break;
                    case R.id.like:
                        // Likes from this list are always sent as post likes. The row position
                        // goes with the request so updateLike can patch the same row.
                        itemType = ContentType.POST;
                        Map<String, Object> params = new HashMap<>();
                        params.put("itemId", String.valueOf(selectedPostId));
                        params.put("itemType", itemType.getValue());
                        presenter.onLikeResult(applyResult(getService().saveLike(buildRequestBody(params))), selectedPosition);
                        break;
                    default:
                        openPostDetail(post, 0);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0, for example on return from a detail screen, so the
        // first page is refreshed each time.
        loadPosts(true);
    }

    @Override
    public void onDestroyView() {
        // Teardown releases the view bindings, cancels any open menu dialog, and then drops the
        // EventBus subscription made in initViews.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (dialog2 != null) {
            dialog2.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showPostList(List<CommunityPostEntity.ListBean> posts, boolean isFirstPage) {
        ((TribeInfoActivity) getActivity()).finishLoading(isFirstPage);
        // The first page replaces the adapter's data and swaps the empty view out for the list.
        // Later pages go through updateData(false, ...) instead.
        if (isFirstPage) {
            adapter.updateData(true, posts);
            setEmptyVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            adapter.updateData(false, posts);
        }
        // posts is rebuilt from the adapter's data rather than from the page argument. After a
        // second page it therefore holds every loaded row, not only the last 20.
        this.posts.clear();
        this.posts.addAll(adapter.getData());
    }

    /**
     * Masters and managers get the manager layout with either set-good or remove-good, depending
     * on whether getIsGood() is 1, and with ban and delete hidden. Normal members get the member
     * layout with check_tribal hidden. Both layouts offer report and cancel.
     */
    private void showPostMenu(CommunityRole memberRole, CommunityPostEntity.ListBean post, int position) {
        if (memberRole == CommunityRole.MASTER || memberRole == CommunityRole.MANAGER) {
            dialog2 = new ActionDialog(getContext(), R.layout.dialog_manager_post_master_layout);
            View setGood = dialog2.findView(R.id.set_good, true);
            View removeGood = dialog2.findView(R.id.remove_good, true);
            dialog2.findView(R.id.report, true);

            dialog2.findView(R.id.forbid_poster, false).setVisibility(View.GONE);
            dialog2.findView(R.id.delete, false).setVisibility(View.GONE);
            // Only one of the two good toggles is visible, so the dialog never offers to set a
            // flag the post already has.
            if (post.getIsGood() == 1) {
                setGood.setVisibility(View.GONE);
                removeGood.setVisibility(View.VISIBLE);
            } else {
                setGood.setVisibility(View.VISIBLE);
                removeGood.setVisibility(View.GONE);
            }

        } else if (memberRole == CommunityRole.NORMAL) {
            dialog2 = new ActionDialog(getContext(), R.layout.dialog_manager_post_memeber_layout);
            dialog2.findView(R.id.check_tribal, false).setVisibility(View.GONE);
            dialog2.findView(R.id.report, true);

        }
        dialog2.findView(R.id.cancel, true);
        // The listener captures post and position from this call, so the result callbacks act on
        // the row that opened the menu even if selectedPosition changes later.
        dialog2.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.set_good: {
                        Map<String, Object> params = new HashMap<>();
                        params.put("postId", post.getPostId());
                        // On success the presenter calls showSetGoodSuccess with this post and
                        // position.
                        presenter.onSetGoodResult(applyResult(getService().setPostGood(buildRequestBody(params))), post, position);
                        break;
                    }
                    case R.id.remove_good: {
                        //设为非精华
                        Map<String, Object> params = new HashMap<>();
                        params.put("postId", post.getPostId());
                        // On success the presenter calls showRemoveGoodSuccess with this post and
                        // position.
                        presenter.onRemoveGoodResult(applyResult(getService().removeGoodPost(buildRequestBody(params))), post, position);
                        break;
                    }
                    case R.id.forbid_poster: {
                        Map<String, Object> params = new HashMap<>();
                        params.put("circleId", post.getCircle().getCircleId());
                        params.put("userId", post.getUser().getUserId());
                        presenter.onBanResult(applyResult(getService().banCircleUser(buildRequestBody(params))));
                        break;
                    }
                    case R.id.delete: {
                        Map<String, Object> params = new HashMap<>();
                        params.put("postId", post.getPostId());
                        presenter.onDeleteResult(applyResult(getService().removePost(buildRequestBody(params))));
                        break;
                    }
                    case R.id.report:
                        // Report opens a separate screen with the post id and type 1 and sends no
                        // request from here.
                        ReportActivity.start(getContext(), post.getPostId(), 1);
                        break;
                }
            }
        });
        dialog2.show();
    }

    @Override
    public void showPostHeader(CommunityPostEntity header) {
        // Example: a response with currPage 0 sets currentPage to 1, so the next loadPosts(false)
        // asks for page 1.
        currentPage = header.getCurrPage() + 1;
    }

    @Override
    public void showEmptyPosts(boolean isFirstPage) {
        ((TribeInfoActivity) getActivity()).finishLoading(isFirstPage);
        // An empty later page changes nothing on screen; only an empty first page hides the list
        // and shows the empty message.
        if (isFirstPage) {
            setEmptyVisibility(View.VISIBLE);
            setEmptyMessage("没有帖子哦～");
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * The success path for marking a post as good. In the good-only list
     * the row is announced as inserted at the clicked position; in the full list the post is
     * flagged in place and PostListReloadEvent(1) is posted so the good-only list reloads its first page.
     */
    @Override
    public void showSetGoodSuccess(CommunityPostEntity.ListBean post, int position) {
        if (isGood) {
            adapter.notifyItemInserted(position);
        } else {
            post.setIsGood(1);
            adapter.notifyItemChanged(position);
            EventBus.getDefault().post(new PostListReloadEvent(1));
        }
        ToastUtils.showToast(getContext(), "已设置为精华帖");
        // The host activity is passed 1 here and 0 in showRemoveGoodSuccess. The instanceof check
        // skips the call when no TribeInfoActivity is attached.
        if (getActivity() != null && getActivity() instanceof TribeInfoActivity) {
            ((TribeInfoActivity) getActivity()).updateEssenceCount(1);
        }
    }

    @Override
    public void showSetGoodFailure() {
        ToastUtils.showToast(getContext(), "设置精华帖失败");
    }

    /**
     * The success path for removing the good mark. The good-only list
     * drops the row and posts PostListReloadEvent(0) so the full list reloads; the full list clears the flag in
     * place and posts PostListReloadEvent(1) so the good-only list reloads.
     */
    @Override
    public void showRemoveGoodSuccess(CommunityPostEntity.ListBean post, int position) {
        if (isGood) {
            // The row is removed from both the adapter's data and posts at the same index so the
            // two stay aligned. selectedPosition is cleared because it may now point past the end
            // or at a different post.
            adapter.getData().remove(position);
            adapter.notifyItemRemoved(position);
            posts.remove(position);
            selectedPosition = -1;
            EventBus.getDefault().post(new PostListReloadEvent(0));
        } else {
            post.setIsGood(0);
            adapter.notifyItemChanged(position);
            EventBus.getDefault().post(new PostListReloadEvent(1));
        }
        ToastUtils.showToast(getContext(), "已取消精华帖");

        if (getActivity() != null && getActivity() instanceof TribeInfoActivity) {
            ((TribeInfoActivity) getActivity()).updateEssenceCount(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePostList(PostListReloadEvent intBox) {
        if (intBox.value == 1) {
            if (isGood) {
                if (presenter != null) {
                    // This is the same request as loadPosts(true), except that nothing is told to
                    // finish loading when the presenter is missing.
                    currentPage = 0;
                    presenter.onPostsLoaded(applyResult(getService().getPostList(communityId, 1, currentPage, 20)), true);
                }
            }
        } else {
            if (!isGood) {
                if (presenter != null) {
                    currentPage = 0;
                    presenter.onPostsLoaded(applyResult(getService().getPostList(communityId, 0, currentPage, 20)), true);
                }
            }
        }
    }

    @Override
    public void showRemoveGoodFailure() {
        ToastUtils.showToast(getContext(), "取消精华帖失败");
    }

    @Override
    public void showBanSuccess() {
        ToastUtils.showToast(getContext(), "禁言成功");
    }

    @Override
    public void showBanFailure() {
        ToastUtils.showToast(getContext(), "禁言失败");
    }

    @Override
    public void showDeleteSuccess() {
        // After a delete, the first page is fetched again instead of the row being removed
        // locally.
        loadPosts(true);
    }

    @Override
    public void showDeleteFailure() {
        ToastUtils.showToast(getContext(), "删除帖子失败");
    }

    @Override
    public void showShareInfo(ShareInfoEntity shareInfoEntity) {
        // Copies the title, description, image and link from the response into a ShareInfo and
        // hands it to ShareManager.
        ShareInfo info = new ShareInfo();
        info.title = shareInfoEntity.getData().getShare().getTitle();
        info.content = shareInfoEntity.getData().getShare().getDescription();
        info.imageUrl = shareInfoEntity.getData().getShare().getImgUrl();
        info.shareUrl = shareInfoEntity.getData().getShare().getUrl();
        ShareManager.getInstance().setShareInfo(info);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void updateShareCount(int shareCount, int position) {
        updateShareState(position, shareCount);
    }

    @Override
    public void updateLike(PostLikeEntity postLikeEntity, int position) {
        // isResult() true means the post is now liked. It is also stored as the row's liked state,
        // together with the server's new count.
        if (postLikeEntity.isResult()) {
            ToastUtils.showToast(getActivity(), "点赞成功");
        } else {
            ToastUtils.showToast(getActivity(), "取消点赞");
        }
        updateLikeState(position, postLikeEntity.isResult(), postLikeEntity.getNewCount());
    }

    @Override
    public void showLikeFailure() {
        ToastUtils.showToast(getActivity(), "操作失败");
    }

    /**
     * 社群页面点击分享的分享次数
     *
     * @param marker 通知该页面分享次数已经更新，需要重新加载接口更新分享次数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareCount(ShareDoneEvent marker) {
        // Reports a share for the most recently tapped post. The presenter then calls
        // updateShareCount with the same position.
        if (selectedPostId == 0) {
            return;
        }
        // Both guards are needed. selectedPostId is not reset when a row leaves the good-only
        // list, but selectedPosition is set back to -1 then.
        if (selectedPosition == -1) {
            return;
        }
        Map<String, Object> params3 = new HashMap<>();
        params3.put("postId", selectedPostId);
        // The report goes out through applySchedulers rather than applyResult, and the selected
        // position is passed along with it.
        presenter.onShareSuccess(applySchedulers(getService().reportShareDone(buildRequestBody(params3))), selectedPosition);
    }


    /**
     * 发表评论后，更新评论数
     *
     * @param codeMessage 展示code评论数以及message标签值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentEventCount(CodeMessage codeMessage) {
        if (selectedPosition == -1) {
            return;
        }
        // Only events tagged HOMEPAGE are applied. The event's code is taken as the new comment
        // count for the selected post.
        if (!TextUtils.equals(codeMessage.getMessage(), "HOMEPAGE")) {
            return;
        }
        // Edits the post object held in posts, then replaces the adapter's data with posts so the
        // row redraws.
        posts.get(selectedPosition).setCommentCount(codeMessage.getCode());
        adapter.updateData(true, posts);
    }


    /**
     * 当用户在某页面点赞的时候，在其他页面也能改变赞的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeEventCount(StatusResult statusResult) {
        if (selectedPosition == -1) {
            return;
        }
        // Same HOMEPAGE filter as the comment handler: getSuccess() becomes the liked state and
        // getCode() the like count.
        if (!TextUtils.equals(statusResult.getMessage(), "HOMEPAGE")) {
            return;
        }
        updateLikeState(selectedPosition, statusResult.getSuccess(), statusResult.getCode());
    }

    /**
     * 显示分享数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareEventCount(IndexLabel indexLabel) {
        if (selectedPosition == -1) {
            return;
        }
        // getIndex() is taken as the new share count for the selected row.
        if (!TextUtils.equals(indexLabel.getName(), "HOMEPAGE")) {
            return;
        }
        updateShareState(selectedPosition, indexLabel.getIndex());
    }

    /**
     * The parameter shadows the field, so callers can pass any row, such as the position returned
     * with a like response, not only the tapped one.
     */
    private void updateLikeState(int selectedPosition, boolean success, int newCount) {
        posts.get(selectedPosition).setLikeCount(newCount);
        posts.get(selectedPosition).setLiked(success);
        adapter.updateData(true, posts);
    }

    /**
     * Sets the share count on one row, then redraws the whole list through updateData(true,
     * posts).
     */
    private void updateShareState(int selectedPosition, int index) {
        posts.get(selectedPosition).setShareCount(index);
        adapter.updateData(true, posts);
    }

    /**
     * Binds one post row. Holders are recycled, so every view whose state depends on the post is
     * set on each bind, and the media views start hidden before the post's type reveals one of
     * them.
     */
    private class PostListAdapter extends HeaderFooterRecyclerAdapter<CommunityPostEntity.ListBean> {
        private CommunityRole memberRole;

        @Override
        public int getLayoutId(int i) {
            return R.layout.adapter_community_post_list_item_layout;
        }

        @Override
        public void convert(BaseViewHolder holder, CommunityPostEntity.ListBean post, int position) {
            if (post.getUser() != null) {
                ImageLoader.displayImage(holder.getView(R.id.head_portrait), post.getUser().getImage());
                TextView name = holder.getView(R.id.user_name);
                name.setText(post.getUser().getNickname());
            }
            TextView time = holder.getView(R.id.time);
            time.setText(post.getTimeago());
            ImageView isGood = holder.getView(R.id.is_good);
            if (post.getIsGood() == 1) {
                isGood.setVisibility(View.VISIBLE);
            } else {
                isGood.setVisibility(View.GONE);
            }
            ImageView menu = holder.getView(R.id.menu);
            holder.bindChildClick(menu);
            // Only NOT_MEMBER hides the menu; every other role gets a tappable menu icon.
            if (memberRole == CommunityRole.NOT_MEMBER) {
                menu.setVisibility(View.GONE);
            } else {
                menu.setVisibility(View.VISIBLE);
            }
            TextView content = holder.getView(R.id.content);
            TextView subContent = holder.getView(R.id.sub_content);
            // Long posts show the title in content and the body in sub_content. Other posts show
            // the body in content and hide sub_content. Each text view is hidden when its text is
            // empty.
            if (post.getType() == DurationType.LONG.ordinal()) {

                if (TextCheckUtils.isEmpty(post.getContent())) {
                    subContent.setVisibility(View.GONE);
                } else {
                    subContent.setVisibility(View.VISIBLE);
                    subContent.setText(HtmlUtils.toSpanned(post.getContent()));
                }

                if (TextCheckUtils.isEmpty(post.getTitle())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(HtmlUtils.toSpanned(post.getTitle()));
                }
            } else {
                subContent.setVisibility(View.GONE);
                if (TextCheckUtils.isEmpty(post.getContent())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(HtmlUtils.toSpanned(post.getContent()));
                }
            }
            holder.bindChildClick(holder.getView(R.id.forward));
            holder.bindChildClick(holder.getView(R.id.like));
            ((TextView) holder.getView(R.id.forward_num)).setText(String.valueOf(post.getShareCount()));
            ((TextView) holder.getView(R.id.comment_num)).setText(String.valueOf(post.getCommentCount()));
            ((TextView) holder.getView(R.id.like_num)).setText(String.valueOf(post.getLikeCount()));
            ImageView like_icon = holder.getView(R.id.like_icon);
            // The like icon follows isLiked(), which updateLikeState changes before it redraws the
            // list.
            if (post.isLiked()) {
                like_icon.setImageResource(R.drawable.like_select_icon);
            } else {
                like_icon.setImageResource(R.drawable.like_unselect_icon);
            }

            hasItems(post.getImages());
            ImageView singleImage = holder.getView(R.id.portrait_image);
            ImageView tab = holder.getView(R.id.flag);
            // All media views are hidden first because the recycled holder may still show the
            // previous post's image, grid or video.
            singleImage.setVisibility(View.GONE);
            tab.setVisibility(View.GONE);

            // A new listener is made on each bind and captures this bind's position and post, so
            // tapping the single image behaves like tapping the row.
            singleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;//当用户点击帖子，记录帖子postion
                    selectedPostId = post.getPostId();
                    openPostDetail(post, 0);
                    Analytics.getInstance().trackEvent(getContext(), "post_click_topicdp", "圈子介绍页", String.valueOf(post.getPostId()), post.getUser() == null ? null : post.getUser().getName(), post.getCircle().getName());

                }
            });
            RecyclerView imageArea = holder.getView(R.id.image_area);
            holder.bindChildClick(imageArea);
            imageArea.setVisibility(View.GONE);
            // Three-column grid for posts with more than one image.
            imageArea.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            // The view tag marks that the spacing decoration is already attached, so rebinding a
            // recycled holder does not stack another one.
            if (imageArea.getTag() == null) {
                SpacingItemDecoration decoration = new SpacingItemDecoration(getContext(), R.dimen.dp_0, R.dimen.dp_10, 3);
                imageArea.setTag(decoration);
                imageArea.addItemDecoration(decoration);
            }
            View videoArea = holder.getView(R.id.video_area);
            videoArea.setVisibility(View.GONE);

            // Image posts with exactly one image use the single fitted image view; GIFs use the
            // alternate loader and show the gif badge. With two or more images, the grid gets a
            // fresh ImageListAdapter. Posts of these types with no images show no media.
            if (post.getShowType() == PostType.MULTIPLE_IMAGES.ordinal() || post.getShowType() == PostType.SINGLE_IMAGE.ordinal()) {
                if (post.getImages() != null && post.getImages().size() > 0) {
                    if (post.getImages().size() == 1) {
                        imageArea.setVisibility(View.GONE);
                        singleImage.setVisibility(View.VISIBLE);
                        if (MediaUtils.isGifUrl(post.getImages().get(0).getUrl())) {
                            ImageSizer.loadFitImageAlt(
                                    singleImage,
                                    post.getImages().get(0).getUrl(),
                                    post.getImages().get(0).getWidth(),
                                    post.getImages().get(0).getHeight());
                            tab.setVisibility(View.VISIBLE);
                            tab.setImageResource(R.drawable.gif_icon);
                        } else {
                            ImageSizer.loadFitImage(
                                    singleImage,
                                    post.getImages().get(0).getUrl(),
                                    post.getImages().get(0).getWidth(),
                                    post.getImages().get(0).getHeight());
                            tab.setVisibility(View.GONE);
                        }

                    } else {
                        imageArea.setVisibility(View.VISIBLE);
                        ImageListAdapter imageListAdapter = new ImageListAdapter();
                        // The tapped image index i is passed on, so the detail screen can open at
                        // that image.
                        imageListAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int i) {
                                selectedPosition = position;//当用户点击帖子，记录帖子postion
                                selectedPostId = post.getPostId();
                                openPostDetail(post, i);
                                Analytics.getInstance().trackEvent(getContext(), "post_click_topicdp", "圈子介绍页", String.valueOf(post.getPostId()), post.getUser() == null ? null : post.getUser().getName(), post.getCircle().getName());
                            }
                        });
                        imageListAdapter.updateData(true, post.getImages());
                        imageArea.setAdapter(imageListAdapter);
                    }
                }
            } else if (post.getShowType() == PostType.VIDEO.ordinal()) {
                if (post.getVideos() != null && post.getVideos().size() > 0) {
                    videoArea.setVisibility(View.VISIBLE);
                    ImageView video = holder.getView(R.id.video);
                    // The video cover is the post's first image, or an empty string when the post
                    // has no images.
                    String url = post.getImages() != null && post.getImages().size() > 0
                            ? post.getImages().get(0).getUrl() : "";
                    ImageLoader.displayImageFitView(video, url);
                }
            }
        }

        private List<String> hasItems(List<CommunityPostEntity.ListBean.ImagesBean> images) {
            if (images == null) return null;
            List<String> items = new ArrayList<>();
            for (CommunityPostEntity.ListBean.ImagesBean imagesBean : images) {
                items.add(imagesBean.getUrl());
            }
            return items;
        }

        public void setMemberRole(CommunityRole memberRole) {
            this.memberRole = memberRole;
        }

    }

    /**
     * Grid cell adapter. GIFs get the gif badge and the default loader; other images are loaded
     * with 4 dp rounded corners.
     */
    static class ImageListAdapter extends HeaderFooterRecyclerAdapter<CommunityPostEntity.ListBean.ImagesBean> {
        @Override
        public int getLayoutId(int i) {
            return R.layout.adapter_home_tab_image_item_layout;
        }

        @Override
        public void convert(BaseViewHolder holder, CommunityPostEntity.ListBean.ImagesBean imagesBean, int position) {
            ImageView imageView = holder.getView(R.id.image);
            ImageView gif = holder.getView(R.id.gif);
            if (MediaUtils.isGifUrl(imagesBean.getUrl())) {
                gif.setVisibility(View.VISIBLE);
                ImageLoader.displayImageDefault(imageView, imagesBean.getUrl());
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the cell.
                gif.setVisibility(View.INVISIBLE);
                ImageLoader.displayImageRounded(imageView, imagesBean.getUrl(), DimenUtils.dpToPx(getContext(), 4));
            }
        }
    }


    /**
     * Requests page currentPage with 20 posts, using flag 1 for the good-only list and 0 for the
     * full list. isFirstPage resets the page to 0 and is passed through to the presenter with the
     * request.
     */
    public void loadPosts(boolean isFirstPage) {
        if (isFirstPage) {
            currentPage = 0;
        }
        if (presenter != null) {
            if (isGood) {
                presenter.onPostsLoaded(applyResult(getService().getPostList(communityId, 1, currentPage, 20)), isFirstPage);
            } else {
                presenter.onPostsLoaded(applyResult(getService().getPostList(communityId, 0, currentPage, 20)), isFirstPage);
            }
        } else {
            // Without a presenter no request is sent, so the host activity is told that loading
            // has finished for this page.
            if (getActivity() != null && getActivity() instanceof TribeInfoActivity) {
                ((TribeInfoActivity) getActivity()).finishLoading(isFirstPage);
            }
        }
    }

    /**
     * position is the image index to open at. Long posts open their own screen, which takes only
     * the post id. A null post does nothing.
     */
    private void openPostDetail(CommunityPostEntity.ListBean post, int position) {
        if (post != null) {
            if (post.getType() == DurationType.LONG.ordinal()) {
                LongPostDetailActivity.start(getContext(), post.getPostId());
            } else {
                PostDetailActivity.start(getContext(), post.getPostId(), "", position);
            }
        }
    }
}
