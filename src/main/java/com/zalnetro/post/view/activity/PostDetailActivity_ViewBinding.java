/*
 * Connects PostDetailActivity to its layout in ButterKnife style. The constructor looks up 24
 * required views in decor and stores them in the activity's fields, some as plain Views and the
 * rest cast to their widget types. It then hooks debouncing click listeners to six views:
 * join_community, check_community, forward, comment and like call onBtnClick, while tvCommentSend
 * calls onCommentSend. Only the views that get listeners are kept here, so unbind can detach them
 * after nulling every bound field. A second unbind throws IllegalStateException.
 */
package com.zalnetro.post.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.views.pictureviewer.PictureView;

public class PostDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private PostDetailActivity activity;

  /**
   * These six view fields exist only so unbind can remove the click listeners from the same views.
   */
  private View joinCommunityBtnView;

  private View checkCommunityView;

  private View forwardView;

  private View commentView;

  private View likeView;

  private View commentSendView;

  public PostDetailActivity_ViewBinding(PostDetailActivity activity, View decor) {
    this.activity = activity;
    // A required view that is missing, or of the wrong type, makes the lookup throw with a message
    // naming the field, rather than leaving the field null.
    activity.mPictureView = Utils.findRequiredViewAsType(decor, R.id.picture, "field 'mPictureView'", PictureView.class);
    activity.mPortrait = Utils.findRequiredViewAsType(decor, R.id.portrait, "field 'mPortrait'", ImageView.class);
    // Bound without a cast, so these fields receive plain View instances.
    activity.mImageArea = Utils.findRequiredView(decor, R.id.image_area, "field 'mImageArea'");
    activity.mVideoArea = Utils.findRequiredView(decor, R.id.video_area, "field 'mVideoArea'");
    activity.mUserName = Utils.findRequiredViewAsType(decor, R.id.user_name, "field 'mUserName'", TextView.class);
    activity.mTime = Utils.findRequiredViewAsType(decor, R.id.time, "field 'mTime'", TextView.class);
    activity.mMessage = Utils.findRequiredViewAsType(decor, R.id.message, "field 'mMessage'", TextView.class);
    activity.mForwardNum = Utils.findRequiredViewAsType(decor, R.id.forward_num, "field 'mForwardNum'", TextView.class);
    activity.mCommentNum = Utils.findRequiredViewAsType(decor, R.id.comment_num, "field 'mCommentNum'", TextView.class);
    activity.mLikeIcon = Utils.findRequiredViewAsType(decor, R.id.like_icon, "field 'mLikeIcon'", ImageView.class);
    activity.mLikeNum = Utils.findRequiredViewAsType(decor, R.id.like_num, "field 'mLikeNum'", TextView.class);
    activity.mLoadMore = Utils.findRequiredViewAsType(decor, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
    activity.mCommentList = Utils.findRequiredViewAsType(decor, R.id.comment_list, "field 'mCommentList'", RecyclerView.class);
    activity.mTitleContent = Utils.findRequiredViewAsType(decor, R.id.titleContent, "field 'mTitleContent'", TextView.class);
    activity.mNotJoinTip = Utils.findRequiredViewAsType(decor, R.id.not_join_tip, "field 'mNotJoinTip'", TextView.class);
    activity.mJoinCommunity = Utils.findRequiredView(decor, R.id.join_community_area, "field 'mJoinCommunity'");
    activity.mWriteComment = Utils.findRequiredView(decor, R.id.write_comment, "field 'mWriteComment'");
    activity.mCommentEdit = Utils.findRequiredViewAsType(decor, R.id.comment_edit, "field 'mCommentEdit'", EditText.class);
    activity.mCommentCount = Utils.findRequiredViewAsType(decor, R.id.comment_count, "field 'mCommentCount'", TextView.class);
    activity.mJzvdStd = Utils.findRequiredViewAsType(decor, R.id.jz_video, "field 'mJzvdStd'", JzvdStd.class);
    activity.mWindow = Utils.findRequiredView(decor, R.id.window, "field 'mWindow'");
    activity.mIsGood = Utils.findRequiredView(decor, R.id.is_good, "field 'mIsGood'");
    // join_community is both a field and a click target, so one lookup serves both, and castView
    // requires it to be a TextView.
    View view = Utils.findRequiredView(decor, R.id.join_community, "field 'mJoinCommunityBtn' and method 'onBtnClick'");
    activity.mJoinCommunityBtn = Utils.castView(view, R.id.join_community, "field 'mJoinCommunityBtn'", TextView.class);
    joinCommunityBtnView = view;
    // Debounced, so a fast double tap reaches the handler once. All five onBtnClick targets share
    // this handler method and pass it the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    activity.mContentArea = Utils.findRequiredView(decor, R.id.content_area, "field 'mContentArea'");
    // check_community, forward, comment and like are only click targets and are never stored in
    // the activity.
    view = Utils.findRequiredView(decor, R.id.check_community, "method 'onBtnClick'");
    checkCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(decor, R.id.forward, "method 'onBtnClick'");
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(decor, R.id.comment, "method 'onBtnClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(decor, R.id.like, "method 'onBtnClick'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    // The send button is the one target wired to onCommentSend rather than onBtnClick.
    view = Utils.findRequiredView(decor, R.id.tvCommentSend, "method 'onCommentSend'");
    commentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCommentSend(v);
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailActivity activity = this.activity;
    // Checking and then clearing activity first is what makes a second unbind throw.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Nulling all 24 fields drops the activity's references to its views.
    activity.mPictureView = null;
    activity.mPortrait = null;
    activity.mImageArea = null;
    activity.mVideoArea = null;
    activity.mUserName = null;
    activity.mTime = null;
    activity.mMessage = null;
    activity.mForwardNum = null;
    activity.mCommentNum = null;
    activity.mLikeIcon = null;
    activity.mLikeNum = null;
    activity.mLoadMore = null;
    activity.mCommentList = null;
    activity.mTitleContent = null;
    activity.mNotJoinTip = null;
    activity.mJoinCommunity = null;
    activity.mWriteComment = null;
    activity.mCommentEdit = null;
    activity.mCommentCount = null;
    activity.mJzvdStd = null;
    activity.mWindow = null;
    activity.mIsGood = null;
    activity.mJoinCommunityBtn = null;
    activity.mContentArea = null;

    // Removing the listeners stops late taps from calling into the activity once bindings are
    // cleared.
    joinCommunityBtnView.setOnClickListener(null);
    joinCommunityBtnView = null;
    checkCommunityView.setOnClickListener(null);
    checkCommunityView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    commentSendView.setOnClickListener(null);
    commentSendView = null;
  }
}
