/*
 * Looks up InspectDetailActivity's nine view fields under a source view and forwards clicks on the
 * check-in button to the activity's no-argument onViewClicked. unbind reverses both steps and
 * throws if it is called a second time.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.lib.view.tablayout.SlidingTabLayout;
import com.dornemex.re.housekeeper.R;

public class InspectDetailActivity_ViewBinding implements Unbinder {
  private InspectDetailActivity target;

  /**
   * The check-in button is the only view kept here, because it is the only one with a listener
   * that unbind must remove.
   */
  private View view2131492965;

  @UiThread
  public InspectDetailActivity_ViewBinding(InspectDetailActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InspectDetailActivity_ViewBinding(final InspectDetailActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvDeviceLevel = Utils.findRequiredViewAsType(source, R.id.tv_device_level, "field 'mTvDeviceLevel'", TextView.class);
    target.mTvDeviceLocation = Utils.findRequiredViewAsType(source, R.id.tv_device_location, "field 'mTvDeviceLocation'", TextView.class);
    target.mTvProduceDate = Utils.findRequiredViewAsType(source, R.id.tv_produce_date, "field 'mTvProduceDate'", TextView.class);
    target.mTvInstallDate = Utils.findRequiredViewAsType(source, R.id.tv_install_date, "field 'mTvInstallDate'", TextView.class);
    target.mTvVendor = Utils.findRequiredViewAsType(source, R.id.tv_vendor, "field 'mTvVendor'", TextView.class);
    target.mVpInspectDetail = Utils.findRequiredViewAsType(source, R.id.vp_inspect_detail, "field 'mVpInspectDetail'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_check_in, "method 'onViewClicked'");
    view2131492965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is discarded, because the target method takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InspectDetailActivity target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.mTvDeviceName = null;
    target.mTvDeviceLevel = null;
    target.mTvDeviceLocation = null;
    target.mTvProduceDate = null;
    target.mTvInstallDate = null;
    target.mTvVendor = null;
    target.mVpInspectDetail = null;
    target.mTabLayout = null;

    // Removing the listener stops the button from holding a reference to the activity through the
    // forwarding callback.
    view2131492965.setOnClickListener(null);
    view2131492965 = null;
  }
}
