/*
 * Hosts a captcha web page in a dialog: the constructor builds a CaptchaWebView, starts loading
 * the URL and registers a TDJsBridge whose success and close callbacks go to the CaptchaListener
 * given to setListener. onCreate sets the web view as the untitled content and sizes it with
 * updateLayout, which scales a width and height given in dp down to fit the screen while keeping
 * their ratio. Web view errors and progress arrive through WebViewCallback and are passed on to
 * the same listener. release destroys the bridge and the web view and drops the listener, so later
 * events are ignored.
 */
package cn.zenbedex.captchalib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import cn.zenbedex.captchalib.bridge.TDJsBridge;
import cn.zenbedex.captchalib.util.Logger;

/**
 * 描述：对话框形式的宿主容器
 *
 */
public class CaptchaDialog extends Dialog implements CaptchaWebView.WebViewCallback{
    /**
     * Default content size in dp; updateLayout multiplies it by the display density to get pixels.
     */
    private static final int DEFAULT_WIDTH = 350;
    private static final int DEFAULT_HEIGHT = 315;
    /**
     * Margin in dp wanted on each side of the dialog; updateLayout doubles it to get the total
     * room reserved across the width or the height.
     */
    private static final float PADDING = 20.0f;

    private CaptchaWebView webView;
    private TDJsBridge jsBridge;
    private int width;
    private int height;
    /**
     * Every use checks for null, so events that arrive before setListener or after release are
     * dropped.
     */
    CaptchaListener listener;
    public CaptchaDialog(Context context, String url) {
        this(context, url, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public CaptchaDialog(Context context, String url, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        // On API 21 and 22 the web view is built from a context derived from an empty
        // Configuration instead of the caller's context.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            Configuration configuration = new Configuration();
            Context contextConf = context.createConfigurationContext(configuration);
            webView = new CaptchaWebView(contextConf);
        } else {
            webView = new CaptchaWebView(context);
        }
        // The callbacks read the listener when they fire, so a listener set after construction
        // still receives them; onRefresh is ignored.
        jsBridge = new TDJsBridge(webView, new TDJsBridge.BridgeCallBack() {
            @Override
            public void onSuccess(String token) {
                if (listener != null) {
                    listener.onResult(token);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onRefresh(String code) {
                
            }
        });
        webView.setCallback(this);
        // Loading starts in the constructor, so the page can make progress before show() brings
        // the dialog up.
        webView.loadUrl(url);
        // Page scripts reach the bridge through the name decodeString returns.
        webView.addJavascriptInterface(jsBridge, decodeString("", 69));
        // A layer is built only if the view is already attached to a window: API 19 and later
        // check isAttachedToWindow, older versions check for a window token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (webView.isAttachedToWindow()) {
                webView.buildLayer();
            }
        } else {
            if (webView.getWindowToken() != null) {
                webView.buildLayer();
            }
        }
    }


    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(this.webView);
        this.updateLayout();
        // A cancel, such as the back key, is reported as onClose, the same as a close coming from
        // the page.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * Example with density 2 and the default 350x315: mWidth 700, mHeight 630, padding 80. On a
     * 720x1280 screen 720-700=20 is under 80, so realWidth = min(640, 1200/315*350≈1333) = 640,
     * realHeight = 640/350*315 = 576, scale ≈0.914 and percent 91.
     */
    private void updateLayout() {
        if (this.webView != null) {
            DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
            float mWidth = this.width * dm.density;
            float mHeight = this.height * dm.density;
            float padding = PADDING * dm.density * 2f;
            float realWidth;
            float realHeight;
            // Shrinks only when the width or the height leaves less than the doubled padding. The
            // new width is the smaller of the screen width less the padding and the width the free
            // height allows at the same ratio.
            if(dm.widthPixels - mWidth < padding || dm.heightPixels - mHeight < padding ) {
                realWidth = Math.min(dm.widthPixels - padding, (dm.heightPixels - padding) / this.height * this.width);
                realHeight = (realWidth / this.width) * this.height;
            } else {
                realWidth = mWidth;
                realHeight = mHeight;
            }
            float scale = realWidth /  mWidth;
            // The percent is truncated and passed to setInitialScale so the page zooms together
            // with the smaller view; an unshrunk view gets 100.
            int percent = (int) (scale * 100);
            ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams((int)realWidth, (int)realHeight);
            } else {
                layoutParams.height = (int)realHeight;
                layoutParams.width = (int)realWidth;
            }
            this.webView.setLayoutParams(layoutParams);
            this.webView.setInitialScale(percent);
        }
    }

