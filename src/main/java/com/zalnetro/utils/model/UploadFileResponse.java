/*
 * Upload reply whose data holds the uploaded file's url; both toString overrides print code, msg
 * and the nested url.
 */
package com.zalnetro.utils.model;

import com.zalnetro.base.BaseResponse;

/**
 * Reply of ApiService.uploadMaterial: the address of the uploaded file.
 */
public class UploadFileResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String url;

        @Override
        public String toString() {
            return "Data{url='" + url + "'}";
        }
    }

    @Override
    public String toString() {
        return "UploadFileResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
