/*
 * Hands out one Retrofit service per interface class. Each is created on first request from the
 * ApiClient for that interface's base URL and cached afterwards.
 */
package com.zalnetro.network;

import com.zalnetro.base.BaseApplication;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceProvider {
    private static String apiBaseUrl = "http://api-buluo.tribeapp.example/";
    private static String logBaseUrl = "http://log.statsvc.example/";
    private static String webBaseUrl = "http://www.stable.tribeweb.example/";

    /**
     * Keyed by interface class alone, so a class stays bound to the base URL used the first time
     * it was requested.
     */
    private final static ConcurrentHashMap<Class, Object> serviceCache = new ConcurrentHashMap<>();

    private final static ApiClient createClient(String baseUrl) {
        return ApiClient.getInstance(BaseApplication.getApp(), baseUrl);
    }

    private static final <T> T createService(String baseUrl, Class<T> serviceClass) {
        if (serviceCache.get(serviceClass) == null) {
            serviceCache.put(serviceClass, createClient(baseUrl).createService(serviceClass));
        }
        return (T) serviceCache.get(serviceClass);
    }

    public static final ApiService getApiService() {
        return createService(apiBaseUrl, ApiService.class);
    }

    public static final AuthApi getAuthApi() {
        // AuthApi's methods use absolute URLs, so webBaseUrl only serves as the client's base.
        return createService(webBaseUrl, AuthApi.class);
    }
}
