/*
 * Update-check reply, nested as code, msg and data.version. The version carries the offered
 * versionCode, the updateType (1 forces the update), and the title, content and download url to
 * show.
 */
package com.zalnetro.update;

/**
 * Reply of ApiService.checkAppUpdate: the newest version the server offers.
 */
public class AppUpdateModel {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Version version;

        public Version getVersion() {
            return version;
        }
    }

    /**
     * Has only getters and no constructor arguments, so its fields are filled by deserialization
     * rather than by callers.
     */
    public static class Version {
        private int versionCode;
        /** 1: the update is forced */
        private int updateType;
        private String title;
        private String content;
        private String downloadUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
