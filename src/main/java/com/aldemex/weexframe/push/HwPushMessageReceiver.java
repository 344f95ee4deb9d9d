/*
 * Receives Huawei push registration and message callbacks. A new token is stored through SPManager
 * under KEY_HUAWEI_REGISTER_ID and, if a user is already logged in, passed on at once through
 * TIMPushHelper.registerPushToTIM. The message callbacks only log. Notification clicks clear
 * notifications before the base handler runs.
 */
package com.aldemex.weexframe.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.bellelia.utils.SPManager;
import com.aldemex.mcc.widget.util.KLog;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.im.TIMPushHelper;

/**
 * 华为推送 接收器
 */
public class HwPushMessageReceiver extends PushReceiver {

    private final String TAG = "marvin_push_hw_1";


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only logged.
        String belongId = extras.getString("belongId");
        String content = "onToken， 获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        KLog.i(TAG, content);
        SPManager.getInstance().putString("KEY_HUAWEI_REGISTER_ID", token);

        // The token is stored before this check, so it is saved whether or not a user is logged
        // in. registerPushToTIM receives the preference key, not the token itself.
        if (IMLoginHelper.isUserLoginSuccess()) {
            TIMPushHelper.registerPushToTIM("KEY_HUAWEI_REGISTER_ID", 13174L, "华为推送注册完成", "华为");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        KLog.i(TAG, "华为收到一条Push消息 1111111111");
        try {
            // The message is decoded as UTF-8 only for logging; a decoding error is printed and
            // ignored.
            String content = new String(msg, "UTF-8");

            KLog.i(TAG, "onPushMsg， 华为收到一条Push消息： " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        KLog.i(TAG, "华为收到一条Push消息 222222222");
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        KLog.i(TAG, "点击打开华为推送，event：" + event);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A nonzero pushNotifyId cancels that one notification, and cancelAll right after
            // clears the rest as well.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
            // The payload is only logged here, unlike HwPushMessageOpenReceiver, which parses it.
            String extrasMsg = extras.getString("pushMsg");//拿到push消息。
            KLog.i(TAG, "onEvent， 收到通知附加消息： " + extrasMsg);
        }
        super.onEvent(context, event, extras);
    }
}
