/*
 * Drives a LinkVisual VodPlayer for the vod screen and reports back through VHomeVodPlayerView.
 * Calls go in order: initVodPlayerParams builds VodPlayerParams from the raw type and string, and
 * initPlayer creates the player on a GLSurfaceView and wires its state and error listeners.
 * startPlay then picks a data source and prepares it, starting playback once preparation finishes.
 * Pause, resume and stop each call the player, switch the keep-screen-on helper and tell the view
 * whether playback runs.
 */
package com.aldemex.vhome.link.player.vod.mvp;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.iotx.linkvisual.media.video.beans.PlayInfo;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.VodPlayer;
import com.orhanobut.logger.Logger;
import com.aldemex.vhome.link.module.VodPlayerParams;
import com.aldemex.vhome.link.other.VHomeLinkVisualUtils;
import com.aldemex.vhome.link.player.VHomePlayerPresenter;

public class VHomeVodPlayerPresenter  extends VHomePlayerPresenter<VHomeVodPlayerView> {

    private static final String TAG                  = "marvin_link_visual_p";
    /**
     * Null until initPlayer gets a non-null surface; the pause, resume, stop, volume, play-info
     * and destroy paths skip the player while it is null.
     */
    private VodPlayer      vodPlayer;
    /**
     * Null until initVodPlayerParams is called with a non-empty string; getTitle and
     * isValidPlayerSource treat null as no title and as invalid.
     */
    private VodPlayerParams vodPlayerParams;


    /**
     * Empty videoParams returns false without creating params. A type that is neither IoT nor URL
     * leaves the new params without a source, and isValidPlayerParms decides the result.
     */
    public boolean initVodPlayerParams(String videoType, String videoParams) {
        if (TextUtils.isEmpty(videoParams)) {
            return false;
        }

        vodPlayerParams = new VodPlayerParams();
        if (isIotVideo(videoType)) {
            vodPlayerParams.setIotDataSource(videoParams);

        } else if (isURLVideo(videoType)) {
            vodPlayerParams.setRtmpRulDataSource(videoParams);
        }

        return vodPlayerParams.isValidPlayerParms();
    }

    public String getTitle() {
        // Falls back to an empty string when either the params or their title is null, so callers
        // can pass the result straight to setText.
        return vodPlayerParams == null || vodPlayerParams.getTitle() == null ? "" : vodPlayerParams.getTitle();
    }

