/*
 * Adapts the support library SwipeRefreshLayout to IPageRefreshView, forwarding swipe-to-refresh
 * gestures to an OnPageRefreshListener and letting callers show or hide the spinner through
 * showRefreshView.
 */
package com.aldemex.weexframe.pagerv.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PageSwipeRefreshLayout extends SwipeRefreshLayout implements IPageRefreshView {
    public PageSwipeRefreshLayout(Context context) {
        super(context);
    }

    public PageSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListener(OnPageRefreshListener listener) {
        // Wraps the page listener in a new OnRefreshListener, replacing whatever refresh listener
        // was set before.
        this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public void showRefreshView(boolean show) {
        this.setRefreshing(show);
    }
}
