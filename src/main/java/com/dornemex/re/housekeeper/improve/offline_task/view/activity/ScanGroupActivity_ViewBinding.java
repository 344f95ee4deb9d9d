/*
 * Binds ScanGroupActivity's tab bar, pager and batch-operation text to its fields, failing at once
 * if any id is missing or has another type, and clears them in unbind(). No click listeners are
 * attached here; the activity sets the batch button's listener itself. A second unbind() throws
 * because the target is already null.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.lib.view.tablayout.SlidingTabLayout;
import com.dornemex.re.housekeeper.R;

public class ScanGroupActivity_ViewBinding implements Unbinder {
    private ScanGroupActivity target;

    @UiThread
    public ScanGroupActivity_ViewBinding(ScanGroupActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanGroupActivity_ViewBinding(ScanGroupActivity target, View source) {
        this.target = target;

        target.mTlGroup = Utils.findRequiredViewAsType(source, R.id.tl_group, "field 'mTlGroup'", SlidingTabLayout.class);
        target.mVpGroup = Utils.findRequiredViewAsType(source, R.id.vp_group, "field 'mVpGroup'", ViewPager.class);
        target.mTvBatchOp = Utils.findRequiredViewAsType(source, R.id.tv_batch_operation, "field 'mTvBatchOp'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanGroupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTlGroup = null;
        target.mVpGroup = null;
        target.mTvBatchOp = null;
    }
}
