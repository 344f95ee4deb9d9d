/*
 * Wraps one batch of hot activities. total counts all activities while list holds only those
 * returned this time, so total and list.size() need not match.
 */
package com.aldemex.weexframe.business.service.model;

import java.util.List;

/**
 * 首页热门活动列表
 */
public class MainHotActiveListModel {
    /** 活动总数 */
    private int total;
    /** 本次返回的活动 */
    private List<ActiveModel> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ActiveModel> getList() {
        return list;
    }

    public void setList(List<ActiveModel> list) {
        this.list = list;
    }
}
