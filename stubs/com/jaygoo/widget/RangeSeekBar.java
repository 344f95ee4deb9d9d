// Stand-in for JayGoo's RangeSeekBar (not served in a support-library version): a working one-thumb bar.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar with one thumb between min and max (0..100 until setRange). A drag sets the
 * value from the touch position and reports it with isFromUser true; setProgress reports false.
 */
public class RangeSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float value = 0;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(0xFF2196F3);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        if (max <= min) {
            throw new IllegalArgumentException("max must be above min");
        }
        this.min = min;
        this.max = max;
        value = clamp(value);
        invalidate();
    }

    public void setProgress(float value) {
        update(value, false);
    }

    public float getMinProgress() {
        return min;
    }

    public float getMaxProgress() {
        return max;
    }

    private void update(float newValue, boolean fromUser) {
        value = clamp(newValue);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, fromUser);
        }
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    /** Where the thumb is along the track, 0..1 from the min end. */
    protected float fraction() {
        return (value - min) / (max - min);
    }

    /** The value at a touch point; the min end is on the left. */
    protected float valueAt(float x, float y) {
        int length = getWidth() - getPaddingLeft() - getPaddingRight();
        return min + (x - getPaddingLeft()) / Math.max(1, length) * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                update(valueAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(valueAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAlong(canvas, getWidth(), getHeight());
    }

    /** Draws the track, the part up to the thumb and the thumb, left to right over length. */
    protected void drawAlong(Canvas canvas, float length, float thickness) {
        float r = Math.min(length, thickness) / 2f;
        float y = thickness / 2;
        trackPaint.setStrokeWidth(r / 2);
        progressPaint.setStrokeWidth(r / 2);
        canvas.drawLine(r, y, length - r, y, trackPaint);
        float x = r + (length - 2 * r) * fraction();
        canvas.drawLine(r, y, x, y, progressPaint);
        canvas.drawCircle(x, y, r * 0.8f, thumbPaint);
    }
}
