/*
 * Live-stream screen reached through the "/aliVideo/aliLivePlayer" route, built on
 * VHomePlayerBaseActivity with VHomeLivePlayerPresenter. onCreate checks the video type and
 * parameters and finishes at once if they are rejected. Otherwise it sets the title, binds the
 * player to the GL surface, starts playing and calls setPlayerSilent. A stream that is playing is
 * stopped on pause and restarted on resume. Photo results arrive as EventBus events and are shown
 * as alert dialogs.
 */
package com.aldemex.vhome.link.player.live;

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
import com.aldemex.vhome.link.player.live.mvp.VHomeLivePlayerPresenter;
import com.aldemex.vhome.link.player.live.mvp.VHomeLivePlayerView;
import com.aldemex.vhome.utils.DisplayUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/aliVideo/aliLivePlayer")
public class VHomeLivePlayerActivity extends VHomePlayerBaseActivity<VHomeLivePlayerView, VHomeLivePlayerPresenter> implements VHomeLivePlayerView, View.OnClickListener {

    private final static String TAG = "VHomeLivePlayerActivity";

    /**
     * Set only when onPause stopped a playing stream. onResume therefore restarts only what the
     * lifecycle stopped, never a stream that was already stopped.
     */
    private boolean mLifecycleStopLive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        DisplayUtil.setNavigationBarColor(getWindow(), 0xFFFFFFFF);
        DisplayUtil.setSystemBarLightMode(getWindow());

        // videoType and videoParams come from the base activity. An empty parameter string, an
        // unknown type or parameters that fail validation all end here with a toast and finish.
        // The return skips all further setup.
        if (!playerPresenter.initLivePlayerParams(videoType, videoParams)) {
            Toast.makeText(this, "请设置视频源信息", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView titleText = (TextView) findViewById(R.id.vlink_title);

        titleText.setText(playerPresenter.getTitle());

        // Must run before startPlay, which uses the player that initPlayer creates.
        playerPresenter.initPlayer(glSurfaceView);

        initVolumeProgress();

        playerPresenter.startPlay();

        setPlayerSilent();

        // Registered only after setup succeeds. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.vhome_activity_live_player;
    }

    @Override
    protected VHomeLivePlayerPresenter getPresenter() {
        return new VHomeLivePlayerPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // state 1: playing
        if(playerState == 1) {
            mLifecycleStopLive = true;
            playerPresenter.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLifecycleStopLive)
            playerPresenter.startPlay();
        // Cleared on every resume, so each later pause decides again from the current player
        // state.
        mLifecycleStopLive = false;
    }

    @Override
    public void updatePlayInfo() {
        final PlayInfo playInfo = playerPresenter.getPlayInfo();
        if (playInfo == null) return;
        // The one-second repeating task is scheduled once, on the first call that has play info.
        // Later calls see the stored handle and schedule nothing more.
        if (updatePlayInfoHandle == null){
            updatePlayInfoHandle = scheduledExecutorService.scheduleAtFixedRate(updatePlayInfoTimerTask,
                    1, 1, TimeUnit.SECONDS);
        }
        StringBuilder sb = new StringBuilder();
        // bitRate is divided by 1024 and then by 8 to give the shown figure. For example, 2097152
        // / 1024 = 2048, and 2048 / 8 = 256 KBps.
        sb.append(playInfo.frameRate).append("fps").append("\n")
                .append(playInfo.bitRate / 1024 / 8).append("KBps");
        playInfoText.setText(sb.toString());
    }

    @Override
    public void updatePlayerStatus(int state) {
        // Passes this class's name as the tag to the base-class status update.
        updatePlayerStatus("VHomeLivePlayerActivity", state);
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        // The switch is hidden again after the superclass handling, on both start and stop, in
        // line with isNeedPlaySwitchButton returning false.
        playerSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onStopPlayer() {
        super.onStopPlayer();
        playerSwitch.setVisibility(View.GONE);
    }

    @Override
    protected boolean isNeedPlaySwitchButton() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhotoResult(VLinkEvent linkEvent) {
        Map<String, String> extra = linkEvent.getExtra();
        // Only a "result" of exactly "success" shows the success icon. Any other value, or a
        // missing one, shows the message with icon 0, meaning no icon.
        boolean result = "success".equals(extra.get("result"));
        if (result) {
            showAlertDialog(extra.get("msg"), R.drawable.vlink_ic_dialog_success);
        } else {
            showAlertDialog(extra.get("msg"), 0);
        }
    }
}
