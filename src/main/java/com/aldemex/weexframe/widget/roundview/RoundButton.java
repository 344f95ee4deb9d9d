/*
 * Button whose background is the rounded drawable of a RoundBackgroundHelper. The constructor
 * reads the styling attributes through the helper. After that, the size and drawable-state
 * callbacks and the four IRoundBackgroundView setters are all handed to that helper, which keeps
 * the one drawable.
 */
package com.aldemex.weexframe.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class RoundButton extends AppCompatButton implements IRoundBackgroundView {

    private RoundBackgroundHelper mRoundBackgroundHelper;

    public RoundButton(Context context) {
        this(context,null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        // Passing the platform button style keeps the theme's button defaults for attributes the
        // XML does not set.
        this(context, attrs,android.R.attr.buttonStyle);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // On API 21 and later, removing the state-list animator drops the default press elevation
        // animation.
        if(Build.VERSION.SDK_INT >= 21) {
            this.setStateListAnimator(null);
        }

        mRoundBackgroundHelper = new RoundBackgroundHelper(this);
        mRoundBackgroundHelper.loadAttributeSet(context,attrs,defStyleAttr,0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super, so the view's new height is already in place when the helper computes
        // a height-based radius.
        mRoundBackgroundHelper.onSizeChanged();

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        mRoundBackgroundHelper.drawableStateChanged();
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
