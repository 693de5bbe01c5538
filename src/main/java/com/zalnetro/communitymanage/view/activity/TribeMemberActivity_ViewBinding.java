/*
 * Binds TribeMemberActivity's fields to views under a root view and wires two of them to click
 * handlers. The request row forwards clicks to onBtnClick and the ban row to onBanMemberClick,
 * each through a debouncing listener whose view is kept here. The remaining fields are found and
 * cast with no listener. unbind nulls each bound field, detaches both listeners and can run only
 * once.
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
import com.zalnetro.views.NoScrollListView;
import com.zalnetro.views.ZYNestedScrollView;

public class TribeMemberActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and the null check there relies on it.
   */
  private TribeMemberActivity target;

  /**
   * Kept only so unbind can remove the request row's listener. banView serves the same purpose for
   * the ban row.
   */
  private View requestView;

  private View banView;

  public TribeMemberActivity_ViewBinding(TribeMemberActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_manage_member_request, "field 'rl_manage_member_request' and method 'onBtnClick'");
    target.rl_manage_member_request = Utils.castView(view, R.id.rl_manage_member_request, "field 'rl_manage_member_request'", RelativeLayout.class);
    requestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // Unlike the request row, this row routes to onBanMemberClick, which opens the banned-user
    // list for the activity's communityId without looking at the clicked view.
    view = Utils.findRequiredView(source, R.id.rl_manage_member_ban, "field 'rl_manage_member_ban' and method 'onBanMemberClick'");
    target.rl_manage_member_ban = Utils.castView(view, R.id.rl_manage_member_ban, "field 'rl_manage_member_ban'", RelativeLayout.class);
    banView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBanMemberClick(v);
      }
    });
    target.member_request_num = Utils.findRequiredViewAsType(source, R.id.manage_member_request_num, "field 'member_request_num'", TextView.class);
    target.manage_member_ban_num = Utils.findRequiredViewAsType(source, R.id.manage_member_ban_num, "field 'manage_member_ban_num'", TextView.class);
    target.tv_manage_member_manager_num = Utils.findRequiredViewAsType(source, R.id.tv_manage_member_manager_num, "field 'tv_manage_member_manager_num'", TextView.class);
    target.tv_manage_member_normal_num = Utils.findRequiredViewAsType(source, R.id.tv_manage_member_normal_num, "field 'tv_manage_member_normal_num'", TextView.class);
    target.lv_manage_member_manager = Utils.findRequiredViewAsType(source, R.id.lv_manage_member_manager, "field 'lv_manage_member_manager'", NoScrollListView.class);
    target.lv_manage_member_normal = Utils.findRequiredViewAsType(source, R.id.lv_manage_member_normal, "field 'lv_manage_member_normal'", NoScrollListView.class);
    // manage_member, normal_member and llRoot are plain View fields, so findRequiredView suffices
    // without a cast.
    target.manage_member = Utils.findRequiredView(source, R.id.manage_member, "field 'manage_member'");
    target.normal_member = Utils.findRequiredView(source, R.id.normal_member, "field 'normal_member'");
    target.member_manage_img = Utils.findRequiredViewAsType(source, R.id.member_manage_img, "field 'member_manage_img'", ImageView.class);
    target.member_manage_name = Utils.findRequiredViewAsType(source, R.id.member_manage_name, "field 'member_manage_name'", TextView.class);
    target.member_manage_nick = Utils.findRequiredViewAsType(source, R.id.member_manage_nick, "field 'member_manage_nick'", TextView.class);
    // The activity registers its paging scroll listener on this view in bindTitleButtons, which
    // runs after binding, so this field must already be set.
    target.scroll_view_tribe_members = Utils.findRequiredViewAsType(source, R.id.scroll_view_tribe_members, "field 'scroll_view_tribe_members'", ZYNestedScrollView.class);
    target.llRoot = Utils.findRequiredView(source, R.id.llRoot, "field 'llRoot'");
  }

  @Override
  public void unbind() {
    TribeMemberActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_manage_member_request = null;
    target.rl_manage_member_ban = null;
    target.member_request_num = null;
    target.manage_member_ban_num = null;
    target.tv_manage_member_manager_num = null;
    target.tv_manage_member_normal_num = null;
    target.lv_manage_member_manager = null;
    target.lv_manage_member_normal = null;
    target.manage_member = null;
    target.normal_member = null;
    target.member_manage_img = null;
    target.member_manage_name = null;
    target.member_manage_nick = null;
    target.scroll_view_tribe_members = null;
    target.llRoot = null;

    // Detaching the listeners releases the activity reference each anonymous listener captured
    // from the constructor.
    requestView.setOnClickListener(null);
    requestView = null;
    banView.setOnClickListener(null);
    banView = null;
  }
}
