package cn.zenbedex.captchalib;

import android.app.Activity;

import cn.zenbedex.captchalib.util.HandlerUtil;

/**
 * The host's own button starts the check through verify().
 */
public class TDBindCaptcha extends BaseCaptchaVerifier {

    public static TDBindCaptcha init(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        TDBindCaptcha captcha = new TDBindCaptcha();
        captcha.initialize(activity, config, callBack);
        return captcha;
    }

    @Override
    protected void createView() {
    }

    // The pending timeout is no longer needed once the dialog shows or a result is in.
    @Override
    protected void clearSession() {
        HandlerUtil.cancelAll();
    }
}
