/*
 * Reads each response body in full and parses it as a BaseResponse. When its code is 401 or 403,
 * it broadcasts a HOMEPAGE intent, logs the user out and opens the login screen. It then returns
 * the response with the body rebuilt from the text it read.
 */
package com.zalnetro.network;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnetro.base.BaseApplication;
import com.zalnetro.base.BaseResponse;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.GsonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginExpiredInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The request is forwarded unchanged, and everything below runs after the server answers.
        Response response = chain.proceed(chain.request());
        // try the request

        BaseResponse baseResponse = new BaseResponse();
        // These defaults stay in place when reading or parsing fails with something other than an
        // IOException.
        String content = baseResponse.toString();
        MediaType contentType = null;
        try {
            contentType = response.body().contentType();
            // string() reads the whole body into memory and can be consumed only once.
            content = response.body().string();
            response.body().close();
            baseResponse = GsonUtils.fromJson(content, BaseResponse.class);
        } catch (IOException e) {
            // Read failures propagate so that OkHttp reports them as call failures. Any other
            // exception is only printed, and processing continues.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Session no longer valid: notify the home page, log out and open the login screen
        if (baseResponse != null && (baseResponse.code == 401 || 403 == baseResponse.code)) {
            Intent intent = new Intent("HOMEPAGE");
            LocalBroadcastManager.getInstance(BaseApplication.getApp()).sendBroadcast(intent);
            // Logout runs before the login screen opens, so that screen starts with no signed-in
            // user.
            UserManager.getInstance().logout();
            Intent intent2 = new Intent(BaseApplication.getApp(), LoginActivity.class);
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TOP
            // finishes any activities above an existing login screen.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getApp().startActivity(intent2);
        }
        // The body was consumed above, so hand on a fresh one with the same content
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
    }
}
