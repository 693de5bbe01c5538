/*
 * Uploads one file as a multipart request through the API service's uploadMaterial. Created lazily
 * as a single instance; each upload runs on the IO scheduler.
 */
package com.zalnetro.utils;

import android.util.Log;

import com.zalnetro.network.ServiceProvider;
import com.zalnetro.utils.model.UploadFileResponse;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploader {

    private static FileUploader instance;

    public static FileUploader getInstance() {
        if (instance == null) {
            instance = new FileUploader();
        }

        return instance;
    }

    public interface UploadCallback {
        void onResult(UploadFileResponse response);
    }

    /**
     * The callback runs on the main thread. Errors also arrive as onResult(null), so callers must
     * treat null as failure.
     */
    public void upload(File file, UploadCallback callback) {
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file
        );

        // The server receives the file as form field "file", under the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        ServiceProvider.getApiService().uploadMaterial(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> callback.onResult(data),
                        throwable -> {
                            Log.v("logger-http", "throwable:  " + throwable.toString());
                            callback.onResult(null);
                        });
    }
}
