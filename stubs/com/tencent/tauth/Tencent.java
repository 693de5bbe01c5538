// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves.
// A share is handed to the QQ app (package com.tencent.mobileqq) with startActivityForResult; the
// result the QQ app sends back reaches the listener through onActivityResult / handleResultData:
// RESULT_OK completes (with the "key_response" JSON when present), an "key_error_code" extra is an
// error, anything else is a cancel. Each result reaches a listener once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_RESULT_CODE = "key_result_code";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    private static final String KEY_HANDLED = "key_handled";

    private final String appId;
    private IUiListener pendingListener;
    private int pendingRequest;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored and every call makes a new instance, so a result reaches only the
     * listener of the instance that sent the share; the SDK hands back its kept instance for the
     * same app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", REQUEST_QQ_SHARE, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", REQUEST_QZONE_SHARE, params, listener);
    }

    private void send(Activity activity, String action, int requestCode, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("action", action);
        intent.putExtra("appid", appId);
        intent.putExtras(params);
        pendingListener = listener;
        pendingRequest = requestCode;
        // Nothing checks for the QQ app first, so without it this call throws
        // ActivityNotFoundException, unlike the SDK, which checks first.
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequest) {
            return false;
        }
        IUiListener listener = pendingListener;
        pendingListener = null;
        Intent result = data != null ? data : new Intent();
        result.putExtra(KEY_RESULT_CODE, resultCode);
        deliver(result, listener);
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null || data.getBooleanExtra(KEY_HANDLED, false)) {
            return false;
        }
        deliver(data, listener);
        return true;
    }

    private static void deliver(Intent data, IUiListener listener) {
        data.putExtra(KEY_HANDLED, true);
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), data.getStringExtra(KEY_ERROR_MSG), null));
        } else if (data.getIntExtra(KEY_RESULT_CODE, Activity.RESULT_OK) == Activity.RESULT_OK) {
            String response = data.getStringExtra(KEY_RESPONSE);
            try {
                listener.onComplete(response != null ? new JSONObject(response) : new JSONObject());
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), response));
            }
        } else {
            listener.onCancel();
        }
    }

    public void releaseResource() {
        pendingListener = null;
    }
}
