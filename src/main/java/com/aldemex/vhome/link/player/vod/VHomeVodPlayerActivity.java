/*
 * Plays a recorded video through VHomeVodPlayerPresenter. onCreate passes the base class's
 * videoType and videoParams to the presenter and finishes if they are rejected. Otherwise it
 * styles the bars, shows the title, builds the player on glSurfaceView, starts playback and calls
 * setPlayerSilent. Taps and lifecycle pauses move playerState between 1 (set with start or resume)
 * and 3 (set with pause), and the presenter reports back through updateVodPlayerStatus and
 * updatePlayInfo.
 */
package com.aldemex.vhome.link.player.vod;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.iotx.linkvisual.media.video.beans.PlayInfo;
import com.aldemex.ali.player.R;
import com.aldemex.vhome.link.other.VLinkEvent;
import com.aldemex.vhome.link.player.VHomePlayerBaseActivity;
import com.aldemex.vhome.link.player.vod.mvp.VHomeVodPlayerPresenter;
import com.aldemex.vhome.link.player.vod.mvp.VHomeVodPlayerView;
import com.aldemex.vhome.utils.DisplayUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/aliVideo/aliVodPlayer")
public class VHomeVodPlayerActivity extends VHomePlayerBaseActivity<VHomeVodPlayerView, VHomeVodPlayerPresenter> implements View.OnClickListener, VHomeVodPlayerView {

    private static final String TAG         = "VHomeVodPlayerActivity";
    /**
     * True only when onPause itself paused playback, so onResume restarts what the lifecycle
     * stopped and leaves a pause made by the user alone.
     */
    private boolean             mLifecyclePause;

    @Override
    protected int getLayoutResId() {
        return R.layout.vhome_activity_live_player;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Validation runs before any view or player setup; on failure the activity finishes
        // without ever registering on EventBus.
        if (!playerPresenter.initVodPlayerParams(videoType, videoParams)) {
            Toast.makeText(this, "请设置摄像头信息", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        DisplayUtil.setNavigationBarColor(getWindow(), Color.WHITE);
        DisplayUtil.setSystemBarLightMode(getWindow());

        TextView textView = findViewById(R.id.vlink_title);
        textView.setText(playerPresenter.getTitle());

        playerPresenter.initPlayer(glSurfaceView);
        initVolumeProgress();
        playerPresenter.startPlay();
        setPlayerSilent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected VHomeVodPlayerPresenter getPresenter() {
        return new VHomeVodPlayerPresenter();
    }

    /**
     * Toggles by playerState: 1 pauses and moves to 3, and 3 resumes and moves to 1. Any other
     * value starts playback afresh through startPlay, which sets the data source and prepares
     * again.
     */
    @Override
    protected void clickStartStopButton() {
        if (playerState == 1) {
            setPlayerState(3);
            playerPresenter.pausePlay();
        } else if (playerState == 3) {
            setPlayerState(1);
            playerPresenter.resumePlay();
        } else {
            setPlayerState(1);
            playerPresenter.startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running player is paused here; a player already at 3 keeps its state, and
        // mLifecyclePause stays false.
        if (playerState == 1) {
            mLifecyclePause = true;
            setPlayerState(3);
            playerPresenter.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLifecyclePause) {
            setPlayerState(1);
            playerPresenter.resumePlay();
        }
        mLifecyclePause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updatePlayInfo() {
        final PlayInfo playInfo = playerPresenter.getPlayInfo();
        if (playInfo == null) {
            return;
        }

        // The refresh task is scheduled only once, first after one second and then every second;
        // later calls only rewrite the text.
        if (null == updatePlayInfoHandle) {
            updatePlayInfoHandle = scheduledExecutorService.scheduleAtFixedRate(updatePlayInfoTimerTask, 1, 1, TimeUnit.SECONDS);
        }
        // Integer division: a bitRate of 2,097,152 becomes 2048 after /1024 and 256 after /8,
        // shown as 256KBps under the frame rate.
        playInfoText.setText(playInfo.frameRate + "fps\n" + playInfo.bitRate / 1024 / 8 + "KBps");
    }

    @Override
    public void updateVodPlayerStatus(int playerStatus) {
        updatePlayerStatus(TAG, playerStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhotoResult(VLinkEvent event) {
        Map<String, String> data = event.getExtra();
        // A result of "success" shows msg with the success icon; any other result, including a
        // missing one, shows msg with icon 0.
        if ("success".equals(data.get("result"))) {
            showAlertDialog(data.get("msg"), R.drawable.vlink_ic_dialog_success);

        } else {
            showAlertDialog(data.get("msg"), 0);
        }
    }
}
