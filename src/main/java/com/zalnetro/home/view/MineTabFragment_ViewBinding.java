package com.zalnetro.home.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;
import com.zalnetro.views.CircleImageView;

public class MineTabFragment_ViewBinding implements Unbinder {
  private MineTabFragment target;

  private View loginView;
  private View profileView;
  private View settingsView;
  private View feedbackView;
  private View publishView;
  private View collectionView;

  public MineTabFragment_ViewBinding(final MineTabFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login, "field 'tv_login' and method 'onClick'");
    target.tv_login = Utils.castView(view, R.id.login, "field 'tv_login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUnlogin = Utils.findRequiredView(source, R.id.unlogin, "field 'mUnlogin'");
    view = Utils.findRequiredView(source, R.id.ll_mine_tab_profile, "field 'llMineProfileLogined' and method 'onClick'");
    target.llMineProfileLogined = view;
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.userSignture = Utils.findRequiredViewAsType(source, R.id.user_signture, "field 'userSignture'", TextView.class);
    target.head_portrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'head_portrait'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_mine_settings, "method 'onClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_tab_help_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_tab_my_publish, "method 'onClick'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_tab_my_collection, "method 'onClick'");
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_login = null;
    target.mUnlogin = null;
    target.llMineProfileLogined = null;
    target.user_name = null;
    target.userSignture = null;
    target.head_portrait = null;

    loginView.setOnClickListener(null);
    loginView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
  }
}
