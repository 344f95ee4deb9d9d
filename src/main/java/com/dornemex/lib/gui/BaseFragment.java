/*
 * Fragment version of BaseActivity, run from onCreateView. It inflates the layout without
 * attaching it, binds views, gets the Presenter and, when getContainerView is non-null, wraps that
 * view in a LoadService. Then it calls initBundleData, initView, initListener and initData before
 * returning the root. The destroy signal follows the view lifecycle: onCreateView emits false and
 * onDestroyView emits true, so a recreated view starts from false again.
 */
package com.dornemex.lib.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornemex.lib.listener.LoadService;
import com.dornemex.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment 基类：加载布局并绑定 view，取得 Presenter，然后依次调用 initBundleData、initView、initListener、initData。
 * getContainerView() 返回的 view 由 mLoadService 管理加载状态。
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment {
    protected P mPresenter;
    protected LoadService mLoadService;
    protected View mRootView;
    private Unbinder mUnbinder;
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.createDefault(false);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resets the subject when the view is recreated, so a new subscriber does not receive the
        // old true and end at once.
        mDestroyed.onNext(false);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(getContentViewId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        mPresenter = getPresenter();
        View root = mRootView;
        View target = getContainerView();
        if (target != null) {
            mLoadService = LoadService.register(target);
            // When the whole root is wrapped it has no parent yet, so LoadService leaves its
            // FrameLayout detached, and that layout must be returned instead of mRootView. A
            // container nested inside the root is swapped in place instead.
            if (target == mRootView) {
                root = mLoadService.getLoadLayout();
            }
        }
        initBundleData();
        initView();
        initListener();
        initData();
        return root;
    }

    protected abstract int getContentViewId();

    protected abstract P getPresenter();

    protected abstract void initBundleData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /** 需要加载状态的内容 view，没有时为 null */
    public View getContainerView() {
        return null;
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** 视图销毁时发出 true */
    public Observable<Boolean> destroySignal() {
        return mDestroyed.filter(destroyed -> destroyed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDestroyed.onNext(true);
        // Unbinding follows the view lifecycle, because the Fragment can outlive its view.
        mUnbinder.unbind();
    }
}
