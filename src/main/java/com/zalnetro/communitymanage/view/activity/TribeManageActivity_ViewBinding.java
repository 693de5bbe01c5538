/*
 * Looks up the five setting icons of the tribe-manage layout and stores them as ImageViews on
 * TribeManageActivity, which attaches its own click listeners afterwards. No listeners are set
 * here, so unbind only clears the target and the five fields. It throws if it runs twice.
 */
package com.zalnetro.communitymanage.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class TribeManageActivity_ViewBinding implements Unbinder {
  private TribeManageActivity target;

  public TribeManageActivity_ViewBinding(TribeManageActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not an
    // ImageView, so a layout change fails at bind time rather than on first use.
    target.manage_power_request_type = Utils.findRequiredViewAsType(source, R.id.manage_power_request_type, "field 'manage_power_request_type'", ImageView.class);
    target.manage_power_member_type = Utils.findRequiredViewAsType(source, R.id.manage_power_member_type, "field 'manage_power_member_type'", ImageView.class);
    target.manage_power_post_all = Utils.findRequiredViewAsType(source, R.id.manage_power_post_all, "field 'manage_power_post_all'", ImageView.class);
    target.manage_power_post_master = Utils.findRequiredViewAsType(source, R.id.manage_power_post_master, "field 'manage_power_post_master'", ImageView.class);
    target.manage_power_post_manager = Utils.findRequiredViewAsType(source, R.id.manage_power_post_manager, "field 'manage_power_post_manager'", ImageView.class);
  }

  @Override
  public void unbind() {
    TribeManageActivity target = this.target;
    // Clearing target before the fields makes any later unbind throw instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manage_power_request_type = null;
    target.manage_power_member_type = null;
    target.manage_power_post_all = null;
    target.manage_power_post_master = null;
    target.manage_power_post_manager = null;
  }
}
