package com.dornemex.lib.vp;

/**
 * MVP 的 Presenter 标记接口，BaseActivity / BaseFragment 通过 getPresenter() 取得。
 */
public interface IPresenter {
}
