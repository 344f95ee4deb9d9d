/*
 * Backs a ViewPager with a list of ready-made page views, which callers replace as a whole through
 * update. instantiateItem attaches the stored view itself and returns it as the page key, and
 * isViewFromObject matches that key by identity. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged rebuilds all pages.
 */
package com.aldemex.weexframe.business.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页公告分页适配器，每页是一个View
 */
public class NoticeViewPagerAdapter extends PagerAdapter {
    private final List<View> viewList = new ArrayList<>();

    public NoticeViewPagerAdapter(Context context) {
    }

    public List<View> getViewList() {
        return viewList;
    }

    /**
     * 替换全部页面
     */
    public void update(List<View> views) {
        viewList.clear();
        if (views != null) {
            viewList.addAll(views);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view may still be attached to an earlier container, and Android rejects addView for a
        // view that already has a parent, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
