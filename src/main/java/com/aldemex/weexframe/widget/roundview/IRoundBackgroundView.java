/*
 * Contract for views with a rounded, filled background: one radius or four per-corner radii, and a
 * fill from one color or a state list.
 */
package com.aldemex.weexframe.widget.roundview;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;

public interface IRoundBackgroundView {
    void setCornerRadii(float radius);
    void setCornerRadii(float topLeftRadius,float topRightRadius,
                        float bottomRightRadius,float bottomLeftRadius);
    void setRoundBackgroundColor(ColorStateList backgroundColor);
    void setRoundBackgroundColor(@ColorInt int backgroundColor);
}
