/*
 * An image view that is always exactly as tall as it is wide, because its measure pass reuses the
 * width constraint for the height.
 */
package com.aldemex.weexframe.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 宽高相等的ImageView，高度跟随宽度
 */
public class EqualRatioImageView extends AppCompatImageView {

    public EqualRatioImageView(Context context) {
        super(context);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed in both slots, so the height gets the same constraint as the
        // width: a 300px-wide slot gives a 300px-tall view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
