/*
 * Reports whether the user lets this app show notifications, through the support library's
 * NotificationManagerCompat.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 系统通知开关
 */
public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
