/*
 * Shows one community post with its image or video media, its counters and a two-level comment
 * tree, and lets the user like, comment, reply, share, collect, join the circle or moderate the
 * post. bindTitleButtons, called from onCreate, reads the launch extras, builds a
 * PostDetailPresenter and asks it for the detail and the first page of comments. The presenter
 * answers through the PostDetailView callbacks such as showDetail, showComments and showReply. The
 * fields itemType, replyCommentId, replyUserId and replyTarget are written by click handlers and
 * read later by send and showReply, so they decide where a sent comment goes and where its result
 * is drawn. EventBus runs both ways: the activity subscribes to ShareDoneEvent and posts
 * CodeMessage, StatusResult and IndexLabel, each tagged with pageType.
 */
package com.zalnetro.post.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.NetworkUtils;
import com.tree.recycler.view.adapter.TreeAdapterApi;
import com.tree.recycler.view.adapter.TreeBuilder;
import com.tree.recycler.view.adapter.TreeNode;
import com.tree.recycler.view.adapter.NodeViewHolderFactory;
import com.tree.recycler.view.adapter.TreeViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.base.BaseApplication;
import com.zalnetro.community.CommunityRole;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.community.view.applyjoin.ApplyJoinCommunityDialog;
import com.zalnetro.communitymanage.view.activity.ReportActivity;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.post.model.PostDetailEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.PostReplyEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.presenter.PostDetailContract;
import com.zalnetro.post.presenter.PostDetailPresenter;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.result.IndexLabel;
import com.zalnetro.post.result.StatusResult;
import com.zalnetro.post.view.holder.CommentViewHolder;
import com.zalnetro.post.view.holder.ReplyMoreViewHolder;
import com.zalnetro.post.view.holder.ReplyViewHolder;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.AndroidUtils;
import com.zalnetro.utils.AuditStatus;
import com.zalnetro.utils.ContentType;
import com.zalnetro.utils.DeviceInfoManager;
import com.zalnetro.utils.HtmlUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.PostType;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.video.CustomMedia.JZMediaExo;
import com.zalnetro.views.ActionDialog;
import com.zalnetro.views.pictureviewer.PictureView;
import com.zalnetro.views.pictureviewer.PictureViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the editor listener for the comment box, so the keyboard's send action works like the
 * send button. It also acts as the view the presenter reports to.
 */
