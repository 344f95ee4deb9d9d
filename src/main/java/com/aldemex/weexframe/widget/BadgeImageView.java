/*
 * ImageView that, while displayBadge is set, draws a filled red circle in its top-right corner on
 * top of the image; setDisplayBadge triggers a redraw.
 */
package com.aldemex.weexframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 右上角可显示红点的图片
 */
public class BadgeImageView extends AppCompatImageView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean displayBadge;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
    }

    public void setDisplayBadge(boolean displayBadge) {
        this.displayBadge = displayBadge;
        // invalidate schedules onDraw, so the change shows without waiting for some other redraw.
        invalidate();
    }

    public boolean isDisplayBadge() {
        return displayBadge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayBadge) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            // The radius is 4dp and the circle touches the top and right edges; at density 3 that
            // is a 12px radius centred 12px in from the right and from the top.
            canvas.drawCircle(getWidth() - radius, radius, radius, badgePaint);
        }
    }
}
