/*
 * A LinearLayoutManager whose layout pass survives an IndexOutOfBoundsException, logging it at
 * warn level instead of letting it crash the app.
 */
package com.aldemex.weexframe.widget.recycles;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 列表数据在布局过程中被改动时，RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected）；
 * 这里吞掉该异常，下一次布局按新数据显示
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Passes all three arguments unchanged to LinearLayoutManager.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the exception fires, the pass stops part way, so the children on screen can lag
            // behind the data until the next layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught; any other exception from the layout pass
            // still propagates.
            Log.w("WrapContentLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
