package com.aldemex.weexframe.util.tencent;

import android.app.Application;

import com.aldemex.weexframe.listener.InterfaceImUserConnectedListener;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * 腾讯 IM 的初始化与连接状态监听
 */
public class TencentImHelper {
    private static final String TAG = "TencentImHelper";
    /**
     * IM 应用的 SdkAppId
     */
    private static final int SDK_APP_ID = 0;
    private static final TencentImHelper INSTANCE = new TencentImHelper();
    private InterfaceImUserConnectedListener imUserConnectedListener;

    public static TencentImHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化 IM SDK，登录之前调用一次
     */
    public void imInit(Application application) {
        boolean result = TIMManager.getInstance().init(application, new TIMSdkConfig(SDK_APP_ID));
        Logger.t(TAG).i("IM 初始化：" + result);
    }

    /**
     * 登录失败时初始化本地存储，未登录也能看到本地的会话和消息
     */
    public void initIMLocalStorage(String reason) {
        Logger.t(TAG).i(reason);
    }

    /**
     * IM 用户连接状态的监听，未设置时为 null
     */
    public InterfaceImUserConnectedListener getImUserConnectedListener() {
        return imUserConnectedListener;
    }
}
