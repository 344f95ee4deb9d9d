package com.bellelia.base.listener;

import android.app.Application;

/**
 * Application 初始化回调
 */
public interface BaseApplicationInitHandler {

    /**
     * 初始化在主线程运行
     */
    void initRunInMainThread(Application application);

    /**
     * 初始化在线程内运行，优先级 HIGH
     */
    void initRunInThreeThreadHigh(Application application);

    /**
     * 初始化在线程内运行,优先级 LOW
     */
    void initRunInThreeThreadLevelLow(Application application);
}
