/*
 * A verifier variant whose check starts from handleClick, which simply runs verify().
 */
package cn.zenbedex.captchalib;

import android.app.Activity;

import cn.zenbedex.captchalib.util.HandlerUtil;

/**
 * The check is started by a click the SDK listens to (DebouncedClickListener).
 */
public class TDUnbindCaptcha extends BaseCaptchaVerifier {

    public static TDUnbindCaptcha init(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        TDUnbindCaptcha captcha = new TDUnbindCaptcha();
        captcha.initialize(activity, config, callBack);
        return captcha;
    }

    public void handleClick() {
        verify();
    }

    @Override
    protected void createView() {
    }

    @Override
    protected void clearSession() {
        // cancelAll clears every pending post on the shared main handler, including HTTP and
        // bridge callbacks still queued, not just this check's timeout.
        HandlerUtil.cancelAll();
    }
}
