/*
 * Keeps one process-wide instance that plays the default notification sound.
 */
package com.aldemex.weexframe.business.message;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 业务消息的提示音
 */
public class MediaSoundUtil {

    private static MediaSoundUtil instance;

    private final Context context;

    private MediaSoundUtil(Context context) {
        // Stores the application context, so the singleton does not hold on to the Activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads calling for the first time at once still create a single
     * instance.
     */
    public static synchronized MediaSoundUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MediaSoundUtil(context);
        }
        return instance;
    }

    /**
     * 播放业务消息的提示音（系统通知音）
     */
    public void playSound(String businessType) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
