/*
 * Handles taps on Huawei push notifications. For an opened or button-click event it clears all of
 * the app's notifications and logs every bundle extra. It then parses the "pushMsg" extra as a
 * JSON array and passes each element's "ext" string to TIMPushHelper.extractIMPushMessageFromJson.
 * Errors from that parsing are caught and printed so the base receiver's onEvent still runs.
 */
package com.aldemex.weexframe.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hms.support.api.push.PushReceiver;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.im.TIMPushHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送通知点击事件接收器
 */
public class HwPushMessageOpenReceiver extends PushReceiver {

    private final String TAG = "marvin_push_hw_open";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Logger.t(TAG).i("点击打开华为推送，event：" + event);
        // Any other event type goes straight to the base handler.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Clears every notification the app has posted, not only the one that was tapped.
                manager.cancelAll();
            }
            //遍历bundle，记录其全部内容。
            JSONObject jobjTmp = new JSONObject();
            // Copies each extra into a JSON object only for logging. wrap converts nested values,
            // and a key whose value can't be stored is dropped without notice.
            for (String strKey : extras.keySet()) {
                Object valueObj = extras.get(strKey);
                try {
                    jobjTmp.put(strKey, JSONObject.wrap(valueObj));
                } catch (JSONException e) {
                }
            }
            Logger.t(TAG).i(jobjTmp.toString());
            // pushMsg carries the payload handled below; deviceToken and pushNotifyId are only
            // logged.
            String extrasMsg = extras.getString("pushMsg");//拿到push消息。
            Logger.t(TAG).i("onEvent， 点击通知，附加消息extrasMsg： " + extrasMsg);
            String deviceToken=extras.getString("deviceToken");
            Logger.t(TAG).i("onEvent， 点击通知，附加消息deviceTokenKey： " + deviceToken);
            String pushNotifyId=extras.getString("pushNotifyId");
            Logger.t(TAG).i("onEvent， 点击通知，附加消息pushNotifyId： " + pushNotifyId);
            // Catches exceptions such as a malformed JSON array, so they don't stop super.onEvent
            // below.
            try {
                handleOpenMessage(extrasMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every event, whether it was handled above or not.
        super.onEvent(context, event, extras);
    }

    /**
     * These overrides add nothing to the base class.
     */
    @Override
    public void onPushState(Context context, boolean b) {
        super.onPushState(context, b);
    }

    @Override
    public void onToken(Context context, String s, Bundle extras) {
        super.onToken(context, s, extras);
    }

    /**
     * Expects a JSON array of objects. An empty string or a null parse result does nothing, and
     * elements that are null or lack an "ext" key are skipped. E.g. [{"ext":"{…}"},{}] forwards
     * only the first element's ext string.
     */
    private void handleOpenMessage(String extrasMsg) {
        Logger.t(TAG).i("handleOpenMessage----extrasMsg_是否为空");
        if (TextUtils.isEmpty(extrasMsg)) {
            return;
        }
        JSONArray jsonArray = JSONArray.parseArray(extrasMsg);
        Logger.t(TAG).i("handleOpenMessage----extrasMsg---" + extrasMsg);
        int length = (jsonArray == null) ? 0 : jsonArray.size();
        for (int i = 0; i < length; i++) {
            com.alibaba.fastjson.JSONObject pushObject = jsonArray.getJSONObject(i);
            if (pushObject != null && pushObject.containsKey("ext")) {
                String ext_coupons = pushObject.getString("ext");

                Logger.t(TAG).i("handleOpenMessage--ext--" + ext_coupons);

                if (ext_coupons != null) {
                    TIMPushHelper.extractIMPushMessageFromJson(ext_coupons);
                }
            }
        }
    }
}
