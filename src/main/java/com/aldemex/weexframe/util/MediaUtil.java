package com.aldemex.weexframe.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.FileInputStream;

/**
 * 语音播放（一次只播一段）与媒体时长
 */
public class MediaUtil {

    private static final MediaUtil INSTANCE = new MediaUtil();

    private MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 播放音频流；正在播放的先停止（并通知它的监听）
     */
    public void play(FileInputStream inputStream) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(inputStream.getFD());
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // 未准备好的播放器
            }
            player.release();
            player = null;
        }
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    /**
     * 媒体时长（秒）；读取失败为 0
     */
    public long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // 已释放
            }
        }
    }

    /**
     * 播放停止（结束、被停止或出错）
     */
    public interface EventListener {
        void onStop();
    }
}
