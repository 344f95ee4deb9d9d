/*
 * Starts the X5 browser environment at most once per process, using the application context and
 * logging whether the X5 core loaded.
 */
package com.aldemex.mcc.plugin.officepreview.utils;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 初始化 X5 内核（文档阅读 TbsReaderView 依赖它），进程内只做一次
 */
public class TBSInitTools {

    private static boolean initialized;

    public static synchronized void init(Context context) {
        // Guarded by the class lock, so concurrent or repeated calls return here and
        // QbSdk.initX5Environment runs once per process.
        if (initialized) {
            return;
        }
        initialized = true;
        // The application context avoids holding a reference to the Activity or View that called
        // init.
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.t("TBSInitTools").d("X5 内核加载" + (isX5 ? "成功" : "失败"));
            }
        });
    }
}
