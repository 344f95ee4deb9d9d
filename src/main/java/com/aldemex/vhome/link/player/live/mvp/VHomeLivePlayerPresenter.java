/*
 * Drives a LivePlayer for the live screen. The expected order is initLivePlayerParams, then
 * initPlayer, then startPlay. initLivePlayerParams parses the source string, initPlayer builds the
 * player on a GLSurfaceView and wires its state and error listeners, and startPlay picks an IoT or
 * RTMP data source and prepares it. Playback starts in the prepared callback. State changes and
 * start/stop go back to the view when one is attached, and onDestroy stops and releases the player
 * and detaches its listeners and surface.
 */
package com.aldemex.vhome.link.player.live.mvp;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.widget.Toast;

import com.aliyun.iotx.linkvisual.media.video.beans.PlayInfo;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;
import com.aldemex.vhome.link.module.LivePlayerParams;
import com.aldemex.vhome.link.other.VHomeLinkVisualUtils;
import com.aldemex.vhome.link.player.VHomePlayerPresenter;

public class VHomeLivePlayerPresenter extends VHomePlayerPresenter<VHomeLivePlayerView> {

    private LivePlayerParams livePlayerParams;
    private LivePlayer player;

    /**
     * Returns false for an empty parameter string or a type that matches neither isIotVideo nor
     * isURLVideo. Otherwise the parsed parameters decide the result. An unknown type still leaves
     * a new, unfilled LivePlayerParams in place.
     */
    public boolean initLivePlayerParams(String videoType, String videoParams) {
        if (TextUtils.isEmpty(videoParams)) return false;
        livePlayerParams = new LivePlayerParams();
        if (isIotVideo(videoType)) {
            livePlayerParams.setIotDataSource(videoParams);
        } else if (isURLVideo(videoType)) {
            livePlayerParams.setRtmpRulDataSource(videoParams);
        } else {
            return false;
        }
        return livePlayerParams.isValidPlayerParms();
    }

    public String getTitle() {
        if (livePlayerParams == null || livePlayerParams.getTitle() == null) return "";
        return livePlayerParams.getTitle();
    }

    public void initPlayer(GLSurfaceView glSurfaceView) {
        // With a null surface no player is created. startPlay then throws inside its try block,
        // and the failure is only printed.
        if (glSurfaceView == null) return;
        player = new LivePlayer();
        player.setSurfaceView(glSurfaceView);
        player.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChange(int state) {
                if (getView() != null)
                    getView().updatePlayerStatus(state);
            }
        });
        // Errors go through createErrorListener from the base presenter rather than straight to
        // the view.
        player.setOnErrorListener(createErrorListener());
    }

    @Override
    public void startPlay() {
        // Failures during source setup or prepare are only printed. onStartPlayer is then not
        // called.
        try {
            // IoT sources pass the device id, the stream type and the relay encryption flag and
            // type. The last argument is a fixed true.
            if (livePlayerParams.isIotPlayer()) {
                player.setIPCLiveDataSource(livePlayerParams.getIotId(), livePlayerParams.getIotStreamType()
                        , livePlayerParams.isIotRelayEncrypted(), livePlayerParams.getIsIotRelayEncryptType(), true);
            } else if (livePlayerParams.isRtmpUrlPlayer()) {
                // Encrypted RTMP passes the IV and key to the four-argument setDataSource.
                // Unencrypted RTMP sets only the URL.
                if (livePlayerParams.isRtmpEncrypt()) {
                    player.setDataSource(livePlayerParams.getRtmpUrl(), livePlayerParams.isRtmpEncrypt()
                            , livePlayerParams.getRtmpDecryptIv(), livePlayerParams.getRtmpDecryptKey());
                } else {
                    player.setDataSource(livePlayerParams.getRtmpUrl());
                }
            } else {
                // When the parameters are neither IoT nor RTMP, a toast is shown and onStartPlayer
                // is not called.
                Toast.makeText(getActivity(), "播放源错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeping the screen lit starts here, just before prepare. stopPlay turns it off
            // again.
            VHomeLinkVisualUtils.keepScreenLight(getActivity());
            // start is called from mPreparedListener, not here. onStartPlayer below therefore
            // reports that prepare was requested, not that frames are playing.
            player.setOnPreparedListener(mPreparedListener);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (getView() != null) getView().onStartPlayer();
    }

    @Override
    public void stopPlay() {
        if (player != null) player.stop();
        // The screen-light reset and the view notice happen even when there is no player.
        VHomeLinkVisualUtils.stopScreenLight(getActivity());
        if (getView() != null) getView().onStopPlayer();
    }

    @Override
    public void setPlayerVolume(float volume) {
        if (player == null) return;
        // Player volume is 0–1 and the target is 0–100. Example: a player at 0.50 reads as 50. A
        // target of 53 differs by 3, which is under 5, so it is ignored, while 56 is applied as
        // 0.56. Targets of exactly 0 or 100 skip this threshold, so both ends can always be set.
        int playerVolume = (int) (player.getVolume() * 100);
        int targetVolume = (int) volume;
        // The voice button is updated before any early return, so it follows the requested volume
        // even when the player volume is left unchanged.
        if (getView() != null) getView().showVoiceButton(volume == 0);
        if (playerVolume == targetVolume) return;
        else if (volume != 0 && volume != 100) {
            if (Math.abs(playerVolume - targetVolume) < 5) return;
        }
        player.setVolume(targetVolume / 100f);
    }

    @Override
    public float getPlayerVolume() {
        if (player == null) return 0f;
        return player.getVolume();
    }

    public PlayInfo getPlayInfo() {
        if (player == null) {
            return null;
        }
        return player.getCurrentPlayInfo();
    }

    @Override
    public boolean isValidPlayerSource() {
        return livePlayerParams != null && livePlayerParams.isValidPlayerParms();
    }

    private OnPreparedListener mPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared() {
            // Playback begins only once prepare reports completion.
            if (player != null) player.start();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released first. Then this presenter's listeners and the
        // surface are detached from it.
        if (player == null) return;
        player.stop();
        player.release();
        player.setOnPlayerStateChangedListener(null);
        player.setOnErrorListener(null);
        player.setOnPreparedListener(null);
        player.clearSurfaceView();
    }

    @Override
    protected boolean hasPlayer() {
        return player != null;
    }

    @Override
    protected Bitmap doSnapShot() {
        // There is no null check here. hasPlayer reports whether a player exists.
        return player.snapShot();
    }
}
