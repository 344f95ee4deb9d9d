/*
 * A nested scroll container that passes each new vertical scroll offset to one listener. The
 * listener is called after the base class has handled the change.
 */
package com.aldemex.weexframe.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 首页滚动容器，滚动时回调当前的 scrollY
 */
public class HomeScrollView extends NestedScrollView {
    /**
     * Only one listener is held. Setting a new one replaces the old one, and null stops the
     * callbacks.
     */
    private OnScrollListener onScrollListener;

    public HomeScrollView(Context context) {
        this(context, null);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // The offset passed on is t, the new top scroll position; the horizontal and old
            // values are dropped.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
