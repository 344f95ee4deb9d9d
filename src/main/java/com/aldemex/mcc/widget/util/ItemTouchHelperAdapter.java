package com.aldemex.mcc.widget.util;

import android.support.v7.widget.RecyclerView;

/**
 * 拖拽排序列表的适配器回调（由ItemTouchHelper.Callback调用）
 */
public interface ItemTouchHelperAdapter {

    /**
     * 条目从fromPosition拖到toPosition
     */
    boolean onItemMove(RecyclerView.ViewHolder curHolder, int fromPosition, int toPosition);

    /**
     * 条目开始拖动
     */
    boolean onSourceItemMove(RecyclerView.ViewHolder curHolder);

    /**
     * 条目被选中（长按）
     */
    void onItemSelect(RecyclerView.ViewHolder curHolder);

    /**
     * 拖动结束
     */
    void onItemClear(RecyclerView.ViewHolder curHolder);

    /**
     * 条目被滑动删除
     */
    void onItemDismiss(RecyclerView.ViewHolder curHolder);
}
