/*
 * Shows the phone number of the signed-in account, read once from UserManager when the title bar
 * is bound, under the screen's title.
 */
package com.zalnetro.settings.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.user.UserManager;

/**
 * Account security: the phone number the signed-in account is bound to.
 */
public class AccountSafeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe_layout);
        // Must follow setContentView, because bindTitleButtons looks up account_mobile, which
        // exists only once the layout is inflated.
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("账号与安全");
        ((TextView) findViewById(R.id.account_mobile)).setText(UserManager.getInstance().getMobile());
    }
}
