/*
 * Binds a TribeManageInfoActivity's fields to views under a given root view and sends their clicks
 * to the activity. The constructor looks up each view by id and casts it where the field has a
 * narrower type. Seven views get a debouncing listener that forwards to onBtnClick, and each of
 * these is also kept in a field here so unbind can detach its listener. unbind nulls the
 * activity's fields, removes those listeners and may run only once.
 */
package com.zalnetro.communitymanage.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class TribeManageInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. Its being null afterward is what the check in
   * unbind tests.
   */
  private TribeManageInfoActivity target;

  /**
   * This and the other View fields hold the clicked views only so unbind can later remove their
   * listeners.
   */
  private View deleteView;

  private View manageView;

  private View memberView;

  private View editCommunityView;

  private View scanMemberView;

  private View inviteView;

  private View managerNickView;

  public TribeManageInfoActivity_ViewBinding(TribeManageInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // and method in the message. A layout without this view therefore fails at bind time rather
    // than on first use.
    view = Utils.findRequiredView(source, R.id.manager_circle_delete, "field 'mDelete' and method 'onBtnClick'");
    target.mDelete = Utils.castView(view, R.id.manager_circle_delete, "field 'mDelete'", TextView.class);
    deleteView = view;
    // The listener captures the constructor's target parameter, not the field, so it keeps
    // reaching the activity until unbind removes it. DebouncingOnClickListener drops repeat clicks
    // that arrive before it re-enables itself, so a double tap calls onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_circle_manage, "field 'mCommunityManage' and method 'onBtnClick'");
    target.mCommunityManage = Utils.castView(view, R.id.manager_circle_manage, "field 'mCommunityManage'", RelativeLayout.class);
    manageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_circle_member, "field 'mMemberManage' and method 'onBtnClick'");
    target.mMemberManage = Utils.castView(view, R.id.manager_circle_member, "field 'mMemberManage'", RelativeLayout.class);
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_community, "field 'mEditCommunityInfo' and method 'onBtnClick'");
    // These three fields are typed as plain View, so the found view is stored without a cast.
    target.mEditCommunityInfo = view;
    editCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_member, "field 'mScanMember' and method 'onBtnClick'");
    target.mScanMember = view;
    scanMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite, "field 'mInvite' and method 'onBtnClick'");
    target.mInvite = view;
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The fields from here to tvDescExpand are display-only. Each is looked up and cast in one
    // step and gets no listener.
    target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", TextView.class);
    target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'mCommunityName'", TextView.class);
    target.mCreatedTime = Utils.findRequiredViewAsType(source, R.id.community_create_time, "field 'mCreatedTime'", TextView.class);
    target.mMemberCount = Utils.findRequiredViewAsType(source, R.id.community_member_count, "field 'mMemberCount'", TextView.class);
    target.tvDeclaration = Utils.findRequiredViewAsType(source, R.id.tv_tribe_manage_info_declaration, "field 'tvDeclaration'", TextView.class);
    target.mCommunityDes = Utils.findRequiredViewAsType(source, R.id.community_description, "field 'mCommunityDes'", TextView.class);
    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.community_owner_portrait, "field 'mPortrait'", ImageView.class);
    target.tvTribeCheckMembers = Utils.findRequiredViewAsType(source, R.id.tv_tribe_manage_info_check_member, "field 'tvTribeCheckMembers'", TextView.class);
    target.tvDescExpand = Utils.findRequiredViewAsType(source, R.id.tvDescExpand, "field 'tvDescExpand'", TextView.class);
    // manager_circle_nick has no field on the activity. It is found only to route its clicks to
    // onBtnClick, and its sole reference is managerNickView.
    view = Utils.findRequiredView(source, R.id.manager_circle_nick, "method 'onBtnClick'");
    managerNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling the field lets the rest of the method still reach the
    // activity.
    TribeManageInfoActivity target = this.target;
    // A second call finds target null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDelete = null;
    target.mCommunityManage = null;
    target.mMemberManage = null;
    target.mEditCommunityInfo = null;
    target.mScanMember = null;
    target.mInvite = null;
    target.mNick = null;
    target.mCommunityName = null;
    target.mCreatedTime = null;
    target.mMemberCount = null;
    target.tvDeclaration = null;
    target.mCommunityDes = null;
    target.mPortrait = null;
    target.tvTribeCheckMembers = null;
    target.tvDescExpand = null;

    // Removing each listener drops the activity reference that the listener captured, which
    // nulling the activity's fields alone would not release.
    deleteView.setOnClickListener(null);
    deleteView = null;
    manageView.setOnClickListener(null);
    manageView = null;
    memberView.setOnClickListener(null);
    memberView = null;
    editCommunityView.setOnClickListener(null);
    editCommunityView = null;
    scanMemberView.setOnClickListener(null);
    scanMemberView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    managerNickView.setOnClickListener(null);
    managerNickView = null;
  }
}
