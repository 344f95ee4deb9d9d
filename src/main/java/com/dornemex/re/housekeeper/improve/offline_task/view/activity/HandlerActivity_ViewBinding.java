/*
 * Binds HandlerActivity's layout views to its fields and forwards taps on the cancel text to
 * onViewClicked, and unbind() undoes both. The one-argument constructor searches the window's
 * decor view, so the content view must already be set. The two-argument form accepts any root
 * view. A second unbind() throws.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class HandlerActivity_ViewBinding implements Unbinder {
    private HandlerActivity target;

    /**
     * The cancel view, kept so unbind() can remove its listener; it is the only clickable view
     * bound here.
     */
    private View view2131493987;

    @UiThread
    public HandlerActivity_ViewBinding(HandlerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandlerActivity_ViewBinding(final HandlerActivity target, View source) {
        this.target = target;

        View view;
        target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        // Looked up once as a View so the same object serves both the field cast and the listener.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
        target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        view2131493987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDividerSearch = Utils.findRequiredView(source, R.id.divider_search, "field 'mDividerSearch'");
        target.mRvHandler = Utils.findRequiredViewAsType(source, R.id.rv_handler, "field 'mRvHandler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HandlerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls each field first, then detaches the listener, which would otherwise keep the
        // activity reachable through its captured target.
        target.mContainer = null;
        target.mEtSearch = null;
        target.mTvCancel = null;
        target.mDividerSearch = null;
        target.mRvHandler = null;

        view2131493987.setOnClickListener(null);
        view2131493987 = null;
    }
}
