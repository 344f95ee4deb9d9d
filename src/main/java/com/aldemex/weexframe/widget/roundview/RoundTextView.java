/*
 * TextView variant that draws its background as a rounded GradientDrawable through a
 * RoundBackgroundHelper. The constructor has the helper read the XML attributes and set the
 * background. Later size and drawable-state changes and every corner or color setter are
 * forwarded, so all the styling state lives in the helper.
 */
package com.aldemex.weexframe.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RoundTextView extends AppCompatTextView implements IRoundBackgroundView {

    private RoundBackgroundHelper mRoundBackgroundHelper;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        // The platform text view style supplies the theme's defaults for attributes the XML leaves
        // out.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRoundBackgroundHelper = new RoundBackgroundHelper(this);
        mRoundBackgroundHelper.loadAttributeSet(context,attrs,defStyleAttr,0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, so a height-based radius uses the new height.
        mRoundBackgroundHelper.onSizeChanged();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The field is still null for callbacks made from the superclass constructor, so those are
        // skipped.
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
