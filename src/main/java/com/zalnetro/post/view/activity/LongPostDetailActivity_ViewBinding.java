/*
 * Wires a LongPostDetailActivity to its inflated layout. The constructor fills the activity's view
 * fields from source and installs click listeners, and unbind() reverses both. The link to the
 * activity lives in target, so the constructor has to run before unbind(), and unbind() can
 * succeed only once. Every lookup uses ButterKnife's required-view helpers. A missing id, or a
 * view of the wrong type, therefore throws during construction instead of leaving a null field to
 * fail later.
 */
package com.zalnetro.post.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.views.pictureviewer.LargePictureView;

/**
 * Looks up LongPostDetailActivity's views in source and routes clicks to onBtnClick or
 * onCommentSend. unbind() undoes all of this.
 */
public class LongPostDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). unbind() nulls it and uses a null value to detect a
   * repeated call.
   */
  private LongPostDetailActivity target;

  /**
   * The clickable views are kept here so unbind() can detach their listeners later.
   */
  private View joinCommunityView;
  private View picScanView;
  private View checkCommunityView;
  private View forwardView;
  private View commentView;
  private View likeView;
  private View titleActionView;
  private View commentSendView;

  /**
   * Lookups run in a fixed order. Any failure throws here, and the activity may be left with only
   * some fields set.
   */
  public LongPostDetailActivity_ViewBinding(final LongPostDetailActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: looked up, cast if it also has a field,
    // saved for unbind(), then given a listener.
    View view;
    // The quoted description only appears in the exception message raised when the id is absent or
    // the view has the wrong type.
    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'mPortrait'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mForwardNum = Utils.findRequiredViewAsType(source,R.id.forward_num, "field 'mForwardNum'", TextView.class);
    target.mCommentNum = Utils.findRequiredViewAsType(source,R.id.comment_num, "field 'mCommentNum'", TextView.class);
    target.mLikeIcon = Utils.findRequiredViewAsType(source, R.id.like_icon, "field 'mLikeIcon'", ImageView.class);
    target.mLikeNum = Utils.findRequiredViewAsType(source, R.id.like_num, "field 'mLikeNum'", TextView.class);
    target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
    target.mCommentList =  Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentList'", RecyclerView.class);
    target.mTitleContent = Utils.findRequiredViewAsType(source, R.id.titleContent, "field 'mTitleContent'", TextView.class);
    target.mNotJoinTip =  Utils.findRequiredViewAsType(source, R.id.not_join_tip, "field 'mNotJoinTip'", TextView.class);
    // These views are stored as plain View without a cast, so any view type in the layout is
    // accepted.
    target.mJoinCommunity =  Utils.findRequiredView(source, R.id.join_community_area, "field 'mJoinCommunity'");
    target.mWriteComment = Utils.findRequiredView(source, R.id.write_comment, "field 'mWriteComment'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCommentEdit =  Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'mCommentEdit'", EditText.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'mCommentCount'", TextView.class);
    target.mWindow = Utils.findRequiredView(source, R.id.window, "field 'mWindow'");
    target.mIsGood = Utils.findRequiredView(source, R.id.is_good, "field 'mIsGood'");
    // join_community is both a field and a click target. It is looked up once, cast to TextView
    // for the field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.join_community, "field 'mJoinCommunityBtn' and method 'onBtnClick'");
    target.mJoinCommunityBtn = Utils.castView(view, R.id.join_community, "field 'mJoinCommunityBtn'", TextView.class);
    joinCommunityView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled on the main loop, so a fast double tap reaches onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The layout must supply a LargePictureView here, otherwise castView throws.
    view = Utils.findRequiredView(source, R.id.pic_scan, "field 'mPicScan' and method 'onBtnClick'");
    target.mPicScan = Utils.castView(view, R.id.pic_scan, "field 'mPicScan'", LargePictureView.class);
    picScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mPicScanLayout =  Utils.findRequiredView(source, R.id.pic_scan_layout, "field 'mPicScanLayout'");
    // From here on the clickable views have no field on the activity. The saved reference is the
    // only way unbind() can reach them.
    view = Utils.findRequiredView(source, R.id.check_community, "method 'onBtnClick'");
    checkCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forward, "method 'onBtnClick'");
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source,R.id.comment, "method 'onBtnClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "method 'onBtnClick'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titleAction, "method 'onBtnClick'");
    titleActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // This is the one view routed to onCommentSend instead of the shared onBtnClick, which tells
    // its views apart by the View argument.
    view = Utils.findRequiredView(source, R.id.tvCommentSend, "method 'onCommentSend'");
    commentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
         target.onCommentSend(v);
      }
    });
  }

  /**
   * Detaches in two passes. First the activity's view fields are cleared, then each stored
   * clickable view loses its listener.
   */
  @Override
  public void unbind() {
    LongPostDetailActivity target = this.target;
    // A second unbind() fails loudly instead of silently working on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field resets, so the guard above trips even if a later step
    // throws.
    this.target = null;

    // Clearing these fields drops the activity's references to views of a layout that is being
    // torn down.
    target.mPortrait = null;
    target.mUserName = null;
    target.mTime = null;
    target.mWebView = null;
    target.mForwardNum = null;
    target.mCommentNum = null;
    target. mLikeIcon = null;
    target.mLikeNum = null;
    target.mLoadMore = null;
    target.mCommentList = null;
    target.mTitleContent = null;
    target.mNotJoinTip = null;
    target.mJoinCommunity = null;
    target.mWriteComment = null;
    target.mTitle = null;
    target.mCommentEdit = null;
    target.mCommentCount = null;
    target.mWindow = null;
    target.mIsGood = null;
    target.mJoinCommunityBtn = null;
    target.mPicScan = null;
    target.mPicScanLayout = null;

    // Removing the listeners matters because each anonymous listener holds the activity, so a view
    // outliving it would otherwise keep it reachable.
    joinCommunityView.setOnClickListener(null);
    joinCommunityView = null;
    picScanView.setOnClickListener(null);
    picScanView = null;
    checkCommunityView.setOnClickListener(null);
    checkCommunityView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    titleActionView.setOnClickListener(null);
    titleActionView = null;
    commentSendView.setOnClickListener(null);
    commentSendView = null;
  }
}
