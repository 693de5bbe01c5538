/*
 * Process-wide settings shared through static fields: the request timeout, the scene and the
 * SDK-matched flag, plus the fixed endpoint URLs. Readers take the current value at call time, so
 * a change affects only later requests.
 */
package cn.zenbedex.captchalib.setting;

public class GlobalSettings {
    private static final String HOST = "https://captcha.zenbedex.example/";
    /**
     * In milliseconds; HttpRequester uses it for both the connect and the read timeout.
     */
    private static int timeout = 5000;
    private static String scene;
    private static boolean sdkMatched;

    public static void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setScene(String value) {
        scene = value;
    }

    public static String getScene() {
        return scene;
    }

    public static void setSdkMatched(boolean matched) {
        sdkMatched = matched;
    }

    public static boolean isSdkMatched() {
        return sdkMatched;
    }

    public static String getVerifyUrl() {
        return HOST + "captcha/verify";
    }

    public static String getTokenVerifyUrl() {
        return HOST + "captcha/verifyToken";
    }

    /**
     * The H5 page the dialog loads.
     */
    public static String getDialogPageUrl() {
        return HOST + "captcha/index.html";
    }
}
