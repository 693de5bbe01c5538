/* Stand-in for the GeTui push SDK's GTNotificationMessage (com.igexin.sdk.message): a notification the SDK showed. */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
    private String appid;
    private String taskId;
    private String messageId;
    private String pkgName;
    private String clientId;
    private String title;
    private String content;

    /**
     * Nothing sets these fields here, so each getter gives null, unlike the SDK.
     */
    public String getAppid() { return appid; }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public String getPkgName() { return pkgName; }

    public String getClientId() { return clientId; }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
