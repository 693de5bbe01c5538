/*
 * Drives LoginActivity through Robolectric against TribeServer, typing into its fields and
 * clicking through a helper that first drains the main looper, then waiting with Testing.until for
 * answers that arrive from io threads as toasts or as the activity finishing. setUp signs out
 * before building the screen, so every test starts with no session. The captcha cannot complete on
 * its own here, so captchaPassesAfterClicking expects the click to throw and then calls the
 * screen's stored captcha callback with a token. A login that goes through is checked in
 * UserManager, and a refused one by the screen staying open.
 */
package com.zalnetro.user.login;

import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.zenbedex.captchalib.FMCaptchaCallBack;

import com.zalnetro.R;
import com.zalnetro.user.UserManager;
import com.zalnetro.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.TribeServer;

/** Issue 5, job 1: the login screen on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Each test instance starts the server; the tests use lastCode to read the verification code
     * it generated for a phone number.
     */
    private final TribeServer server = TribeServer.start();
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Without this, a session left by an earlier test would already make isLoggedIn true
        // before the screen is used.
        UserManager.getInstance().logout();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's debouncer re-enables clicks on the main looper
        activity.findViewById(id).performClick();
    }

    /**
     * The captcha's hidden strings are empty, so its own path stops where BaseCaptchaVerifier
     * throws; the test then answers as the captcha SDK does when the user passes it.
     */
    private void captchaPassesAfterClicking(int id) {
        // assertThrows fails the test if the click stops throwing, so a change in the captcha path
        // shows up here.
        assertThrows(NullPointerException.class, () -> click(id));
        // The private captchaCallback field is what the captcha calls when it finishes; onSuccess
        // below lets the screen carry on as if the user had passed.
        FMCaptchaCallBack captcha = ReflectionHelpers.getField(activity, "captchaCallback");
        captcha.onSuccess("captcha-token");
    }

    @Test
    public void getCodeThenLoginWithItAfterTheAgreement() {
        // Seven digits are refused on the main thread during the click itself, so the toast is
        // checked straight after it with no waiting.
        type(R.id.et_login_phone, "1371234");
        click(R.id.tv_Login_get_vcode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13712345601";
        type(R.id.et_login_phone, phone);
        captchaPassesAfterClicking(R.id.tv_Login_get_vcode);
        until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // The code the server generated for this phone is typed in, just as the user would copy it
        // from the message.
        type(R.id.et_login_vcode, server.lastCode(phone));
        click(R.id.login_btn);
        // With the agreement box unchecked, login stops at the agreement toast before any request
        // is sent.
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        click(R.id.login_btn);
        until(activity::isFinishing);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(phone, UserManager.getInstance().getMobile());
    }

    @Test
    public void aCaptchaPassedOnLoginStillWaitsForTheAgreement() {
        String phone = "13712345603";
        type(R.id.et_login_phone, phone);
        captchaPassesAfterClicking(R.id.tv_Login_get_vcode);
        until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly built screen carries no captcha state from the first one, so the captcha has
        // to pass again on the login button.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();   // the screen opened again, no captcha passed on it

        type(R.id.et_login_phone, phone);
        type(R.id.et_login_vcode, server.lastCode(phone));
        captchaPassesAfterClicking(R.id.login_btn);
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        // A passed captcha alone does not sign in while the agreement is unchecked.
        assertFalse(UserManager.getInstance().isLoggedIn());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        // A plain click that does not throw: once the captcha has passed on this screen, the
        // second login does not go through it again.
        click(R.id.login_btn);
        until(activity::isFinishing);
        assertEquals(phone, UserManager.getInstance().getMobile());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        type(R.id.et_login_phone, "13712345602");
        // No code was requested for this number, so the server refuses it, and its message is what
        // the toast must show.
        type(R.id.et_login_vcode, "123456");
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        captchaPassesAfterClicking(R.id.login_btn);
        until(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndBackCloses() {
        click(R.id.user_service_agreement);
        // The service link starts a page whose "url" extra carries the address.
        assertEquals("https://docs.example/service_contract.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(R.id.privacy_agreement);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // WebActivity is built from the started intent so the test can check that its WebView
        // really loaded the privacy address.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("https://docs.example/entrust_contract.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The title bar's back button closes the login screen.
        click(R.id.iv_title_bar_back);
        assertTrue(activity.isFinishing());
    }
}
