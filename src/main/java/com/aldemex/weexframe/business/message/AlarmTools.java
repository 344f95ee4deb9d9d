package com.aldemex.weexframe.business.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时广播：seconds 秒后发给 receiverClass；之前未到时的同一广播被替换（连续的提示只响一次）
 */
public class AlarmTools {

    public static void startReceiver(Context context, int seconds, Class<? extends BroadcastReceiver> receiverClass) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, pendingIntent);
    }
}
