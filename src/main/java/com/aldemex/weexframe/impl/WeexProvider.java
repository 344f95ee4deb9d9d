/*
 * Router-registered implementation of IWeexProvider that forwards a page path to YCWeexJump to
 * open it from the given activity; a null activity is ignored, and init does nothing.
 */
package com.aldemex.weexframe.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aldemex.router.service.weex.IWeexProvider;
import com.aldemex.weexframe.weex.YCWeexJump;

/**
 * IWeexProvider 的实现：带全局参数打开 weex 页面
 */
@Route(path = "/ycRouter/weex")
public class WeexProvider implements IWeexProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void openWeexPage(Activity activity, String path) {
        if (activity == null) {
            return;
        }
        YCWeexJump.toWeexPage(activity, path);
    }
}
