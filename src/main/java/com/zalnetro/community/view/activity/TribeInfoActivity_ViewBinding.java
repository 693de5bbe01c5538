/*
 * Connects TribeInfoActivity's bound fields to views in a source view tree and routes clicks to
 * tabChange, and unbind undoes both. The constructor finds each id with required lookups, which
 * fail when a view is missing or has the wrong type, and casts where the field type needs it. Four
 * views get debouncing click listeners that all call tabChange: the join button, the post button
 * and the all and essence tab headers. Those views are kept in fields so unbind can remove their
 * listeners. unbind clears the target's fields and may run only once.
 */
package com.zalnetro.community.view.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.views.WrapContentHeightViewPager;

public class TribeInfoActivity_ViewBinding implements Unbinder {
  private TribeInfoActivity target;

  /**
   * Kept only so unbind can detach this view's listener; the other three view fields serve the
   * same purpose.
   */
  private View viewJoinCommunity;

  private View viewPostMessage;

  private View viewAll;

  private View viewEssence;

  public TribeInfoActivity_ViewBinding(final TribeInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'mCommunityName'", TextView.class);
    target.mCreatedTime = Utils.findRequiredViewAsType(source, R.id.community_create_time, "field 'mCreatedTime'", TextView.class);
    target.mMemberCount = Utils.findRequiredViewAsType(source, R.id.community_member_count, "field 'mMemberCount'", TextView.class);
    target.mCommunityDes = Utils.findRequiredViewAsType(source, R.id.community_description, "field 'mCommunityDes'", TextView.class);
    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.community_owner_portrait, "field 'mPortrait'", ImageView.class);
    target.mEssenceBaseLine = Utils.findRequiredView(source, R.id.essence_line, "field 'mEssenceBaseLine'");
    target.mAllBaseLine = Utils.findRequiredView(source, R.id.all_line, "field 'mAllBaseLine'");
    // This view is both a bound field and a click source, so it is found once, cast for the field
    // and saved for unbind.
    view = Utils.findRequiredView(source, R.id.join_community, "field 'mJoinCommunity' and method 'tabChange'");
    target.mJoinCommunity = Utils.castView(view, R.id.join_community, "field 'mJoinCommunity'", TextView.class);
    viewJoinCommunity = view;
    // The debouncing listener drops a click that follows too closely on an earlier one, so a
    // double tap doesn't reach tabChange twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_message, "field 'mPostMessage' and method 'tabChange'");
    target.mPostMessage = Utils.castView(view, R.id.post_message, "field 'mPostMessage'", TextView.class);
    viewPostMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabChange(p0);
      }
    });
    target.mAllText = Utils.findRequiredViewAsType(source, R.id.all_text, "field 'mAllText'", TextView.class);
    target.mEssenceText = Utils.findRequiredViewAsType(source, R.id.essence_text, "field 'mEssenceText'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", WrapContentHeightViewPager.class);
    target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mCommunityDescArea = Utils.findRequiredView(source, R.id.community_desc_area, "field 'mCommunityDescArea'");
    target.mPadding = Utils.findRequiredView(source, R.id.padding, "field 'mPadding'");
    target.tvTribeDeclaration = Utils.findRequiredViewAsType(source, R.id.tv_tribe_info_declaration, "field 'tvTribeDeclaration'", TextView.class);
    target.ll_tribe_violation = Utils.findRequiredView(source, R.id.ll_tribe_violation, "field 'll_tribe_violation'");
    target.community_cover = Utils.findRequiredView(source, R.id.community_cover, "field 'community_cover'");
    target.tvDescExpand = Utils.findRequiredViewAsType(source, R.id.tvDescExpand, "field 'tvDescExpand'", TextView.class);
    // The tab headers have no field, only a click handler, so the lookup message names just the
    // method.
    view = Utils.findRequiredView(source, R.id.all, "method 'tabChange'");
    viewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.essence, "method 'tabChange'");
    viewEssence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabChange(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TribeInfoActivity target = this.target;
    // A second call finds target already null and throws, so the activity must unbind at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity.
    target.mCommunityName = null;
    target.mCreatedTime = null;
    target.mMemberCount = null;
    target.mCommunityDes = null;
    target.mPortrait = null;
    target.mEssenceBaseLine = null;
    target.mAllBaseLine = null;
    target.mJoinCommunity = null;
    target.mPostMessage = null;
    target.mAllText = null;
    target.mEssenceText = null;
    target.mViewPager = null;
    target.mLoadMore = null;
    target.mScrollView = null;
    target.mCommunityDescArea = null;
    target.mPadding = null;
    target.tvTribeDeclaration = null;
    target.ll_tribe_violation = null;
    target.community_cover = null;
    target.tvDescExpand = null;

    // Removing the listeners before dropping the references leaves the views with no callbacks
    // into the activity.
    viewJoinCommunity.setOnClickListener(null);
    viewJoinCommunity = null;
    viewPostMessage.setOnClickListener(null);
    viewPostMessage = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewEssence.setOnClickListener(null);
    viewEssence = null;
  }
}
