/*
 * A horizontally snapping grid with two rows and four columns per page. Once scrolling settles, it
 * can tell an attached MyPageIndicator which page is showing. The adapter must be set before
 * setPageIndicator, because the dot count is computed once at that point.
 */
package com.aldemex.weexframe.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 按页横向滑动的宫格（每页 2 行 4 列），可挂分页指示点
 */
public class PageGridView extends RecyclerView {
    public static final int ROWS = 2;
    public static final int COLUMNS = 4;
    private MyPageIndicator pageIndicator;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, ROWS, HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && pageIndicator != null && getWidth() > 0) {
                    // Snapping lines pages up with whole widths, so offset / width is the page
                    // number. Example: offset 2160 with width 1080 gives page 2. The width > 0
                    // check avoids dividing by zero before layout.
                    pageIndicator.setSelectedPage(computeHorizontalScrollOffset() / getWidth());
                }
            }
        });
    }

    public void setPageIndicator(MyPageIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        // Ceiling division by the eight cells per page: 17 items give (17 + 7) / 8 = 3 dots.
        // Without an adapter the count is 0.
        pageIndicator.setPageCount((count + ROWS * COLUMNS - 1) / (ROWS * COLUMNS));
    }
}
