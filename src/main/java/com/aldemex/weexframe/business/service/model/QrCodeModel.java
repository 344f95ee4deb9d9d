/*
 * Holds the server's answer to a scanned code. eventType picks how the scan is handled, and the
 * other fields carry that handling's inputs: a route path, a message to show, a dialog layout, or
 * the event name and content of a v2 code. All values are plain strings with no checks, so callers
 * compare eventType themselves.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 扫码后服务端返回的处理方式（v2/v3 码）
 */
public class QrCodeModel {
    /** 处理类型：API、WEB、NATIVE、SERVICE、CALL-APP、APP-DIALOG */
    private String eventType;
    /** 跳转地址（WEB 为网页地址，SERVICE 为服务路由） */
    private String routerPath;
    /** 业务提示信息（API 类型时弹出） */
    private String bussinesMsg;
    /** APP-DIALOG 类型时弹框的内容 */
    private String layout;
    /** v2 码的事件名：activity、starbucks、IDCode… */
    private String eventName;
    /** v2 码的内容 */
    private String content;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRouterPath() {
        return routerPath;
    }

    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    public String getBussinesMsg() {
        return bussinesMsg;
    }

    public void setBussinesMsg(String bussinesMsg) {
        this.bussinesMsg = bussinesMsg;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
