/*
 * Shows one long post with its two-level comment thread and the actions around it. Setup requests
 * the post detail and the first comment page through the presenter. The presenter answers through
 * the view callbacks here, which fill the header, render the post HTML in the WebView and append
 * comment nodes to the tree adapter. Comment-row listeners record a reply target in shared fields
 * (commentType, commentId, replyUserId, replyTarget), which the send methods and showReply read
 * later. Like, comment-count and share-count changes are broadcast over EventBus, tagged with
 * pageType. Image taps reach a Java bridge through script injected after each page load.
 */
package com.zalnetro.post.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tree.recycler.view.adapter.NodeViewHolderFactory;
import com.tree.recycler.view.adapter.TreeAdapterApi;
import com.tree.recycler.view.adapter.TreeBuilder;
import com.tree.recycler.view.adapter.TreeNode;
import com.tree.recycler.view.adapter.TreeViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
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
import com.zalnetro.post.view.holder.ReplyViewHolder;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.AndroidUtils;
import com.zalnetro.utils.AuditStatus;
import com.zalnetro.utils.ContentType;
import com.zalnetro.utils.HtmlUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.Logger;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.ActionDialog;
import com.zalnetro.views.pictureviewer.LargePictureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view callbacks and as the editor-action listener, so pressing the
 * keyboard's send key posts the typed text.
 */