    /**
     * The same size does nothing; any other size is laid out again at once.
     */
    public void setSize(int width, int height) {
        if(width == this.width && height == this.height) {
            return;
        } else {
            this.width = width;
            this.height = height;
            this.updateLayout();
        }
    }

    public void renderScript(String token) {
        Logger.log(decodeString("", 75));
        if (webView != null) {
            // API 19 and later run the script through evaluateJavascript; older versions load it
            // as a javascript: URL. After release the web view is null, so nothing runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:render('" + token + "", null);
            } else {
                webView.loadUrl("javascript:render('" + token + "");
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onProgress(long progress) {
        dispatchProgress(progress);
        // onReady is called on every progress report, so it can fire more than once.
        if (listener != null) {
            listener.onReady();
        }
    }

    private void dispatchProgress(long progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * The fields are set to null, so a second call does nothing, and renderScript and updateLayout
     * skip the web view afterwards.
     */
    public void release() {
        if(this.jsBridge != null) {
            this.jsBridge.destroy();
            this.jsBridge = null;
        }

        if(this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }

        this.listener = null;
    }

    public interface CaptchaListener {
        void onReady();
        String getData();
        void onClose();
        void onResult(String token);
        void onError(int error, String message);
        void onProgress(long progress);
    }

    /**
     * Each pair of characters becomes one byte, the first character giving the high four bits
     * through its position in a lookup string. The first byte is XORed with a fixed constant, and
     * each later byte with the previous input byte and a byte derived from key. The result is read
     * as UTF-8. An odd final character is ignored, and any exception prints a stack trace and
     * returns null.
     */
    public static String decodeString(String text, int key) {
        /* 原始加密数据为十六进制表示，每2位表示一个8位数字 */
        try
        {
            /* 计算密码的长度 */
            int pwdLen = text.length();
            pwdLen = pwdLen / 2;
            char[] chArray = text.toCharArray();
            byte[] bytes = new byte[pwdLen];
            for (int i = 0; i < pwdLen; i++)
            {
                int n = 2 * i;
                bytes[i] = (byte)((("").indexOf(chArray[n]) << 4) | ("").indexOf(chArray[n + 1]));
            }
            /* 定义解码密码，根据编码密码获取 */
            byte p_len = (byte)(key ^ 0x1a);
            /* 解密数据长度 等于 加密数据的长度 */
            int dec_len = bytes.length;
            bytes[0] = (byte)(bytes[0] ^ 0x1c);
            byte pre_byte = bytes[0];
            for (int i = 1; i < dec_len; i++)
            {
                // The byte is saved before it is overwritten, so the chain always uses the
                // previous encoded byte, not the decoded one.
                byte next_byte = bytes[i];
                bytes[i] = (byte)(pre_byte ^ bytes[i] ^ p_len);
                pre_byte = next_byte;
            }
            return new String(bytes, "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Decodes with default Base64 flags, XORs each byte with the key string's bytes in turn,
     * wrapping around, and reads the result as UTF-8; any failure returns null without logging.
     */
    public static String decodeBase64(String base64) {
        try {
            byte[] originArray = Base64.decode(base64, 0);
            int originLen = originArray.length;

            byte[] keyArray = "".getBytes();
            int keyLen = keyArray.length;

            for(int i = 0; i < originLen; i++) {
                originArray[i] ^= keyArray[i % keyLen];
            }
            return new String(originArray, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
