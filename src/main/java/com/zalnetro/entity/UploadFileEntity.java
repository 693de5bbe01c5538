package com.zalnetro.entity;

/**
 * The uploaded material as ApiService.uploadFile returns it.
 */
public class UploadFileEntity {
    private long materialId;

    public long getMaterialId() {
        return materialId;
    }
}
