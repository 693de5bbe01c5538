/*
 * Builds and caches one HTTP client per base URL, adding a header interceptor and a login-expiry
 * interceptor to the builder the base class supplies, and sends HTTP log lines to the app logger.
 * The constructor is private, so instances come only from getInstance.
 */
package com.zalnetro.network;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalnetro.retrofit.network.HttpClientBase;
import com.zalnetro.utils.Logger;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient extends HttpClientBase implements HttpLoggingInterceptor.Logger {
    /**
     * Keyed by base URL. Entries are never removed, so each client lives as long as the process.
     */
    private static final ConcurrentHashMap<String, ApiClient> instances = new ConcurrentHashMap<>();
    /**
     * Being synchronized makes the lookup and the insert one step, so two threads asking for the
     * same URL get the same instance.
     */
    public static synchronized ApiClient getInstance(Application app, String baseUrl) {
        ApiClient client;
        if (instances.get(baseUrl) == null) {
            client = new ApiClient(app, baseUrl);
            instances.put(baseUrl, client);
        } else {
            client = instances.get(baseUrl);
        }
        return client;
    }

    private ApiClient(Context context, String baseUrl) {
        // At Level.NONE the logging interceptor writes nothing, so log() receives no lines until
        // the level is raised.
        initClient(context, baseUrl, new HttpLoggingInterceptor(this).setLevel(HttpLoggingInterceptor.Level.NONE));
    }

    @Override
    protected OkHttpClient.Builder createClientBuilder(HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = super.createClientBuilder(loggingInterceptor);
        // OkHttp runs application interceptors in the order they were added, so HeaderInterceptor
        // sets the headers before LoginExpiredInterceptor forwards the request.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new LoginExpiredInterceptor());
        return builder;
    }

    @Override
    public void log(String s) {
        logResponse(s);
    }

    protected void logResponse(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // Only the first and last characters are checked, so text like "{not json}" also goes
            // to logJson.
            if (content.startsWith("{") && content.endsWith("}") || content.startsWith("[") && content.endsWith("]")) {
                Logger.logJson("http", content);
            } else {
                Logger.logDebug("http", content);
            }
        } catch (OutOfMemoryError t) {
            System.gc();
            t.printStackTrace();
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
