/*
 * Lays state pages over a target view. The constructor moves the target into a new FrameLayout,
 * which takes the target's old index and layout params in the old parent, then shows
 * LoadingCallback. showCallback replaces the single state view with a new page and hides the
 * target, and showSuccess removes the page and shows the target again.
 */
package com.dornemex.lib.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面状态管理：把目标 view 包进一个 FrameLayout，在其上显示加载中、空、错误等状态页，showSuccess 时露出内容。
 * 注册后先显示加载中。
 */
public class LoadService {
    private final View mTarget;
    private final FrameLayout mLoadLayout;
    private View mStateView;

    private LoadService(View target) {
        mTarget = target;
        mLoadLayout = new FrameLayout(target.getContext());
        // Parent, params and index are read before removal, because removeView clears the target's
        // parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int index = parent == null ? 0 : parent.indexOfChild(target);
        if (parent != null) {
            parent.removeView(target);
        }
        // The target fills the wrapper, and the target's original params move to the wrapper.
        mLoadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (parent != null) {
            // Inserted at the old index, so sibling order in the parent is unchanged.
            parent.addView(mLoadLayout, index, params);
        } else if (params != null) {
            // Without a parent the wrapper stays detached, and the caller must place getLoadLayout
            // itself, as BaseFragment does.
            mLoadLayout.setLayoutParams(params);
        }
        showCallback(LoadingCallback.class);
    }

    public static LoadService register(View target) {
        return new LoadService(target);
    }

    /** 包住目标的布局（目标原本没有父布局时，用它代替目标） */
    public View getLoadLayout() {
        return mLoadLayout;
    }

    public void showSuccess() {
        removeStateView();
        mTarget.setVisibility(View.VISIBLE);
    }

    public void showCallback(Class<? extends Callback> callback) {
        removeStateView();
        try {
            // A new state view is built on every call. A Callback class that is abstract or has no
            // accessible no-argument constructor becomes an IllegalArgumentException naming the
            // class.
            mStateView = callback.newInstance().onCreateView(mTarget.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(callback.getName(), e);
        }
        // INVISIBLE, not GONE, keeps the target's size in layout, so a wrap_content wrapper does
        // not collapse while a state page shows.
        mTarget.setVisibility(View.INVISIBLE);
        // Added after the target, so it draws on top.
        mLoadLayout.addView(mStateView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Keeps at most one state view in the wrapper.
     */
    private void removeStateView() {
        if (mStateView != null) {
            mLoadLayout.removeView(mStateView);
            mStateView = null;
        }
    }
}
