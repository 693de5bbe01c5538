/*
 * Carries the state of one captcha session across attempts. Partner ids, signature, type and view
 * size are set once. reset() starts a new attempt by giving a fresh trackId and clearing the
 * loaded and rendered flags and the captcha data, while clientId stays fixed for the object's
 * life.
 */
package cn.zenbedex.captchalib.data;

import org.json.JSONObject;

import java.util.UUID;

/**
 * One captcha session: the partner's ids, the per-attempt ids, and the captcha data the server
 * returned for the page.
 */
public class SessionData {
    private String partnerId;
    private String partnerKey;
    private String option;
    private int sdkType;
    private String signature;
    /**
     * Made once per SessionData, so every attempt in a session reports the same client.
     */
    private final String clientId = UUID.randomUUID().toString();
    /**
     * Replaced on each reset(), so each attempt carries its own id.
     */
    private String trackId = UUID.randomUUID().toString();
    private int width;
    private int height;
    /**
     * The loaded and rendered flags drive CaptchaDialogListener.onReady: the dialog shows only
     * when loaded is true, and its text is updated only while rendered is false.
     */
    private boolean loaded;
    private boolean rendered;
    private JSONObject captchaData;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public String getPartnerKey() {
        return partnerKey;
    }

    public String getAppId() {
        return partnerId;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceInfo() {
        return option;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setCaptchaData(JSONObject captchaData) {
        this.captchaData = captchaData;
    }

    /**
     * The page gets an empty string, not null, when no data was set or after reset().
     */
    public String getContent() {
        return captchaData == null ? "" : captchaData.toString();
    }

    public void reset() {
        trackId = UUID.randomUUID().toString();
        loaded = false;
        rendered = false;
        captchaData = null;
    }
}
