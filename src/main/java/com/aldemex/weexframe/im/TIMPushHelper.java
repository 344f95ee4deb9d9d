/*
 * Connects the IM SDK's offline push to per-device push registration ids and records what a tapped
 * push notification asks to open. Registration ids are read from SPManager under the keys in
 * VENDOR_PUSH, and bindingPushToTIM walks that table, handing each stored id to the IM SDK with
 * its certificate id through registerPushToTIM. extractIMPushMessageFromJson writes a
 * notification's target into SPManager under three keys, where it waits until the home screen
 * reads it.
 */
package com.aldemex.weexframe.im;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.constants.SPConstants;
import com.bellelia.utils.SPManager;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * IM 离线推送
 */
public class TIMPushHelper {

    private static final String TAG = "TIMPushHelper";

    /**
     * 点击推送通知：ext {identityId, chatType C2C|GROUP|SYSTEM, route} 记入 SP，首页（MainPresenterImpl.checkOpenNotification）据此打开会话
     */
    public static void extractIMPushMessageFromJson(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        JSONObject json;
        try {
            // If parsing fails, the raw text is logged and the notification is dropped, so nothing
            // is stored.
            json = JSON.parseObject(ext);
        } catch (Exception e) {
            Logger.t(TAG).e("推送 ext 不是 JSON：" + ext);
            return;
        }
        // Without an identityId nothing is written, so any chatType and route stored earlier stay
        // as they were. A missing chatType or route reaches putString as null, because fastjson's
        // getString returns null for an absent key.
        if (json == null || TextUtils.isEmpty(json.getString("identityId"))) {
            return;
        }
        SPManager.getInstance().putString(SPConstants.KEY_NOTIFICATION_IDENTITY_ID, json.getString("identityId"));
        SPManager.getInstance().putString(SPConstants.KEY_NOTIFICATION_CHAT_TYPE_STR, json.getString("chatType"));
        SPManager.getInstance().putString(SPConstants.KEY_NOTIFICATION_ROUTE_STR, json.getString("route"));
    }

    /** 厂商推送注册 id 在 SP 中的键与对应的 IM 推送证书 id */
    private static final String[][] VENDOR_PUSH = {
            {"KEY_MI_REGISTER_ID", "13240", "小米推送注册完成", "小米"},
            {"KEY_HUAWEI_REGISTER_ID", "13174", "华为推送注册完成", "华为"},
            {"KEY_MEIZU_REGISTER_ID", "9141", "魅族推送注册完成", "魅族"},
    };

    /** 打开 IM 离线推送 */
    public static void initOfflinePush(Application application) {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // Turns on offline push for the SDK as a whole; per-device tokens are registered
        // separately through registerPushToTIM.
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    /** 厂商推送：注册 id 由各厂商的推送广播（push.*PushMessageReceiver）送来 */
    public static void initThreePush(Application application) {
        // Only logs the device manufacturer; the registration ids themselves arrive by broadcast
        // and are stored in SP.
        Logger.t(TAG).i("厂商推送：" + Build.MANUFACTURER);
    }

    /** IM 登录后把已有的厂商注册 id 绑定到 IM 账号 */
    public static void bindingPushToTIM(Context context) {
        // Each row is {SP key, certificate id as a decimal string, success log text, label used in
        // error logs}; the id is parsed to a long on every call.
        for (String[] vendor : VENDOR_PUSH) {
            registerPushToTIM(vendor[0], Long.parseLong(vendor[1]), vendor[2], vendor[3]);
        }
    }

    /** SP 中 spKey 下的注册 id 作为证书 bussid 的推送 token 交给 IM；没有 id 时不做 */
    public static void registerPushToTIM(String spKey, long bussid, final String successLog, final String vendor) {
        // The empty default means a missing key and an empty stored id are treated alike, and no
        // SDK call is made.
        String token = SPManager.getInstance().getString(spKey, "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The result arrives asynchronously; a failure is logged with the SDK's code and
        // description and is not retried.
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(bussid, token), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.t(TAG).e(vendor + "推送 token 设置失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.t(TAG).i(successLog);
            }
        });
    }
}
