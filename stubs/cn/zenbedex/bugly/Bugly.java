// Stands in for the crash-report SDK bundled with the captcha library (cn.zenbedex.bugly.Bugly):
// init only records that it was called; no report is ever sent.
package cn.zenbedex.bugly;

import android.content.Context;

public class Bugly {
    private static String appId;
    private static String version;

    public static void init(Context context, String appId, String version) {
        Bugly.appId = appId;
        Bugly.version = version;
    }
}
