/*
 * Holds the settings for one captcha check as public fields, filled either directly or through
 * Builder. Builder keeps its own copy of four values, and build() copies them into a new config,
 * so later Builder calls do not change a config already built.
 */
package cn.zenbedex.captchalib;

public class CaptchaConfig {
    public boolean enableLog;
    public String partnerId;
    public String partnerKey;
    public int timeout;
    public String serverAddress;
    public String scene;
    public boolean cancelOnTouchOutside;
    public boolean noPreload;

    public static class Builder {
        private boolean enableLog;
        private String partnerId;
        private String partnerKey;
        private boolean noPreload;

        public Builder skipChallenge(boolean skip) {
            this.noPreload = skip;
            return this;
        }

        public Builder appName(String appName) {
            this.partnerKey = appName;
            return this;
        }

        public Builder partnerCode(String partnerCode) {
            this.partnerId = partnerCode;
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.enableLog = openLog;
            return this;
        }

        /**
         * Fields that Builder does not hold, such as timeout, scene and serverAddress, keep Java
         * defaults in the built config: 0, null and false.
         */
        public CaptchaConfig build() {
            CaptchaConfig config = new CaptchaConfig();
            config.enableLog = enableLog;
            config.partnerId = partnerId;
            config.partnerKey = partnerKey;
            config.noPreload = noPreload;
            return config;
        }
    }
}
