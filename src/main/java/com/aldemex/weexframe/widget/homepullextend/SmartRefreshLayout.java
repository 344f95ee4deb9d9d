/*
 * A subclass of the SmartRefresh library layout that adds getLayout, which returns itself, and
 * finishRefresh(int), which finishes the refresh after a delay.
 */
package com.aldemex.weexframe.widget.homepullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 首页下拉刷新布局（下拉刷新、二楼园区卡）
 */
public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 刷新布局本身 */
    public ViewGroup getLayout() {
        return this;
    }

    /** delayed 毫秒后结束刷新 */
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the library's no-argument finishRefresh once the delay has passed, on the
                // view's message queue.
                finishRefresh();
            }
        }, Math.max(0, delayed));
        return this;
    }
}
