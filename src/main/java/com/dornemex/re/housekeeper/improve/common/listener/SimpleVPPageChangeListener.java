/*
 * No-op ViewPager.OnPageChangeListener, so a subclass overrides only the callbacks it needs; it
 * declares no abstract methods but must still be subclassed to be used.
 */
package com.dornemex.re.housekeeper.improve.common.listener;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 翻页监听的空实现，按需覆写
 */
public abstract class SimpleVPPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
