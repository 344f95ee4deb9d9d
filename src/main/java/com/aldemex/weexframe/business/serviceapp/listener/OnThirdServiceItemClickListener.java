/*
 * Callback for a tap on one service item in a grid.
 */
package com.aldemex.weexframe.business.serviceapp.listener;

import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

/**
 * 服务条目点击；position为-1、model为null时表示“更多”
 */
public interface OnThirdServiceItemClickListener {
    void onItemClick(int position, ThirdServiceInfo model);
}
