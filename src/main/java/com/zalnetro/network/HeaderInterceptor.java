/*
 * Adds a User-Agent describing the app and device, plus the user's token as Authorization, to each
 * outgoing request before passing it on.
 */
package com.zalnetro.network;

import com.zalnetro.base.BaseApplication;
import com.zalnetro.user.UserManager;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private static final Charset charset = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any existing value of that name instead of adding a second one.
        builder.header("User-Agent", buildUserAgent());
        builder.header("Authorization", UserManager.getInstance().getToken());
        return chain.proceed(builder.build());
    }

    /**
     * Every field is followed by a comma, so the result ends with one. For example:
     * tribesns,2.1.0,MyApp,Android,9,Maker,Model1,abc123,
     */
    private String buildUserAgent() {
        String appVersion = com.blankj.utilcode.util.AppUtils.getAppVersionName() + ",";
        String appName = BaseApplication.getApp().getAppName() + ",";
        String osVersion = com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + ",";
        String deviceBrand = com.blankj.utilcode.util.DeviceUtils.getManufacturer() + ",";
        String deviceModel = com.blankj.utilcode.util.DeviceUtils.getModel() + ",";
        String deviceId = com.blankj.utilcode.util.DeviceUtils.getAndroidID() + ",";
        return "tribesns," + appVersion + appName + "Android," + osVersion + deviceBrand + deviceModel + deviceId;
    }
}
