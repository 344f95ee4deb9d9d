// Stand-in for Meizu's push SDK (Flyme push, a vendor service): the receiver base, called members only.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;

/**
 * 魅族推送的广播接收器基类：把推送服务发来的广播分发到回调。
 * 广播带 EXTRA_METHOD（下面的 METHOD_*）和 EXTRA_DATA：注册/注销/开关/标签/别名结果为对应的状态对象，
 * 透传消息为字符串，通知的到达、点击、删除为 MzPushMessage。
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_DATA = "data";
    public static final String METHOD_REGISTER_STATUS = "register_status";
    public static final String METHOD_UNREGISTER_STATUS = "unregister_status";
    public static final String METHOD_PUSH_STATUS = "push_status";
    public static final String METHOD_SUB_TAGS_STATUS = "sub_tags_status";
    public static final String METHOD_SUB_ALIAS_STATUS = "sub_alias_status";
    public static final String METHOD_MESSAGE = "message";
    public static final String METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String METHOD_NOTIFICATION_DELETED = "notification_deleted";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        Serializable data = intent.getSerializableExtra(EXTRA_DATA);
        if (METHOD_REGISTER_STATUS.equals(method)) {
            RegisterStatus status = (RegisterStatus) data;
            onRegister(context, status.getPushId());
            onRegisterStatus(context, status);
        } else if (METHOD_UNREGISTER_STATUS.equals(method)) {
            UnRegisterStatus status = (UnRegisterStatus) data;
            onUnRegister(context, status.isUnRegisterSuccess());
            onUnRegisterStatus(context, status);
        } else if (METHOD_PUSH_STATUS.equals(method)) {
            onPushStatus(context, (PushSwitchStatus) data);
        } else if (METHOD_SUB_TAGS_STATUS.equals(method)) {
            onSubTagsStatus(context, (SubTagsStatus) data);
        } else if (METHOD_SUB_ALIAS_STATUS.equals(method)) {
            onSubAliasStatus(context, (SubAliasStatus) data);
        } else if (METHOD_MESSAGE.equals(method)) {
            onMessage(context, (String) data);
        } else if (METHOD_NOTIFICATION_ARRIVED.equals(method)) {
            onNotificationArrived(context, (MzPushMessage) data);
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationClicked(context, (MzPushMessage) data);
        } else if (METHOD_NOTIFICATION_DELETED.equals(method)) {
            onNotificationDeleted(context, (MzPushMessage) data);
        }
    }

    @Deprecated
    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    @Deprecated
    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }
}
