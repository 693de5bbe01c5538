/*
 * Binds the activity's views for ButterKnife. The constructor looks up each required view by id,
 * stores it in the activity's fields, and wires the avatar row's click to onUserPicClicked. unbind
 * clears those fields and the listener, and may be called only once.
 */
package com.zalnetro.user.userinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;
import com.zalnetro.views.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity activity;

  private View userPicView;

  public UserInfoActivity_ViewBinding(UserInfoActivity activity, View source) {
    this.activity = activity;
    // findRequiredView throws if the id is missing from source; the quoted text names the field in
    // that error.
    activity.llRoot = Utils.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
    activity.etUserInfoNick = Utils.findRequiredViewAsType(source, R.id.et_user_info_nick, "field 'etUserInfoNick'", EditText.class);
    activity.etUserInfoSignature = Utils.findRequiredViewAsType(source, R.id.et_user_info_signature, "field 'etUserInfoSignature'", EditText.class);
    activity.tvUserInfoSignatureTextCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_signature_text_cunt, "field 'tvUserInfoSignatureTextCount'", TextView.class);
    activity.userInfoPic = Utils.findRequiredViewAsType(source, R.id.user_info_pic, "field 'userInfoPic'", CircleImageView.class);
    View view = Utils.findRequiredView(source, R.id.ll_user_info_pic, "method 'onUserPicClicked'");
    this.userPicView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the photo popup
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onUserPicClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity activity = this.activity;
    // A second unbind finds activity already null and throws instead of failing silently.
    if(activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;
    activity.llRoot = null;
    activity.etUserInfoNick = null;
    activity.etUserInfoSignature = null;
    activity.tvUserInfoSignatureTextCount = null;
    activity.userInfoPic = null;
    // Removing the listener stops the view from keeping a reference to the activity after
    // unbinding.
    this.userPicView.setOnClickListener(null);
    this.userPicView = null;
  }
}
