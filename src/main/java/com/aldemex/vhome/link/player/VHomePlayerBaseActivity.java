/*
 * Abstract Android activity for a live video player screen, where subclasses supply the layout,
 * the presenter and the play-info refresh. onCreate reads the intent extras and creates the
 * presenter, handing it this activity as its view, then binds the views and sends every click
 * through one onClick switch. playerState holds the playback state: updatePlayerStatus sets it
 * from the player's numeric states and playStateChange turns it into the visibility of the
 * buffering spinner and the start/stop button. Full screen mode moves the player layout between
 * its normal container and the window's content view, switching orientation and system bar flags
 * as it goes.
 */
package com.aldemex.vhome.link.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.orhanobut.logger.Logger;
import com.aldemex.ali.player.R;
import com.aldemex.vhome.link.dialog.VLinkAlertDialog;
import com.aldemex.vhome.link.other.VLinkUtils;
import com.aldemex.vhome.utils.DisplayUtil;
import com.aldemex.vhome.widget.SampleOnRangeChangedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * 直播播放器基类
 */

public abstract class VHomePlayerBaseActivity<V extends PlayerBaseView, Presenter extends VHomePlayerPresenter<V>> extends Activity implements PlayerBaseView, View.OnClickListener {

    /**
     * Filled from intent extras by loadData; isShowSetting decides whether the setting button is
     * shown, and settingPagePath is handed to the presenter when that button is clicked.
     */
    public String videoType;
    public String videoParams;
    public boolean isShowSetting;
    public String settingPagePath;

    protected View normalScreenRoot;
    protected VerticalRangeSeekBar voiceSettingSeekBar;
    protected GLSurfaceView glSurfaceView;
    protected TextView playInfoText;
    protected TextView definitionInfoText;
    protected ImageView playerScreenSwitch;
    protected View full_screen_take_btn;
    protected ImageButton voiceDisplayButton;
    protected ImageButton settingButton;
    protected View voiceSettingView;
    protected ImageButton playerSwitch;

    //播放器/画面切换容器
    protected FrameLayout normalPlayerRoot;
    protected View livePlayerLayout;

    protected ImageView playerBufferingView;

    /**
     * Single worker thread for periodic play-info refreshes; the scheduled job's handle is kept in
     * updatePlayInfoHandle so dismissPlayInfo can cancel it.
     */
    protected ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    protected ScheduledFuture<?> updatePlayInfoHandle;
    /**
     * Time a start/stop button revealed by tapping the video stays up before
     * mDelayClosePlayStopButtonTask hides it again.
     */
    private static final int HIDE_PLAY_BUTTON_DELAY_MILLIS = 3000;
    /**
     * One of the PLAY_STATE constants; it drives playStateChange and decides whether taps on the
     * video do anything.
     */
    protected int playerState = PLAY_STATE_IDLE;
    protected static final int PLAY_STATE_IDLE = 0;
    protected static final int PLAY_STATE_START = 1;
    protected static final int PLAY_STATE_STOP = 2;
    protected static final int PLAY_STATE_PAUSE = 3;
    protected static final int PLAY_STATE_BUFFERING = 4;
    protected Presenter playerPresenter;
    private static final int REQUEST_PERMISSION_SDCARD = 2132;


    /**
     * Values of mCurrentMode; enterFullScreen and exitFullScreen return early when already in the
     * target mode.
     */
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private int mCurrentMode = MODE_NORMAL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(getLayoutResId());
        // Extras are read before initView, so setupSettingButton already sees isShowSetting.
        loadData();
        // The presenter is created and initialised before initView because the volume slider
        // listener calls into it; the unchecked cast relies on the subclass implementing V.
        playerPresenter = getPresenter();
        playerPresenter.init(this, (V) this);

