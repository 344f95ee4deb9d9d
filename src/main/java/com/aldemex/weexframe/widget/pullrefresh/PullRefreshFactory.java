/*
 * Builds the classic pull-down refresh header and pull-up load footer for a SmartRefreshLayout,
 * each made from that layout's Context.
 */
package com.aldemex.weexframe.widget.pullrefresh;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 列表下拉刷新的头部与上拉加载的底部
 */
public class PullRefreshFactory {

    /**
     * Returns a new header on every call; the layout argument is used only for its Context.
     */
    public static RefreshHeader createRefreshHeader(SmartRefreshLayout layout) {
        return new ClassicsHeader(layout.getContext());
    }

    public static RefreshFooter createRefreshFooter(SmartRefreshLayout layout) {
        return new ClassicsFooter(layout.getContext());
    }
}
