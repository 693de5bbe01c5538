/*
 * Builds the settings screen. After inflating the layout and binding views, it shows or hides rows
 * by login state and by install channel, and keeps the two auto-play switches in step with the
 * stored device preferences. Every row click lands in onBtnClick, which can open other screens,
 * check for updates (asking for a permission first when needed), sign out, or confirm and send an
 * account-deletion request. That request runs through a presenter, which reports back through
 * onSuccess or onError because the activity is the contract's result view.
 */
package com.zalnetro.settings.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.meituan.android.walle.WalleChannelReader;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.settings.feedback.ResultContract;
import com.zalnetro.settings.feedback.ResultPresenter;
import com.zalnetro.update.AppUpdateManager;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.DeviceInfoManager;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.ConfirmDialog;
import com.zalnetro.web.WebActivity;

public class SettingsActivity extends BaseActivity implements ResultContract.ResultView{

    /**
     * These fields are filled by the generated binding class when ButterKnife.bind runs, and they
     * are null before that call and after unbind.
     */
    @BindView(R.id.switch_settings_wifi)
    Switch switchSettingsWifi;
    @BindView(R.id.switch_settings_non_wifi)
    Switch switchSettingsNonWifi;
    @BindView(R.id.setting_logout)
    View logout;
    @BindView(R.id.setting_exit)
    View exit;
    @BindView(R.id.rl_settings_wifi_auto_play)
    View viewSettingsWifi;
    @BindView(R.id.rl_settings_non_wifi_auto_play)
    View viewSettingsNonWifi;
    @BindView(R.id.check_update)
    View viewUpdate;
    @BindView(R.id.user_agreement)
    View viewUserAgreement;
    @BindView(R.id.rl_settings_convention)
    View viewConvention;



    private Unbinder unbinder;
    private ResultPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_layout);
        // The layout must be set before binding, because the binding looks up each required view
        // in the content. bindTitleButtons reads the bound fields, so it must run after binding.
        unbinder = ButterKnife.bind(this);
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();

        setTitle("设置");

        presenter = new ResultPresenter(this);
        // Logged-out users see only the rows that this method leaves alone. When logged in, the
        // rows hidden in the else branch keep whatever visibility the layout gives them.
        if (UserManager.getInstance().isLoggedIn()) {
            // 注销账号入口只在华为渠道显示
            if (TextUtils.equals("huawei", WalleChannelReader.getChannel(this))) {
                logout.setVisibility(View.VISIBLE);
            } else {
                logout.setVisibility(View.GONE);
            }
            exit.setVisibility(View.VISIBLE);
        }else {
            viewSettingsWifi.setVisibility(View.GONE);
            viewSettingsNonWifi.setVisibility(View.GONE);
            viewUpdate.setVisibility(View.GONE);
            viewUserAgreement.setVisibility(View.GONE);
            viewConvention.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write it straight back to the preferences.
        switchSettingsWifi.setChecked(DeviceInfoManager.getInstance().isAutoPlayOnWifi());
        switchSettingsWifi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DeviceInfoManager.getInstance().setAutoPlayOnWifi(isChecked);
        });

        switchSettingsNonWifi.setChecked(DeviceInfoManager.getInstance().isAutoPlayOnNoWifi());
        switchSettingsNonWifi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DeviceInfoManager.getInstance().setAutoPlayOnNoWifi(isChecked);
        });
    }

    @OnClick
    public void onBtnClick(View view) {
        switch(view.getId()) {
            case R.id.check_update:
                // Both helpers are inherited. When the permission is missing, this only asks for
                // it, and the update check then starts from onRequestPermissionsResult once the
                // grant arrives.
                if (hasUpdatePermission()) {
                    AppUpdateManager.checkUpdateVersionMaual(this);
                }else {
                    requestUpdatePermission();
                }
                break;
            case R.id.rl_settings_about_us:
                AboutUsActivity.start(this);
                break;
            case R.id.rl_settings_account_security:
                startActivity(AccountSafeActivity.class);
                break;
            case R.id.rl_settings_convention:
                WebActivity.start(this, "https://m.app.example/contract.html");
                break;
            case R.id.setting_logout:
                final ConfirmDialog dialog = new ConfirmDialog(this, "提示", "您确定要注销账号吗？账号注销后会清空所有信息和数据。",
                        "确定", "取消", true);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The deletion request carries only the current user id as a string. The
                        // dialog closes at once, and the outcome arrives later through onSuccess
                        // or onError.
                        ArrayMap<String, String> param = new ArrayMap<>();
                        param.put("userId", String.valueOf(UserManager.getInstance().getUserId()));
                        presenter.subscribeResult(getService().clearHelper(param));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case R.id.setting_exit:
                // Plain sign-out records the event, ends the session through UserManager and
                // closes the screen, with no confirmation.
                Analytics.getInstance()
                        .trackEvent(this, "exit_settingp", "设置页", null, null, null);
                UserManager.getInstance().logout();
                showToast("已退出登录");
                finish();
                break;
            case R.id.user_agreement:
                WebActivity.start(this, "https://m.app.example/service_contract.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 检查更新所需权限的请求码
            case 60002:
                // Only the first grant result is examined. An empty array, as delivered when the
                // request is interrupted, leaves the update check unstarted.
                if (grantResults != null &&
                        grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AppUpdateManager.checkUpdateVersionMaual(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unbinder is assigned only in onCreate. Unbinding clears the bound fields and detaches
        // the click listeners.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this, "注销成功");
        // This runs once the deletion succeeds: stored preferences are cleared and the session is
        // ended before the screen closes.
        UserManager.getInstance().clearPreferences();
        UserManager.getInstance().logout();
        SettingsActivity.this.finish();
    }

    @Override
    public void onError(Throwable e) {
        // On failure only a message is shown, and the session and screen stay as they were.
        ToastUtils.showToast(this, "注销失败");
    }
}
