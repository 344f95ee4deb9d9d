// Stand-in for Qiniu's PLDroidPlayer (a native media player and renderer), which no registry serves.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;

/**
 * A video view over a SurfaceView. It keeps its path and options; start() opens the path off the
 * main thread (an existing file, or a URL whose host:port accepts a TCP connection within the
 * "timeout" option) and then reports onInfo(3, 0) on the main thread, or onError(-2).
 */
public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int ERROR_CODE_OPEN_FAILED = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private View bufferingIndicator;
    private View coverView;
    private IMediaController mediaController;
    private AVOptions options = new AVOptions();
    private String videoPath;
    /**
     * Only stored in this stub: nothing reads it, so a video never restarts, whereas the library's
     * view replays a looping video from its start.
     */
    private boolean looping;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    /**
     * Only stored in this stub, so getCurrentPosition keeps counting at normal speed; the
     * library's player plays faster or slower by this value.
     */
    private int playSpeed = 0x10001;
    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;
    /**
     * Never called in this stub, which plays nothing to an end; the library calls it when playback
     * completes.
     */
    private PLOnCompletionListener completionListener;
    private boolean opened;
    private boolean playing;
    private int openRequest;
    private long playedMs;
    private long playingSince;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is ever drawn on this surface in the stub, and it always fills the view whatever
        // aspectRatio holds; the library renders decoded frames here, scaled by that mode.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public AVOptions getAVOptions() {
        return options;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(opened);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mediaController != null && opened) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void start() {
        if (opened) {
            resume();
            return;
        }
        if (videoPath == null) {
            fail(++openRequest);
            return;
        }
        final int request = ++openRequest;
        final String path = videoPath;
        final int timeout = options.getInteger("timeout", 10000);
        show(bufferingIndicator, true);
        new Thread("pldroid-open") {
            @Override
            public void run() {
                final boolean ok = canOpen(path, timeout);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != openRequest) {
                            return;
                        }
                        if (ok) {
                            opened = true;
                            show(bufferingIndicator, false);
                            show(coverView, false);
                            if (mediaController != null) mediaController.setEnabled(true);
                            resume();
                            if (infoListener != null) infoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        } else {
                            fail(request);
                        }
                    }
                });
            }
        }.start();
    }

    private void fail(int request) {
        show(bufferingIndicator, false);
        if (errorListener != null && request == openRequest) {
            errorListener.onError(ERROR_CODE_OPEN_FAILED);
        }
    }

    /**
     * Opening needs only an existing file or an accepted TCP connection; nothing is read from the
     * stream, whereas the library's player fails on media it cannot decode.
     */
    private static boolean canOpen(String path, int timeoutMs) {
        if (new File(path).isFile()) {
            return true;
        }
        try {
            URI uri = URI.create(path);
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath()).isFile();
            }
            int port = uri.getPort();
            if (port < 0) {
                String scheme = String.valueOf(uri.getScheme()).toLowerCase();
                port = scheme.startsWith("rtmp") ? 1935 : scheme.equals("rtsp") ? 554 : scheme.equals("https") ? 443 : 80;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), timeoutMs);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void resume() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            playedMs += SystemClock.uptimeMillis() - playingSince;
            playing = false;
        }
    }

    public void stopPlayback() {
        openRequest++;
        pause();
        opened = false;
        playedMs = 0;
        if (mediaController != null) {
            mediaController.hide();
            mediaController.setEnabled(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Unknown (0): the stand-in decodes no media. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? playedMs + SystemClock.uptimeMillis() - playingSince : playedMs;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    /** Speed as 16.16: 0x10001 normal (1/1), 0x20001 faster (2/1), 0x10002 slower (1/2). */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    /** The stream's metadata; the stand-in reads none. */
    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }
}
