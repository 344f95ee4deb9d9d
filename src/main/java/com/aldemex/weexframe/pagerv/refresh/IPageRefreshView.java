/*
 * Contract for a pull-to-refresh view: register a listener and toggle the refreshing indicator.
 */
package com.aldemex.weexframe.pagerv.refresh;

/**
 * 下拉刷新视图：设置刷新监听，显示/隐藏刷新状态
 */
public interface IPageRefreshView {

    void setListener(OnPageRefreshListener listener);

    void showRefreshView(boolean show);
}
