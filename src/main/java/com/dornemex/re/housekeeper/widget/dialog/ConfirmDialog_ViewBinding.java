/*
 * Binds ConfirmDialog's view fields from a source view and attaches click handlers that send both
 * buttons to onViewClicked; unbind reverses this. The one-argument constructor takes the dialog
 * window's decor view, so it works only once the content view is set, which init does just before
 * ButterKnife.bind.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class ConfirmDialog_ViewBinding implements Unbinder {
  private ConfirmDialog target;

  /**
   * Keeps the confirm button so unbind can detach its listener after the target's fields are
   * cleared. view2131492974 does the same for the cancel button.
   */
  private View view2131492975;

  private View view2131492974;

  @UiThread
  public ConfirmDialog_ViewBinding(ConfirmDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmDialog_ViewBinding(final ConfirmDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the source, so every one of these views
    // must exist in the dialog's layout.
    target.mDialogConfirmTitle = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_title, "field 'mDialogConfirmTitle'", TextView.class);
    target.mDialogConfirmContent = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_content, "field 'mDialogConfirmContent'", TextView.class);
    target.mDividerDialogContent = Utils.findRequiredView(source, R.id.divider_dialog_content, "field 'mDividerDialogContent'");
    view = Utils.findRequiredView(source, R.id.btn_dialog_confirm, "field 'mBtnDialogConfirm' and method 'onViewClicked'");
    target.mBtnDialogConfirm = Utils.castView(view, R.id.btn_dialog_confirm, "field 'mBtnDialogConfirm'", Button.class);
    view2131492975 = view;
    // The debouncing listener ignores a tap that arrives before it re-enables, so a quick double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDividerBtn = Utils.findRequiredView(source, R.id.divider_btn, "field 'mDividerBtn'");
    view = Utils.findRequiredView(source, R.id.btn_dialog_cancel, "field 'mBtnDialogCancel' and method 'onViewClicked'");
    target.mBtnDialogCancel = Utils.castView(view, R.id.btn_dialog_cancel, "field 'mBtnDialogCancel'", Button.class);
    view2131492974 = view;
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
    ConfirmDialog target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogConfirmTitle = null;
    target.mDialogConfirmContent = null;
    target.mDividerDialogContent = null;
    target.mBtnDialogConfirm = null;
    target.mDividerBtn = null;
    target.mBtnDialogCancel = null;

    view2131492975.setOnClickListener(null);
    view2131492975 = null;
    view2131492974.setOnClickListener(null);
    view2131492974 = null;
  }
}
