/*
 * Plays a notification sound for an incoming message at most once per message id for the life of
 * the process. A static set records the ids already handled. With no tone address it plays the
 * system sound chosen by promptType. Otherwise it streams the address through a MediaPlayer that
 * frees itself when playback ends or fails.
 */
package com.aldemex.weexframe.business.message;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.bellelia.base.YCBaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 带提示音设置的消息：每条消息只响一次。promptTone 为提示音文件的地址，为空时用系统通知音。
 */
public class RingMessageHandler {

    /**
     * Ids already handled; entries are only added, so an id stays blocked until the process ends.
     * Every access locks on the set itself.
     */
    private static final Set<String> RUNG = new HashSet<>();

    private RingMessageHandler() {
    }

    public static void handleRingMessage(String msgId, String promptType, String promptToneName, String promptTone) {
        synchronized (RUNG) {
            // Checking and adding happen under one lock, so two threads with the same id cannot
            // both pass. The id is marked before anything plays, so a later failure still counts
            // as rung. A null or empty id plays nothing.
            if (TextUtils.isEmpty(msgId) || !RUNG.add(msgId)) {
                return;
            }
        }
        if (TextUtils.isEmpty(promptTone)) {
            MediaSoundUtil.getInstance(YCBaseApplication.getContext()).playSound(promptType);
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            player.setDataSource(promptTone);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(MediaPlayer::release);
            // Returning true marks the error as handled, so the completion listener does not also
            // fire and the player is released only here.
            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            // Preparation runs in the background and start happens in the prepared listener.
            // Errors after this point reach the error listener and do not fall back to the system
            // sound.
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            MediaSoundUtil.getInstance(YCBaseApplication.getContext()).playSound(promptType);
        }
    }
}
