/*
 * Binds the views of MineFragment's layout onto the fragment's fields and sends taps on eleven
 * views to the fragment's single onViewClicked(View) handler, which must tell them apart by the
 * clicked view's id. The constructor looks up every view in the given source hierarchy. It assigns
 * six fields and keeps a private reference to each clickable view. unbind() later uses those
 * references to detach the listeners and then clears the fragment's fields. The constructor needs
 * the layout to be inflated already, and unbind() may run only once per instance.
 */
package com.dornemex.re.housekeeper.improve.mine.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set in the constructor and nulled by unbind(), which is how a second
     * unbind() call is detected.
     */
    private MineFragment target;

    /**
     * Each of these fields holds one view that received a click listener and is kept only so
     * unbind() can remove that listener; there is one per clickable view, eleven in all.
     */
    private View view2131493275;
    private View view2131493807;
    private View view2131493367;
    private View view2131493341;
    private View view2131493359;
    private View view2131493379;
    private View view2131493373;
    private View view2131493352;
    private View view2131493371;
    private View view2131493350;
    private View view2131494185;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // The findRequiredView variants throw an exception naming the field when the id is missing
        // from the layout or, for the AsType form, when the view has another class, rather than
        // leaving a null field to fail later.
        target.mPbUserInfo = Utils.findRequiredViewAsType(source, R.id.pb_user_info, "field 'mPbUserInfo'", ProgressBar.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // The portrait is both a field and a click target, so it is looked up once as a plain
        // View, cast for the field, and reused for the listener; the description string names both
        // uses so a missing view is reported against either.
        view = Utils.findRequiredView(source, R.id.iv_portrait, "field 'mIvPortrait' and method 'onViewClicked'");
        target.mIvPortrait = Utils.castView(view, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
        view2131493275 = view;
        // DebouncingOnClickListener drops a tap that arrives while an earlier debounced click is
        // still pending, so a quick double tap does not call onViewClicked twice; every listener
        // here passes the clicked view on so the handler can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mTvProject = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'mTvProject'", TextView.class);
        target.mTvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mTvNewVersion'", TextView.class);

        // From here on the views are only click targets: the fragment has no field for them, so
        // the local view is kept only in this class.
        view = Utils.findRequiredView(source, R.id.rl_project_and_name, "method 'onViewClicked'");
        view2131493807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_order_record, "method 'onViewClicked'");
        view2131493367 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_appraise, "method 'onViewClicked'");
        view2131493341 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_keys, "method 'onViewClicked'");
        view2131493359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_sync_data, "method 'onViewClicked'");
        view2131493379 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_safe_center, "method 'onViewClicked'");
        view2131493373 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_help_center, "method 'onViewClicked'");
        view2131493352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_questions, "method 'onViewClicked'");
        view2131493371 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_guide, "method 'onViewClicked'");
        view2131493350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Wired the same way as the rows above; all eleven listeners call the same fragment
        // method.
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClicked'");
        view2131494185 = view;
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
        // Reads the target before nulling it so its fields can still be cleared; a second call
        // finds null and throws instead of touching the views twice.
        MineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fragment's view fields lets the old view hierarchy be garbage collected
        // while the fragment instance itself stays alive.
        target.mPbUserInfo = null;
        target.mRefreshLayout = null;
        target.mIvPortrait = null;
        target.mTvNickname = null;
        target.mTvProject = null;
        target.mTvNewVersion = null;

        // Removing each listener breaks the link from the view back to the target captured in the
        // anonymous listener, and then the reference held here is dropped.
        view2131493275.setOnClickListener(null);
        view2131493275 = null;
        view2131493807.setOnClickListener(null);
        view2131493807 = null;
        view2131493367.setOnClickListener(null);
        view2131493367 = null;
        view2131493341.setOnClickListener(null);
        view2131493341 = null;
        view2131493359.setOnClickListener(null);
        view2131493359 = null;
        view2131493379.setOnClickListener(null);
        view2131493379 = null;
        view2131493373.setOnClickListener(null);
        view2131493373 = null;
        view2131493352.setOnClickListener(null);
        view2131493352 = null;
        view2131493371.setOnClickListener(null);
        view2131493371 = null;
        view2131493350.setOnClickListener(null);
        view2131493350 = null;
        view2131494185.setOnClickListener(null);
        view2131494185 = null;
    }
}
