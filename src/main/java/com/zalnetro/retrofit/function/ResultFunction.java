/*
 * Unwraps a ResEntity in an Rx chain: codes 0 and 200 yield result, and any other code throws. For
 * example, code 401 with an empty message throws ApiException(401, "succeed=false;message=null").
 */
package com.zalnetro.retrofit.function;

import io.reactivex.functions.Function;

import android.text.TextUtils;

import com.zalnetro.retrofit.model.ResEntity;
import com.zalnetro.retrofit.network.ApiException;

public class ResultFunction<T> implements Function<ResEntity<T>, T> {
    @Override
    public T apply(ResEntity<T> response) throws Exception {
        if (response.code == 0 || response.code == 200) {
            return response.result;
        }
        throw new ApiException(response.code, TextUtils.isEmpty(response.message) ? "succeed=false;message=null" : response.message);
    }
}
