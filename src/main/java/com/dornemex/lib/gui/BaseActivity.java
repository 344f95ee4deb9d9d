/*
 * Template Activity with a fixed setup order on create: set the layout, bind ButterKnife views,
 * get the Presenter from the subclass, and wrap getContainerView in a LoadService when it is
 * non-null. Then it runs initBundleData, initView, initListener and initData. destroySignal is
 * backed by a BehaviorSubject that emits true in onDestroy, and onDestroy then releases the view
 * bindings.
 */
package com.dornemex.lib.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornemex.lib.listener.LoadService;
import com.dornemex.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Activity 基类：设置布局并绑定 view，取得 Presenter，然后依次调用 initBundleData、initView、initListener、initData。
 * getContainerView() 返回的 view 由 mLoadService 管理加载中 / 成功 / 空 / 错误状态。
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity {
    protected P mPresenter;
    protected LoadService mLoadService;
    private Unbinder mUnbinder;
    /**
     * Starts at false. BehaviorSubject replays its latest value, so a subscriber that arrives
     * after destruction still sees true at once.
     */
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.createDefault(false);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must follow setContentView, because ButterKnife looks views up in the content
        // hierarchy that setContentView creates.
        mUnbinder = ButterKnife.bind(this);
        // The Presenter is set before the init hooks so they can use mPresenter.
        mPresenter = getPresenter();
        View container = getContainerView();
        // LoadService moves the container into a wrapper and shows the loading page at once, and
        // subclasses later call showSuccess or showCallback. mLoadService stays null when there is
        // no container.
        if (container != null) {
            mLoadService = LoadService.register(container);
        }
        initBundleData();
        initView();
        initListener();
        initData();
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
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    /** 页面销毁时发出 true（RxUtils.bindUntilDestroy 用它结束订阅） */
    public Observable<Boolean> destroySignal() {
        // The filter drops the initial false, so only destruction emits.
        return mDestroyed.filter(destroyed -> destroyed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscribers are told to stop before the bindings are released.
        mDestroyed.onNext(true);
        mUnbinder.unbind();
    }
}
