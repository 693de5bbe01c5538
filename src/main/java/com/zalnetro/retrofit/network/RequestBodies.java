/*
 * Static helpers that wrap a file, bytes or a JSON string in an OkHttp request body with the
 * matching media type.
 */
package com.zalnetro.retrofit.network;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodies {

    /**
     * 构建一个文件的body
     * @param file 文件
     * @return RequestBody
     */
    @Nullable
    public static RequestBody createFileBody(File file) {
        // Returns null for a null or missing file, so callers must check the result before adding
        // it to a request.
        if (null != file && file.exists()) {
            return RequestBody.create(MediaType.parse("application/octet-stream"), file);
        } else {
            return null;
        }
    }

    /**
     * 构建byte类型的body
     * @param data byte
     */
    public static RequestBody createBytesBody(byte[] data) {
        // Null bytes become an empty body instead of an error.
        data = data == null ? new byte[0] : data;
        return RequestBody.create(MediaType.parse("application/octet-stream"), data);

    }

    public static RequestBody createJsonBody(String data) {
        // A null string becomes an empty JSON body.
        data = TextUtils.isEmpty(data) ? "" : data;
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

    }
}
