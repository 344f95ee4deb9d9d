/*
 * Receives Meizu push callbacks. Only registration does real work: the returned push id is stored
 * through SPManager under KEY_MEIZU_REGISTER_ID and, if a user is logged in, passed on through
 * TIMPushHelper.registerPushToTIM. Every other callback, including notification clicks, arrivals,
 * deletions and the tag, alias, switch and unregister results, only writes a log line.
 */
package com.aldemex.weexframe.push;

import android.content.Context;

import com.bellelia.utils.SPManager;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.im.TIMPushHelper;

/**
 * 魅族推送 接收器
 */
public class MeizuPushMessageReceiver extends MzPushMessageReceiver {

    private final String TAG = MeizuPushMessageReceiver.class.getSimpleName();

    /**
     * 注册状态回调，保存返回的pushid
     *
     * @param context     应用上下文
     * @param registerStatus 注册状态
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id is stored before the login check, so it is saved whether or not a user is
        // logged in.
        Logger.t(TAG).i("魅族推送完成:" + registerStatus.getPushId() + " " + registerStatus.toString());
        SPManager.getInstance().putString("KEY_MEIZU_REGISTER_ID", registerStatus.getPushId());

        // Follows the same pattern as the Huawei and Xiaomi receivers, each passing its own
        // preference key, numeric constant and label.
        if (IMLoginHelper.isUserLoginSuccess()) {
            TIMPushHelper.registerPushToTIM("KEY_MEIZU_REGISTER_ID", 9141L, "魅族推送注册完成", "魅族");
        }
    }

    /**
     * 通知被点击时回调
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // A null message is ignored; otherwise the click only produces the log line below.
        if (mzPushMessage == null) return;

        Logger.t(TAG).i("魅族通知打开:" + mzPushMessage.toString());

        mzPushMessage.getTitle();//通知栏标题
        mzPushMessage.getContent();//通知栏的内容

        mzPushMessage.getTaskId();//推送任务id
        mzPushMessage.getSelfDefineContentString();//返回开发者在push平台自定义的json格式key-value结构数据
        mzPushMessage.getNotifyId();//当前通知的唯一标识
    }

    /**
     * A pass-through message is only logged.
     */
    @Override
    public void onMessage(Context context, String message) {
        Logger.t(TAG).i("魅族通知到达:" + message);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Logger.t(TAG).i("onPushStatus:");
    }

    /**
     * Deprecated callbacks that only log.
     */
    @Deprecated
    @Override
    public void onRegister(Context context, String s) {
        Logger.t(TAG).i("onRegister:");
    }

    @Deprecated
    @Override
    public void onUnRegister(Context context, boolean b) {
        Logger.t(TAG).i("onUnRegister:");
    }

    /**
     * These callbacks log a fixed label and don't read the status objects they receive.
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Logger.t(TAG).i("onUnRegisterStatus:");
    }

    /**
     * 调用标签返回状态
     *
     * @param context       应用上下文
     * @param subTagsStatus 标签成功失败的状态
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Logger.t(TAG).i("onSubTagsStatus:");
    }

    /**
     * 别名状态返回结果
     *
     * @param context        应用上下文
     * @param subAliasStatus 别名成功失败的状态
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Logger.t(TAG).i("onSubAliasStatus:");
    }

    /**
     * 通知到达时回调
     *
     * @param context           应用上下文
     * @param notificationArrive 到达的通知
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage notificationArrive) {
        Logger.t(TAG).i("onNotificationArrived:");
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage notificationDelete) {
        Logger.t(TAG).i("onNotificationDeleted:");
    }

}
