/*
 * Gives every RecyclerView item the same inset of half the spacing on each side.
 */
package com.aldemex.weexframe.widget.flow;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目的间距：每个条目四周各留 space 的一半，相邻条目之间正好一个 space
 */
public class FlowSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public FlowSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        // Neighbouring items each add a half, so space 10 gives 5 per side and 10 between items.
        // The list's outer edges get only 5.
        outRect.set(half, half, half, half);
    }
}
