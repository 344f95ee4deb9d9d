/*
 * Plays one voice message at a time through a shared MediaPlayer and reads a media file's length
 * in seconds. Every play first stops the current clip, and both an explicit stop and natural
 * completion release the player and notify the single registered listener.
 */
package com.aldemex.weexframe.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息的播放（同一时间只播一条）和媒体文件时长
 */
public class MediaUtil {
    private static final String TAG = "MediaUtil";
    /**
     * One shared instance, so the player and listener below are shared by all callers.
     */
    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;
    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    private EventListener eventListener;

    public interface EventListener {
        /**
         * 播放结束或被停止
         */
        void onStop();
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 停掉正在播的，播放 stream（播完回调 onStop）
     */
    public void play(FileInputStream stream) throws IOException {
        // Releases the previous clip and fires onStop before the new player exists, so the
        // listener also hears onStop when one clip replaces another.
        stop();
        player = new MediaPlayer();
        player.setDataSource(stream.getFD());
        // When playback ends, stop releases this player and notifies the listener.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.prepare();
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    /**
     * 媒体文件的时长（秒），读不出时为 0
     */
    public long getDuration(String path) {
        // The retriever is created for each call and released in finally.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever reports milliseconds, and integer division truncates, so "2500" gives
            // 2 seconds.
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (RuntimeException e) {
            // Catches RuntimeException, which covers a bad path or data source and a duration
            // string that Long.parseLong rejects; both give 0.
            Log.w(TAG, "getDuration " + path, e);
            return 0;
        } finally {
            // Errors from release are ignored so they cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
