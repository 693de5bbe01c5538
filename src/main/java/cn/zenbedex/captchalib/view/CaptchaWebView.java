/*
 * A WebView set up for the captcha page: JavaScript is enabled and the background is transparent.
 * Main-frame load errors and load progress are forwarded to one WebViewCallback. Until setCallback
 * is called, both kinds of event are dropped.
 */
package cn.zenbedex.captchalib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView that holds the H5 captcha: JavaScript on, transparent, page errors and load
 * progress passed to the callback.
 */
public class CaptchaWebView extends WebView {
    private WebViewCallback callback;

    @SuppressLint("SetJavaScriptEnabled")
    public CaptchaWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count, so a missing image or script inside the page is
                // not reported.
                if (callback != null && request.isForMainFrame()) {
                    // The description is a CharSequence, converted here with String.valueOf.
                    callback.onError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    // Progress runs from 0 to 100 and is widened to long for the callback.
                    callback.onProgress(newProgress);
                }
            }
        });
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public interface WebViewCallback {
        void onError(int code, String message);

        void onProgress(long progress);
    }
}