        initView();
    }

    private void loadData() {
        Intent intent = getIntent();
        // With no intent the extras stay null or false, so the setting button keeps its layout
        // visibility and a click on it passes a null path, which the presenter logs and ignores.
        if (intent == null) return;
        videoType = intent.getStringExtra("videoType");
        videoParams = intent.getStringExtra("videoParams");
        isShowSetting = intent.getBooleanExtra("isShowSetting", false);
        settingPagePath = intent.getStringExtra("settingPagePath");
    }

    protected abstract Presenter getPresenter();

    protected abstract int getLayoutResId();

    /**
     * The layout from getLayoutResId must contain every id that gets a click listener below, or
     * setOnClickListener throws NullPointerException; only the seek bar and the setting button are
     * null-checked.
     */
    protected void initView() {
        glSurfaceView = (GLSurfaceView) findViewById(R.id.live_player);
        playInfoText = (TextView) findViewById(R.id.play_info);
        definitionInfoText = (TextView) findViewById(R.id.definition_info);
        voiceDisplayButton = (ImageButton) findViewById(R.id.live_player_voice);
        voiceSettingView = findViewById(R.id.voice_setting_switch);
        playerSwitch = (ImageButton) findViewById(R.id.player_switch);
        playerBufferingView = (ImageView) findViewById(R.id.player_loading);
        normalPlayerRoot = (FrameLayout) findViewById(R.id.normal_screen_root);
        livePlayerLayout = findViewById(R.id.live_player_layout);
        normalScreenRoot = findViewById(R.id.player_normal_screen_layout);
        playerScreenSwitch = (ImageView) findViewById(R.id.live_player_to_full_screen);
        full_screen_take_btn = findViewById(R.id.full_screen_take_btn);

        playerSwitch.setOnClickListener(this);
        glSurfaceView.setOnClickListener(this);
        voiceDisplayButton.setOnClickListener(this);
        playerScreenSwitch.setOnClickListener(this);
        full_screen_take_btn.setOnClickListener(this);
        findViewById(R.id.normal_screen_take_btn).setOnClickListener(this);
        findViewById(R.id.to_gallery).setOnClickListener(this);
        findViewById(R.id.vlink_back).setOnClickListener(this);
        // vlink_setting gets its listener here whatever isShowSetting says; setupSettingButton
        // only decides whether it becomes visible.
        findViewById(R.id.vlink_setting).setOnClickListener(this);

        setupVoiceSeekBar();
        setupSettingButton();
    }

    private void setupVoiceSeekBar() {
        voiceSettingSeekBar = (VerticalRangeSeekBar) findViewById(R.id.vertical_seek_bar);
        if (voiceSettingSeekBar != null) {
            voiceSettingSeekBar.setOnRangeChangedListener(new SampleOnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Only changes made by the user are forwarded to the presenter as the new
                    // volume.
                    if (isFromUser)
                        playerPresenter.setPlayerVolume(leftValue);
                }
            });
        }
    }

    private void setupSettingButton() {
        settingButton = (ImageButton) findViewById(R.id.vlink_setting);
        // The button is shown only when it exists and the intent asked for it; otherwise its
        // layout visibility is left as it is.
        if (settingButton != null && isShowSetting) {
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setOnClickListener(this);
        }
    }

    /**
     * Moves the slider to zero and mutes the presenter; with no slider in the layout, nothing
     * happens.
     */
    protected void setPlayerSilent() {
        if (voiceSettingSeekBar != null) {
            voiceSettingSeekBar.setProgress(0F);
            playerPresenter.setPlayerVolume(0f);
        }
    }

    protected void initVolumeProgress() {
        if (voiceSettingSeekBar != null) {
            // The presenter's volume is treated as a fraction and scaled onto a 0 to 100 slider,
            // so 0.35 shows as 35; the base presenter returns 0.
            float volume = playerPresenter.getPlayerVolume();
            voiceSettingSeekBar.setRange(0F, 100F);
            voiceSettingSeekBar.setProgress(volume * 100);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first returns to normal mode; only in normal mode does it close the
        // activity.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // After this the presenter's isViewDestroy is true, so its retry handler stops restarting
        // playback.
        playerPresenter.onDestroy();
        super.onDestroy();
    }

    public void showAlertDialog(String errorInfo, @DrawableRes int resId) {
        // No dialog is shown on a finishing or destroyed activity; a resId of 0 falls back to the
        // default alert icon.
        if (!isFinishing() && !isDestroyed()) {
            VLinkAlertDialog alertDialog = new VLinkAlertDialog(this);
            alertDialog.setAlertContent(errorInfo);
            alertDialog.setDialogLabelIcon(resId == 0 ? R.drawable.vlink_ic_dialog_alert : resId);
            alertDialog.show(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Play-info refreshing stops whenever the activity is no longer visible.
        dismissPlayInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // GLSurfaceView's render thread follows the activity through onResume and onPause; this is
        // skipped when the presenter reports no valid source, which the base presenter always
        // does.
        if (playerPresenter.isValidPlayerSource() && glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playerPresenter.isValidPlayerSource() && glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }


    private void takePhoto() {
        // Without storage permission a toast explains why and permission is requested with
        // REQUEST_PERMISSION_SDCARD; no snapshot is taken on this tap.
        if (!VLinkUtils.checkSDCardPermissions(this)) {
            Toast.makeText(this, "拍照需要存储卡权限，请授予权限后重试", Toast.LENGTH_SHORT).show();
            VLinkUtils.requestSDCardPermissions(this, REQUEST_PERMISSION_SDCARD);
            return;
        }
        // The application context is passed because the presenter saves the snapshot on a
        // background thread.
        playerPresenter.takePhoto(getApplicationContext());
    }


    /**
     * Makes the text visible and fills it once at once, without waiting for the timer.
     */
    public void showPlayInfo() {
        playInfoText.setVisibility(View.VISIBLE);
        updatePlayInfo();
    }

    public void dismissPlayInfo() {
        playInfoText.setVisibility(View.GONE);
        // cancel(true) may interrupt a refresh that is running; clearing the handle keeps a later
        // call from cancelling a stale future.
        if (updatePlayInfoHandle != null) {
            updatePlayInfoHandle.cancel(true);
            updatePlayInfoHandle = null;
        }
    }

    /**
     * Views may only be touched on the UI thread, so the timer task posts updatePlayInfo there
     * rather than calling it from the executor thread.
     */
    protected final Runnable updatePlayInfoTimerTask = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    updatePlayInfo();
                }
            });
        }
    };

    protected abstract void updatePlayInfo();

    protected void setPlayerState(int state) {
        playerState = state;
    }

    @Override
    public void onStartPlayer() {
        // Both start and stop callbacks swap the icon, then re-sync visibility from playerState,
        // so callers set playerState first.
        playerSwitch.setImageResource(R.drawable.vlink_player_stop);
        playStateChange();
    }

    @Override
    public void onStopPlayer() {
        playerSwitch.setImageResource(R.drawable.vlink_player_start);
        playStateChange();
    }

    @Override
    public void showPlayerErrorTip(int errorCode, String errorMessage) {
        // After the dialog the state becomes STOP, so the spinner hides and the start button can
        // reappear.
        if (isFinishing() || isDestroyed()) return;
        VLinkAlertDialog dialog = new VLinkAlertDialog(this);
        dialog.setAlertContent(getString(R.string.player_error_toast_message, errorCode, errorMessage));
        dialog.setDialogLabelIcon(R.drawable.vlink_ic_dialog_alert);
        dialog.show();

        setPlayerState(PLAY_STATE_STOP);
        onStopPlayer();
    }

    /**
     * Maps the player's numeric states, which the log text names idle, buffering, ready and ended,
     * onto playerState; for example 3 sets START and calls onStartPlayer, which hides both the
     * spinner and the start/stop button.
     */
    protected void updatePlayerStatus(String simpleName, int playbackState) {
        switch (playbackState) {
            case 1:
                // Idle only records the state and changes no views.
                setPlayerState(PLAY_STATE_IDLE);
                Logger.t(simpleName).d("play state = STATE_IDLE  播放器初始状态：" + playbackState);
                break;
            case 2:
                Logger.t(simpleName).d("play state = STATE_BUFFERING  缓存中。。。：" + playbackState);
                setPlayerState(PLAY_STATE_BUFFERING);
                playStateChange();
                break;
            case 3:
                Logger.t(simpleName).d("play state = STATE_READY  缓冲结束开始播放：" + playbackState);
                setPlayerState(PLAY_STATE_START);
                onStartPlayer();
                break;
            case 4:
                int oldState = playerState;
                setPlayerState(PLAY_STATE_STOP);
                // For example, ending while buffering sets STOP but leaves the icon and the
                // spinner as they were.
                if (oldState == PLAY_STATE_START) /* 如果不是正常播放中断掉就不调用此方法，例如关闭画面 */
                    onStopPlayer();
                Logger.t(simpleName).d("play state = STATE_ENDED  播放结束：" + playbackState);
                break;
            // Any other code is only logged and playerState stays as it was.
            default:
                Logger.t(simpleName).d("play state = 其它：" + playbackState);
                break;
        }
    }

    /**
     * IDLE matches no branch, so the views keep whatever visibility they had.
     */
    protected void playStateChange() {
        if (playerState == PLAY_STATE_BUFFERING) {
            showPlayBuffering();
            hidePlaySwitchButton();
        } else if (playerState == PLAY_STATE_START) {
            hidePlayBuffering();
            hidePlaySwitchButton();
        } else if (playerState == PLAY_STATE_PAUSE || playerState == PLAY_STATE_STOP) {
            hidePlayBuffering();
            showPlaySwitchButton();
        }
    }

    private void showPlayBuffering() {
        if (playerBufferingView.getVisibility() != View.VISIBLE)
            playerBufferingView.setVisibility(View.VISIBLE);
    }

    private void hidePlayBuffering() {
        if (playerBufferingView.getVisibility() != View.GONE)
            playerBufferingView.setVisibility(View.GONE);
    }

    private void hidePlaySwitchButton() {
        if (playerSwitch.getVisibility() != View.GONE)
            playerSwitch.setVisibility(View.GONE);
    }

    private void showPlaySwitchButton() {
        // Subclasses can keep the start button hidden in the paused and stopped states by
        // overriding isNeedPlaySwitchButton.
        if (!isNeedPlaySwitchButton())
            return;
        if (playerSwitch.getVisibility() != View.VISIBLE)
            playerSwitch.setVisibility(View.VISIBLE);
    }

    protected boolean isNeedPlaySwitchButton() {
        return true;
    }

    /**
     * Taps on the video are ignored while idle or buffering.
     */
    private boolean canClickPlayerView() {
        return playerState == PLAY_STATE_START || playerState == PLAY_STATE_PAUSE || playerState == PLAY_STATE_STOP;
    }

    private Runnable mDelayClosePlayStopButtonTask = new Runnable() {
        @Override
        public void run() {
            // Runs HIDE_PLAY_BUTTON_DELAY_MILLIS after a tap revealed the button, and hides it
            // only if taps are still allowed in the current state.
            if (canClickPlayerView()) hidePlaySwitchButton();
        }
    };

    /**
     * A tap closes the volume panel and toggles the start/stop button: a hidden button is shown
     * and a hide is scheduled 3000 ms later, a visible one is hidden at once.
     */
    protected void clickPlayerView(View view) {
        if (!canClickPlayerView()) return;
        if (voiceSettingView.getVisibility() != View.GONE) {
            voiceSettingView.setVisibility(View.GONE);
        }

        // Removing any pending hide first means repeated taps restart the 3000 ms window instead
        // of stacking hides; the same view is used to post and remove.
        view.removeCallbacks(mDelayClosePlayStopButtonTask);
        if (isNeedPlaySwitchButton() && playerSwitch.getVisibility() != View.VISIBLE) {
            playerSwitch.setVisibility(View.VISIBLE);
            view.postDelayed(mDelayClosePlayStopButtonTask, HIDE_PLAY_BUTTON_DELAY_MILLIS);
        } else {
            playerSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the two modes; any other mCurrentMode value does nothing.
     */
    private void changPlayerScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN) {
            exitFullScreen();
        } else if (mCurrentMode == MODE_NORMAL) {
            enterFullScreen();
        }
    }

    private void enterFullScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN)
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // livePlayerLayout must lose its parent before the content view can take it; clearing the
        // content also removes the rest of the normal page, leaving the player filling the window.
        normalPlayerRoot.removeView(livePlayerLayout);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(livePlayerLayout, params);
        playerScreenSwitch.setImageResource(R.drawable.vlink_to_thumb_screen);
        showHideFullScreen(View.VISIBLE);

        // Adds the full screen flags to the content view's current system UI flags.
        setFullScreenUiFlag(contentView, true);

        Window window = getWindow();
        DisplayUtil.systemBarTranslucent(window, true);

        onScreenOrientationChanged();
        // The mode is set last; the early return at the top depends on it.
        mCurrentMode = MODE_FULL_SCREEN;
    }

    private void exitFullScreen() {
        if (mCurrentMode == MODE_NORMAL)
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Clearing the content first detaches livePlayerLayout so normalPlayerRoot can take it
        // back, after which normalScreenRoot becomes the content again.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        normalPlayerRoot.addView(livePlayerLayout, params);

        contentView.addView(normalScreenRoot);

        Window window = getWindow();
        DisplayUtil.systemBarTranslucent(window, false);

        setFullScreenUiFlag(contentView, false);
        playerScreenSwitch.setImageResource(R.drawable.vlink_to_full_screen);
        showHideFullScreen(View.GONE);
        onScreenOrientationChanged();
        mCurrentMode = MODE_NORMAL;
    }


    private void onScreenOrientationChanged() {
        // The volume panel is closed on every switch between modes.
        voiceSettingView.setVisibility(View.GONE);
    }

    private void showHideFullScreen(int visibility) {
        if (full_screen_take_btn.getVisibility() != visibility) {
            full_screen_take_btn.setVisibility(visibility);
        }
    }

    private void setFullScreenUiFlag(@NonNull final View view, final boolean isFullScreen) {
        int flags = view.getSystemUiVisibility();
        int fullScreenFlag;
        // IMMERSIVE_STICKY exists only from KITKAT (API 19); older systems just hide the
        // navigation and status bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fullScreenFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            fullScreenFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Entering ORs the flags into the current ones; leaving resets all flags to
        // SYSTEM_UI_FLAG_VISIBLE, dropping any other flags too.
        flags = isFullScreen ? flags | fullScreenFlag : View.SYSTEM_UI_FLAG_VISIBLE;
        view.setSystemUiVisibility(flags);
    }


    @Override
    public void updateDefinitionInfo(String definitionInfo) {
        // A null definition is shown as empty text.
        definitionInfoText.setText(definitionInfo == null ? "" : definitionInfo);
    }


    @Override
    public void showVoiceButton(boolean isVoiceOn) {
        if (isVoiceOn) {
            voiceDisplayButton.setImageResource(R.drawable.vlink_ic_voice_off_small);
        } else {
            voiceDisplayButton.setImageResource(R.drawable.vlink_ic_voice_small);
        }
    }

    /**
     * Toggles the volume panel; taps on the video and mode changes also close it.
     */
    private void switchVolumeSeekBarDisplayState() {
        if (voiceSettingView.getVisibility() == View.VISIBLE) {
            voiceSettingView.setVisibility(View.GONE);
        } else {
            voiceSettingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * No-op hook that subclasses override to start or stop playback from the start/stop button.
     */
    protected void clickStartStopButton() {
    }

    @Override
    public void onClick(View view) {
        // Both take-photo buttons share takePhoto; an unknown id is ignored.
        int id = view.getId();
        if (id == R.id.vlink_back){
            onBackPressed();
        }else if (id == R.id.player_switch) {
            clickStartStopButton();
        } else if (id == R.id.live_player_voice) {
            switchVolumeSeekBarDisplayState();
        } else if (id == R.id.live_player_to_full_screen) {
            changPlayerScreen();
        } else if (id == R.id.live_player) {
            clickPlayerView(view);
        } else if (id == R.id.to_gallery) {
            playerPresenter.openGallery(this);
        } else if (id == R.id.full_screen_take_btn || id == R.id.normal_screen_take_btn) {
            takePhoto();
        } else if (id == R.id.vlink_setting) {
            // An empty settingPagePath is logged and ignored by the presenter.
            playerPresenter.openPlayerSettings(this, settingPagePath);
        }
    }
}
