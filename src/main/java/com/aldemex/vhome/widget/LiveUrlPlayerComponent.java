/*
 * Wraps a LivePlayer in a RelativeLayout that plays one URL stream at a time on a GLSurfaceView,
 * with a loading image, a volume panel with a vertical seek bar and a full-screen button. Callers
 * start a stream with startPlayer, switch streams with playNext, and must forward the host's
 * resume, pause and destroy events so the GL surface and the stream pause and restart with it. The
 * player's state callback writes playerState, and playStateChange reads that field to show or hide
 * the loading image. Errors go through a RetryPullStreamHandler that wraps a dialog-showing
 * listener, and its onRetry restarts the stream only while the Activity is still reachable.
 */
package com.aldemex.vhome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.orhanobut.logger.Logger;
import com.aldemex.ali.player.R;
import com.aldemex.vhome.link.dialog.VLinkAlertDialog;
import com.aldemex.vhome.link.module.LivePlayerParams;
import com.aldemex.vhome.link.other.ITakePhotoListener;
import com.aldemex.vhome.link.other.OnChangePlayerSizeListener;
import com.aldemex.vhome.link.other.VHomeLinkVisualUtils;
import com.aldemex.vhome.link.other.VLinkUtils;
import com.aldemex.vhome.link.player.error.CodeMessageMap;
import com.aldemex.vhome.link.player.error.RetryPullStreamHandler;

import java.lang.ref.WeakReference;

public class LiveUrlPlayerComponent extends RelativeLayout implements View.OnClickListener {

  /**
   * Panel holding the volume seek bar; the voice button shows and hides it, and a tap on the video
   * hides it again.
   */
  protected View voiceSettingView;

  private final String TAG = getClass().getSimpleName();

  /**
   * 播放器
   */
  private LivePlayer player;

  /**
   * 直播视图
   */
  private GLSurfaceView glSurfaceView;

  /**
   * 视频流参数
   */
  private LivePlayerParams livePlayerParams;

  /**
   * 界面变化接口
   */
  private OnChangePlayerSizeListener changePlayerSizeListener;

  /**
   * 全屏切換
   */
  private ImageButton playerScreenSwitch;
  /**
   * 声音切換
   */
  private ImageButton voiceDisplayButton;
  /**
   * 音量调整滑动条
   */
  private VerticalRangeSeekBar voiceSettingSeekBar;
  /**
   * loading加载
   */
  private ImageView playerBufferingView;

  /**
   * Held weakly so the view does not keep the host Activity alive; it is null before startPlayer
   * and after onActivityDestroy, and each use checks for both null and a cleared reference.
   */
  private WeakReference<Activity> activityWeakReference;

  /**
   * Set only when onActivityPause stops a stream that was playing, so onActivityResume restarts
   * playback only in that case and then clears it.
   */
  private boolean mLifecycleStopLive;

  /**
   * UI states, separate from the player's own callback codes 1 to 4, which updatePlayerStatus maps
   * onto them.
   */
  private static final int PLAY_STATE_IDLE = 0;
  private static final int PLAY_STATE_START = 1;
  private static final int PLAY_STATE_STOP = 2;
  private static final int PLAY_STATE_PAUSE = 3;
  private static final int PLAY_STATE_BUFFERING = 4;
  //播放器状态
  private int playerState = PLAY_STATE_IDLE;


  public LiveUrlPlayerComponent(Context context) {
    this(context, null);
  }

