/*
 * Looks up the views of EquCheckInActivity under a source view by id, stores them in the
 * activity's fields, and attaches click and checked-change listeners that forward to the
 * activity's onViewClicked and onCheckedChanged. Views that receive a listener are also kept in
 * this binder's own fields so that unbind can detach the listeners. Unbind then clears both the
 * activity's fields and this binder's fields. Construction needs the activity's layout to be in
 * place already, because every lookup is required, and unbind may run only once per binder.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class EquCheckInActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private EquCheckInActivity target;

  /**
   * Only views that get a listener are kept here, so unbind can remove the listener; views that
   * are merely assigned to activity fields are not tracked.
   */
  private View view2131494103;
  private View view2131493351;
  private View view2131492981;
  private View view2131493726;
  private View view2131493725;
  private View view2131493731;
  private View view2131493751;
  private View view2131493744;
  private View view2131494005;

  @UiThread
  public EquCheckInActivity_ViewBinding(EquCheckInActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's current view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquCheckInActivity_ViewBinding(final EquCheckInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found; the description string names the field in
    // that error message.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mRgCheckStatus = Utils.findRequiredViewAsType(source, R.id.rg_check_status, "field 'mRgCheckStatus'", RadioGroup.class);
    target.mRgRepair = Utils.findRequiredViewAsType(source, R.id.rg_repair, "field 'mRgRepair'", RadioGroup.class);
    target.mLlRepair = Utils.findRequiredViewAsType(source, R.id.ll_repair, "field 'mLlRepair'", LinearLayout.class);
    target.mDividerRepair = Utils.findRequiredView(source, R.id.divider_repair, "field 'mDividerRepair'");
    // This view is both a field and a click source, so it is looked up once as a plain View and
    // then cast with castView, which fails with the same kind of described error if the type is
    // wrong.
    view = Utils.findRequiredView(source, R.id.tv_fault_type, "field 'mTvFaultType' and method 'onViewClicked'");
    target.mTvFaultType = Utils.castView(view, R.id.tv_fault_type, "field 'mTvFaultType'", TextView.class);
    view2131494103 = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, which guards against double taps on the same action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All click-bound views share this one target method, so the activity must tell them apart
        // by the clicked view p0, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.mLlFaultType = Utils.findRequiredViewAsType(source, R.id.ll_fault_type, "field 'mLlFaultType'", LinearLayout.class);
    target.mTvHandler = Utils.findRequiredViewAsType(source, R.id.tv_handler_name, "field 'mTvHandler'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_handler, "field 'mLlHandler' and method 'onViewClicked'");
    target.mLlHandler = Utils.castView(view, R.id.ll_handler, "field 'mLlHandler'", LinearLayout.class);
    view2131493351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDividerHandler = Utils.findRequiredView(source, R.id.divider_handler, "field 'mDividerHandler'");
    target.mDividerFaultType = Utils.findRequiredView(source, R.id.divider_fault_type, "field 'mDividerFaultType'");
    target.mEtCheckResult = Utils.findRequiredViewAsType(source, R.id.et_check_result, "field 'mEtCheckResult'", EditText.class);
    target.mRvCheckIn = Utils.findRequiredViewAsType(source, R.id.rv_check_in, "field 'mRvCheckIn'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish' and method 'onViewClicked'");
    target.mBtnFinish = Utils.castView(view, R.id.btn_finish, "field 'mBtnFinish'", Button.class);
    view2131492981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio buttons are bound only to a method and get no field; the cast to CompoundButton
    // throws if the layout holds another view type at this id.
    view = Utils.findRequiredView(source, R.id.rb_check_normal, "method 'onCheckedChanged'");
    view2131493726 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 reports whether the button became checked or unchecked, so the target also receives
        // the unchecking events.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_check_abnormal, "method 'onCheckedChanged'");
    view2131493725 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_check_repairing, "method 'onCheckedChanged'");
    view2131493731 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_repair, "method 'onCheckedChanged'");
    view2131493751 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_not_repair, "method 'onCheckedChanged'");
    view2131493744 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Bound only to the shared click method; keeping it in a field is needed solely so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_check_param, "method 'onViewClicked'");
    view2131494005 = view;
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
    EquCheckInActivity target = this.target;
    // A second unbind on the same binder fails here rather than dereferencing the fields it
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops it from holding views of a torn-down layout after
    // unbind.
    target.container = null;
    target.mTvDeviceName = null;
    target.mRgCheckStatus = null;
    target.mRgRepair = null;
    target.mLlRepair = null;
    target.mDividerRepair = null;
    target.mTvFaultType = null;
    target.mLlFaultType = null;
    target.mTvHandler = null;
    target.mLlHandler = null;
    target.mDividerHandler = null;
    target.mDividerFaultType = null;
    target.mEtCheckResult = null;
    target.mRvCheckIn = null;
    target.mBtnFinish = null;

    // Each listener captures target, so it is removed before its reference is dropped; otherwise
    // the views would keep the activity reachable.
    view2131494103.setOnClickListener(null);
    view2131494103 = null;
    view2131493351.setOnClickListener(null);
    view2131493351 = null;
    view2131492981.setOnClickListener(null);
    view2131492981 = null;
    ((CompoundButton) view2131493726).setOnCheckedChangeListener(null);
    view2131493726 = null;
    ((CompoundButton) view2131493725).setOnCheckedChangeListener(null);
    view2131493725 = null;
    ((CompoundButton) view2131493731).setOnCheckedChangeListener(null);
    view2131493731 = null;
    ((CompoundButton) view2131493751).setOnCheckedChangeListener(null);
    view2131493751 = null;
    ((CompoundButton) view2131493744).setOnCheckedChangeListener(null);
    view2131493744 = null;
    view2131494005.setOnClickListener(null);
    view2131494005 = null;
  }
}
