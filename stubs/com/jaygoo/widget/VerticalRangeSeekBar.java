// Stand-in for JayGoo's RangeSeekBar (not served in a support-library version): a working vertical bar.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** The same bar standing upright: the bottom is min, the top max. */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueAt(float x, float y) {
        int length = getHeight() - getPaddingTop() - getPaddingBottom();
        float fromBottom = getHeight() - getPaddingBottom() - y;
        return getMinProgress() + fromBottom / Math.max(1, length) * (getMaxProgress() - getMinProgress());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the horizontal bar turned a quarter left, so that its min end is at the bottom
        canvas.save();
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        drawAlong(canvas, getHeight(), getWidth());
        canvas.restore();
    }
}
