/*
 * ConstraintLayout with a rounded, colored background drawn by a RoundBackgroundHelper. The helper
 * is created in the constructor and loads the layout's XML attributes there. Afterwards, size
 * changes, drawable-state changes and the corner and color setters are forwarded to it.
 */
package com.aldemex.weexframe.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class RoundConstraintLayout extends ConstraintLayout implements IRoundBackgroundView {

    private RoundBackgroundHelper mRoundBackgroundHelper;

    public RoundConstraintLayout(Context context) {
        this(context,null);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        // With style attribute 0, no default style is applied, so the values come from the XML
        // attributes.
        this(context, attrs, 0);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRoundBackgroundHelper = new RoundBackgroundHelper(this);
        mRoundBackgroundHelper.loadAttributeSet(context,attrs,defStyleAttr,0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, so the helper reads the new height.
        mRoundBackgroundHelper.onSizeChanged();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The superclass constructor runs before the helper field is assigned, so a state change
        // raised from it would see null. The check skips such calls.
        if (mRoundBackgroundHelper != null){
            mRoundBackgroundHelper.drawableStateChanged();
        }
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
        mRoundBackgroundHelper.setRoundBackgroundColor(backgroundColor);
    }
}
