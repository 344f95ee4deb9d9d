package com.aldemex.weexframe.im;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.constants.SPConstants;
import com.bellelia.utils.SPManager;
import com.orhanobut.logger.Logger;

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
            json = JSON.parseObject(ext);
        } catch (Exception e) {
            Logger.t(TAG).e("推送 ext 不是 JSON：" + ext);
            return;
        }
        if (json == null || TextUtils.isEmpty(json.getString("identityId"))) {
            return;
        }
        SPManager.getInstance().putString(SPConstants.KEY_NOTIFICATION_IDENTITY_ID, json.getString("identityId"));
        SPManager.getInstance().putString(SPConstants.KEY_NOTIFICATION_CHAT_TYPE_STR, json.getString("chatType"));
        SPManager.getInstance().putString(SPConstants.KEY_NOTIFICATION_ROUTE_STR, json.getString("route"));
    }
}
