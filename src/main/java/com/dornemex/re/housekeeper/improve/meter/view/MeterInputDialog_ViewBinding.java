/*
 * Connects MeterInputDialog to its layout. The constructor looks up each required view by id, by
 * default in the dialog window's decor view, and stores it in the dialog's matching field. It then
 * attaches click listeners that send container taps to onViewClicked() and cancel and confirm taps
 * to onViewClicked(View). unbind clears those fields and listeners and may be called only once.
 */
package com.dornemex.re.housekeeper.improve.meter.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class MeterInputDialog_ViewBinding implements Unbinder {
  private MeterInputDialog target;

  /**
   * These references are kept so unbind can detach the click listeners attached here.
   */
  private View containerView;
  private View cancelView;
  private View confirmView;

  @UiThread
  public MeterInputDialog_ViewBinding(MeterInputDialog target) {
    // findRequiredView throws when an id is missing, so the dialog's content view must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeterInputDialog_ViewBinding(final MeterInputDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.container, "field 'mContainer' and method 'onViewClicked'");
    target.mContainer = view;
    containerView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has moved past
    // the previous one, so a quick double tap does not dismiss or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mTvFloorName = Utils.findRequiredViewAsType(source, R.id.tv_floor_name, "field 'mTvFloorName'", TextView.class);
    target.mTvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'mTvRoomName'", TextView.class);
    target.mTvMeterName = Utils.findRequiredViewAsType(source, R.id.tv_meter_name, "field 'mTvMeterName'", TextView.class);
    target.mTvLastReading = Utils.findRequiredViewAsType(source, R.id.tv_last_reading, "field 'mTvLastReading'", TextView.class);
    target.mTvThisReading = Utils.findRequiredViewAsType(source, R.id.tv_this_reading, "field 'mTvThisReading'", TextView.class);
    target.mEtMeterInput = Utils.findRequiredViewAsType(source, R.id.et_meter_input, "field 'mEtMeterInput'", EditText.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_meter, "field 'mCheckBox'", CheckBox.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'mDividerBottom'");
    // The buttons get no field, only listeners, and both feed the same handler, which switches on
    // the view id.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeterInputDialog target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mContent = null;
    target.mTvFloorName = null;
    target.mTvRoomName = null;
    target.mTvMeterName = null;
    target.mTvLastReading = null;
    target.mTvThisReading = null;
    target.mEtMeterInput = null;
    target.mCheckBox = null;
    target.mDivider = null;
    target.mDividerBottom = null;

    containerView.setOnClickListener(null);
    containerView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
