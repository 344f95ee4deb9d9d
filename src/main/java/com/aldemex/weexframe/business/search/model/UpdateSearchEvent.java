package com.aldemex.weexframe.business.search.model;

/**
 * 搜索结果已更新（EventBus）；isLoadMoreBack 为 true 表示是加载更多的结果
 */
public class UpdateSearchEvent {
    public boolean isLoadMoreBack;
}
