/*
 * Builds RoundTextView and RoundConstraintLayout from attribute sets and inspects their
 * GradientDrawable backgrounds. The four corner attributes fill the radii in the order left-top,
 * right-top, right-bottom, left-bottom, and the background colour sets the fill.
 * adjustRadiusViewHeight replaces the given radius with half the laid-out height.
 */
package com.aldemex.weexframe.widget.roundview;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.aldemex.weexframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoundViewsTest {

    @Test
    public void attributesGiveARoundedFilledStrokedBackground() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rbv_radiusLeftTop, "4px")
                .addAttribute(R.attr.rbv_radiusRightTop, "6px")
                .addAttribute(R.attr.rbv_radiusRightBottom, "8px")
                .addAttribute(R.attr.rbv_radiusLeftBottom, "10px")
                .addAttribute(R.attr.rbv_backgroundColor, "#FF2F7BFF")
                .build();
        GradientDrawable background = (GradientDrawable) new RoundTextView(activity, attrs).getBackground();
        // getCornerRadii holds an x and a y value per corner, so 4px gives 4, 4 and the rest
        // follow in corner order.
        assertArrayEquals(new float[]{4, 4, 6, 6, 8, 8, 10, 10}, background.getCornerRadii(), 0);
        assertEquals(0xFF2F7BFF, background.getColor().getDefaultColor());

        // a pill: the radius follows half the height
        attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rbv_radius, "3px")
                .addAttribute(R.attr.rbv_adjustRadiusViewHeight, "true")
                .build();
        RoundConstraintLayout layout = new RoundConstraintLayout(activity, attrs);
        // Laid out at 200 by 40, half the height is 20, which replaces the 3px radius on every
        // corner.
        layout.layout(0, 0, 200, 40);
        assertArrayEquals(new float[]{20, 20, 20, 20, 20, 20, 20, 20},
                ((GradientDrawable) layout.getBackground()).getCornerRadii(), 0);
    }
}
