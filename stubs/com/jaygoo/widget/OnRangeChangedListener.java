// Stand-in for JayGoo's RangeSeekBar (not served in a support-library version).
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** leftValue is the thumb's value; isFromUser is true for a drag, false for setProgress. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
