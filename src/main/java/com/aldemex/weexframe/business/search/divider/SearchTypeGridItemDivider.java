/*
 * Reserves a vertical gap of rawHeight above every grid item except those in the first row; it
 * only adds space and draws nothing.
 */
package com.aldemex.weexframe.business.search.divider;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 搜索类型列表布局的分割线
 */
public class SearchTypeGridItemDivider extends RecyclerView.ItemDecoration {

    private int rawHeight;

    public SearchTypeGridItemDivider(int rawHeight){
        this.rawHeight = rawHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // The first spanCount layout positions count as the first row. For example, with 4 spans
        // positions 0 to 3 get no offset and position 4 gets rawHeight on top. This assumes each
        // item takes one span.
        if(isFirstRaw(itemPosition, getSpanCount(parent))){
            return;
        }
        outRect.set(0, rawHeight, 0, 0);
    }

    private int getSpanCount(RecyclerView parent) {
        // Any layout manager other than GridLayoutManager is treated as a single column, so only
        // position 0 lacks the gap.
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            spanCount = gridLayoutManager.getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstRaw(int dataPosition, int spanCount){
        return dataPosition < spanCount;
    }

}
