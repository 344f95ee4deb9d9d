/*
 * A vertical A–Z and # index strip. onDraw splits the height into equal slots, one per letter, and
 * highlights the chosen slot. onTouchEvent maps the touch's y position to a slot and reports the
 * letter only when the slot changes. The selection resets when the finger lifts.
 */
package com.aldemex.weexframe.widget.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条 A–Z、#：按下或滑动到某个字母时回调该字母
 */
public class WaveSideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    /**
     * -1 means no letter is chosen and none is highlighted.
     */
    private int choose = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 27 equal slots fill the whole height.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            // The text baseline sits three quarters of the way down each slot so the letters look
            // vertically centred.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight();
                // The y position scales to a slot index: with height 540 each slot is 20px, so y =
                // 110 gives index 5, "F". A zero height gives -1 and is ignored.
                int index = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
                // Touches below the last slot are dropped. Repeated events inside the same slot do
                // not call the listener again.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for ACTION_DOWN is what makes the view receive the following MOVE
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 means the next press on the same letter reports it again.
                choose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
