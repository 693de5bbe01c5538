package cn.zenbedex.captchalib;

import cn.zenbedex.captchalib.data.ErrorCode;

/**
 * Posted when a check starts: if neither a result nor the dialog came in time, the check fails.
 */
class TimeoutTask implements Runnable {
    private final BaseCaptchaVerifier verifier;

    TimeoutTask(BaseCaptchaVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void run() {
        if (verifier.callbackNotified || verifier.dialogShown) {
            return;
        }
        verifier.dismissWithCode(ErrorCode.TIMEOUT);
        if (verifier.callback != null) {
            verifier.callbackNotified = true;
            verifier.callback.onFailed(ErrorCode.TIMEOUT, ErrorCode.getMessage(ErrorCode.TIMEOUT));
        }
    }
}
