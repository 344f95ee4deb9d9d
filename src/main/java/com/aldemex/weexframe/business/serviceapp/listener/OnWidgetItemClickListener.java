/*
 * Callback for service grid cells: a tap on an entry, or on the add/delete button.
 */
package com.aldemex.weexframe.business.serviceapp.listener;

import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.List;

/**
 * 服务宫格：点击条目，点击添加/删除按钮（data 为当前页的数据）
 */
public interface OnWidgetItemClickListener {
    void onItemClick(int position, ThirdServiceInfo value);

    void onAddDeleteBtn(List<ThirdServiceInfo> data, int currentPageIndex);
}
