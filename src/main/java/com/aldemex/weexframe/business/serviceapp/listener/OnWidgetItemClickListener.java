package com.aldemex.weexframe.business.serviceapp.listener;

import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.List;

/**
 * 服务宫格：点了一项服务；点了添加/删除按钮（data 当前页的服务）
 */
public interface OnWidgetItemClickListener {

    void onItemClick(int position, ThirdServiceInfo value);

    void onAddDeleteBtn(List<ThirdServiceInfo> data, int currentPageIndex);
}
