/*
 * Links a row of tab children to a ViewPager both ways and detects double taps on a tab.
 * setViewPager collects the AlphaTabView children in order, gives each a click handler bound to
 * its index, registers this view as a page listener and syncs the selection. A click goes through
 * onTabClick, which updates the double-tap state and then moves the pager; the pager's
 * onPageSelected calls selectTab, so tab selection follows the pager. setViewPager must be called
 * after the tab children are in the layout.
 */
package com.aldemex.weexframe.navigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页底部的 tab 栏：子 View 为各 tab（AlphaTabView），与 ViewPager 的页一一对应。
 * 点 tab 切换页面，页面切换时选中对应 tab；500 ms 内连点同一个 tab 两次回调 onTabDoubleClick。
 */
public class AlphaTabsIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final long DOUBLE_CLICK_TIME_MS = 500;
    private ViewPager viewPager;
    /**
     * Only AlphaTabView children are collected, so other children don't shift the tab indices.
     */
    private final List<AlphaTabView> tabViews = new ArrayList<>();
    private OnTabDoubleClickListener onTabDoubleClickListener;
    /**
     * -1 means no tap is waiting for a second one.
     */
    private int lastClickIndex = -1;
    private long lastClickTime;

    public interface OnTabDoubleClickListener {
        void onTabDoubleClick(int index);
    }

    public AlphaTabsIndicator(Context context) {
        super(context);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AlphaTabView) {
                // Read before the add, so it equals this tab's position among the AlphaTabView
                // children.
                final int index = tabViews.size();
                tabViews.add((AlphaTabView) child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(index);
                    }
                });
            }
        }
        viewPager.addOnPageChangeListener(this);
        // The initial selection is set directly because no page-selected event arrives for the
        // current item.
        selectTab(viewPager.getCurrentItem());
    }

    public void setOnTabDoubleClickListener(OnTabDoubleClickListener onTabDoubleClickListener) {
        this.onTabDoubleClickListener = onTabDoubleClickListener;
    }

    public void setTabCurrentItem(int index) {
        if (viewPager != null && index >= 0 && index < tabViews.size()) {
            // Out-of-range indexes are ignored; false switches pages without the scroll animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    public AlphaTabView getTabView(int index) {
        // No bounds check here, unlike setTabCurrentItem, so a bad index throws.
        return tabViews.get(index);
    }

    private void onTabClick(int index) {
        long now = System.currentTimeMillis();
        // For example, taps on tab 2 at 1000 ms and 1400 ms fire a double click; a third tap at
        // 1600 ms starts a new pair, because lastClickIndex was reset.
        if (index == lastClickIndex && now - lastClickTime < DOUBLE_CLICK_TIME_MS) {
            lastClickIndex = -1;
            if (onTabDoubleClickListener != null) {
                onTabDoubleClickListener.onTabDoubleClick(index);
            }
        } else {
            lastClickIndex = index;
            lastClickTime = now;
        }
        // Every tap, single or double, also moves the pager.
        setTabCurrentItem(index);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
