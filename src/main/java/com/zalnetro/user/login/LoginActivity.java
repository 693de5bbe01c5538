/*
 * Drives the phone-and-code login screen: the user asks for a code, passes a captcha, types the
 * code, ticks the agreement and logs in through UserManager. The get-code button and the login
 * button both open the captcha first, and the mode field records which one did, so the captcha
 * success callback can resume the right action. UserManager answers on background threads, so
 * failure texts go as messages to messageHandler, which shows them as toasts. A successful login
 * closes the activity.
 */
package com.zalnetro.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.captchalib.CaptchaConfig;
import cn.zenbedex.captchalib.FMCaptchaCallBack;
import cn.zenbedex.captchalib.TDBindCaptcha;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrarix.weak.ref.SafeHandler;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.AndroidUtils;
import com.zalnetro.web.WebActivity;

/**
 * 用户登录 Activity
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_title_bar_title)
    TextView mTitle;
    @BindView(R.id.et_login_phone)
    EditText etPhone;
    @BindView(R.id.et_login_vcode)
    EditText etVcode;
    @BindView(R.id.tv_Login_get_vcode)
    TextView tvGetVCode;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    private Unbinder unbinder;

    private CountDownTimer countDownTimer;

    private SafeHandler messageHandler;

    private CaptchaConfig.Builder captchaConfigBuilder;

    private TDBindCaptcha captcha;

    private int mode = 0; // 0 for clicking "get verify code"，1 for clicking "login"

    /**
     * Empty until the first captcha success. Once it is set, login clicks skip the captcha and
     * reuse it, while each get-code click still runs a new captcha.
     */
    private String captchaToken = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public LoginActivity() {
        // Only messages with what 0 are handled, and their obj must be non-null because its text
        // is shown. Both failure callbacks below send exactly that shape.
        messageHandler = new SafeHandler(message -> {
            if (message.what == 0) {
                showToast(message.obj.toString());
            }
            return false;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before bindTitleButtons, which sets the title text and builds the
        // countdown timer that onGetVCodeClick starts.
        unbinder = ButterKnife.bind(this);
        bindTitleButtons();

        captchaConfigBuilder = new CaptchaConfig.Builder().skipChallenge(false);
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        mTitle.setText("登录");
        createCountdown();
    }

    @OnClick(R.id.iv_title_bar_back)
    public void onBackClick(View view) {
        finish();
    }

    private FMCaptchaCallBack captchaCallback = new FMCaptchaCallBack() {
        @Override
        public void onReady() {
            Log.i("logger-http", "onReady");
        }

        @Override
        public void onSuccess(String token) {
            // The token is stored first because onLoginClick(null) checks it: with a token set,
            // that call goes on to the agreement check and performLogin instead of starting
            // another captcha.
            LoginActivity.this.captchaToken = token;
            Log.i("logger-http", "success");
            if (mode == 0) {
                sendVerifyCode();
            } else if (mode == 1) {
                onLoginClick(null);
            }
        }

        @Override
        public void onFailed(int code, String error) {
            // A failed captcha is only logged. The get-code countdown keeps running, so the button
            // stays disabled until it finishes.
            Log.i("logger-http", "failed:" + code + ";" + error);
        }
    };

    /**
     * 启动验证码服务
     */
    private void startCaptcha() {
        captcha = TDBindCaptcha.init(LoginActivity.this,
                captchaConfigBuilder.appName("YOUR_APP_NAME").partnerCode("YOUR_PARTNER_CODE").openLog(true)
                        .build(), captchaCallback);
        captcha.verify();
    }

    private void createCountdown() {
        // Counts 60 seconds in 1-second ticks. The label shows whole seconds left by integer
        // division, so 59,400 ms left shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvGetVCode != null) {
                    tvGetVCode.setText("重新获取" + "(" + (millisUntilFinished / 1000) + ")");
                }
            }

            @Override
            public void onFinish() {
                if (tvGetVCode != null) {
                    tvGetVCode.setEnabled(true);
                    tvGetVCode.setText("重新获取");
                }
            }
        };
    }

    @OnClick(R.id.tv_Login_get_vcode)
    public void onGetVCodeClick(View view) {
        // Only a phone that matches the simple mobile pattern starts anything. The button is
        // disabled and the countdown starts at once, before the captcha or the code request has
        // finished.
        if (RegexUtils.isMobileSimple(etPhone.getText().toString().trim())) {
            mode = 0;
            startCaptcha();
            tvGetVCode.setEnabled(false);
            countDownTimer.start();
        } else {
            ToastUtils.showShort("请输入正确的手机号码");
        }
    }

    private void sendVerifyCode() {
        // Reads the phone field when the captcha succeeds, so it sends whatever the field holds at
        // that moment.
        UserManager.getInstance().requestPhoneCode(etPhone.getText().toString().trim(),
                captchaToken, FMAgent.onEvent(this), new UserManager.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShort("发送成功");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = errorMessage;
                        messageHandler.sendMessage(message);
                    }
                });
    }

    /**
     * With no captcha token yet, a captcha runs first and its success callback comes back here, to
     * the agreement check and performLogin().
     */
    @OnClick(R.id.login_btn)
    public void onLoginClick(View view) {
        if (TextUtils.isEmpty(this.captchaToken)) {
            this.mode = 1;
            startCaptcha();
        } else {
            // The agreement check comes after the captcha, so with an unticked box the captcha
            // still runs and its token is kept for the next click.
            if (!cbAgree.isChecked()) {
                ToastUtils.showShort("请同意协议");
                AndroidUtils.hideKeyboard(this);
                return;
            } else {
                performLogin();
            }

        }
    }

    private void performLogin() {
        UserManager.getInstance().loginWithCode(etPhone.getText().toString().trim(),
                etVcode.getText().toString().trim(), captchaToken, FMAgent.onEvent(this),
                new UserManager.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // UserManager has already stored the session by now, so the screen only
                        // needs to close.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = errorMessage;
                        messageHandler.sendMessage(message);
                    }
                });
    }

    @OnClick({R.id.privacy_agreement, R.id.user_service_agreement})
    public void onAgreementClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_agreement: {
                WebActivity.start(this, "https://docs.example/entrust_contract.html");
                break;
            }
            case R.id.user_service_agreement: {
                WebActivity.start(this, "https://docs.example/service_contract.html");
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // cancel stops further ticks. The onFinish call that follows finds tvGetVCode already
        // nulled by unbind, so its null check skips the view update.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }
}
