/*
 * Single callback a refresh view invokes when the user pulls to refresh.
 */
package com.aldemex.weexframe.pagerv.refresh;

/**
 * 下拉刷新回调
 */
public interface OnPageRefreshListener {

    void onRefresh();
}
