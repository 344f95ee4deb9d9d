// Stand-in for the Aliyun IoT LinkVisual player SDK (a host for IPC cameras and RTMP streams), which no registry serves.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.PlayInfo;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * What both players share. The player keeps its surface and source; prepare() opens the source off
 * the main thread (a device source always opens; a URL opens when its host:port accepts a TCP
 * connection; with the system property api.server set, that server's host:port stands for it) and then
 * calls onPrepared on the main thread, or onError with sub-code 1100.
 * start() reports states 2 and 3, stop() 4. The volume runs 0..1 and starts at 1.
 */
public abstract class BasePlayer {
    public static final int ERROR_PULL_STREAM = 1100;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView surfaceView;
    private String url;
    private Object[] sourceArgs;
    private float volume = 1f;
    private volatile boolean playing;
    private int openRequest;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnPlayerStateChangedListener stateListener;

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void clearSurfaceView() {
        surfaceView = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        stateListener = listener;
    }

    public void setDataSource(String url) {
        setSource(url, url);
    }

    public void setDataSource(String url, boolean decrypt, byte[] decryptIv, byte[] decryptKey) {
        setSource(url, url, decrypt, decryptIv, decryptKey);
    }

    /** The source can be set while not playing (new, stopped, reset or failed). */
    protected void setSource(String url, Object... args) {
        if (playing) {
            throw new IllegalStateException("stop or reset the player before setting a new source");
        }
        this.url = url;
        this.sourceArgs = args;
    }

    /** The URL of the source, or null for a device source. */
    public String getDataSource() {
        return url;
    }

    /** The arguments the last data-source call received, or null after reset. */
    public Object[] getSourceArgs() {
        return sourceArgs;
    }

    public void prepare() {
        if (sourceArgs == null) {
            throw new IllegalStateException("no data source");
        }
        final int request = ++openRequest;
        final String target = url;
        new Thread("linkvisual-prepare") {
            @Override
            public void run() {
                final boolean opened = target == null || accepts(target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != openRequest) {
                            return;
                        }
                        if (opened) {
                            if (preparedListener != null) preparedListener.onPrepared();
                        } else if (errorListener != null) {
                            errorListener.onError(new PlayerException(ERROR_PULL_STREAM, "pull stream failed: " + target));
                        }
                    }
                });
            }
        }.start();
    }

    private static boolean accepts(String url) {
        try {
            // the setting that points the app at this machine (api.server) stands for every stream's server too
            String server = System.getProperty("api.server");
            URI uri = URI.create(server == null || server.isEmpty() ? url : server);
            int port = uri.getPort();
            if (port < 0) {
                String scheme = String.valueOf(uri.getScheme()).toLowerCase();
                port = scheme.startsWith("rtmp") ? 1935 : scheme.equals("rtsp") ? 554 : scheme.equals("https") ? 443 : 80;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        changeState(2);
        changeState(3);
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        openRequest++;
        playing = false;
        changeState(4);
    }

    public void reset() {
        openRequest++;
        playing = false;
        url = null;
        sourceArgs = null;
    }

    public void release() {
        openRequest++;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void changeState(int state) {
        if (stateListener != null) {
            stateListener.onPlayerStateChange(state);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    /** While playing: what is known of the stream; else null. */
    public PlayInfo getCurrentPlayInfo() {
        return playing ? new PlayInfo() : null;
    }

    /** While playing on a surface: the current frame, surface-sized; else null. */
    public Bitmap snapShot() {
        GLSurfaceView surface = surfaceView;
        if (!playing || surface == null) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(1, surface.getWidth()), Math.max(1, surface.getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }
}
