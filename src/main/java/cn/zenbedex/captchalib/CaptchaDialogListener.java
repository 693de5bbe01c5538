/*
 * Turns the dialog's page events into calls on the shared verifier and its host callback. It keeps
 * no state of its own: the session data, callback, callbackNotified flag and track recorder all
 * live on the verifier. TimeoutTask reads and sets the same flag, so whichever path reports first
 * is the only one the host hears.
 */
package cn.zenbedex.captchalib;

import cn.zenbedex.captchalib.data.ErrorCode;
import cn.zenbedex.captchalib.track.TrackRecorder;
import cn.zenbedex.captchalib.view.CaptchaDialog;

/**
 * Ties the dialog's page events to the verifier: shows the dialog once the page and the captcha
 * data are both there, and reports the result to the host's callback once.
 */
class CaptchaDialogListener implements CaptchaDialog.CaptchaListener {
    private final BaseCaptchaVerifier verifier;

    CaptchaDialogListener(BaseCaptchaVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void onReady() {
        // Nothing happens until the session data is loaded; a page that is ready before that is
        // ignored.
        if (verifier.sessionData != null && verifier.sessionData.isLoaded()) {
            // The rendered flag stops the dialog text from being updated again on a later onReady
            // in the same attempt.
            if (!verifier.sessionData.isRendered()) {
                verifier.updateDialogText();
                verifier.sessionData.setRendered(true);
            }
            verifier.displayDialog();
        }
    }

    @Override
    public String getData() {
        return verifier.sessionData.getContent();
    }

    @Override
    public void onClose() {
        verifier.dismissDialog();
        verifier.hideDialog();
        notifyFailed(ErrorCode.CLOSED);
    }

    @Override
    public void onResult(String token) {
        verifier.dismissDialog();
        verifier.hideDialog();
        if (verifier.callback != null && !verifier.callbackNotified) {
            verifier.callbackNotified = true;
            verifier.callback.onSuccess(token);
        }
        if (verifier.requestClient != null) {
            verifier.requestClient.record(TrackRecorder.STAGE_RESULT, "", true).upload();
        }
    }

    @Override
    public void onError(int error, String message) {
        verifier.dismissDialog();
        // The page's own error code goes to dismissWithCode, but the host is always told NETWORK.
        verifier.dismissWithCode(error);
        notifyFailed(ErrorCode.NETWORK);
    }

    @Override
    public void onProgress(long progress) {
    }

    private void notifyFailed(int code) {
        if (verifier.callback != null && !verifier.callbackNotified) {
            verifier.callbackNotified = true;
            verifier.callback.onFailed(code, ErrorCode.getMessage(code));
        }
    }
}
