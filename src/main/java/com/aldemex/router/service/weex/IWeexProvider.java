/*
 * ARouter service contract that opens the Weex page at a path from an activity.
 */
package com.aldemex.router.service.weex;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter 服务：打开一个 Weex 页面（如播放器的设置页）
 */
public interface IWeexProvider extends IProvider {

    void openWeexPage(Activity activity, String path);
}
