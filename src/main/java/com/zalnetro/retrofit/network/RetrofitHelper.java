/*
 * Holds one Retrofit instance built from a given OkHttp client and base URL, with JSON handled by
 * the Gson configured here. initRetrofit must run before createService, because createService uses
 * the stored instance.
 */
package com.zalnetro.retrofit.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnetro.retrofit.NullSafeStringAdapter;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    private Retrofit retrofit;

    /**
     * Lenient parsing accepts loosely formed JSON, and the registered adapter turns null strings
     * into "".
     */
    protected Gson createGson (){
        return new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .registerTypeAdapter(String.class,new NullSafeStringAdapter())
                .create();
    }

    public void initRetrofit(OkHttpClient client, String baseUrl){

        // Service methods can return RxJava 2 types, and createAsync makes those calls run
        // asynchronously.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(client);

        retrofit = builder.build();
    }

    public <T> T createService(Class<T> service){
        // Before initRetrofit runs, retrofit is null and this call throws NullPointerException.
        return retrofit.create(service);
    }
}