public class LongPostDetailActivity extends BaseActivity implements PostDetailContract.PostDetailView, TextView.OnEditorActionListener {
    @BindView(R.id.notJoinTip)
    TextView mNotJoinTip;
    @BindView(R.id.like_icon)
    ImageView mLikeIcon;
    private Unbinder unbinder;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.forward_num)
    TextView mForwardNum;
    @BindView(R.id.list)
    RecyclerView mCommentList;
    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.comment_edit)
    EditText mCommentEdit;
    @BindView(R.id.portrait)
    ImageView mPortrait;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.like_num)
    TextView mLikeNum;
    @BindView(R.id.window)
    View mWindow;
    @BindView(R.id.title_text)
    TextView mTitle;
    @BindView(R.id.comment_num)
    TextView mCommentNum;
    @BindView(R.id.commentCount)
    TextView mCommentCount;
    @BindView(R.id.joinCommunity)
    View mJoinCommunity;
    @BindView(R.id.writeComment)
    View mWriteComment;
    @BindView(R.id.titleContent)
    TextView mTitleContent;
    @BindView(R.id.is_good)
    View mIsGood;
    @BindView(R.id.pic_scan)
    LargePictureView mPicScan;
    @BindView(R.id.pic_scan_layout)
    View mPicScanLayout;
    @BindView(R.id.joinCommunityBtn)
    TextView mJoinCommunityBtn;


    /**
     * Receives every request this screen makes and calls back into the show* methods below.
     */
    private PostDetailContract.PostDetailModel presenter;
    /**
     * Read from the launching intent and reused in every request; it falls back to 0 when the
     * extra is absent.
     */
    private long postId;
    private PostDetailEntity postDetail;
    private String circleName;
    private String userName;
    private int circleId;

    /**
     * Stays NOT_MEMBER until showDetail finds a circle user on the post; it decides which rows the
     * more-actions popup shows.
     */
    private CommunityRole userRole = CommunityRole.NOT_MEMBER;

    private TreeAdapterApi commentAdapter;
    private TreeBuilder recyclerHelper;
    /**
     * Holds one node per top-level comment, with that comment's replies as child nodes; pages are
     * appended here and the whole list is handed back to the adapter each time.
     */
    private ArrayList<TreeNode> commentItems = new ArrayList<>();
    /**
     * Holds the id of the item a reply is saved against; sendReplyComment sends it as itemId.
     */
    private int commentId;
    /**
     * A value of 0 means the reply is addressed to the comment itself, and sendReplyComment then
     * leaves out replyTo.
     */
    private int replyUserId;
    /**
     * Names the top-level node that receives a new reply in showReply; for a tapped reply row this
     * is that row's parent.
     */
    private TreeNode replyTarget;
    /**
     * POST means the next send creates a top-level comment, and COMMENT means it is a reply; both
     * the send dispatch and showReply branch on it.
     */
    private ContentType commentType = ContentType.POST;
    /**
     * Starts from the post's comment count and grows by one for every successful comment or reply;
     * it feeds the bottom counter and the CodeMessage event.
     */
    private int commentNum;
    private CommentViewHolder firstHolder;
    private ReplyViewHolder secondHolder;
    /**
     * Holds the total reported by showCount and grows only when a top-level comment is added; it
     * feeds the "comment(n)" label.
     */
    private int commentTotal;

    private int currentPage = 1;
    /**
     * Starts equal to currentPage, so load-more does nothing until showPageInfo reports a larger
     * total.
     */
    private int totalPages = currentPage;
    /**
     * Mirrors whether the post is marked good; it picks the popup label and decides whether a tap
     * sets or removes the mark.
     */
    private boolean isGood;
    /**
     * Comes from the intent and is echoed in each broadcast event.
     */
    private String pageType;
    private ActionDialog popupWindow;

    /**
     * Opens the screen with an empty pageType.
     */
    public static void start(Context context, long postId) {
        start(context, postId, "");
    }

    /**
     * Packs postId and pageType as extras, which bindTitleButtons reads back under the same keys.
     */
    public static void start(Context context, long postId, String type) {
        Intent intent = new Intent(context, LongPostDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("pageType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage("LongPostDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_post_detail_layout);
        // Views must be bound before bindTitleButtons runs, because it touches them.
        unbinder = ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy; without it, ShareDoneEvent
        // never reaches updateShareCount.
        EventBus.getDefault().register(this);
        bindTitleButtons();
    }

    /**
     * Reads the intent, creates the presenter, fires the detail request and the first comment page
     * request (offset 0, size 10), then configures the title bar, the WebView, the comment tree
     * and load-more.
     */
    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        postId = getIntent().getLongExtra("postId", 0);
        pageType = getIntent().getStringExtra("pageType");
        presenter = new PostDetailPresenter(this);
        presenter.loadDetail(applyResult(getService()
                .getPostDetail(postId)));
        presenter.loadComments(applySchedulers(getService()
                .getCommentList(postId, 0, 10)));
        mTitleContent.setText(R.string.post_text);
        // The action button stays hidden until showDetail knows the membership state and sets its
        // visibility.
        setTitleActionVisibility(View.GONE);
        setTitleActionImageResource(R.mipmap.icon_post_detail_more_action);
        // The helper must exist before setupCommentList, which builds the adapter from it.
        recyclerHelper = TreeBuilder.create(mCommentList);
        mCommentEdit.setOnEditorActionListener(this);
        initWebSettings();
        setupCommentList();
        // Only load-more is used; pull-to-refresh is switched off.
        mLoadMore.setEnableRefresh(false);
        mLoadMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Example: after showPageInfo(1, 3), a load-more sets currentPage to 2 and
                // requests that page; once currentPage equals totalPages, no request is made.
                if (currentPage < totalPages) {
                    currentPage += 1;
                    presenter.loadComments(applySchedulers(getService()
                            .getCommentList(postId, currentPage, 10)));
                } else {
                    // The spinner is stopped here because no response will arrive to stop it in
                    // showComments.
                    mLoadMore.finishLoadMore();
                    ToastUtils.showToast(LongPostDetailActivity.this, "已经到头了");
                }
            }
        });
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // Passes the role and detail known so far into the popup.
        showPostPopup(userRole, postDetail);
        Analytics.getInstance().trackEvent(this, "menu_postp", "帖子正文", String.valueOf(postId),
                userName, circleName);
    }

    /**
     * Builds the tree adapter over commentItems. View type 0 inflates a top-level comment row and
     * view type 1 a reply row, and each row's listener stores the reply target in the shared
     * fields.
     */
    private void setupCommentList() {
        commentAdapter = recyclerHelper.setData(commentItems, new NodeViewHolderFactory() {
            @Override
            public TreeViewHolder createViewHolder(final TreeAdapterApi adapter, ViewGroup parent, int viewType) {
                switch (viewType) {
                    case 0:
                        // The field is overwritten for every row created, so it only ever refers
                        // to the most recent holder.
                        firstHolder = new CommentViewHolder(adapter, LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_first_item_layout, parent, false));
                        firstHolder.setListener(new CommentViewHolder.CommentActionListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Tapping a comment starts a reply to the comment itself:
                                // replyUserId is reset to 0, so no replyTo is sent.
                                commentId = ((CommentListEntity.Item.ListBean) adapter.getNode(position).data).getCommentId();
                                replyUserId = 0;
                                AndroidUtils.showKeyboard(LongPostDetailActivity.this, mCommentEdit);
                                commentType = ContentType.COMMENT;
                                replyTarget = adapter.getNode(position);
                            }

                            @Override
                            public void onLikeClick(int position) {
                                // Likes target the comment id, and the row position is passed so
                                // showLike can update that node in place.
                                int likedCommentId = ((CommentListEntity.Item.ListBean) adapter.getNode(position).data).getCommentId();
                                Map<String, Object> params = new HashMap<>();
                                params.put("itemId", likedCommentId);
                                params.put("itemType", ContentType.COMMENT.getValue());
                                presenter.loadLike(applyResult(getService()
                                        .saveLike(buildRequestBody(params))), position);
                            }

                            @Override
                            public void onReplyClick(int position) {
                                // Unlike onItemClick, this also records the comment author as the
                                // addressee of the reply.
                                commentId = ((CommentListEntity.Item.ListBean) adapter.getNode(position).data).getCommentId();
                                replyUserId = ((CommentListEntity.Item.ListBean) adapter.getNode(position).data).getUserId();
                                AndroidUtils.showKeyboard(LongPostDetailActivity.this, mCommentEdit);
                                commentType = ContentType.COMMENT;
                                replyTarget = adapter.getNode(position);
                            }
                        });
                        return firstHolder;
                    case 1:
                        secondHolder = new ReplyViewHolder(adapter, LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_second_item_layout, parent, false));
                        secondHolder.setListener(new ReplyViewHolder.ReplyActionListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A reply row's itemId becomes the target, so the new reply is
                                // saved against the same item as the tapped reply.
                                commentId = ((CommentListEntity.Item.ListBean.RepliesBean) adapter.getNode(position).data).getItemId();
                                replyUserId = ((CommentListEntity.Item.ListBean.RepliesBean) adapter.getNode(position).data).getUserId();
                                AndroidUtils.showKeyboard(LongPostDetailActivity.this, mCommentEdit);
                                commentType = ContentType.COMMENT;
                                // The parent is used so the new reply is inserted under the
                                // top-level comment rather than under the reply row.
                                replyTarget = adapter.getNode(position).parent;
                            }
                        });
                        return secondHolder;
                    default:
                        return null;
                }
            }
        }).setSingleExpand(true).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every ShareDoneEvent delivered while the screen is registered reports a share of this
     * postId; the presenter then calls updateShareCount(int) with the new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareCount(ShareDoneEvent marker) {
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        presenter.handleShareSuccess(applySchedulers(getService()
                .reportShareDone(buildRequestBody(params))));
    }


    /**
     * Fills the header from the detail, sets the membership-dependent layout, then loads the post
     * HTML into the WebView and wires image taps.
     */
    @Override
    public void showDetail(PostDetailEntity result) {
        postDetail = result;
        circleName = result.getPost().getCircle().getName();
        circleId = result.getPost().getCircle().getCircleId();
        mTitle.setText(result.getPost().getTitle());
        if (result.getPost().getUser() != null) {
            ImageLoader.displayImage(mPortrait, result.getPost().getUser().getImage());
            mUserName.setText(result.getPost().getUser().getName());
            userName = result.getPost().getUser().getName();
        }
        // Only the value 1 counts as good; any other value hides the badge.
        if (result.getPost().getIsGood() == 1) {
            mIsGood.setVisibility(View.VISIBLE);
            isGood = true;
        } else {
            mIsGood.setVisibility(View.GONE);
            isGood = false;
        }
        mTime.setText(result.getPost().getTimeago());
        mForwardNum.setText(String.valueOf(result.getPost().getShareCount()));
        mCommentNum.setText(String.valueOf(result.getPost().getCommentCount()));
        // The comment counter is seeded from the post, so later increments in showReply build on
        // this value.
        commentNum = result.getPost().getCommentCount();
        if (result.getPost().isLiked()) {
            mLikeNum.setTextColor(Color.parseColor("#FFD000"));
        } else {
            mLikeNum.setTextColor(Color.parseColor("#999999"));
        }
        mLikeNum.setText(String.valueOf(result.getPost().getLikeCount()));
        // The role changes only when a circle user is present; otherwise it keeps its previous
        // value, which is NOT_MEMBER on the first load.
        if (result.getCircleUser() != null)
            userRole = CommunityRole.fromRole(result.getCircleUser().getRole());
        // Non-members see the join panel and tip instead of the comment list and input, and the
        // title action is hidden.
        if (userRole == CommunityRole.NOT_MEMBER) {
            // 不是部落成员

            mNotJoinTip.setVisibility(View.VISIBLE);
            mCommentList.setVisibility(View.GONE);
            mJoinCommunity.setVisibility(View.VISIBLE);
            mWriteComment.setVisibility(View.GONE);
            mNotJoinTip.setText(HtmlUtils.toSpanned(getString(R.string.not_join_community_tip, circleName)));
            setTitleActionVisibility(View.INVISIBLE);
            mCommentCount.setVisibility(View.GONE);
            mJoinCommunityBtn.setBackgroundResource(R.drawable.shape_black_round_bg);
            mJoinCommunityBtn.setText(R.string.apply_join_in_community);
        } else {//是部落成员
            // On a first load this branch is reached only when a circle user supplied the role.
            // Only the AUDIT_PASS status unlocks comments; any other status is shown as a pending
            // application.
            if (result.getCircleUser().getStatus() == AuditStatus.AUDIT_PASS.getValue()) {
                //通过
                mNotJoinTip.setVisibility(View.GONE);
                mCommentList.setVisibility(View.VISIBLE);
                mJoinCommunity.setVisibility(View.GONE);
                mWriteComment.setVisibility(View.VISIBLE);
                setTitleActionVisibility(View.VISIBLE);
                mCommentCount.setVisibility(View.VISIBLE);
            } else {
                //待审核
                mNotJoinTip.setVisibility(View.VISIBLE);
                mCommentList.setVisibility(View.GONE);
                mJoinCommunity.setVisibility(View.VISIBLE);
                mWriteComment.setVisibility(View.GONE);
                mNotJoinTip.setText(HtmlUtils.toSpanned(getString(R.string.not_join_community_tip, circleName)));
                setTitleActionVisibility(View.INVISIBLE);
                mCommentCount.setVisibility(View.GONE);
                mJoinCommunityBtn.setBackgroundResource(R.drawable.shape_gray_round_bg);
                mJoinCommunityBtn.setText("申请已发出，等待确认");
            }

        }
        if (result.getPost().isLiked()) {
            mLikeIcon.setImageResource(R.drawable.like_select_icon);
        } else {
            mLikeIcon.setImageResource(R.drawable.like_unselect_icon);
        }
        // Images are extracted from the wrapped HTML, the same text that is loaded, so their URLs
        // match what the page shows.
        String html = wrapHtml(result.getPost().getContent());
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        String[] imageSrc = extractImageUrls(html);
        // The name "imagelistener" must match window.imagelistener in the script that
        // injectImageClick runs.
        mWebView.addJavascriptInterface(new ImageJsBridge(LongPostDetailActivity.this, imageSrc), "imagelistener");
        mWebView.setWebViewClient(new ScriptWebViewClient());
    }

    // Wraps bare post content into a full mobile HTML page unless it already is one
    private String wrapHtml(String content) {
        if (!TextUtils.isEmpty(content) && !content.toLowerCase().contains("<!doctype html>")) {
            return "<!DOCTYPE html>\n"
                    + "<html lang=\"zh\">\n"
                    + "<head>\n"
                    + "    <meta charset=\"UTF-8\">\n"
                    + "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n"
                    + "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n"
                    + "    <style>"
                    + "       body, p { margin: 0; padding: 0;}\n"
                    + "       img { width: 100%; height: auto; }\n"
                    + "       body { width: 100%; overflow-x: hide; }\n"
                    + "    </style></head>\n"
                    + "<body style=\"font-size: 16px;\">\n"
                    + content
                    + "</body>\n</html>";
        }
        return content;
    }


    @Override
    public void showDetailError() {
        ToastUtils.showToast(this, "帖子详情获取失败");
    }

    /**
     * Holds the server's comment total for the label; showReply later adds to it.
     */
    @Override
    public void showCount(int count) {
        commentTotal = count;
        refreshCommentLabel();
    }

    /**
     * The page numbers from the server replace the local ones, which drive the load-more check.
     */
    @Override
    public void showPageInfo(int currentPage, int totalPage) {
        this.currentPage = currentPage;
        this.totalPages = totalPage;
    }

    /**
     * Appends a page of comments and then re-sets the whole node list on the adapter, so earlier
     * pages stay in place.
     */
    @Override
    public void showComments(List<CommentListEntity.Item.ListBean> result) {
        // Stops the load-more spinner started by the load-more gesture.
        mLoadMore.finishLoadMore();
        for (int index = 0; index < result.size(); index++) {
            commentItems.add(new TreeNode(result.get(index), true));
            ArrayList<TreeNode> arrayList = new ArrayList<>();
            for (CommentListEntity.Item.ListBean.RepliesBean repliesBean : result.get(index).getReplies()) {
                arrayList.add(new TreeNode(repliesBean, true));
            }
            // The replies are attached to the last node in the list, which is the comment just
            // added on the line above.
            commentItems.get(commentItems.size() - 1).addChildren(arrayList);
        }
        commentAdapter.setNodes(commentItems);
        commentAdapter.refresh();
    }

    /**
     * A position of 0 or more means a comment row liked from a holder; -1 means the post itself,
     * as sent from onBtnClick. isResult() being true means the item is now liked.
     */
    @Override
    public void showLike(PostLikeEntity result, int position) {
        if (position >= 0) {
            CommentListEntity.Item.ListBean commentItem = ((CommentListEntity.Item.ListBean) commentAdapter.getNode(position).data);
            if (result.isResult()) {
                ToastUtils.showToast(LongPostDetailActivity.this, "点赞成功");
                commentItem.setLiked(true);
            } else {
                ToastUtils.showToast(LongPostDetailActivity.this, "取消点赞");
                commentItem.setLiked(false);
            }
            // The server's new count replaces the local one rather than adding to it.
            commentItem.setLikeCount(result.getNewCount());
            commentAdapter.notifyNodeChanged(position);
        } else {
            if (result.isResult()) {
                ToastUtils.showToast(LongPostDetailActivity.this, "点赞成功");
                mLikeIcon.setImageResource(R.drawable.like_select_icon);
                mLikeNum.setTextColor(Color.parseColor("#FFD000"));
            } else {
                ToastUtils.showToast(LongPostDetailActivity.this, "取消点赞");
                mLikeIcon.setImageResource(R.drawable.like_unselect_icon);
                mLikeNum.setTextColor(Color.parseColor("#999999"));
            }
            mLikeNum.setText(String.valueOf(result.getNewCount()));
        }
        // Broadcast for post likes and comment likes alike, tagged with pageType so listeners can
        // tell which screen it came from.
        EventBus.getDefault().post(new StatusResult(result.isResult(), result.getNewCount(), pageType));
    }

    @Override
    public void showLikeFailed() {
        ToastUtils.showToast(LongPostDetailActivity.this, "操作失败");
    }

    @Override
    public void showError(String message) {

    }

    /**
     * Adds the server's saved comment locally instead of reloading the list. The branch follows
     * commentType as it stood when the response arrived.
     */
    @Override
    public void showReply(PostReplyEntity result) {
        if (commentType == ContentType.POST) {
            CommentListEntity.Item.ListBean bean = new CommentListEntity.Item.ListBean();
            bean.setCommentId(result.getComment().getCommentId());
            bean.setItemId(result.getComment().getItemId());
            bean.setContent(result.getComment().getContent());
            bean.setUserId(result.getComment().getUserId());
            bean.setUserImage(result.getComment().getUserImage());
            bean.setUserNickname(result.getComment().getUserNickname());
            bean.setTimeago(result.getComment().getTimeago());
            // A new top-level comment is put first in the list, and the adapter expands position
            // 0.
            commentItems.add(0, new TreeNode(bean));
            commentAdapter.setNodesAndExpand(commentItems, 0);
            // Only top-level comments raise the label total, while commentNum below counts replies
            // too.
            commentTotal += 1;
            refreshCommentLabel();
        } else {
            CommentListEntity.Item.ListBean.RepliesBean bean = new CommentListEntity.Item.ListBean.RepliesBean();
            bean.setCommentId(result.getComment().getCommentId());
            bean.setItemId(result.getComment().getItemId());
            bean.setContent(result.getComment().getContent());
            bean.setUserId(result.getComment().getUserId());
            bean.setUserImage(result.getComment().getUserImage());
            bean.setUserNickname(result.getComment().getUserNickname());
            bean.setToUserid(result.getComment().getToUserid());
            bean.setToNickname(result.getComment().getToNickname());
            bean.setTimeago(result.getComment().getTimeago());
            ArrayList<TreeNode> arrayList = new ArrayList<>();
            arrayList.add(new TreeNode(bean));
            // The new reply becomes the first child of replyTarget.
            commentAdapter.insertChildren(replyTarget, 0, arrayList);
        }
        commentNum += 1;
        refreshCommentNum();
        // The input is cleared only here, after a successful save.
        mCommentEdit.setText("");
    }

    @Override
    public void showReplyFailed() {

    }

    /**
     * Updates the bottom counter and broadcasts the new count with pageType.
     */
    private void refreshCommentNum() {
        mCommentNum.setText(String.valueOf(commentNum));
        EventBus.getDefault().post(new CodeMessage(commentNum, pageType));
    }

    /**
     * Example: with commentTotal 12 the label reads the comment string followed by "(12)".
     */
    private void refreshCommentLabel() {
        mCommentCount.setText(getStringRes(R.string.comment) + "(" + commentTotal + ")");
    }

    /**
     * The join button is made unclickable, so the application cannot be sent twice from this
     * screen.
     */
    @Override
    public void showJoinSuccess() {
        mNotJoinTip.setText(R.string.apply_send_wait_for_confirm);
        mJoinCommunityBtn.setBackgroundResource(R.drawable.shape_gray_round_bg);
        mJoinCommunityBtn.setText("正在申请中");
        mJoinCommunityBtn.setClickable(false);
    }

    @Override
    public void showJoinFailure() {
        ToastUtils.showToast(this, R.string.apply_join_in_community_fail);
    }

    /**
     * Results of setting the good mark: success shows the badge.
     */
    @Override
    public void showOperationSuccess() {
        ToastUtils.showToast(this, "设置精华帖成功");
        mIsGood.setVisibility(View.VISIBLE);
        isGood = true;
    }

    /**
     * isGood is set back to false, its value before the attempt to set the mark.
     */
    @Override
    public void showOperationFailure() {
        ToastUtils.showToast(this, "设置精华帖失败");
        isGood = false;
    }

    /**
     * Results of removing the good mark: success hides the badge.
     */
    @Override
    public void showSecondarySuccess() {
        ToastUtils.showToast(this, "取消精华帖成功");
        mIsGood.setVisibility(View.GONE);
        isGood = false;
    }

    /**
     * isGood is set back to true, its value before the attempt to remove the mark.
     */
    @Override
    public void showSecondaryFailure() {
        ToastUtils.showToast(this, "取消精华帖失败");
        isGood = true;
    }

    /**
     * The server's share text, image and link are stored in the ShareManager instance. sharePost
     * opens the popup before requesting them, so this arrives after the popup is already open.
     */
    @Override
    public void showShareInfo(ShareInfoEntity result) {
        ShareInfo info = new ShareInfo();
        info.title = result.getData().getShare().getTitle();
        info.content = result.getData().getShare().getDescription();
        info.imageUrl = result.getData().getShare().getImgUrl();
        info.shareUrl = result.getData().getShare().getUrl();
        ShareManager.getInstance().setShareInfo(info);
    }

    @Override
    public void showShareError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void updateShareCount(int shareCount) {
        mForwardNum.setText(String.valueOf(shareCount));
        EventBus.getDefault().post(new IndexLabel(shareCount, pageType));
    }

    /**
     * Success flips the local collected flag, and the toast follows the state before the flip.
     */
    @Override
    public void showCollectSuccess() {
        if (postDetail.getPost().isCollected()) {
            ToastUtils.showToast(this, "取消收藏成功");
            postDetail.getPost().setCollected(false);
        } else {
            ToastUtils.showToast(this, "收藏成功");
            postDetail.getPost().setCollected(true);
        }
    }

    /**
     * The flag is left unchanged, so the toast names the action that was attempted.
     */
    @Override
    public void showCollectFailure() {
        if (postDetail.getPost().isCollected()) {
            ToastUtils.showToast(this, "取消收藏失败");
        } else {
            ToastUtils.showToast(this, "收藏失败");
        }
    }


    private void initWebSettings() {
        WebSettings settings = mWebView.getSettings();
        // The wide viewport and overview mode together fit the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // The cache is skipped, so the content is always loaded fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBlockNetworkImage(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);//注意安全性
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Builds a new action dialog on each call. Each button looked up here is passed true, and the
     * dialog's click listener sends every tap to onPopupItemClick.
     */
    private void showPostPopup(CommunityRole communityRole, PostDetailEntity result) {
        popupWindow = new ActionDialog(getActivity(), R.layout.popup_window_post_action);
        View setGoodRow = popupWindow.findView(R.id.ll_post_set_good, true);
        TextView good = (TextView) popupWindow.findView(R.id.btn_post_set_good, true);
        popupWindow.findView(R.id.btn_post_check_tribe, true);
        TextView collect = (TextView) popupWindow.findView(R.id.btn_post_collection, true);
        popupWindow.findView(R.id.btn_post_share, true);
        popupWindow.findView(R.id.btn_post_report, true);
        // The good-mark row shows only for masters and managers, labelled by the current isGood.
        // NORMAL hides it, and other roles keep the layout's default.
        if (communityRole == CommunityRole.MASTER || communityRole == CommunityRole.MANAGER) {
            setGoodRow.setVisibility(View.VISIBLE);
            if (this.isGood) {
                good.setText("取消精华帖");
            } else {
                good.setText("设为精华帖");
            }
        } else if (communityRole == CommunityRole.NORMAL) {
            setGoodRow.setVisibility(View.GONE);
        }
        if (postDetail.getPost().isCollected()) {
            collect.setText("取消收藏");
        } else {
            collect.setText("收藏");
        }
        popupWindow.findView(R.id.btn_pop_cancel, true);
        popupWindow.setOnViewClickListener(view -> onPopupItemClick(result, view));
        popupWindow.show();
    }

    /**
     * Both the good-mark row and its button toggle the mark, and isGood picks removal or setting.
     */
    private void onPopupItemClick(PostDetailEntity result, View v) {
        switch (v.getId()) {
            case R.id.btn_post_share:
                sharePost();
                break;
            case R.id.btn_post_set_good:
            case R.id.ll_post_set_good:
                Map<String, Object> params = new HashMap<>();
                params.put("postId", result.getPost().getPostId());
                if (isGood) {
                    presenter.handleSecondaryOperationResult(applyResult(getService()
                            .removeGoodPost(buildRequestBody(params))));
                } else {
                    presenter.handleOperationResult(applyResult(getService()
                            .setPostGood(buildRequestBody(params))));
                }
                break;
            case R.id.btn_post_check_tribe:
                // This uses the circle id from the circle user, while the check_community button
                // uses circleId from the post.
                TribeInfoActivity.start(this, postDetail.getCircleUser().getCircleId());
                break;
            case R.id.btn_post_collection:
                // Collecting sends string values in an ArrayMap, not a request body like the other
                // calls.
                ArrayMap<String, String> collectParams = new ArrayMap<>();
                collectParams.put("itemId", String.valueOf(result.getPost().getPostId()));
                collectParams.put("itemType", String.valueOf(ContentType.POST.getValue()));
                presenter.handleCollect(applySchedulers(getService()
                        .collectPostWithResult(collectParams)));
                break;
            case R.id.btn_post_report:
                ReportActivity.start(this, result.getPost().getPostId(), 1);
                break;
        }
    }

    /**
     * Exposed to page script: holds the image URLs taken from the post HTML so a tapped image can
     * open in the in-app viewer at its position.
     */
    public class ImageJsBridge {
        private String[] imageUrls;
        private Activity activity;

        public ImageJsBridge(Activity activity, String[] imageUrl) {
            this.activity = activity;
            this.imageUrls = imageUrl;
        }

        /**
         * Page script calls this off the main thread, so the view work is posted to the UI thread.
         */
        @JavascriptInterface
        public void openImage(String img) {
            LongPostDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPicScanLayout.setVisibility(View.VISIBLE);
                    List<String> images = Arrays.asList(imageUrls);
                    // The tapped src is looked up by exact string equality, and the index found
                    // becomes the viewer's starting page.
                    int currentIndex = images.indexOf(img);
                    mPicScan.setImageUrls(images).show();
                    mPicScan.setPage(currentIndex);
                }
            });
        }

    }

    /**
     * Keeps script enabled across page loads and installs the image click handlers once each page
     * has finished.
     */
    public class ScriptWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Injection waits for the finished page, so every img element already exists.
            injectImageClick(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Runs a one-off script that gives each img element a click handler calling the bridge
         * with that image's src.
         */
        private void injectImageClick(WebView view) {
            view.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{" +
                    " objs[i].onclick=function() " +
                    " {  " +
                    " window.imagelistener.openImage(this.src); " +
                    " }" +
                    " }" +
                    "})()");
        }


    }

    /**
     * Handles the fixed buttons. Like, forward, comment and join each check login first and open
     * the login screen instead when signed out.
     */
    @OnClick({R.id.titleAction, R.id.pic_scan_layout, R.id.comment, R.id.like, R.id.forward, R.id.comment_edit, R.id.check_community, R.id.join_community})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            // Tapping the input resets it to top-level comment mode, so any reply target chosen
            // earlier is dropped.
            case R.id.comment_edit:
                commentType = ContentType.POST;
                break;
            case R.id.like:
                // The post is liked with position -1, which showLike reads as the post itself.
                if (UserManager.getInstance().isLoggedIn()) {
                    commentType = ContentType.POST;
                    Map<String, Object> params = new HashMap<>();
                    params.put("itemId", postId);
                    params.put("itemType", commentType.getValue());
                    presenter.loadLike(applyResult(getService()
                            .saveLike(buildRequestBody(params))), -1);
                } else {
                    LoginActivity.start(this);
                }
                // The like event is tracked whether or not the user is logged in.
                Analytics.getInstance().trackEvent(this, "zan_postp", "帖子正文", String.valueOf(postId),
                        userName, circleName);
                break;
            case R.id.forward:
                if (UserManager.getInstance().isLoggedIn()) {
                    sharePost();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.comment:
                if (UserManager.getInstance().isLoggedIn()) {
                    AndroidUtils.showKeyboard(LongPostDetailActivity.this, mCommentEdit);
                    commentType = ContentType.POST;
                } else {
                    LoginActivity.start(this);
                }
                break;
            case R.id.check_community:
                Analytics.getInstance().trackEvent(getActivity(), "view_topic_postp", "帖子正文", null, null, circleName);
                TribeInfoActivity.start(this, circleId);
                break;
            case R.id.join_community:

                if (UserManager.getInstance().isLoggedIn()) {
                    ApplyJoinCommunityDialog dialog = new ApplyJoinCommunityDialog();
                    dialog.setListener(new ApplyJoinCommunityDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String reason) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("circleId", circleId);
                            params.put("intro", reason);
                            presenter.handleJoin(applyResult(getService()
                                    .joinCircle(buildRequestBody(params))));
                        }
                    });
                    dialog.show(getSupportFragmentManager(), ApplyJoinCommunityDialog.class.getName());
                } else {
                    LoginActivity.start(this);
                }
                Analytics.getInstance().trackEvent(getActivity(), "apply_join_postp", "帖子正文", null, null, postDetail.getPost().getCircle().getName());
                break;
            // Tapping the viewer overlay closes it.
            case R.id.pic_scan_layout:
                mPicScanLayout.setVisibility(View.GONE);
                break;

            case R.id.titleAction:
                Analytics.getInstance().trackEvent(getActivity(), "topic_in_postp", "帖子正文", String.valueOf(postId),
                        userName, circleName);
                TribeInfoActivity.start(this, circleId);
                break;
        }
    }

    /**
     * Sets the tracking values and opens the share popup first, then requests the post's share
     * info, which showShareInfo stores.
     */
    private void sharePost() {
        ShareManager.getInstance().setStatParams(String.valueOf(postId),
                userName, circleName);
        ShareManager.getInstance().showSharePopup(this, mWindow);
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        presenter.handleShareInfo(applySchedulers(getService()
                .getPostShareInfo(buildRequestBody(params))));
        Analytics.getInstance().trackEvent(this, "share_postp", "帖子正文", String.valueOf(postId),
                userName, circleName);
    }

    /**
     * Collects img src values from the HTML and returns them in page order, or null when there are
     * none. Group 1 is the optional quote and group 2 the URL. Example: <img
     * src="a.png?x=1&amp;y=2"> gives "a.png?x=1&y=2".
     */
    private String[] extractImageUrls(String html) {
        List<String> imgSrcList = new ArrayList<>();
        String patternStr = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|"
                + "\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>";
        Pattern p = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        String quote = null;
        String src = null;
        while (m.find()) {
            quote = m.group(1);
            // Without a quote, the match can run on into later attributes. Example: <img src=b.jpg
            // alt=x> captures "b.jpg alt=x", and splitting on whitespace keeps "b.jpg".
            src = (quote == null || quote.trim().length() == 0) ? m.group(2).split("\\s+")[0] : m.group(2);
            // Escaped ampersands are turned back into &, so the stored URL matches the real link.
            imgSrcList.add(src.replace("&amp;", "&"));
        }
        if (imgSrcList.size() == 0) {
            Log.e("imageSrcList", "资讯中未匹配到图片链接");
            return null;
        } else {
            return imgSrcList.toArray(new String[imgSrcList.size()]);
        }

    }

    /**
     * Reacts only to the keyboard's send action and returns false, so the event is not reported as
     * consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // POST sends a top-level comment; any other type sends a reply using the stored
            // target.
            if (commentType == ContentType.POST) {
                sendPostComment();
            } else {
                sendReplyComment();
            }
            AndroidUtils.hideKeyboard(this, mCommentEdit);

        }
        return false;
    }

    /**
     * The send button takes the same path as the keyboard's send action.
     */
    @OnClick(R.id.comment_send)
    public void onCommentSend(View view) {
        if (commentType == ContentType.POST) {
            sendPostComment();
        } else {
            sendReplyComment();
        }
        AndroidUtils.hideKeyboard(this, mCommentEdit);
    }

    /**
     * The post id is sent as both postId and itemId. The text goes as typed and is cleared only
     * once showReply confirms the save.
     */
    private void sendPostComment() {
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("itemId", postId);
        params.put("itemType", commentType.getValue());
        params.put("content", mCommentEdit.getText().toString());
        presenter.loadReply(applyResult(getService()
                .saveComment(buildRequestBody(params))));
        Analytics.getInstance().trackEvent(this, "cmt_postp", "帖子正文", String.valueOf(postId),
                userName, circleName);
    }


    /**
     * Saves against the stored commentId. replyTo is added only when a user was chosen, so a tap
     * on a comment body replies without an addressee.
     */
    private void sendReplyComment() {
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("itemId", commentId);
        params.put("itemType", commentType.getValue());
        params.put("content", mCommentEdit.getText().toString());
        if (replyUserId != 0) {
            params.put("replyTo", replyUserId);
        }
        presenter.loadReply(applyResult(getService()
                .saveComment(buildRequestBody(params))));
        Analytics.getInstance().trackEvent(this, "cmt_postp", "帖子正文", String.valueOf(postId),
                userName, circleName);
    }

    /**
     * Back closes an open image viewer first, and only leaves the screen when the viewer is
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (mPicScanLayout.getVisibility() == View.VISIBLE) {
            mPicScanLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
