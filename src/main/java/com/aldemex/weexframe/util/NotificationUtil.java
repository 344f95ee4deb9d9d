package com.aldemex.weexframe.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知相关工具
 */
public class NotificationUtil {

    /**
     * 用户是否允许本应用发通知
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
