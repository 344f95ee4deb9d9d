/*
 * Checks whether an ARouter path resolves to a registered target without navigating to it.
 */
package com.aldemex.weexframe.util;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter 相关工具
 */
public class YCRouterUtil {

    /**
     * path 在 ARouter 的路由表中有对应的页面或服务时为 true（没有路由或 ARouter 未初始化时为 false）
     */
    public static boolean existARouterTarget(Context context, String path) {
        try {
            // completion fills the postcard from ARouter's route table and throws when the path
            // has no route.
            LogisticsCenter.completion(ARouter.getInstance().build(path));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
