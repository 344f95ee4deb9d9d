/*
 * Schedules a one-time broadcast to a given receiver class after a delay.
 */
package com.aldemex.weexframe.business.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时触发广播（新消息提示音）
 */
public class AlarmTools {

    /**
     * delayMillis 毫秒后发给 receiver 一次广播
     */
    public static void startReceiver(Context context, int delayMillis, Class<? extends BroadcastReceiver> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, receiver);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for the same
        // receiver, so a new call replaces an alarm that is still pending instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses the elapsed-time clock, which counts deep sleep and wakes the device. For example,
        // a delayMillis of 3000 fires three seconds after the call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
    }
}
