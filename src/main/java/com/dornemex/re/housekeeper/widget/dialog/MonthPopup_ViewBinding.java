/*
 * Finds each of the six month views in the popup's content view and attaches a click handler that
 * sends the tap to MonthPopup.onViewClicked; unbind detaches them. No popup fields are assigned,
 * because MonthPopup binds only the click method.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class MonthPopup_ViewBinding implements Unbinder {
  private MonthPopup target;

  /**
   * These six fields keep the month views, bound below in order from one to six, so unbind can
   * remove each listener.
   */
  private View view2131494240;

  private View view2131494379;

  private View view2131494368;

  private View view2131494114;

  private View view2131494110;

  private View view2131494340;

  @UiThread
  public MonthPopup_ViewBinding(MonthPopup target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the source, so the popup layout must contain all six
    // month views.
    view = Utils.findRequiredView(source, R.id.tv_one_month, "method 'onViewClicked'");
    view2131494240 = view;
    // The debouncing wrapper ignores a tap that arrives before it re-enables, so a quick double
    // tap cannot report two months.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_two_month, "method 'onViewClicked'");
    view2131494379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_three_month, "method 'onViewClicked'");
    view2131494368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fourth_month, "method 'onViewClicked'");
    view2131494114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_five_month, "method 'onViewClicked'");
    view2131494110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_six_month, "method 'onViewClicked'");
    view2131494340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthPopup target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops that handler's captured reference to the popup.
    view2131494240.setOnClickListener(null);
    view2131494240 = null;
    view2131494379.setOnClickListener(null);
    view2131494379 = null;
    view2131494368.setOnClickListener(null);
    view2131494368 = null;
    view2131494114.setOnClickListener(null);
    view2131494114 = null;
    view2131494110.setOnClickListener(null);
    view2131494110 = null;
    view2131494340.setOnClickListener(null);
    view2131494340 = null;
  }
}
