package com.aldemex.weexframe.business.search.model;

/**
 * 搜索结果已更新（isLoadMoreBack 为加载更多的结果）
 */
public class UpdateSearchEvent {
    public boolean isLoadMoreBack;
}
