/*
 * Draws a face frame as four green corner brackets rather than a full rectangle, in the view's own
 * pixel coordinates. updateFaces stores the rectangle and removeRect sets a clear flag; both call
 * invalidate, and onDraw reads faces and isClear on the next pass.
 */
package com.aldemex.mcc.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldemex.mcc.face.R;

public class DrawFacesView2 extends View {

    int lineWidth = 20; //矩形四个角的直线长度

    private Paint paint;
    private RectF faces;
    private boolean isClear;//是否清除画布

    public DrawFacesView2(Context context) {
        this(context, null);
    }

    public DrawFacesView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawFacesView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // The dimension resource replaces the default of 20 with a pixel length for this device.
        lineWidth = (int) context.getResources().getDimension(R.dimen.face_frame_width);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in pixels and is centred on each line.
        paint.setStrokeWidth(5);

    }

    /**
     * Takes effect at the next redraw; this method does not call invalidate.
     */
    public void setColor(int color) {
        if (paint != null)
            paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (faces != null) {
            //画左上角
            canvas.drawLine(faces.left, faces.top, faces.left + lineWidth, faces.top, paint);
            canvas.drawLine(faces.left, faces.top, faces.left, faces.top + lineWidth, paint);

            //画左下角
            canvas.drawLine(faces.left, faces.bottom, faces.left + lineWidth, faces.bottom, paint);
            canvas.drawLine(faces.left, faces.bottom, faces.left, faces.bottom - lineWidth, paint);

            //画右上角
            canvas.drawLine(faces.right, faces.top, faces.right - lineWidth, faces.top, paint);
            canvas.drawLine(faces.right, faces.top, faces.right, faces.top + lineWidth, paint);

            //画右下角
            canvas.drawLine(faces.right, faces.bottom, faces.right - lineWidth, faces.bottom, paint);
            canvas.drawLine(faces.right, faces.bottom, faces.right, faces.bottom - lineWidth, paint);

        }

        // The clear runs after the corners in the same pass, which wipes the frame. faces is dropped,
        // so later redraws show nothing until updateFaces gets a new rectangle.
        if (isClear) {
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            isClear = false;
            faces = null;
        }


    }


    public void updateFaces(RectF rect) {


        // A null rect leaves the next pass with no corners to draw.
        this.faces = rect;

        //invalidate 一定是在主线程中执行的，若不是会报错
        invalidate();
    }


    public void removeRect() {
        isClear = true;
        invalidate();
    }


}
