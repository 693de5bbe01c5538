/*
 * Receives calls from the captcha page's JavaScript and forwards each one to a BridgeCallBack. The
 * callback is read only when the posted runnable runs, so after destroy() any call already queued
 * does nothing.
 */
package cn.zenbedex.captchalib.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenbedex.captchalib.util.HandlerUtil;

/**
 * The object the H5 captcha page calls; each call is passed to the callback on the main thread.
 */
public class TDJsBridge {
    private WebView webView;
    private BridgeCallBack callBack;

    public TDJsBridge(WebView webView, BridgeCallBack callBack) {
        this.webView = webView;
        this.callBack = callBack;
    }

    /**
     * JavaScript interface methods run on a WebView background thread, hence the hop to the main
     * thread before the callback is called.
     */
    @JavascriptInterface
    public void onSuccess(final String token) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(token);
                }
            }
        });
    }

    @JavascriptInterface
    public void onClose() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onClose();
                }
            }
        });
    }

    @JavascriptInterface
    public void onRefresh(final String code) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onRefresh(code);
                }
            }
        });
    }

    /**
     * Drops both references; the page may still call in, but its posts then find a null callback
     * and stop.
     */
    public void destroy() {
        callBack = null;
        webView = null;
    }

    public interface BridgeCallBack {
        void onSuccess(String token);

        void onClose();

        void onRefresh(String code);
    }
}
