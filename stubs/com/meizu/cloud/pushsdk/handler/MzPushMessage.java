// Stand-in for Meizu's push SDK (Flyme push, a vendor service): a notification message, called members only.
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

public class MzPushMessage implements Serializable {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;
    private int notifyId;

    public MzPushMessage(String title, String content, String taskId, String selfDefineContentString, int notifyId) {
        this.title = title;
        this.content = content;
        this.taskId = taskId;
        this.selfDefineContentString = selfDefineContentString;
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 推送平台上自定义的 key-value，JSON 字符串
     */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId
                + ", selfDefineContentString=" + selfDefineContentString + ", notifyId=" + notifyId + "}";
    }
}