  public LiveUrlPlayerComponent(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  /**
   * initView must run before initPlayer, because the player is attached to the GL surface and the
   * seek bar is set from the player's volume, and initView finds both.
   */
  public LiveUrlPlayerComponent(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
    initPlayer();
  }

  /**
   * Returns false without touching the player when the Activity or params are null or the source
   * is not a URL stream; true means only that playback was requested, since it starts
   * asynchronously.
   */
  public boolean startPlayer(Activity activity, LivePlayerParams livePlayerParams) {
    if (activity == null) {
      return false;
    }
    if (livePlayerParams == null) {
      Logger.t(TAG).e("播放参数为null");
      return false;
    }
    if (!livePlayerParams.isRtmpUrlPlayer()) {
      Logger.t(TAG).e("只支持url播放源");
      return false;
    }
    activityWeakReference = new WeakReference<>(activity);
    this.livePlayerParams = livePlayerParams;
    startPlay();
    return true;
  }

  public boolean playNext(LivePlayerParams livePlayerParams) {
    // The current stream is stopped and the player reset before the new params are checked, so a
    // rejected call still leaves nothing playing.
    stopPlay();
    player.reset();

    if (livePlayerParams == null) {
      return false;
    }
    if (!livePlayerParams.isRtmpUrlPlayer()) {
      Logger.t(TAG).e("只支持url播放源");
      return false;
    }
    this.livePlayerParams = livePlayerParams;
    startPlay();
    return true;
  }


  public void takePhoto(final boolean saveToGallery, final String saveFilePath, final
  ITakePhotoListener listener) {
    if (player == null) {
      if (listener != null) {
        listener.onTakePhotoFailed("播放器为空");
      }
      return;
    }
    // The snapshot and file write run off the UI thread, so the listener is called on this
    // background thread. If an exception is thrown, the listener gets a failure call.
    new Thread() {
      public void run() {
        Bitmap bitmap = null;
        try {
          bitmap = player.snapShot();
          if (bitmap == null) {
            if (listener != null) {
              listener.onTakePhotoFailed(getContext().getString(R.string.not_take_photo));
            }
            return;
          }
          /**
           * 1、将抓取到的bitmap缓存到本地。
           * 2、将缓存的图片保存到相册。
           */
          boolean result = VLinkUtils.saveImageToFile(saveFilePath, bitmap);
          if (result && saveToGallery) {
            /**
             * 需要开发者根据自己的情况选择是否保存成功后是否保存到相册。
             */
            VLinkUtils.copyImageToGallery(getContext(), saveFilePath);
          }
          if (listener != null) {
            if (result) {
              listener.onTakePhotoSuccess(saveFilePath);
            } else {
              listener.onTakePhotoFailed(getContext().getString(R.string.take_photo_fail));
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (listener != null) {
            listener.onTakePhotoFailed(getContext().getString(R.string.take_photo_fail));
          }
        } finally {
          if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
      }
    }.start();
  }

  public void openGallery() {
    // Does nothing when startPlayer was never called or the Activity is gone.
    if (activityWeakReference != null && activityWeakReference.get() != null) {
      VLinkUtils.openGallery(activityWeakReference.get(), 0);
    }
  }


  public void setChangePlayerSizeListener(OnChangePlayerSizeListener listener) {
    changePlayerSizeListener = listener;
  }

  public void setScreenSwitchIcon(@DrawableRes int drawableId) {
    playerScreenSwitch.setImageResource(drawableId);
  }

  public void hideScreenSwitchButton() {
    playerScreenSwitch.setVisibility(View.GONE);
  }

  public void hideVoiceSetting() {
    voiceSettingView.setVisibility(View.GONE);
    voiceDisplayButton.setVisibility(View.GONE);
  }


  /**
   * 需要添加在Acitivity或者 Fragment的OnResume事件中
   */

  public void onActivityResume() {
    if (player == null) {
      return;
    }
    // The GL surface is resumed only for a URL source, matching the check in onActivityPause.
    if (isValidPlayerSource() && glSurfaceView != null) {
      this.glSurfaceView.onResume();
    }
    if (mLifecycleStopLive) {
      startPlay();
    }
    mLifecycleStopLive = false;
  }


  /**
   * 需要添加在Acitivity或者Fragment的OnPause事件中,及时释放资源
   */

  public void onActivityPause() {
    if (player == null) {
      return;
    }
    if (isValidPlayerSource() && glSurfaceView != null) {
      this.glSurfaceView.onPause();
    }
    // Only the playing state stops the stream; when buffering or idle, the flag stays false and
    // resume will not restart it.
    if (playerState == PLAY_STATE_START) {
      mLifecycleStopLive = true;
      stopPlay();
    }
  }

  public void onActivityDestroy() {
    // Cleared first, so a retry or error callback that still arrives finds no Activity and neither
    // restarts the stream nor shows a dialog.
    activityWeakReference = null;
    if (player == null) {
      return;
    }
    // After this the player is dropped, so the lifecycle methods, startPlay and takePhoto all
    // return early.
    player.stop();
    //销毁
    player.release();
    //移除播放器回调
    player.setOnPlayerStateChangedListener(null);
    //移除回调监听
    player.setOnErrorListener(null);
    player.setOnPreparedListener(null);
    player.clearSurfaceView();
    player = null;
  }


  private void initView(Context context) {
    // Attaches the layout directly to this view, so the lookups below search the inflated tree.
    LayoutInflater.from(context).inflate(R.layout.vhome_component_player, this, true);
    this.glSurfaceView = findViewById(R.id.live_player);
    this.playerScreenSwitch = findViewById(R.id.live_player_to_full_screen);
    this.voiceDisplayButton = findViewById(R.id.live_player_voice);
    this.playerBufferingView = findViewById(R.id.player_loading);

    voiceSettingView = findViewById(R.id.voice_setting_switch);
    voiceSettingSeekBar = findViewById(R.id.vertical_seek_bar);
    // Only user drags change the volume; min is read on the 0 to 100 range that initVolumeProgress
    // sets.
    voiceSettingSeekBar.setOnRangeChangedListener(new SampleOnRangeChangedListener() {
      @Override
      public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        if (isFromUser) {
          setPlayerVolume(min);
        }
      }
    });

    voiceDisplayButton.setOnClickListener(this);
    glSurfaceView.setOnClickListener(this);
    playerScreenSwitch.setOnClickListener(this);
  }


  private void initPlayer() {
    player = new LivePlayer();
    player.setSurfaceView(glSurfaceView);
    /**
     * 播放器状态回调
     *
     * @param state IDLE:1   缓冲中:2   缓冲结束准备开始播放:3  播放结束:4
     */
    player.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
      @Override
      public void onPlayerStateChange(int state) {
        updatePlayerStatus(state);
      }
    });

    //设置监听
    OnErrorListener playerErrorListener = createPlayerErrorListener();
    player.setOnErrorListener(playerErrorListener);
    initVolumeProgress();
  }


  private OnErrorListener createPlayerErrorListener() {
    //设置监听
    OnErrorListener errorListener = new OnErrorListener() {
      @Override
      public void onError(PlayerException e) {
        showPlayerErrorTip(e.getSubCode(), CodeMessageMap.getMessageByCode(getContext(), e
            .getSubCode()));
      }
    };

    // The override keeps the handler's own retry work through super, then restarts from the stored
    // params only while the Activity is still reachable.
    errorListener = new RetryPullStreamHandler(errorListener) {
      @Override
      protected void onRetry(int reconnectTimes) {
        super.onRetry(reconnectTimes);
        if (activityWeakReference != null && activityWeakReference.get() != null)
          startPlay();
      }
    };
    return errorListener;
  }

  private void initVolumeProgress() {
    if (voiceSettingSeekBar != null) {
      // The player volume is treated as a 0 to 1 fraction, so 0.5 puts the bar at 50 on its 0 to
      // 100 range.
      float volume = player.getVolume();
      voiceSettingSeekBar.setRange(0, 100);
      voiceSettingSeekBar.setProgress(volume * 100);
    }

  }

  /**
   * 开始播放实时视频.
   */
  private void startPlay() {
    // livePlayerParams is read without a null check, so this must only run after startPlayer or
    // playNext has stored params.
    if (player == null) {
      return;
    }
    try {
      /**
       * 加密的视频流需要进行解密播放.
       */
      if (livePlayerParams.isRtmpEncrypt()) {
        player.setDataSource(livePlayerParams.getRtmpUrl(), livePlayerParams.isRtmpEncrypt(),
            livePlayerParams.getRtmpDecryptIv(), livePlayerParams.getRtmpDecryptKey());
      } else {
        player.setDataSource(livePlayerParams.getRtmpUrl());
      }
      if (activityWeakReference != null && activityWeakReference.get() != null)
        VHomeLinkVisualUtils.keepScreenLight(activityWeakReference.get());

      // Playback begins in onPrepared after prepare finishes; the null check covers a destroy that
      // happens while preparing.
      player.setOnPreparedListener(new OnPreparedListener() {
        @Override
        public void onPrepared() {
          if (player != null)
            player.start();
        }
      });
      player.prepare();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Refreshes the loading image from the current playerState, which only the callbacks and the
    // error path set.
    onStartPlayer();
  }

  /**
   * 停止播放.
   */
  public void stopPlay() {
    if (player != null) {
      player.stop();
    }
    // Releases the screen-on request made in startPlay, then refreshes the loading image;
    // playerState is left for the player callbacks to update.
    if (activityWeakReference != null && activityWeakReference.get() != null)
      VHomeLinkVisualUtils.stopScreenLight(activityWeakReference.get());
    onStopPlayer();
  }


  private void onStartPlayer() {
    playStateChange();
  }

  private void playStateChange() {
    // IDLE matches no branch, so the loading image keeps whatever visibility it already had.
    if (playerState == PLAY_STATE_BUFFERING) {
      showPlayBuffering();
    } else if (playerState == PLAY_STATE_START || playerState == PLAY_STATE_STOP
        || playerState == PLAY_STATE_PAUSE) {
      hidePlayBuffering();
    }
  }


  private void showPlayBuffering() {
    if (playerBufferingView.getVisibility() != View.VISIBLE) {
      playerBufferingView.setVisibility(View.VISIBLE);
    }
  }

  private void hidePlayBuffering() {
    if (playerBufferingView.getVisibility() != View.GONE) {
      playerBufferingView.setVisibility(View.GONE);
    }
  }

  /**
   * newPercent is on the bar's 0 to 100 scale and is truncated to an int. Changes under 5 points
   * are ignored unless the target is 0 or 100. For example, 50 to 53 is ignored, while 50 to 56 sets
   * 0.56.
   */
  private void setPlayerVolume(float newPercent) {
    if (player == null) {
      return;
    }

    int oldVolume = (int) (player.getVolume() * 100);
    int newVoice = (int) newPercent;

    // The mute icon follows the bar even when the volume change below is skipped.
    showVoiceButton(newPercent == 0);

    if (oldVolume != newVoice) {
      if (newPercent != 0 && newPercent != 100) {
        if (Math.abs(oldVolume - newVoice) < 5) {
          return;
        }
      }
      player.setVolume(newVoice / 100f);
    }
  }

  private void showVoiceButton(boolean mute) {
    if (mute) {
      voiceDisplayButton.setImageResource(R.drawable.vlink_ic_voice_off_small);
    } else {
      voiceDisplayButton.setImageResource(R.drawable.vlink_ic_voice_small);
    }
  }

  private void showPlayerErrorTip(int errorCode, String errorTip) {
    Activity activity = activityWeakReference == null ? null : activityWeakReference.get();
    /**
     * 所在Activty是否 已经显示到界面上.
     */
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return;
    }

    VLinkAlertDialog dialog = new VLinkAlertDialog(activity);
    dialog.setAlertContent(getContext()
        .getString(R.string.player_error_toast_message, errorCode, errorTip));
    dialog.setDialogLabelIcon(R.drawable.vlink_ic_dialog_alert);
    dialog.show();

    // Marks the stream stopped so the loading image is hidden and onActivityPause will not stop it
    // again.
    setPlayerState(PLAY_STATE_STOP);
    onStopPlayer();
  }

  private void setPlayerState(int state) {
    playerState = state;
  }

  private void onStopPlayer() {
    playStateChange();
  }

  /**
   * 播放器状态变化回调.
   *
   * @param state 状态
   */
  private void updatePlayerStatus(int state) {
    // Player codes map as 1 idle, 2 buffering, 3 ready (playing) and 4 ended. An end refreshes the
    // UI only if the stream was playing or buffering.
    switch (state) {
      // STATE_IDLE
      case 1:
        setPlayerState(PLAY_STATE_IDLE);
        Logger.t(TAG).d("play state = STATE_IDLE  播放器初始状态：" + state);
        break;
      // STATE_ENDED
      case 4:
        // The previous state is read before it is overwritten, because the refresh depends on it.
        int oldState = playerState;
        setPlayerState(PLAY_STATE_STOP);
        if (oldState == PLAY_STATE_START || oldState == PLAY_STATE_BUFFERING) {
          onStopPlayer();
        }
        Logger.t(TAG).d("play state = STATE_ENDED  播放结束：" + state);
        break;
      // STATE_READY
      case 3:
        Logger.t(TAG).d("play state = STATE_READY  缓冲结束开始播放：" + state);
        setPlayerState(PLAY_STATE_START);
        onStartPlayer();
        break;
      // STATE_BUFFERING
      case 2:
        Logger.t(TAG).d("play state = STATE_BUFFERING  缓存中。。。：" + state);
        setPlayerState(PLAY_STATE_BUFFERING);
        playStateChange();
        break;
      default:
        Logger.t(TAG).d("play state = 其它：" + state);
        break;
    }
  }

  /**
   * 视频流是否为有效视频流
   */
  private boolean isValidPlayerSource() {
    return livePlayerParams != null && livePlayerParams.isRtmpUrlPlayer();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.live_player_voice) {
      switchVolumeSeekBarDisplayState();
    } else if (v.getId() == R.id.live_player) {
      // A tap on the video hides the volume panel.
      voiceSettingView.setVisibility(View.GONE);
    } else if (v.getId() == R.id.live_player_to_full_screen) {
      if (changePlayerSizeListener != null) {
        // Passes the current params, which stay null until a stream has been started.
        changePlayerSizeListener.onChangePlayerSize(livePlayerParams);
      }
    }
  }

  private void switchVolumeSeekBarDisplayState() {
    // Any state other than VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE.
    if (voiceSettingView.getVisibility() == View.VISIBLE) {
      voiceSettingView.setVisibility(View.GONE);
    } else {
      voiceSettingView.setVisibility(View.VISIBLE);
    }
  }
}
