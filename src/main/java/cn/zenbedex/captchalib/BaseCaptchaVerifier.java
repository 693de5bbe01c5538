/*
 * Runs one captcha verification round. initialize validates the configuration into a SessionData
 * and probes a companion SDK class by reflection. verify or verifyWithToken then posts a request
 * through HttpRequester with this object as its callback, builds a CaptchaDialog and records
 * stages in a TrackRecorder. onResponse and onError turn the server reply into FMCaptchaCallBack
 * calls, and every onSuccess or onFailed is guarded by callbackNotified. Subclasses supply
 * createView and clearSession. Calls must come from the main thread and at least a second apart,
 * and that gap is shared by all instances through a static timestamp.
 */
package cn.zenbedex.captchalib;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.bugly.Bugly;
import cn.zenbedex.captchalib.data.ErrorCode;
import cn.zenbedex.captchalib.data.SdkConstants;
import cn.zenbedex.captchalib.data.SessionData;
import cn.zenbedex.captchalib.http.HttpRequester;
import cn.zenbedex.captchalib.setting.GlobalSettings;
import cn.zenbedex.captchalib.track.TrackRecorder;
import cn.zenbedex.captchalib.util.CaptchaUtil;
import cn.zenbedex.captchalib.util.HandlerUtil;
import cn.zenbedex.captchalib.util.LogUtil;
import cn.zenbedex.captchalib.view.CaptchaDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCaptchaVerifier implements HttpRequester.Callback {
    /**
     * The only server code treated as success; any other numeric code is reported to the callback
     * as that code plus 2000.
     */
    private static final int SUCCESS_CODE = 200;
    /**
     * Minimum gap in milliseconds between two started rounds, compared against the static
     * lastVerifyTime.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    protected FMCaptchaCallBack callback;
    /**
     * Set once onSuccess or onFailed has fired, so later responses, errors or timeouts in the same
     * round stay silent; both verify methods reset it.
     */
    protected volatile boolean callbackNotified = false;
    protected SessionData sessionData;
    protected TrackRecorder requestClient;
    protected Activity activity;
    /**
     * True only after displayDialog has actually shown the dialog in the current round.
     */
    protected boolean dialogShown = false;
    private boolean cancelOnTouchOutside = false;
    private CaptchaDialog dialog;
    private boolean noPreload;
    /**
     * Cleared when the reflection probe fails, and nothing sets it back, so every later canVerify
     * reports SDK_NOT_READY.
     */
    private volatile boolean sdkReady = true;
    /**
     * Static, so the one-second gate spans all verifier instances; it starts at 0, so the first
     * call always passes the gap check.
     */
    private static long lastVerifyTime;
    /**
     * Value compared with the companion SDK's marker field to choose the SDK type.
     */
    private static final String expectedMarker = decodeXorString("", 102);

    /**
     * Must run before either verify method, because sessionData, activity and callback are only
     * set here. It throws IllegalArgumentException through applyConfig when partnerId or
     * partnerKey is empty.
     */
    protected void initialize(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        Bugly.init(activity.getApplicationContext(), SdkConstants.BUGLY_APP_ID, SdkConstants.VERSION);
        this.sessionData = new SessionData();

        this.activity = activity;
        this.callback = callBack;
        // Logging is enabled before the version line below, so that line is the first one emitted.
        if (config.enableLog) {
            LogUtil.enable();
        }
        LogUtil.log(decodeXorString("", 122) + SdkConstants.VERSION);
        applyConfig(config);
    }

    private void applyConfig(CaptchaConfig config) {
        if (TextUtils.isEmpty(config.partnerId)) {
            throw new IllegalArgumentException(decodeXorString("", 22));
        } else {
            sessionData.setPartnerId(config.partnerId);
        }
        if (TextUtils.isEmpty(config.partnerKey)) {
            throw new IllegalArgumentException(decodeXorString("", 18));
        } else {
            sessionData.setPartnerKey(config.partnerKey);
        }
        // Only timeouts between 3000 and 5000 ms are taken over
        if (config.timeout >= 3000 && config.timeout <= 5000) {
            // A timeout such as 2500 or 8000 is ignored and leaves the GlobalSettings value as it
            // was.
            GlobalSettings.setTimeout(config.timeout);
        }
        sessionData.setOption(config.serverAddress);
        sessionData.setOption(config.scene);
        GlobalSettings.setScene(config.scene);
        // 背景点击
        cancelOnTouchOutside = config.cancelOnTouchOutside;

        // When true, canVerify schedules no timeout, and a success reply without a token ends as
        // CHALLENGE_NEEDED instead of loading captcha data.
        noPreload = config.noPreload;

        // Runs last, because the probe passes activity and writes into sessionData.
        loadSdkInfo();
    }

    // Reads the companion SDK's marker field and info method via reflection
    private void loadSdkInfo() {
        try {
            Class<?> sdkClass = Class.forName(decodeXorString("", 80));
            String actualMarker = (String) sdkClass.getDeclaredField(decodeXorString("", 35)).get(null);
            // The class being found is not enough: the SDK type is 0 and sdkMatched true only when
            // the marker matches, otherwise the type is 1 and sdkMatched false.
            if (expectedMarker.equals(actualMarker)) {
                sessionData.setSdkType(0);
                GlobalSettings.setSdkMatched(true);
            } else {
                sessionData.setSdkType(1);
                GlobalSettings.setSdkMatched(false);
            }
            // The info method is called statically with the Activity as its Context, and its
            // result is stored as another option.
            String env = (String) sdkClass.getDeclaredMethod(decodeXorString("", 40), Context.class).invoke(null, activity);
            sessionData.setOption(env);
        } catch (NoSuchMethodException | InvocationTargetException |
                 NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            // Any lookup or invocation failure disables verification for this instance.
            sdkReady = false;
        }

        // The signature is computed after the probe, whether or not the probe succeeded.
        sessionData.setSignature(CaptchaUtil.sign(sessionData.getAppId()));
        LogUtil.log(decodeBase64Xor(""));
    }

    /**
     * Token variant of verify. It resets the session before creating the recorder, so the recorder
     * gets the ids after the reset. It posts app id, client id, the token and device info to the
     * token-verify URL.
     */
    public void verifyWithToken(String token) {
        callbackNotified = false;
        dialogShown = false;
        sessionData.reset();
        requestClient = TrackRecorder.create(sessionData.getTrackId(), sessionData.getClientId(), sessionData.getAppId());

        // canVerify runs first, so a call within 1000 ms of the last start still gets the thread
        // and readiness checks and, when preloading, a scheduled timeout. Such a call sends no
        // request and fires no callback.
        if (canVerify() && System.currentTimeMillis() - lastVerifyTime > MIN_INTERVAL_MS) {
            requestClient.record(TrackRecorder.STAGE_START, decodeXorString("", 120), true);

            // Capacity matches the four entries put below.
            Map<String, String> params = new HashMap<>(4);
            params.put(decodeBase64Xor(""), sessionData.getAppId());
            params.put(decodeBase64Xor(""), sessionData.getClientId());
            params.put(decodeBase64Xor(""), token);
            params.put(decodeXorString("", 71), sessionData.getDeviceInfo());

            requestClient.record(TrackRecorder.STAGE_REQUEST, decodeXorString("", 84), true);
            HttpRequester.post(GlobalSettings.getTokenVerifyUrl(), params, this);
            showDialog();
            // The gap is only restarted when a request was actually sent.
            lastVerifyTime = System.currentTimeMillis();
        }
    }

    /**
     * Throws IllegalThreadStateException off the main thread. It then reports SDK_NOT_READY before
     * ENVIRONMENT, at most once per round, and returns false. On success it schedules the timeout
     * unless noPreload is set.
     */
    private boolean canVerify() {
        // The threads are compared by name, not by identity.
        if (!Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            throw new IllegalThreadStateException(decodeBase64Xor(""));
        }
        if (!sdkReady) {
            if (callback != null && !callbackNotified) {
                callbackNotified = true;
                callback.onFailed(ErrorCode.SDK_NOT_READY, ErrorCode.getMessage(ErrorCode.SDK_NOT_READY));
            }
            return false;
        }
        if (!CaptchaUtil.checkEnvironment(activity)) {
            if (callback != null && !callbackNotified) {
                callbackNotified = true;
                callback.onFailed(ErrorCode.ENVIRONMENT, ErrorCode.getMessage(ErrorCode.ENVIRONMENT));
            }
            return false;
        }

        if (!noPreload) {
            scheduleTimeout();
        }
        return true;
    }

    /**
     * Builds a fresh dialog for each round and replaces the previous reference, but does not show
     * it; only displayDialog does that.
     */
    private void showDialog() {
        requestClient.record(TrackRecorder.STAGE_DIALOG, decodeBase64Xor(""), true);
        dialog = new CaptchaDialog(activity, GlobalSettings.getDialogPageUrl());
        dialog.setListener(new CaptchaDialogListener(this));
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    protected void scheduleTimeout() {
        // Arms a TimeoutTask holding this verifier to run after 6000 ms.
        HandlerUtil.postDelayed(new TimeoutTask(this), 6000);
    }

    /**
     * Dismisses only a visible dialog whose activity is neither finishing nor destroyed, and keeps
     * the reference, unlike hideDialog.
     */
    final void dismissDialog() {
        if (dialog != null && activity != null && dialog.isShowing() && !activity.isFinishing()) {
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Releases and drops the dialog, so updateDialogText and displayDialog do nothing until the
     * next showDialog.
     */
    protected void dismissWithCode(int code) {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }

    /**
     * Pushes the session content into the dialog, and is skipped once the dialog has been
     * released.
     */
    final void updateDialogText() {
        if (dialog != null) {
            dialog.renderScript(sessionData.getContent());
        }
    }

    /**
     * Sizes the dialog from the session and runs the subclass cleanup first, then shows it only if
     * it is hidden and the activity is still alive.
     */
    final void displayDialog() {
        refreshDialog();
        clearSession();
        if (dialog != null && !dialog.isShowing() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            dialog.show();
            dialogShown = true;
        }
    }

    private void refreshDialog() {
        if (dialog != null) {
            LogUtil.log(decodeBase64Xor("") + sessionData.getViewWidth() + decodeXorString("", 80) + sessionData.getViewHeight());
            dialog.setSize(sessionData.getViewWidth(), sessionData.getViewHeight());
        }
    }

    public void verify() {
        callbackNotified = false;
        dialogShown = false;
        requestClient = TrackRecorder.create(sessionData.getTrackId(), sessionData.getClientId(), sessionData.getAppId());
        if (canVerify() && System.currentTimeMillis() - lastVerifyTime > MIN_INTERVAL_MS) {
            requestClient.record(TrackRecorder.STAGE_START, decodeXorString("", 115), true);
            submitVerify();
            lastVerifyTime = System.currentTimeMillis();
        }
    }

    protected void submitVerify() {
        sessionData.reset();
        Map<String, String> params = CaptchaUtil.buildVerifyParams(sessionData);
        requestClient.record(TrackRecorder.STAGE_REQUEST, decodeBase64Xor(""), true);
        HttpRequester.post(GlobalSettings.getVerifyUrl(), params, this);
        showDialog();
    }

    @Override
    public void onResponse(String jsonResult) {
        // Outcomes are: empty body gives NETWORK, 200 with a token gives success, 200 with
        // noPreload gives CHALLENGE_NEEDED, 200 with valid captcha data gives onReady, and
        // anything else gives a failure.
        LogUtil.log(decodeXorString("", 2));
        if (TextUtils.isEmpty(jsonResult)) {
            requestClient.record(TrackRecorder.STAGE_RESPONSE, decodeBase64Xor(""), true)
                    .record(TrackRecorder.STAGE_RESULT, "", false).upload();
            dismissWithCode(ErrorCode.NETWORK);
            if (callback != null && !callbackNotified) {
                callbackNotified = true;
                callback.onFailed(ErrorCode.NETWORK, ErrorCode.getMessage(ErrorCode.NETWORK));
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonResult);
            // A code that cannot be parsed throws NumberFormatException at the parseInt below and
            // ends in the catch block.
            String code = json.optString(decodeXorString("", 9), decodeXorString("", 60));
            String queryId = json.optString(decodeBase64Xor(""), "");
            requestClient.setQueryId(queryId);
            int resultCode = Integer.parseInt(code);
            if (SUCCESS_CODE == resultCode) {
                // The flag defaults to true when absent, so a reply without it never takes the
                // token path.
                if (!json.optBoolean(decodeBase64Xor(""), true)) {
                    String token = json.optString(decodeBase64Xor(""));
                    if (!TextUtils.isEmpty(token)) {
                        requestClient.record(TrackRecorder.STAGE_RESPONSE, "", true)
                                .record(TrackRecorder.STAGE_RESULT, "", true).upload();
                        clearSession();
                        hideDialog();
                        if (callback != null && !callbackNotified) {
                            callbackNotified = true;
                            callback.onSuccess(token);
                        }
                        return;
                    }
                }
                if (noPreload) {
                    dismissWithCode(1001);
                    requestClient.record(TrackRecorder.STAGE_RESPONSE, "", true);
                    requestClient.upload();
                    if (callback != null && !callbackNotified) {
                        callbackNotified = true;
                        callback.onFailed(ErrorCode.CHALLENGE_NEEDED, ErrorCode.getMessage(ErrorCode.CHALLENGE_NEEDED));
                    }
                    return;
                }
                JSONObject obj = json.optJSONObject(decodeBase64Xor(""));
                if (obj != null) {
                    int width = obj.optInt(decodeBase64Xor(""), 0), height = obj.optInt(decodeBase64Xor(""), 0);
                    // Both sizes must be positive; a missing size defaults to 0, for example, and
                    // falls through to the NETWORK failure below.
                    if (width > 0 && height > 0) {
                        requestClient.record(TrackRecorder.STAGE_RESPONSE, decodeXorString("", 77), true);
                        sessionData.setWidth(width);
                        sessionData.setHeight(height);
                        sessionData.setLoaded(true);
                        sessionData.setCaptchaData(obj);
                        // isLoaded was just set, so this renders only when the session is not yet
                        // rendered.
                        if (sessionData.isLoaded() && !sessionData.isRendered()) {
                            updateDialogText();
                        }
                        // onReady leaves callbackNotified false, so a later success, failure or
                        // timeout in this round can still be reported.
                        if (callback != null && !callbackNotified) {
                            callback.onReady();
                        }
                        return;
                    }
                }
                clearSession();
                dismissWithCode(ErrorCode.NETWORK);
                requestClient.record(TrackRecorder.STAGE_RESPONSE, "", false).upload();
                if (callback != null && !callbackNotified) {
                    callbackNotified = true;
                    callback.onFailed(ErrorCode.NETWORK, ErrorCode.getMessage(ErrorCode.NETWORK));
                }
            } else {
                // For example, a server code of 403 is reported as 2403 and its message is looked
                // up under that number.
                int errorCode = resultCode + 2000;
                clearSession();
                dismissWithCode(ErrorCode.NETWORK);
                requestClient.record(TrackRecorder.STAGE_RESPONSE, String.valueOf(errorCode), false).upload();
                if (callback != null && !callbackNotified) {
                    callbackNotified = true;
                    callback.onFailed(errorCode, ErrorCode.getMessage(errorCode));
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // Reached for a malformed JSON body or a non-numeric code, and both are reported as
            // NETWORK.
            e.printStackTrace();
            clearSession();
            dismissWithCode(ErrorCode.NETWORK);
            requestClient.record(TrackRecorder.STAGE_RESPONSE, decodeXorString("", 126), false).upload();
            if (callback != null && !callbackNotified) {
                callback.onFailed(ErrorCode.NETWORK, ErrorCode.getMessage(ErrorCode.NETWORK));
                callbackNotified = true;
            }
        }
    }

    /**
     * Releases the dialog after a token success, so later dialog calls in this round do nothing.
     */
    protected void hideDialog() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void onError(int exceptionCode, String message) {
        dismissWithCode(ErrorCode.NETWORK);
        clearSession();
        requestClient.record(TrackRecorder.STAGE_RESPONSE, message, false)
                .record(TrackRecorder.STAGE_RESULT, "", false).upload();
        if (callback != null && !callbackNotified) {
            callbackNotified = true;
            callback.onFailed(ErrorCode.NETWORK, ErrorCode.getMessage(ErrorCode.NETWORK));
        }
    }

    protected abstract void createView();

    /**
     * Runs before the dialog is shown and on each success and failure path of onResponse except
     * the noPreload one.
     */
    protected abstract void clearSession();

    // Hex-decodes the input, then undoes a rolling XOR keyed by the second argument
    public static String decodeXorString(String str, int prefix) {
        // Each pair of characters becomes one byte, the first supplying the high nibble. The first
        // byte is XORed with 20, and each later byte with the previous still-encoded byte and with
        // prefix ^ 2. Any exception, including an index error on short input, returns null.
        try {
            int i = str.length() / 2;
            char[] cArray = str.toCharArray();
            byte[] data = new byte[i];
            for (int j = 0; j < i; j++) {
                int start = j * 2;
                int high = ("").indexOf(cArray[start]) << 4;
                int low = ("").indexOf(cArray[start + 1]);
                data[j] = (byte) (high | low);
            }
            byte key = (byte) (prefix ^ 2);
            int size = data.length;
            data[0] ^= 20;
            byte prev = data[0];
            for (int i1 = 1; i1 < size; i1++) {
                byte next = data[i1];
                data[i1] = (byte) (prev ^ data[i1] ^ key);
                prev = next;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with a repeating key
    public static String decodeBase64Xor(String str) {
        try {
            // Key bytes repeat through i % keySize. Any failure returns null without a stack
            // trace, and concatenating that null at a call site yields the text null.
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            int size = data.length;
            byte[] key = "".getBytes();
            int keySize = key.length;
            for (int i = 0; i < size; i++) {
                data[i] ^= key[i % keySize];
            }
            return new String(data, "");
        } catch (Exception e) {
            return null;
        }
    }
}
