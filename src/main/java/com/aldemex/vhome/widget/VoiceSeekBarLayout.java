/*
 * Hosts the volume seek bar and makes the whole layout its touch target: each touch event
 * dispatched here goes straight to the bar, and hit testing is widened horizontally so near misses
 * still count.
 */
package com.aldemex.vhome.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.aldemex.ali.player.R;
import com.aldemex.vhome.utils.DisplayUtil;

@Keep
public class VoiceSeekBarLayout extends RelativeLayout {

  private static final String TAG = "VoiceSeekBarLayout";


  private static final int EXPAND_TOUCH_RANGE = 10;

  private VerticalRangeSeekBar mSeekBar;
  private int mExpandTouchRange; //单位px

  public VoiceSeekBarLayout(Context context) {
    this(context, null);
  }

  public VoiceSeekBarLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public VoiceSeekBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);
    mExpandTouchRange = DisplayUtil.dp2px(context, EXPAND_TOUCH_RANGE);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mSeekBar = findViewById(R.id.vertical_seek_bar);
  }


  @Override
  public boolean pointInView(float localX, float localY, float slop) {
    // hitRight minus hitLeft is the width plus twice the range, all added on the right in local
    // coordinates; a 40px view with a 30px range accepts localX from -slop up to 100 plus slop,
    // while the vertical bounds are unchanged.
    int hitLeft = getLeft() - mExpandTouchRange;
    int hitRight = getRight() + mExpandTouchRange;

    return localX >= -slop && localY >= -slop
        && localX < ((hitRight - hitLeft) + slop)
        && localY < ((getBottom() - getTop()) + slop);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Relies on onFinishInflate having found the bar, and the layout's other children get no
    // touches.
    return mSeekBar.dispatchTouchEvent(ev);
  }
}
