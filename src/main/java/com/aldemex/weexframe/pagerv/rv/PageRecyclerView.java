/*
 * RecyclerView subclass that gathers layout manager, fixed size and adapter setup into one init
 * call and exposes per-view-type sizing of the recycled view pool.
 */
package com.aldemex.weexframe.pagerv.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PageRecyclerView extends RecyclerView {

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * RecyclerView的初始化
     *
     * @param layoutManager 布局管理
     * @param fixedSize     设置是否保持一个固定尺寸
     * @param adapter       适配器
     */
    public void init(LayoutManager layoutManager, boolean fixedSize, PageRecyclerViewAdapter adapter) {
        setLayoutManager(layoutManager);
        setHasFixedSize(fixedSize);
        setAdapter(adapter);
        // A null item animator turns off the default add, remove and change animations, so updated
        // items redraw in place without a fade.
        setItemAnimator(null);
    }

    /**
     * 设置RecyclerView的缓存池大小
     *
     * @param type 缓存池类型
     * @param size 缓存池大小
     */
    public void setRecycledViewPoolSize(int type, int size) {
        // The shared pool keeps at most size detached holders for this view type; holders beyond
        // that are dropped instead of being kept for reuse.
        getRecycledViewPool().setMaxRecycledViews(type, size);
    }
}
