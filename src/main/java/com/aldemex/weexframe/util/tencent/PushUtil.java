/*
 * Creates the notification channel for chat messages and clears this app's notifications from the
 * status bar. Channel creation is static and takes the Application; reset goes through the shared
 * instance and the context from YCBaseApplication.
 */
package com.aldemex.weexframe.util.tencent;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bellelia.base.YCBaseApplication;

/**
 * 消息通知：通知渠道的创建，进入消息页后清掉通知栏里的消息通知
 */
public class PushUtil {
    /**
     * 消息通知的渠道
     */
    private static final String CHANNEL_ID_MESSAGE = "im_message";
    /**
     * Holds no state; it exists only to reach reset.
     */
    private static final PushUtil INSTANCE = new PushUtil();

    public static PushUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Android 8.0 起通知要有渠道，启动时创建消息通知渠道
     */
    public static void initNotificationChannel(Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // High importance lets message notifications pop up on screen; creating a channel whose id
        // already exists changes only its name and description.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID_MESSAGE, "消息通知", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("聊天消息");
        manager.createNotificationChannel(channel);
    }

    /**
     * 清掉通知栏里本应用的通知（看过消息后）
     */
    public void reset() {
        NotificationManager manager = (NotificationManager) YCBaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels every notification this app has posted, not only those on the message
            // channel.
            manager.cancelAll();
        }
    }
}
