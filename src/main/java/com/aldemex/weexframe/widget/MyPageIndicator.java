/*
 * A row of round dots that shows which page is current. setPageCount rebuilds the dots and keeps
 * the selection in range. setSelectedPage recolours every dot, and getSelectedPage reports the
 * stored index.
 */
package com.aldemex.weexframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分页指示点：当前页蓝色，其余灰色
 */
public class MyPageIndicator extends LinearLayout {
    /**
     * Kept across setPageCount calls so that rebuilding the dots does not lose the current page.
     */
    private int selected;

    public MyPageIndicator(Context context) {
        this(context, null);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPageCount(int count) {
        removeAllViews();
        // Each dot is 6dp square with 3dp of margin on each side, so neighbouring dots are 6dp
        // apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Clamps the old selection to the last page, or 0 when there are no pages. Example:
        // selected 3 with count 2 becomes 1.
        setSelectedPage(Math.min(selected, Math.max(count - 1, 0)));
    }

    public void setSelectedPage(int page) {
        // The index is stored without a range check. A page with no matching dot leaves every dot
        // grey.
        selected = page;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? Color.parseColor("#2F7BFF") : Color.parseColor("#CCCCCC"));
            getChildAt(i).setBackground(dot);
        }
    }

    public int getSelectedPage() {
        return selected;
    }
}