    public void initPlayer(GLSurfaceView glSurfaceView) {
        if (glSurfaceView == null) {
            return;
        }
        vodPlayer = new VodPlayer();
        vodPlayer.setSurfaceView(glSurfaceView);
        vodPlayer.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChange(int playerState) {
                // Only state 3 is logged, with the file name and the player's duration; every
                // state is forwarded to the view when one is attached.
                if (playerState == 3) {
                    Log.d(TAG, String.format("play fileName = %s, state = %d, duration = %d", vodPlayerParams.getFileName(), playerState, vodPlayer.getDuration()));
                }
                if(getView() != null) {
                    getView().updateVodPlayerStatus(playerState);
                }
            }
        });
        vodPlayer.setOnErrorListener(createErrorListener());
    }

    @Override
    public  void startPlay () {

        // Any exception in this block is printed and returns before onStartPlayer below.
        try {
            // IoT sources are checked before RTMP. An IoT source needs either a file name or a
            // time range, and the time form also carries the seek position in milliseconds.
            if (vodPlayerParams.isIotPlayer()) {
                if (vodPlayerParams.isIotSourceFile()) {
                    vodPlayer.setDataSourceByIPCRecordFileName(vodPlayerParams.getIotId(), vodPlayerParams.getFileName(), vodPlayerParams.isIotRelayEncrypted(), vodPlayerParams.getIsIotRelayEncryptType());
                } else if (vodPlayerParams.isIotSourceTime()) {
                    vodPlayer.setDataSourceByIPCRecordTime(vodPlayerParams.getIotId(), vodPlayerParams.getBeginTimeInS(),
                            vodPlayerParams.getEndTimeInS(), vodPlayerParams.isIotRelayEncrypted(),
                            vodPlayerParams.getIsIotRelayEncryptType(), vodPlayerParams.getSeekToPositionInMs());
                } else {
                    // An unusable source shows a toast and returns before keepScreenLight and
                    // onStartPlayer, so the view is not told that playback began.
                    Toast.makeText(getActivity(), "IOT 播放源错误", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (vodPlayerParams.isRtmpUrlPlayer()) {
                // The key and IV are passed only for encrypted streams; plain streams use the
                // URL-only overload.
                if(vodPlayerParams.isRtmpEncrypt()) {
                    vodPlayer.setDataSource(vodPlayerParams.getRtmpUrl(), vodPlayerParams.isRtmpEncrypt(), vodPlayerParams.getRtmpDecryptIv(), vodPlayerParams.getRtmpDecryptKey());
                } else {
                    vodPlayer.setDataSource(vodPlayerParams.getRtmpUrl());
                }
            } else {
                Toast.makeText(getActivity(), "播放源错误", Toast.LENGTH_SHORT).show();
                return;
            }

            VHomeLinkVisualUtils.keepScreenLight(getActivity());

            // The listener is set before prepare() so that start() is issued from the prepared
            // callback, not directly after prepare().
            vodPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    vodPlayer.start();
                }
            });

            vodPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if(getView() != null) {
            getView().onStartPlayer();
        }

    }


    /**
     * 继续播放
     */
    public  void resumePlay() {
        if (vodPlayer != null) {
            vodPlayer.start();
        }
        VHomeLinkVisualUtils.keepScreenLight(getActivity());
        if (getView() != null) {
            getView().onStartPlayer();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        VHomeLinkVisualUtils.stopScreenLight(getActivity());
        if (getView() != null) {
            getView().onStopPlayer();
        }
    }

    /**
     * 停止播放
     */
    @Override
     public void stopPlay() {
        if (vodPlayer != null) {
             vodPlayer.stop();
        }
        VHomeLinkVisualUtils.stopScreenLight(getActivity());
        if (getView() != null) {
            getView().onStopPlayer();
        }
    }

    @Override
    public void setPlayerVolume(float volume) {
        if(vodPlayer == null) {
            return;
        }
        // The input is on a 0–100 scale while the player uses 0–1. A change applies only at 0, at
        // 100, or when it moves at least 5 steps: from 40, a value of 43 is ignored and 45 sets
        // 0.45.
        int newType = (int) (volume);
        // The current volume is scaled to 0–100 and truncated, so 0.449 reads as 44.
        int lastType = (int)(vodPlayer.getVolume() *100);
        if(getView() != null) {
           // The mute button is updated on every call, even when the volume itself is left
           // unchanged.
           getView().showVoiceButton(volume == 0);
        }

        if (lastType != newType) {
            if(volume == 0 || volume == 100 || Math.abs(newType - lastType)  >= 5) {
                vodPlayer.setVolume((float)newType/(float)100);
            }
        }

    }

    @Override
    public float getPlayerVolume() {
        if(vodPlayer == null) {
            return 0;
        }

        return vodPlayer.getVolume();
    }

    public PlayInfo getPlayInfo() {
        if (vodPlayer == null) {
            return null;
        }
        return vodPlayer.getCurrentPlayInfo();
    }

    public void seekTo(int pos) {
        Logger.t(TAG).d("seekTo progress:" + pos);
        vodPlayer.seekTo(pos);
    }

    @Override
    public boolean isValidPlayerSource(){
        return vodPlayerParams != null && vodPlayerParams.isValidPlayerParms();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null == vodPlayer) {
            return;
        }

        // The player is stopped before release, and its listeners and surface are cleared
        // afterwards. The field keeps the released instance, so hasPlayer still returns true.
        vodPlayer.stop();
        vodPlayer.release();
        vodPlayer.setOnPlayerStateChangedListener(null);
        vodPlayer.setOnErrorListener(null);
        vodPlayer.setOnPreparedListener(null);
        vodPlayer.clearSurfaceView();
    }

    @Override
    protected boolean hasPlayer() {
        return vodPlayer != null;
    }

    @Override
    protected Bitmap doSnapShot() {
        return vodPlayer.snapShot();
    }
}
