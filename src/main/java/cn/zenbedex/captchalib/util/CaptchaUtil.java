/*
 * Helpers for a verify call: a hex signature of the app id, a check that the activity can host a
 * dialog, and the request parameters drawn from SessionData and GlobalSettings.
 */
package cn.zenbedex.captchalib.util;

import android.app.Activity;

import cn.zenbedex.captchalib.data.SessionData;
import cn.zenbedex.captchalib.setting.GlobalSettings;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class CaptchaUtil {

    /**
     * SHA-256 of the app id, in hex.
     */
    public static String sign(String appId) {
        try {
            // String.valueOf turns a null id into the text null before hashing, and any failure
            // yields an empty string.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(appId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the result is 64 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A check can only show its dialog over a live activity.
     */
    public static boolean checkEnvironment(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Values may be null here; HttpRequester sends those as empty.
     */
    public static Map<String, String> buildVerifyParams(SessionData sessionData) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", sessionData.getAppId());
        params.put("appKey", sessionData.getPartnerKey());
        params.put("clientId", sessionData.getClientId());
        params.put("trackId", sessionData.getTrackId());
        params.put("sdkType", String.valueOf(sessionData.getSdkType()));
        params.put("signature", sessionData.getSignature());
        params.put("deviceInfo", sessionData.getDeviceInfo());
        params.put("scene", GlobalSettings.getScene());
        // Booleans are sent as the strings true or false.
        params.put("sdkMatched", String.valueOf(GlobalSettings.isSdkMatched()));
        return params;
    }
}
