/*
 * Event posted on EventBus with the requester's type, the widget's appId and a result code.
 * WidgetDownloadManager posts 102 and 103; SubWidgetHelper.installWidget posts 104 and 106.
 */
package com.aldemex.mcc.widget.model;

/**
 * 服务包下载、安装的进度事件（EventBus）
 */
public class WidgetDownloadEvent {
    /** 下载失败 */
    public static final int ACTION_DOWNLOAD_FAILED = 102;
    /** 下载成功 */
    public static final int ACTION_DOWNLOAD_SUCCESS = 103;
    /** 安装成功 */
    public static final int ACTION_INSTALL_SUCCESS = 104;
    /** 安装（解压）失败 */
    public static final int ACTION_INSTALL_FAILED = 106;

    /** 发起方的类型，发起方只处理自己的事件 */
    private final int downloadType;
    /**
     * The appId of the widget the event is about.
     */
    private final String widgetId;
    private final int action;

    public WidgetDownloadEvent(int downloadType, String widgetId, int action) {
        this.downloadType = downloadType;
        this.widgetId = widgetId;
        this.action = action;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public int getAction() {
        return action;
    }
}
