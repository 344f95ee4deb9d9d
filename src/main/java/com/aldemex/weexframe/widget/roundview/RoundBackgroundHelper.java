/*
 * Builds one GradientDrawable and keeps it as the host view's background, with corner radii, a
 * fill color and a stroke. The host calls loadAttributeSet once from its constructor, which reads
 * the XML attributes and installs the drawable. After that, the setters change the same drawable
 * in place. The host forwards onSizeChanged, so a pill shape can follow the height, and
 * drawableStateChanged, so state-list colors follow the view's state.
 */
package com.aldemex.weexframe.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.aldemex.weexframe.R;

public class RoundBackgroundHelper implements IRoundBackgroundView{

    private View mView;
    /**
     * Four x/y pairs in GradientDrawable order: top-left, top-right, bottom-right, bottom-left.
     * Each corner gets the same x and y, so the corners are circular.
     */
    private float[] mCornerRadii = new float[8]; //xy
    private boolean mAdjustRadiusViewHeight;
    private ColorStateList mBackgroundColor;
    private ColorStateList mStrokeColor;
    private int mStrokeWidth;

    private GradientDrawable mRoundDrawable;

    public RoundBackgroundHelper(View view) {
        mView = view;
        mRoundDrawable = new GradientDrawable();
    }

    public void loadAttributeSet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RoundBackgroundView, defStyleAttr, defStyleRes);
        // indices into R.styleable.RoundBackgroundView
        mBackgroundColor = typedArray.getColorStateList(6);
        mStrokeColor = typedArray.getColorStateList(7);
        mStrokeWidth = typedArray.getDimensionPixelOffset(8,0);
        mAdjustRadiusViewHeight = typedArray.getBoolean(5,false);

        float radius = typedArray.getDimension(0, 0);
        float radiusLeftTop = typedArray.getDimension(1, 0);
        float radiusRightTop = typedArray.getDimension(2, 0);
        float radiusRightBottom = typedArray.getDimension(4, 0);
        float radiusLeftBottom = typedArray.getDimension(3, 0);
        // A positive overall radius wins over all four per-corner values. With 0, the per-corner
        // values are used, and each one defaults to 0.
        if (radius > 0){
            setCornerRadii(radius,radius,radius,radius);
        } else {
            setCornerRadii(radiusLeftTop,radiusRightTop,radiusRightBottom,radiusLeftBottom);
        }
        typedArray.recycle();
        // Colors are resolved against the view's current state here, and a missing color becomes
        // transparent. With no stroke width attribute, the stroke is 0 px wide.
        mRoundDrawable.setColor(getColorForState(mBackgroundColor));

        mRoundDrawable.setStroke(mStrokeWidth,getColorForState(mStrokeColor));
        mView.setBackground(mRoundDrawable);
    }

    @Override
    public void setCornerRadii(float radius) {
        setCornerRadii(radius, radius, radius,radius);
    }

    @Override
    public void setCornerRadii(float topLeftRadius,float topRightRadius,
                               float bottomRightRadius,float bottomLeftRadius) {
        mCornerRadii[0] = mCornerRadii[1] = topLeftRadius;
        mCornerRadii[2] = mCornerRadii[3] = topRightRadius;
        mCornerRadii[4] = mCornerRadii[5] = bottomRightRadius;
        mCornerRadii[6] = mCornerRadii[7] = bottomLeftRadius;
        updateBackgroundCornerRadii();
    }

    private void updateBackgroundCornerRadii(){
        mRoundDrawable.setCornerRadii(mCornerRadii);
    }

    private int getColorForState(ColorStateList colorStateList) {
        // Null maps to transparent, and a non-stateful list gives its default color. Otherwise the
        // view's drawable state picks the entry, falling back to the default.
        if (colorStateList == null) {
            return Color.TRANSPARENT;
        } else {
            int defaultColor = colorStateList.getDefaultColor();
            return !colorStateList.isStateful()
                    ? defaultColor
                    : colorStateList.getColorForState(mView.getDrawableState(),defaultColor);
        }

    }

    @Override
    public void setRoundBackgroundColor(ColorStateList backgroundColor){
        mBackgroundColor = backgroundColor;
        mRoundDrawable.setColor(getColorForState(mBackgroundColor));
    }

    @Override
    public void setRoundBackgroundColor(@ColorInt int backgroundColor) {
        setRoundBackgroundColor(ColorStateList.valueOf(backgroundColor));
    }

    public void onSizeChanged(){
        if (mAdjustRadiusViewHeight){
            int height = mView.getHeight();
            // Half the height gives fully round ends; for example, a height of 48 px gives a
            // radius of 24 on every corner. This replaces any radii set earlier.
            float radius = height / 2f;
            setCornerRadii(radius, radius, radius,radius);
        }

    }

    public void drawableStateChanged() {
        // A color that is null is skipped here, so the drawable keeps whatever color it last had.
        if (mBackgroundColor != null) {
            mRoundDrawable.setColor(getColorForState(mBackgroundColor));
        }

        if (mStrokeColor != null) {
            mRoundDrawable.setStroke(mStrokeWidth, getColorForState(mStrokeColor));
        }
    }

}
