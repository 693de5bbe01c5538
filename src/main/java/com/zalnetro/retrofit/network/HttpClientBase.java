/*
 * Builds the shared OkHttp client and hands it to RetrofitHelper. A subclass acts as the first
 * application interceptor through its own intercept method. It calls initClient once, with a base
 * URL and a logging interceptor, before creating services.
 */
package com.zalnetro.retrofit.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class HttpClientBase extends RetrofitHelper implements Interceptor {

    protected void initClient(Context context,@NonNull String baseUrl,@NonNull HttpLoggingInterceptor logging) {
        /**
         * 调试工具
         */
        Stetho.initializeWithDefaults(context);

        // createClientBuilder is protected, so a subclass can add settings to the builder before
        // it is built.
        OkHttpClient.Builder builder = createClientBuilder(logging);
        OkHttpClient okHttpClient = builder.build();
        initRetrofit(okHttpClient, baseUrl);

    }

    protected OkHttpClient.Builder createClientBuilder(HttpLoggingInterceptor logging) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //添加本类(子类实现)的拦截器
        builder.addInterceptor(this);
        builder.addInterceptor(logging.setLevel(HttpLoggingInterceptor.Level.BODY));
        // As a network interceptor, Stetho sees each request as it is sent over the network, after
        // redirects.
        builder.addNetworkInterceptor(new StethoInterceptor());
        //各项超时均为18秒
        builder.connectTimeout(18000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(18000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(18000L, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);

        return builder;
    }

    /**
     * Final, so subclasses cannot change how Retrofit is set up.
     */
    @Override
    public final void initRetrofit(OkHttpClient client, String baseUrl) {
        super.initRetrofit(client, baseUrl);
    }
}
