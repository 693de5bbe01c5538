package cn.zenbedex.captchalib;

/**
 * Host's outcome callback: a token on success, else a code and a message.
 */
public interface FMCaptchaCallBack {
    void onReady();

    void onSuccess(String token);

    void onFailed(int code, String error);
}
