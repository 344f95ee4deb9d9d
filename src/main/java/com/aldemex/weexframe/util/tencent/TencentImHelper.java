/*
 * Initializes the Tencent IM SDK, wires incoming messages and revocations into MessageEvent and
 * then the conversation manager, and loads conversations already stored on the device. imInit runs
 * once before login and ends with initIMLocalStorage, which can also be called alone so local
 * conversations show without a login.
 */
package com.aldemex.weexframe.util.tencent;

import android.app.Application;

import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.event.MessageEvent;
import com.aldemex.weexframe.listener.InterfaceImUserConnectedListener;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;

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
        // The SDK's boolean result is only logged, and setup continues even if init fails.
        boolean result = TIMManager.getInstance().init(application, new TIMSdkConfig(SDK_APP_ID));
        Logger.t(TAG).i("IM 初始化：" + result);
        // The user config with the revoke listener is set right after init and before any login,
        // when the SDK reads it.
        TIMManager.getInstance().setUserConfig(new TIMUserConfigMsgExt(new TIMUserConfig())
                .setMessageRevokedListener(MessageEvent.getInstance()));
        // MessageEvent receives new messages here and revocations from the config above.
        TIMManager.getInstance().addMessageListener(MessageEvent.getInstance());
        // IMConversationChatManager observes MessageEvent, so each incoming message reaches the
        // conversation manager.
        MessageEvent.getInstance().addObserver(IMConversationChatManager.getInstance());
        initIMLocalStorage("IM 初始化，加载本地会话");
    }

    /**
     * 登录失败时初始化本地存储，未登录也能看到本地的会话和消息
     */
    public void initIMLocalStorage(String reason) {
        Logger.t(TAG).i(reason);
        // Runs the manager's init on every call, before the local list is read.
        IMConversationChatManager.getInstance().init();
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        // A null or empty list leaves the manager untouched; otherwise the list is stored under
        // the current user's identity id with the reason text.
        if (list != null && list.size() > 0) {
            IMConversationChatManager.getInstance().setOfflineConversationList(UserHelper.getUserIdentityId(), list, reason);
        }
    }

    /**
     * IM 用户连接状态的监听，未设置时为 null
     */
    public InterfaceImUserConnectedListener getImUserConnectedListener() {
        return imUserConnectedListener;
    }
}
