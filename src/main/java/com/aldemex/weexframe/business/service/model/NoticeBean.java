/*
 * Home notice response: ret is a status string, and data is a list of pages, each page a list of
 * NoticeDataModel entries, so data.get(0) is the first page.
 */
package com.aldemex.weexframe.business.service.model;

import java.util.List;

/**
 * 首页公告的响应：ret 为 "0" 时 data 为按页分好的公告
 */
public class NoticeBean {
    private String ret;
    private List<List<NoticeDataModel>> data;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public List<List<NoticeDataModel>> getData() {
        return data;
    }

    public void setData(List<List<NoticeDataModel>> data) {
        this.data = data;
    }
}
