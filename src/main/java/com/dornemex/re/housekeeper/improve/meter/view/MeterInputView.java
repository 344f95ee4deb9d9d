/*
 * Full-window dimming overlay that leaves one rectangle clear around a chosen view. show(View)
 * attaches the overlay to the activity window, converts the view's window position into the
 * overlay's parent frame, stores it as mRect and redraws. onDraw clears the layer, fills it with
 * translucent black, then erases mRect with a clearing paint whose blur softens the edge. Calling
 * show again detaches and re-adds the overlay first, so repeated calls move the hole rather than
 * stack overlays.
 */
package com.dornemex.re.housekeeper.improve.meter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class MeterInputView extends View {
    /**
     * ARGB black with an alpha of 0x66 out of 0xFF, so the screen stays visible underneath but
     * dimmed.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0x66000000;
    //是否有蒙层
    private boolean isDrawBg;
    //是否已经显示了蒙层
    private boolean showing;
    private Paint mPaint;
    /**
     * Area left clear, in the parent frame's coordinates; while it is null or empty, the whole
     * view is dimmed.
     */
    private Rect mRect;
    //相关联的recycler view
    private RecyclerView mRecyclerView;

    public MeterInputView(Context context) {
        this(context, null);
    }

    public MeterInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void bindToRecyclerView(RecyclerView view) {
        mRecyclerView = view;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //高亮区透明，低层显露出来，这条线和setLayerType(LAYER_TYPE_SOFTWARE, null);必须同时使用
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(xfermode);
        // An inner blur of radius 10 fades the edge of the cleared hole instead of cutting it
        // sharply.
        mPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));

        //必须添加，否则DST使用PorterDuffXfermode会画不出来
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TODO:必须被调用，颜色可以是任意的
        super.onDraw(canvas);
        canvas.drawColor(Color.RED, PorterDuff.Mode.CLEAR);
        canvas.drawPaint(mPaint);
        // TODO:必须被调用，颜色需一致
        canvas.drawColor(DEFAULT_BACKGROUND_COLOR);
        // Drawn last so the clearing rectangle cuts through the dim fill painted just before it.
        drawHighlights(canvas);
    }

    /**
     * 绘制矩形高亮区域
     */
    private void drawHighlights(Canvas canvas) {
        if (mRect != null && !mRect.isEmpty()) {
            canvas.drawRect(mRect, mPaint);
        }
    }

    /**
     * 显示蒙层并高亮指定的 view
     */
    public void show(View v) {
        synchronized (this) {
            // The view's context must be an Activity; the cast throws otherwise.
            Activity activity = (Activity) getContext();
            Window window = activity.getWindow();
            // Detaching first matters because adding a view that still has a parent throws.
            if (showing) {
                ((ViewGroup) getParent()).removeView(this);
                showing = false;
            }
            window.addContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // The frame addContentView put this overlay in (not always android.R.id.content).
            int[] origin = new int[2];
            ((View) getParent()).getLocationInWindow(origin);
            location[0] -= origin[0];
            location[1] -= origin[1];
            // Position relative to that frame. A view at (0, 300) in that frame, 1080 by 150,
            // gives the rectangle (0, 300, 1080, 450).
            mRect = new Rect(location[0],
                    location[1],
                    location[0] + v.getWidth(),
                    location[1] + v.getHeight());
            invalidate();
        }
    }
}
