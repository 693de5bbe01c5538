/*
 * Connects the settings activity's fields and click handling to the views of its layout. The
 * constructor looks up each required view by id and stores it in the activity's field where one
 * exists. It routes clicks on seven views to onBtnClick through debouncing listeners and keeps its
 * own references to those seven so that unbind can detach them. unbind clears the activity's
 * fields and those listeners, and it may run only once.
 */
package com.zalnetro.settings.view.activity;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target is how a second unbind call is detected.
   */
  private SettingsActivity target;

  /**
   * These view references exist so unbind can remove the click listeners. The about-us and
   * account-security views have no matching field in the activity.
   */
  private View logoutView;

  private View exitView;

  private View updateView;

  private View userAgreementView;

  private View conventionView;

  private View aboutUsView;

  private View accountSecurityView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in the message. A layout without this row therefore fails at bind
    // time rather than on first use.
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'logout' and method 'onBtnClick'");
    target.logout = view;
    logoutView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap runs onBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_exit, "field 'exit' and method 'onBtnClick'");
    target.exit = view;
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.viewSettingsWifi = Utils.findRequiredView(source, R.id.rl_settings_wifi_auto_play, "field 'viewSettingsWifi'");
    target.viewSettingsNonWifi = Utils.findRequiredView(source, R.id.rl_settings_non_wifi_auto_play, "field 'viewSettingsNonWifi'");
    // The typed lookup also checks the view's class and fails if the view with this id is not a
    // Switch.
    target.switchSettingsWifi = Utils.findRequiredViewAsType(source, R.id.switch_settings_wifi, "field 'switchSettingsWifi'", Switch.class);
    target.switchSettingsNonWifi = Utils.findRequiredViewAsType(source, R.id.switch_settings_non_wifi, "field 'switchSettingsNonWifi'", Switch.class);
    view = Utils.findRequiredView(source, R.id.check_update, "field 'viewUpdate' and method 'onBtnClick'");
    target.viewUpdate = view;
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "field 'viewUserAgreement' and method 'onBtnClick'");
    target.viewUserAgreement = view;
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_convention, "field 'viewConvention' and method 'onBtnClick'");
    target.viewConvention = view;
    conventionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // This view is bound for clicks only, since the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.rl_settings_about_us, "method 'onBtnClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_account_security, "method 'onBtnClick'");
    accountSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Nulling target first makes any later call throw instead of clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logout = null;
    target.exit = null;
    target.viewSettingsWifi = null;
    target.viewSettingsNonWifi = null;
    target.switchSettingsWifi = null;
    target.switchSettingsNonWifi = null;
    target.viewUpdate = null;
    target.viewUserAgreement = null;
    target.viewConvention = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, so the views stop
    // referencing it after destroy.
    logoutView.setOnClickListener(null);
    logoutView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    conventionView.setOnClickListener(null);
    conventionView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    accountSecurityView.setOnClickListener(null);
    accountSecurityView = null;
  }
}
