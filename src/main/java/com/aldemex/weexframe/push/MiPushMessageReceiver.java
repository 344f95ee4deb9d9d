/*
 * Receives Xiaomi push callbacks. A successful register command stores the registration id through
 * SPManager under KEY_MI_REGISTER_ID and, when a user is logged in, calls
 * TIMPushHelper.registerPushToTIM. A notification click builds a multi-line log of the message's
 * type, alias, topic, delivery mode, notified flag and extras. The other callbacks only log.
 */
package com.aldemex.weexframe.push;

import android.content.Context;

import com.bellelia.utils.SPManager;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.im.TIMPushHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送 接收器
 * 该类主要用于
 * 1.接收小米推送 返回的数据
 * 2.监听小米作为推送运行的状态
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.t(TAG).i("小米透传消息到达 mMessage:" + message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        outMessage(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.t(TAG).i("通知栏消息到达 toString:" + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Logger.t(TAG).i("小米推送，发送指令返回 :" + command);

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The registration id is the first command argument; null or empty arguments give null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        Logger.t(TAG).i("小米推送注册后返回 :" + command + " mRegId:" + cmdArg1);

        // Only a "register" command with result code 0 stores the id, so a failed registration
        // leaves the stored value untouched.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            registerHandle(cmdArg1);
        }
    }


    /**
     * Stores the id before checking login, so it is saved whether or not a user is logged in; the
     * key name, not the id, goes to registerPushToTIM.
     */
    private void registerHandle(String registerId) {
        SPManager.getInstance().putString("KEY_MI_REGISTER_ID", registerId);

        if (IMLoginHelper.isUserLoginSuccess()) {
            TIMPushHelper.registerPushToTIM("KEY_MI_REGISTER_ID", 13240L, "小米推送注册完成", "小米");
        }
    }

    /**
     * 解析点击通知栏消息
     */
    private void outMessage(MiPushMessage mMessage) {

        // Builds a log string only, and nothing is dispatched from a click. A getPassThrough of 1
        // is labelled pass-through and any other value notification. Each extra adds a line such
        // as "Extra key:value".
        StringBuilder sb = new StringBuilder();

        String messageType = "messageType:" + mMessage.getMessageType() + "\n";
        sb.append(messageType);

        String alias = "alias:" + mMessage.getAlias() + "\n";
        sb.append(alias);

        String topic = "topic:" + mMessage.getTopic() + "\n";
        sb.append(topic);

        String types = "PassThrough:" + mMessage.getPassThrough() + " " + (mMessage.getPassThrough() == 1 ? "透传" : "通知") + "\n";
        sb.append(types);

        String isNotified = "isNotified:" + mMessage.isNotified() + "\n";
        sb.append(isNotified);
        for (Map.Entry<String, String> entry : mMessage.getExtra().entrySet()) {

            String extra = "Extra " + entry.getKey() + ":" + entry.getValue() + "\n";
            sb.append(extra);

        }


        Logger.t(TAG).i("点击通知栏消息:" + sb.toString());


    }
}
