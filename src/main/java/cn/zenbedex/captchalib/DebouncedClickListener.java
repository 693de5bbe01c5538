/*
 * Forwards clicks to TDUnbindCaptcha.handleClick, dropping any click within 1500 ms of the last
 * forwarded one; for example, clicks at 0, 1000 and 1600 ms forward the first and third.
 */
package cn.zenbedex.captchalib;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
    private final TDUnbindCaptcha captcha;
    private long lastClickTime = 0;

    public DebouncedClickListener(TDUnbindCaptcha captcha) {
        this.captcha = captcha;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1500) {
            lastClickTime = currentTime;
            captcha.handleClick();
        }
    }

}