public class PostDetailActivity extends BaseActivity implements
        TextView.OnEditorActionListener, PostDetailContract.PostDetailView {

    /**
     * FIRST_PAGE seeds both currentPage and totalPages. Until showPageInfo runs, load-more sees 1
     * < 1 as false and requests nothing.
     */
    private static int FIRST_PAGE = 1;
    private static int SECOND_LEVEL = 2;
    private static int DEFAULT_STATE = 0;
    private static int defaultPicIndex = 0;
    private static int PAGE_SIZE = 2;
    private static int TYPE_SINGLE = 1;
    private static int TYPE_MULTI = 3;

    @BindView(R.id.post_pager)
    JzvdStd mJzvdStd;
    @BindView(R.id.picture_viewer)
    PictureView mPictureView;
    @BindView(R.id.title_content)
    TextView mTitleContent;
    @BindView(R.id.post_context)
    View mContentArea;
    @BindView(R.id.user_portrait)
    ImageView mPortrait;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.album_image_area)
    View mImageArea;
    @BindView(R.id.album_video_area)
    View mVideoArea;
    @BindView(R.id.time_ago)
    TextView mTime;
    @BindView(R.id.tib_essence)
    View mIsGood;
    @BindView(R.id.content)
    TextView mMessage;
    @BindView(R.id.forward)
    TextView mForwardNum;
    @BindView(R.id.comment)
    TextView mCommentNum;
    @BindView(R.id.like)
    TextView mLikeNum;
    @BindView(R.id.like_png)
    ImageView mLikeIcon;
    @BindView(R.id.list_load_more)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.comment_count)
    TextView mCommentCount;
    @BindView(R.id.comment_list)
    RecyclerView mCommentList;
    @BindView(R.id.comment_edit)
    EditText mCommentEdit;

    @BindView(R.id.join_community)
    View mJoinCommunity;
    @BindView(R.id.not_join_tip)
    TextView mNotJoinTip;
    @BindView(R.id.tip_checkCommunity)
    TextView mJoinCommunityBtn;
    @BindView(R.id.write_comment)
    View mWriteComment;
    @BindView(R.id.background)
    View mWindow;
    /**
     * Page the picture viewer opens at, read from the "picIndex" extra with a default of 0.
     */
    private int picIndex;
    private int initialValue = defaultPicIndex;
    /**
     * Read from the "postId" extra, or 0 when the extra is absent. It keys every request this
     * screen makes.
     */
    private long postId;
    private Unbinder unbinder;
    private TreeBuilder adapterBuilder;
    /**
     * Created in initCommentAdapter at the end of bindTitleButtons. showComments, showLike and
     * showReply all dereference it.
     */
    private TreeAdapterApi commentAdapter;
    /**
     * Replaced in showDetail. The picture click listener reads this field rather than a captured
     * copy, so it opens the list that is current at click time.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Sent as itemId when itemType is COMMENT. Tapping a first-level comment sets it to that
     * comment's commentId. Tapping a reply sets it to the reply's itemId.
     */
    private int replyCommentId;
    /**
     * 0 means the reply carries no replyTo parameter. It is set to the author's user id only when
     * a second-level reply is tapped.
     */
    private int replyUserId;
    /**
     * Each holder field keeps only the most recently created holder of its type, because
     * createViewHolder overwrites it on every call.
     */
    private CommentViewHolder firstHolder;
    private ReplyViewHolder secondHolder;
    private ReplyMoreViewHolder thirdHolder;
    /**
     * First-level node that showReply inserts a new reply under. For a tapped reply it is that
     * reply's parent node, so the answer lands in the same thread.
     */
    private TreeNode replyTarget;

    private int circleId;
    private String circleName;
    private String userName;
    /**
     * Mirrors the post's essence flag. showDetail sets it, and the set/cancel callbacks change it.
     * onPostActionClick reads it to pick the set or the remove request.
     */
    private boolean isGood;
    /**
     * Null until the first showDetail. The menu, the join tracking and the collect callbacks
     * dereference it.
     */
    private PostDetailEntity postDetail;
    private ActionDialog actionPopup;

    /**
     * Stays NOT_MEMBER until showDetail finds a circle user. It decides which bottom panel shows
     * and which rows the action menu shows.
     */
    private CommunityRole userRole = CommunityRole.NOT_MEMBER;

    private PostDetailContract.PostDetailModel presenter;

    /**
     * POST makes the next send a comment on the post, and COMMENT makes it a reply to
     * replyCommentId. The comment button, a tap on the edit box and the post like button all reset
     * it to POST.
     */
    private ContentType itemType = ContentType.POST;

    /**
     * Root list handed to the adapter. showComments appends pages to the end, and showReply puts
     * new top-level comments at index 0.
     */
    private ArrayList<TreeNode> comments = new ArrayList<>();
    /**
     * currentPage is advanced before each load-more request. Both fields are then overwritten by
     * showPageInfo with the server's values.
     */
    private int currentPage = FIRST_PAGE;
    private int totalPages = currentPage;
    /**
     * Attached to every event this screen posts. The one- and two-argument start overloads pass an
     * empty string.
     */
    private String pageType;
    /**
     * postCommentCount is the post's total shown beside the comment icon, and it grows for replies
     * too. commentCount is the heading total from showCount and grows only for new top-level
     * comments.
     */
    private int postCommentCount;
    private int commentCount;

    /**
     * Opens the post with the default pageType and the first picture. It delegates to the fuller
     * overloads.
     */
    public static void start(Context context, long postId) {
        start(context, postId, "");
    }

    public static void start(Context context, long postId, String pageType) {
        start(context, postId, pageType, 0);
    }

    /**
     * Writes the three extras under the keys that bindTitleButtons reads back.
     */
    public static void start(Context context, long postId, String pageType, int picIndex) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("pageType", pageType);
        intent.putExtra("picIndex", picIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail_layout);
        // Binding must come before bindTitleButtons, which writes to bound views such as
        // mTitleContent and mCommentEdit.
        unbinder = ButterKnife.bind(this);
        // Needed for the ShareDoneEvent subscriber. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        bindTitleButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Performs all setup: reads the extras, starts both loads, configures load-more and builds the
     * comment adapter. commentAdapter is created only at the end, so the comment result must
     * arrive after initCommentAdapter has run.
     */
    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        postId = getIntent().getLongExtra("postId", 0);
        pageType = getIntent().getStringExtra("pageType");
        picIndex = getIntent().getIntExtra("picIndex", 0);

        presenter = new PostDetailPresenter(this);
        presenter.loadDetail(applyResult(getService().getPostDetail(postId)));
        // The page size of 10 is passed here and again in load-more. currentPage is FIRST_PAGE at
        // this point.
        presenter.loadComments(applySchedulers(getService().getCommentList(postId, currentPage, 10)));
        mTitleContent.setText(R.string.post_text);
        setTitleActionImageResource(R.mipmap.icon_post_detail_more_action);

        // The builder must exist before initCommentAdapter calls setData on it.
        adapterBuilder = TreeBuilder.create(mCommentList);
        mCommentEdit.setOnEditorActionListener(this);
        // Only pulling up to load more is used. Pull-to-refresh is turned off.
        mLoadMore.setEnableRefresh(false);
        mLoadMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // With currentPage 1 and totalPages 3, a pull requests page 2. Once showPageInfo
                // reports 3 of 3, the next pull takes the else branch. That branch must call
                // finishLoadMore itself, because no request is made and showComments will not stop
                // the spinner.
                if (currentPage < totalPages) {
                    currentPage++;
                    presenter.loadComments(applySchedulers(getService().getCommentList(postId, currentPage, 10)));
                } else {
                    mLoadMore.finishLoadMore();
                    ToastUtils.showToast(PostDetailActivity.this, "已经到头了");
                }
            }
        });
        initCommentAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every Jzvd player when the screen leaves the foreground, so the video does not
        // keep playing in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed () {
        // When Jzvd.backPress() reports it handled the key, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // postDetail is set only in showDetail, and the menu dereferences it. The
        // title action is made visible only in the audit-passed branch of showDetail.
        showPostActionMenu(userRole, postDetail);
        Analytics.getInstance().trackEvent(this, "menu_postp", "帖子正文",
                String.valueOf(postId), userName, circleName);
    }

    /**
     * The factory chooses a holder only by viewType: 0 is a first-level comment, 1 is a reply and
     * 2 is the "more replies" row. Each holder's listener writes the shared reply state or starts
     * a like.
     */
    private void initCommentAdapter() {
        commentAdapter = adapterBuilder.setData(comments, new NodeViewHolderFactory() {
            @Override
            public TreeViewHolder createViewHolder(final TreeAdapterApi adapter, ViewGroup parent, int viewType) {
                switch (viewType) {
                    case 0:
                        firstHolder = new CommentViewHolder(adapter, LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_first_item_layout, parent, false));
                        firstHolder.setListener(new CommentViewHolder.CommentActionListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Targets this first-level comment. replyUserId 0 means no replyTo
                                // is sent, and replyTarget is the node itself, so showReply adds
                                // the new reply as its first child.
                                replyCommentId = ((CommentListEntity.Item.ListBean)adapter.getNode(position).data).getCommentId();
                                replyUserId = 0;
                                AndroidUtils.showKeyboard(PostDetailActivity.this, mCommentEdit);
                                itemType = ContentType.COMMENT;
                                replyTarget = adapter.getNode(position);
                            }

                            @Override
                            public void onReplyClick(int position) {
                                // Does the same target setup as onItemClick, so tapping the row
                                // and tapping its reply control behave alike.
                                replyCommentId = ((CommentListEntity.Item.ListBean)adapter.getNode(position).data).getCommentId();
                                replyUserId = 0;
                                AndroidUtils.showKeyboard(PostDetailActivity.this, mCommentEdit);
                                itemType = ContentType.COMMENT;
                                replyTarget = adapter.getNode(position);
                            }

                            @Override
                            public void onLikeClick(int position) {
                                // The reply target (itemType, replyCommentId, replyTarget) is left
                                // as it was, so a like does not change where the next send goes.
                                int likedCommentId = ((CommentListEntity.Item.ListBean)adapter.getNode(position).data).getCommentId();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("itemId", likedCommentId);
                                params.put("itemType", ContentType.COMMENT.getValue());
                                // The adapter position goes with the request so that showLike can
                                // update this node. The post like passes -1 instead.
                                presenter.loadLike(applyResult(getService().saveLike(buildRequestBody(params))), position);
                            }
                        });
                        return firstHolder;
                    case 1:
                        secondHolder = new ReplyViewHolder(adapter, LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.adapter_comment_second_item_layout, parent, false));
                        secondHolder.setListener(new ReplyViewHolder.ReplyActionListener() {
                            @Override
                            public void onItemClick(int position) {
                                // For a reply, its itemId is used as the comment to answer and its
                                // userId becomes replyTo. That makes the send address that user
                                // inside the same thread.
                                replyCommentId = ((CommentListEntity.Item.ListBean.RepliesBean)adapter.getNode(position).data).getItemId();
                                replyUserId = ((CommentListEntity.Item.ListBean.RepliesBean)adapter.getNode(position).data).getUserId();
                                AndroidUtils.showKeyboard(PostDetailActivity.this, mCommentEdit);
                                itemType = ContentType.COMMENT;
                                replyTarget = adapter.getNode(position).parent;
                            }
                        });
                        return secondHolder;
                    case 2:
                        thirdHolder = new ReplyMoreViewHolder(adapter, LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.adapter_comment_third_item_layout, parent, false));
                        thirdHolder.setListener(new ReplyMoreViewHolder.ReplyMoreListener() {
                            @Override
                            public void onMoreClick(int position) {
                                // TODO: 更多 click
                            }
                        });
                        return thirdHolder;
                }
                return null;
            }
        }).setSingleExpand(true).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareCount(ShareDoneEvent event) {
        Map<String, Object> param = new HashMap<>();
        param.put("postId", postId);
        presenter.handleShareSuccess(applySchedulers(getService().reportShareDone(buildRequestBody(param))));
    }

    @Override
    public void showDetail(PostDetailEntity item) {
        postDetail = item;
        circleName = item.getPost().getCircle().getName();
        circleId = item.getPost().getCircle().getCircleId();
        // When the post has no user, the portrait and name are left untouched and userName stays
        // null in later analytics calls.
        if (item.getPost().getUser() != null) {
            ImageLoader.displayImage(mPortrait, item.getPost().getUser().getImage());
            mUserName.setText(item.getPost().getUser().getNickname());
            userName = item.getPost().getUser().getName();
        }
        if(item.getPost().getIsGood() == 1) {
            mIsGood.setVisibility(View.VISIBLE);
            isGood = true;
        } else {
            mIsGood.setVisibility(View.GONE);
            isGood = false;
        }
        mTime.setText(item.getPost().getTimeago());
        mMessage.setText(HtmlUtils.toSpanned(item.getPost().getContent()));
        mForwardNum.setText(String.valueOf(item.getPost().getShareCount()));
        mCommentNum.setText(String.valueOf(item.getPost().getCommentCount()));
        // Seeds the total that showReply increments and broadcasts.
        postCommentCount = item.getPost().getCommentCount();
        mLikeNum.setText(String.valueOf(item.getPost().getLikeCount()));
        // The like count's colour follows the liked flag, with one colour for liked and another
        // for not liked.
        if (item.getPost().isLiked()) {
            mLikeNum.setTextColor(Color.parseColor("#FFD000"));
        } else {
            mLikeNum.setTextColor(Color.parseColor("#999999"));
        }
        // Both media areas are hidden first. A post whose media list is empty, or whose showType
        // matches neither branch, therefore shows neither area.
        mImageArea.setVisibility(View.GONE);
        mVideoArea.setVisibility(View.GONE);
        // showType is compared with PostType ordinals, so reordering the PostType constants
        // changes which posts count as image posts or video posts.
        if (item.getPost().getShowType() == PostType.SINGLE_IMAGE.ordinal() || item.getPost().getShowType() == PostType.MULTIPLE_IMAGES.ordinal()) {
            if (item.getPost().getImages() != null && item.getPost().getImages().size() > 0) {
                mImageArea.setVisibility(View.VISIBLE);
                mVideoArea.setVisibility(View.GONE);
                imageUrls = toImageUrls(item.getPost().getImages());
                mPictureView.setImageUrls(imageUrls).show();
                // The viewer is shown first and then moved to the page requested at launch.
                mPictureView.setPage(picIndex);
                mPictureView.setListener(new PictureView.OnPictureActionListener() {
                    @Override
                    public void onPictureClick(int index) {
                        PictureViewActivity.start(PostDetailActivity.this, imageUrls, index);
                    }

                    @Override
                    public void onPictureLongClick(View v, int index) {
                    }
                });
            }
        }
        else if(item.getPost().getShowType() == PostType.VIDEO.ordinal()) {
            if (item.getPost().getVideos() != null && item.getPost().getVideos().size() > 0) {
                mImageArea.setVisibility(View.GONE);
                mVideoArea.setVisibility(View.VISIBLE);
                String previewImageUrl = "";
                // The video thumbnail uses the post's first image when it has images. Only the
                // first video is played.
                if (item.getPost().getImages() != null && item.getPost().getImages().size() > 0) {
                    previewImageUrl = item.getPost().getImages().get(0).getUrl();
                }
                ImageLoader.displayImagePlain(mJzvdStd.thumbImageView, previewImageUrl);
                // The first video's URL goes through the application's proxy before the player
                // gets it, and the player plays it with JZMediaExo.
                String url = BaseApplication.getProxy(this).getProxyUrl(item.getPost().getVideos().get(0).getUrl());
                mJzvdStd.setUp(url, "", 0, JZMediaExo.class);
                // If auto play without Wi-Fi is enabled, the video always starts. Otherwise it
                // starts only when NetworkUtils.isWifiConnected() returns true and auto play on Wi-Fi is
                // enabled. WIFI_TIP_DIALOG_SHOWED is static on Jzvd, so the value set here applies
                // to every player, not just this one.
                if (!DeviceInfoManager.getInstance().isAutoPlayOnNoWifi()) {
                    if(NetworkUtils.isWifiConnected() && DeviceInfoManager.getInstance().isAutoPlayOnWifi()) {
                        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                        mJzvdStd.startButton.performClick();
                    } else {
                        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
                    }
                } else {
                    Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                    mJzvdStd.startButton.performClick();
                }
            }
        }

        // A missing circle user leaves userRole unchanged, which is NOT_MEMBER on the first call.
        if(item.getCircleUser() != null) {
            userRole = CommunityRole.fromRole(item.getCircleUser().getRole());
        }
        // There are three outcomes. A non-member sees the join prompt. A member with AUDIT_PASS
        // status sees the list, the write box, the count and the title action. Any other status
        // sees the waiting state with a grey join button.
        if(userRole == CommunityRole.NOT_MEMBER) {
            mNotJoinTip.setVisibility(View.VISIBLE);
            mCommentList.setVisibility(View.GONE);
            mJoinCommunity.setVisibility(View.VISIBLE);
            mWriteComment.setVisibility(View.GONE);
            mNotJoinTip.setText(HtmlUtils.toSpanned(getString(R.string.not_join_community_tip, circleName)));
            setTitleActionVisibility(View.INVISIBLE);
            mCommentCount.setVisibility(View.GONE);
            mJoinCommunityBtn.setBackgroundResource(R.drawable.shape_black_round_bg);
            mJoinCommunityBtn.setText(R.string.apply_join_in_community);
            setTitleActionVisibility(View.GONE);
        } else if(item.getCircleUser().getStatus() == AuditStatus.AUDIT_PASS.getValue()) {
            mNotJoinTip.setVisibility(View.GONE);
            mCommentList.setVisibility(View.VISIBLE);
            mJoinCommunity.setVisibility(View.GONE);
            mWriteComment.setVisibility(View.VISIBLE);
            setTitleActionVisibility(View.VISIBLE);
            mCommentCount.setVisibility(View.VISIBLE);
            setTitleActionVisibility(View.VISIBLE);
        } else  {
            mNotJoinTip.setVisibility(View.VISIBLE);
            mCommentList.setVisibility(View.GONE);
            mJoinCommunity.setVisibility(View.VISIBLE);
            mWriteComment.setVisibility(View.GONE);
            mNotJoinTip.setText(HtmlUtils.toSpanned(getString(R.string.not_join_community_tip, circleName)));
            setTitleActionVisibility(View.INVISIBLE);
            mCommentCount.setVisibility(View.GONE);
            mJoinCommunityBtn.setBackgroundResource(R.drawable.shape_gray_round_bg);
            mJoinCommunityBtn.setText("申请已发出，等待确认");
            setTitleActionVisibility(View.GONE);
        }

        if(item.getPost().isLiked()) {
            mLikeIcon.setImageResource(R.drawable.like_select_icon);
        } else {
            mLikeIcon.setImageResource(R.drawable.like_unselect_icon);
        }
    }

    @OnClick({R.id.comment, R.id.check_community, R.id.comment_edit, R.id.forward, R.id.join_community, R.id.like})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.check_community:
                Analytics.getInstance().trackEvent(getActivity(), "view_topic_postp", "帖子正文",
                        null, null, circleName);
                TribeInfoActivity.start(this, this.circleId);
                break;
            case R.id.comment:
                if (UserManager.getInstance().isLoggedIn()) {
                    AndroidUtils.showKeyboard(this, mCommentEdit);
                    itemType = ContentType.POST;
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.comment_edit:
                // Tapping the edit box drops any reply target picked earlier, so the next send
                // comments on the post itself.
                itemType = ContentType.POST;
                break;
            case R.id.forward:
                sharePost();
                break;
            case R.id.join_community:
                if (UserManager.getInstance().isLoggedIn()) {
                    ApplyJoinCommunityDialog dialog = new ApplyJoinCommunityDialog();
                    dialog.setListener(new ApplyJoinCommunityDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String intro) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("circleId", circleId);
                            params.put("intro", intro);
                            // The join request carries the circle id and the text typed in the
                            // dialog. Its outcome goes to showJoinSuccess or showJoinFailure.
                            presenter.handleJoin(applyResult(getService().joinCircle(buildRequestBody(params))));
                        }
                    });
                    dialog.show(getSupportFragmentManager(), ApplyJoinCommunityDialog.class.getName());
                } else {
                    startActivity(LoginActivity.class);
                }
                // This tracking runs whether or not the user is logged in.
                Analytics.getInstance().trackEvent(getActivity(), "apply_join_postp", "帖子正文",
                        null, null, postDetail.getPost().getCircle().getName());
                break;
            case R.id.like:
                if (UserManager.getInstance().isLoggedIn()) {
                    // Resetting itemType here also means the next send after a post like is a post
                    // comment.
                    itemType = ContentType.POST;
                    Map<String, Object> params = new HashMap<>();
                    params.put("itemId", postId);
                    params.put("itemType", itemType.getValue());
                    // Position -1 tells showLike to update the post header rather than a comment
                    // node.
                    presenter.loadLike(applyResult(getService().saveLike(buildRequestBody(params))), -1);
                } else {
                    startActivity(LoginActivity.class);
                }
                Analytics.getInstance().trackEvent(this, "zan_postp", "帖子正文",
                        String.valueOf(postId), userName, circleName);
                break;
        }
    }

    /**
     * The share popup is shown straight away, while the share info is fetched in parallel.
     * showShareInfo fills ShareManager when the answer arrives. Statistics parameters are set
     * before the popup opens.
     */
    private void sharePost() {
        if (UserManager.getInstance().isLoggedIn()) {
            ShareManager.getInstance().setStatParams(String.valueOf(postId), userName, circleName);
            ShareManager.getInstance().showSharePopup(this, mWindow);
            Map<String, Object> params = new HashMap<>();
            params.put("postId", postId);
            presenter.handleShareInfo(applySchedulers(getService().getPostShareInfo(buildRequestBody(params))));
            Analytics.getInstance().trackEvent(this, "share_postp", "帖子正文",
                    String.valueOf(postId), userName, circleName);
        } else {
            startActivity(LoginActivity.class);
        }
    }

    /**
     * Builds a new dialog on every call. The essence row depends on role and isGood, and the
     * collect label reads the postDetail field rather than the detail parameter.
     */
    private void showPostActionMenu(CommunityRole role, final PostDetailEntity detail) {
        actionPopup = new ActionDialog(getActivity(), R.layout.popup_window_post_action);
        View setGoodRow = actionPopup.findView(R.id.ll_post_set_good, true);
        TextView setGoodButton = (TextView) actionPopup.findView(R.id.btn_post_set_good, true);
        actionPopup.findView(R.id.btn_post_check_tribe, true);
        TextView collectButton = (TextView) actionPopup.findView(R.id.btn_post_collection, true);
        actionPopup.findView(R.id.btn_post_share, true);
        actionPopup.findView(R.id.btn_post_report, true);
        // MASTER and MANAGER see the set/cancel-good row, with a label that follows the isGood
        // field. NORMAL hides it. Any other role keeps the layout's default
        // visibility.
        if(role == CommunityRole.MASTER || role == CommunityRole.MANAGER) {
            setGoodRow.setVisibility(View.VISIBLE);
            if(isGood) {
                setGoodButton.setText("取消精华帖");
            } else {
                setGoodButton.setText("设为精华帖");
            }
        } else if (role == CommunityRole.NORMAL) {
            setGoodRow.setVisibility(View.GONE);
        }
        if(postDetail.getPost().isCollected()) {
            collectButton.setText("取消收藏");
        } else {
            collectButton.setText("收藏");
        }
        actionPopup.findView(R.id.btn_pop_cancel, true);
        // The click lambda captures the detail that was current when the menu was built.
        actionPopup.setOnViewClickListener(v -> onPostActionClick(detail, v));
        actionPopup.show();
    }

    private void onPostActionClick(PostDetailEntity item, View view) {
        switch (view.getId()) {
            // 设为精华帖
            case R.id.btn_post_set_good:
            // Both the essence row and its button go through the same path.
            case R.id.ll_post_set_good:
                Map<String, Object> params = new HashMap<>();
                params.put("postId", item.getPost().getPostId());
                // The choice between cancel and set uses the isGood field. The two calls
                // report back through different presenter callbacks: the secondary callbacks for
                // cancel and the operation callbacks for set.
                if(isGood) {
                    presenter.handleSecondaryOperationResult(applyResult(getService().removeGoodPost(buildRequestBody(params))));
                } else {
                    presenter.handleOperationResult(applyResult(getService().setPostGood(buildRequestBody(params))));
                }
                break;
            case R.id.btn_post_share:
                sharePost();
                break;
            // 所属圈子
            case R.id.btn_post_check_tribe:
                // Opens the circle using the circle user's circleId, while the header link uses
                // the post's circle id.
                TribeInfoActivity.start(this, postDetail.getCircleUser().getCircleId());
                break;
            case R.id.btn_post_collection:
                // Collect sends its values as strings. The server toggles the state, and
                // showCollectSuccess flips the local flag to match.
                ArrayMap<String, String> collectParams = new ArrayMap<>();
                collectParams.put("itemId", String.valueOf(item.getPost().getPostId()));
                collectParams.put("itemType", String.valueOf(ContentType.POST.getValue()));
                presenter.handleCollect(applySchedulers(getService().collectPostWithResult(collectParams)));
                break;
            case R.id.btn_post_report:
                ReportActivity.start(this, item.getPost().getPostId(), 1);
                break;
        }
    }

    /**
     * Keeps the images' order, so an index from the picture viewer maps to the same URL list that
     * PictureViewActivity receives.
     */
    private List<String> toImageUrls(List<PostDetailEntity.PostBean.ImagesBean> images) {
        List<String> urls = new ArrayList<>();
        for (PostDetailEntity.PostBean.ImagesBean image: images) {
            urls.add(image.getUrl());
        }
        return urls;
    }

    @Override
    public void showDetailError() {
        ToastUtils.showToast(this, "帖子详情失败");
    }

    @Override
    public void showCount(int total) {
        // 所有数量
        commentCount = total;
        updateCommentCountText();
    }

    @Override
    public void showPageInfo(int currentPage, int totalPages) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
    }

    @Override
    public void showComments(List<CommentListEntity.Item.ListBean> data) {
        mLoadMore.finishLoadMore();
        for(int i=0; i<data.size(); i++) {
            comments.add(new TreeNode(data.get(i), true));
            ArrayList<TreeNode> son = new ArrayList<>();
            for(CommentListEntity.Item.ListBean.RepliesBean reply : data.get(i).getReplies()) {
                son.add(new TreeNode(reply, true));
            }
            comments.get(comments.size() - 1).addChildren(son);
        }
        commentAdapter.setNodes(comments);
        commentAdapter.refresh();
    }

    @Override
    public void showError(String error) {
    }

    /**
     * Updates the post's comment counter and broadcasts it with pageType so the opening list can
     * update the same post.
     */
    private void notifyCommentCountChanged() {
        mCommentNum.setText(String.valueOf(postCommentCount));
        EventBus.getDefault().post(new CodeMessage(postCommentCount, pageType));
    }

    private void updateCommentCountText() {
        // Renders the comment string resource followed by the count in parentheses. A commentCount
        // of 12 gives the label and "(12)".
        mCommentCount.setText(getStringRes(R.string.comment) + "(" + commentCount + ")");
    }

    @Override
    public void showLike(PostLikeEntity data, int pos) {
        // Comment likes pass the clicked adapter position. The post like passes -1, which skips
        // the branch that looks up a node by pos.
        if (pos >= 0) {
            CommentListEntity.Item.ListBean bean = ((CommentListEntity.Item.ListBean) commentAdapter.getNode(pos).data);
            // A true result means the item is now liked, and false means it was unliked. In both
            // cases the count shown is the server's new count.
            if (data.isResult()) {
                ToastUtils.showToast(PostDetailActivity.this, "点赞成功");
                bean.setLiked(true);
            } else {
                ToastUtils.showToast(PostDetailActivity.this, "取消点赞");
                bean.setLiked(false);
            }
            bean.setLikeCount(data.getNewCount());
            commentAdapter.notifyNodeChanged(pos);
        } else {
            if (data.isResult()) {
                ToastUtils.showToast(PostDetailActivity.this, "点赞成功");
                mLikeIcon.setImageResource(R.drawable.like_select_icon);
                mLikeNum.setTextColor(Color.parseColor("#FFD000"));
            } else {
                ToastUtils.showToast(PostDetailActivity.this, "取消点赞");
                mLikeIcon.setImageResource(R.drawable.like_unselect_icon);
                mLikeNum.setTextColor(Color.parseColor("#999999"));
            }
            mLikeNum.setText(String.valueOf(data.getNewCount()));
        }
        // Posted for comment likes and post likes alike, with the same result and count.
        EventBus.getDefault().post(new StatusResult(data.isResult(), data.getNewCount(), pageType));
    }

    @Override
    public void showLikeFailed() {
        ToastUtils.showToast(PostDetailActivity.this, "操作失败");
    }

    @Override
    public void showReply(PostReplyEntity data) {
        if (itemType == ContentType.POST) {
            CommentListEntity.Item.ListBean bean = new CommentListEntity.Item.ListBean();
            bean.setCommentId(data.getComment().getCommentId());
            bean.setItemId(data.getComment().getItemId());
            bean.setContent(data.getComment().getContent());
            bean.setUserId(data.getComment().getUserId());
            bean.setUserImage(data.getComment().getUserImage());
            bean.setUserNickname(data.getComment().getUserNickname());
            bean.setTimeago(data.getComment().getTimeago());
            // A new top-level comment goes to the head of the list, and the adapter is reset with
            // node 0 expanded.
            comments.add(0, new TreeNode(bean));
            commentAdapter.setNodesAndExpand(comments, 0);
            commentCount += 1;
            updateCommentCountText();
        } else {
            CommentListEntity.Item.ListBean.RepliesBean bean = new CommentListEntity.Item.ListBean.RepliesBean();
            bean.setCommentId(data.getComment().getCommentId());
            bean.setItemId(data.getComment().getItemId());
            bean.setContent(data.getComment().getContent());
            bean.setUserId(data.getComment().getUserId());
            bean.setUserImage(data.getComment().getUserImage());
            bean.setUserNickname(data.getComment().getUserNickname());
            bean.setToUserid(data.getComment().getToUserid());
            bean.setToNickname(data.getComment().getToNickname());
            bean.setTimeago(data.getComment().getTimeago());
            ArrayList<TreeNode> nodes = new ArrayList<>();
            nodes.add(new TreeNode(bean));
            // The reply becomes the first child of replyTarget, which is the node chosen when the
            // user tapped a comment or reply.
            commentAdapter.insertChildren(replyTarget, 0, nodes);
        }
        // The post total counts replies as well, unlike commentCount.
        postCommentCount++;
        notifyCommentCountChanged();
        // The box is cleared only on success, so a failed send keeps the typed text.
        mCommentEdit.setText("");
    }

    @Override
    public void showReplyFailed() {
        ToastUtils.showToast(PostDetailActivity.this, "评论失败");
    }

    @Override
    public void showJoinSuccess() {
        mNotJoinTip.setText(R.string.apply_send_wait_for_confirm);
        mJoinCommunityBtn.setBackgroundResource(R.drawable.shape_gray_round_bg);
        mJoinCommunityBtn.setText("正在申请中");
        mJoinCommunityBtn.setClickable(false);
    }

    @Override
    public void showJoinFailure() {
        ToastUtils.showToast(PostDetailActivity.this, R.string.apply_join_in_community_fail);
    }

    @Override
    public void showOperationSuccess() {
        ToastUtils.showToast(PostDetailActivity.this, "设置精华帖成功");
        mIsGood.setVisibility(View.VISIBLE);
        isGood = true;
    }

    @Override
    public void showOperationFailure() {
        ToastUtils.showToast(PostDetailActivity.this, "设置精华帖失败");
        // Set was attempted only while isGood was false, so this restores that value.
        isGood = false;
    }

    @Override
    public void showSecondarySuccess() {
        ToastUtils.showToast(PostDetailActivity.this, "取消精华帖成功");
        mIsGood.setVisibility(View.GONE);
        isGood = false;
    }

    @Override
    public void showSecondaryFailure() {
        ToastUtils.showToast(PostDetailActivity.this, "取消精华帖失败");
        // Cancel was attempted only while isGood was true, so this restores that value.
        isGood = true;
    }

    @Override
    public void showShareInfo(ShareInfoEntity data) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = data.getData().getShare().getTitle();
        shareInfo.content = data.getData().getShare().getDescription();
        shareInfo.imageUrl = data.getData().getShare().getImgUrl();
        shareInfo.shareUrl = data.getData().getShare().getUrl();
        ShareManager.getInstance().setShareInfo(shareInfo);
    }

    @Override
    public void showShareError(String error) {
        ToastUtils.showToast(PostDetailActivity.this, error);
    }

    @Override
    public void updateShareCount(int count) {
        mForwardNum.setText(String.valueOf(count));
        EventBus.getDefault().post(new IndexLabel(count, pageType));
    }

    @Override
    public void showCollectSuccess() {
        if(postDetail.getPost().isCollected()) {
            ToastUtils.showToast(this, "取消收藏成功");
            postDetail.getPost().setCollected(false);
        } else {
            ToastUtils.showToast(this, "收藏成功");
            postDetail.getPost().setCollected(true);
        }
    }

    @Override
    public void showCollectFailure() {
        if (postDetail.getPost().isCollected()) {
            ToastUtils.showToast(this, "取消收藏失败");
        } else {
            ToastUtils.showToast(this, "收藏失败");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action submits. Returning false leaves other editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onCommentSend(v);
        }
        return false;
    }

    @OnClick(R.id.ib_send)
    public void onCommentSend(View v) {
        if (itemType == ContentType.POST) {
            sendPostComment();
        } else {
            sendReplyComment();
        }
        AndroidUtils.hideKeyboard(PostDetailActivity.this, mCommentEdit);
    }

    private void sendPostComment() {
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        // A post comment uses the post id both as postId and as the commented item.
        params.put("itemId", postId);
        params.put("itemType", itemType.getValue());
        params.put("content", mCommentEdit.getText().toString());
        presenter.loadReply(applyResult(getService().saveComment(buildRequestBody(params))));
        Analytics.getInstance().trackEvent(this, "cmt_postp", "帖子正文",
                String.valueOf(postId), userName, circleName);
    }

    private void sendReplyComment() {
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("itemId", replyCommentId);    // 当前的commentId，不是全局的
        params.put("itemType", itemType.getValue());
        params.put("content", mCommentEdit.getText().toString());
        // replyTo is added only when a second-level reply was tapped. Answering a first-level
        // comment sends none.
        if (replyUserId != 0) {
            params.put("replyTo", replyUserId);
        }
        presenter.loadReply(applyResult(getService().saveComment(buildRequestBody(params))));
        Analytics.getInstance().trackEvent(this, "cmt_postp", "帖子正文",
                String.valueOf(postId), userName, circleName);
    }
}
