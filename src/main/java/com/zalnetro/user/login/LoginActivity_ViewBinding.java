/*
 * Connects the activity_login views to LoginActivity. The constructor looks up each required view,
 * fills the annotated fields, and attaches click listeners that forward to the activity's
 * handlers, keeping every clicked view in a field. unbind reverses this by clearing the fields and
 * removing the listeners, and it may run only once per binding.
 */
package com.zalnetro.user.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class LoginActivity_ViewBinding implements Unbinder {

    private LoginActivity target;

    /**
     * These clickable views are kept only so unbind can remove their listeners: the get-code text,
     * the back button, the login button and the two agreement links, in that order.
     */
    private View view7f070130;
    private View view7f07008c;
    private View view7f07015e;
    private View view7f0700ca;
    private View view7f07008b;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_title, "field 'mTitle'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etPhone'", EditText.class);
        target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_login_vcode, "field 'etVcode'", EditText.class);
        // The get-code view is both a field and a click target, so it is found once as a plain
        // View and then cast for the field.
        view = Utils.findRequiredView(source, R.id.tv_Login_get_vcode, "field 'tvGetVCode' and method 'onGetVCodeClick'");
        target.tvGetVCode = Utils.castView(view, R.id.tv_Login_get_vcode, "field 'tvGetVCode'", TextView.class);
        this.view7f070130 = view;
        // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a double tap
        // on a bound view reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetVCodeClick(p0);
            }
        });
        target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.iv_title_bar_back, "method 'onBackClick'");
        this.view7f07008c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn, "method 'onLoginClick'");
        this.view7f07015e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick(p0);
            }
        });
        // Both agreement links call the same onAgreementClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.user_service_agreement, "method 'onAgreementClick'");
        this.view7f0700ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_agreement, "method 'onAgreementClick'");
        this.view7f07008b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.etPhone = null;
        target.etVcode = null;
        target.tvGetVCode = null;
        target.cbAgree = null;

        // Clearing the listeners stops the views from holding the listener objects, which refer
        // back to the activity.
        view7f070130.setOnClickListener(null);
        view7f070130 = null;
        view7f07008c.setOnClickListener(null);
        view7f07008c = null;
        view7f07015e.setOnClickListener(null);
        view7f07015e = null;
        view7f0700ca.setOnClickListener(null);
        view7f0700ca = null;
        view7f07008b.setOnClickListener(null);
        view7f07008b = null;
    }
}
