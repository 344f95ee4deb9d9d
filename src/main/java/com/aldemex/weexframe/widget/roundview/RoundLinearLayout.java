/*
 * LinearLayout with a rounded, filled and optionally stroked background managed by a
 * RoundBackgroundHelper. The helper is built in the constructor and reads the XML attributes
 * there. Each later corner, color, size or state change is passed on to it.
 */
package com.aldemex.weexframe.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout implements IRoundBackgroundView {

    private RoundBackgroundHelper mRoundBackgroundHelper;

    public RoundLinearLayout(Context context) {
        this(context,null);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        // With defStyleAttr 0, no default style is consulted when the helper reads its attributes.
        this(context, attrs,0);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRoundBackgroundHelper = new RoundBackgroundHelper(this);
        mRoundBackgroundHelper.loadAttributeSet(context,attrs,defStyleAttr,0);
    }

    @Override
    public void setCornerRadii(float radius) {
        mRoundBackgroundHelper.setCornerRadii(radius);
    }

    @Override
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        mRoundBackgroundHelper.setCornerRadii(topLeftRadius,topRightRadius,bottomRightRadius,bottomLeftRadius);
    }

    @Override
    public void setRoundBackgroundColor(ColorStateList backgroundColor) {
        mRoundBackgroundHelper.setRoundBackgroundColor(backgroundColor);
    }

    @Override
    public void setRoundBackgroundColor(int backgroundColor) {
        // A single color is wrapped as a non-stateful list, so later state changes leave it
        // unchanged.
        mRoundBackgroundHelper.setRoundBackgroundColor(backgroundColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, so the new height is in place for the helper.
        mRoundBackgroundHelper.onSizeChanged();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Guards calls made while the superclass constructor runs, before the helper field is set.
        if (mRoundBackgroundHelper != null) {
            mRoundBackgroundHelper.drawableStateChanged();
        }
    }
}
