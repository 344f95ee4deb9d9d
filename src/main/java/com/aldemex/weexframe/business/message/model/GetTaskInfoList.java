/*
 * One page of system notices. pages is the total page count and list holds this page's items.
 * pages starts at 0 and list at null until set, so a reader should check both.
 */
package com.aldemex.weexframe.business.message.model;

import com.aldemex.weexframe.business.message.model.messages.TaskMessageInfo;

import java.util.List;

/**
 * 系统通知列表的一页：总页数与本页通知
 */
public class GetTaskInfoList {
    private int pages;
    private List<TaskMessageInfo> list;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<TaskMessageInfo> getList() {
        return list;
    }

    public void setList(List<TaskMessageInfo> list) {
        this.list = list;
    }
}
