/*
 * Hooks ThirdLoginDialog's three option views to its onViewClicked and removes those hooks in
 * unbind. The dialog has no bound fields, so only click listeners are managed. The one-argument
 * constructor searches from the dialog window's decor view, so the content view must already be
 * set.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class ThirdLoginDialog_ViewBinding implements Unbinder {
  private ThirdLoginDialog target;

  /**
   * These fields keep the clicked views only so unbind can remove their listeners.
   */
  private View view7f0e03d1;

  private View view7f0e03cf;

  private View view7f0e03d0;

  @UiThread
  public ThirdLoginDialog_ViewBinding(ThirdLoginDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdLoginDialog_ViewBinding(final ThirdLoginDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_login_wechat, "method 'onViewClicked'");
    view7f0e03d1 = view;
    // Debouncing drops a click that follows too closely on a previous one, so a double tap cannot
    // report the same choice twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_qq, "method 'onViewClicked'");
    view7f0e03cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_cacel, "method 'onViewClicked'");
    view7f0e03d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second unbind throw. Each stored view then drops its listener so
   * it no longer refers to the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0e03d1.setOnClickListener(null);
    view7f0e03d1 = null;
    view7f0e03cf.setOnClickListener(null);
    view7f0e03cf = null;
    view7f0e03d0.setOnClickListener(null);
    view7f0e03d0 = null;
  }
}
