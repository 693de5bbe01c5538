/*
 * Fixed SDK name tag and version string, as compile-time constants.
 */
package cn.zenbedex.captchalib.data;

public class SdkConstants {
    public static final String BUGLY_APP_ID = "captchalib";
    public static final String VERSION = "1.0.0";
}
