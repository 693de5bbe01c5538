/*
 * Declares the phone-code request and the phone login as form posts to absolute URLs. Retrofit
 * uses an absolute URL as given and ignores the base URL the service was created with.
 */
package com.zalnetro.network;

import io.reactivex.Observable;

import android.util.ArrayMap;

import com.zalnetro.user.login.model.LoginRespModel;
import com.zalnetro.user.login.model.PhoneCodeRespModel;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {

    @FormUrlEncoded
    @POST("http://api.tribeapp.example/tribe/user/phoneCode")
    Observable<PhoneCodeRespModel> requestPhoneCode(@FieldMap ArrayMap<String, String> entity);

    @FormUrlEncoded
    @POST("http://api.tribeapp.example/tribe/user/login")
    Observable<LoginRespModel> loginByPhone(@FieldMap ArrayMap<String, String> entity);

}
