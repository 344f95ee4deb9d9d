/*
 * Implements every OnRangeChangedListener callback as an empty method, so a subclass such as the
 * volume bar listener overrides only the callback it needs.
 */
package com.aldemex.vhome.widget;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class SampleOnRangeChangedListener implements OnRangeChangedListener {

  @Override
  public void onRangeChanged(RangeSeekBar view, float min, float max, boolean
      isFromUser) {

  }

  @Override
  public void onStartTrackingTouch(RangeSeekBar view, boolean
      isLeft) {

  }

  @Override
  public void onStopTrackingTouch(RangeSeekBar view, boolean
      isLeft) {

  }
}
