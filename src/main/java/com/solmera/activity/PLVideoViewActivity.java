/*
 * Full-screen player screen for a video URL passed in the launching Intent, reached through the
 * "/pili/piliPlayer" route. onCreate first injects the extras into the public fields, then builds
 * player options from them, attaches listeners and a media controller, and hands the path to the
 * view. Lifecycle callbacks start, pause and stop playback. Play success, play error and close are
 * announced as local broadcasts, and an error can copy the JSON parameters to the clipboard before
 * the screen closes. A MediaController speed listener maps its three buttons to fixed play-speed
 * values.
 */
package com.solmera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.solmera.plugin.video.R;
import com.solmera.utils.Config;
import com.solmera.utils.Utils;
import com.solmera.widget.MediaController;

@Route(path="/pili/piliPlayer")
public class PLVideoViewActivity extends VideoPlayerBaseActivity implements View.OnClickListener {
    private static final String TAG = PLVideoViewActivity.class.getSimpleName();

    private PLVideoView mVideoView;

    private MediaController mMediaController;
    @Autowired(name = "jsonParams")
    public String weexJsonParams;//传递的json参数,供复制到剪贴板用
    @Autowired
    public boolean isClipboard;//是否开启剪贴板
    /**
     * Index of the current display mode; onClickSwitchScreen steps it and wraps it back to 0 after
     * 4.
     */
    private int mDisplayAspectRatio = PLVideoView.ASPECT_RATIO_FIT_PARENT;

    @Autowired
    public String videoPath;

    /**
     * Only exactly 1 counts as live (see isLiveStreaming); the default of 1 means a launch without
     * this extra is treated as a live stream.
     */
    @Autowired
    public int liveStreaming = 1;

    @Autowired
    public int mediaCodec = 0;

    @Autowired
    public boolean cache;

    @Autowired
    public boolean loop;

    @Autowired(name = "video-data-callback")
    public boolean videoDataCallback;
    @Autowired(name = "audio-data-callback")
    public boolean audioDataCallback;
    @Autowired(name = "disable-log")
    public boolean disableLog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before getPlayerOptions and the controller setup, because both read
        // the injected fields such as liveStreaming, cache and the data-callback flags.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_pl_video_view);

        mVideoView = (PLVideoView) findViewById(R.id.VideoView);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        View loadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(loadingView);
        mVideoView.setCoverView(null);
        mVideoView.getSurfaceView().setSecure(false);
        mVideoView.setAVOptions(getPlayerOptions());

        // Set some listeners
        mVideoView.setOnInfoListener(mOnInfoListener);
        // Listeners are attached before the video path is set, so events raised by opening the
        // stream reach them.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        //设置视频路径
        mVideoView.setVideoPath(videoPath);

        //设置是否循环播放
        mVideoView.setLooping(loop);

        // The two boolean arguments are exact opposites taken from the live flag, so the
        // controller is set up either for on-demand or for live playback, never for both.
        mMediaController = new MediaController(this, !isLiveStreaming(), isLiveStreaming(), 8);
        mMediaController.setOnClickSpeedAdjustListener(mOnClickSpeedAdjustListener);
        mVideoView.setMediaController(mMediaController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts on every resume, both the first one after onCreate and each one after
        // onPause.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The controller's second window is dismissed before pausing, so it is not left showing
        // while the activity is in the background.
        mMediaController.getWindow_2().dismiss();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        // Sent after playback stops and before super.onDestroy, so local receivers learn the
        // player has closed.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("VIDEO_PLAYER_CLOSE"));
        super.onDestroy();
    }

    public void onClickSwitchScreen(View v) {
        // Example: a value of 4 becomes (4 + 1) % 5 = 0; the five results 0 to 4 are the modes the
        // switch below names.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        // The toast reflects the mode the view reports back after the set, not the value just
        // computed; an unmatched value shows nothing.
        switch (mVideoView.getDisplayAspectRatio()) {
            case PLVideoView.ASPECT_RATIO_ORIGIN:
                Utils.showToastTips(this, "Origin mode");
                break;
            case PLVideoView.ASPECT_RATIO_FIT_PARENT:
                Utils.showToastTips(this, "Fit parent !");
                break;
            case PLVideoView.ASPECT_RATIO_PAVED_PARENT:
                Utils.showToastTips(this, "Paved parent !");
                break;
            case PLVideoView.ASPECT_RATIO_16_9:
                Utils.showToastTips(this, "16 : 9 !");
                break;
            case PLVideoView.ASPECT_RATIO_4_3:
                Utils.showToastTips(this, "4 : 3 !");
                break;
            default:
                break;
        }
    }

    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // Most codes are only logged; case 3 is the one that reaches other components, through
            // the play-success broadcast.
            switch (what) {
                case 10001:
                    Log.i(TAG, "Rotation changed: " + extra);
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 340:
                    Log.i(TAG, mVideoView.getMetadata().toString());
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 3:
                    // 播放成功发送广播
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("VIDEO_PLAYER_PLAY_SUCCESS"));
                    break;
                case 901:
                    Log.i(TAG, "Cache done");
                    break;
                case 8088:
                    Log.i(TAG, "Loop done");
                    break;
                case 30008:
                    Log.i(TAG, "State paused");
                    break;
                case 30009:
                    Log.i(TAG, "State released");
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        // The error broadcast and the optional clipboard copy happen before the switch, so they
        // run for every error code, including -3 and -4, which keep the screen open.
        @Override
        public boolean onError(int errorCode) {
            // 播放异常发送广播
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("VIDEO_PLAYER_PLAY_ERROR"));
            Log.e(TAG, "播放失败 Error happened, errorCode = " + errorCode);
            // Copies weexJsonParams only when the isClipboard extra was true; if jsonParams was
            // absent, the value passed is null.
            if (isClipboard) {
                Utils.copyInfoToClipboard(getApplicationContext(), weexJsonParams);
            }
            // The return value and whether the screen closes depend on the code: -3 returns false
            // with no toast, -4 shows a toast and returns true, and any other code shows a toast,
            // then closes the screen and returns true.
            switch (errorCode) {
                case -5:
                    Utils.showToastTips(PLVideoViewActivity.this, "播放器预加载失败!");
                    break;
                // Example: a failed seek (-4) shows its toast and returns true without reaching
                // finish(), so playback stays on screen.
                case -4:
                    Utils.showToastTips(PLVideoViewActivity.this, "拖动播放位置失败!");
                    return true;
                case -3:
                    return false;
                case -2:
                    Utils.showToastTips(PLVideoViewActivity.this, "播放器打开失败!");
                    break;
                default:
                    Utils.showToastTips(PLVideoViewActivity.this, "未知错误!");
                    break;
            }
            // Reached by -5, -2 and any code that is not listed.
            finish();
            return true;
        }
    };

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Utils.showToastTips(PLVideoViewActivity.this, "Play Completed !");
            // The progress bar is refreshed only for on-demand video; live streams have no
            // progress to show.
            if (!isLiveStreaming()) {
                mMediaController.refreshProgress();
            }
        }
    };

    private MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            mVideoView.setPlaySpeed(65537);
        }

        @Override
        public void onClickFaster() {
            mVideoView.setPlaySpeed(131073);
        }

        @Override
        public void onClickSlower() {
            mVideoView.setPlaySpeed(65538);
        }
    };

    private String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            onBackPressed();
        }
    }

    private AVOptions getPlayerOptions() {
        // The integer options are taken from the injected fields: log-level is 5 when disableLog
        // is set and 0 otherwise, and timeout is 10 * 1000 = 10000 ms.
        AVOptions options = new AVOptions();
        // 解码方式
        options.setInteger("mediacodec", mediaCodec);
        // 直播 or 点播选项:
        // 1 -> 直播
        // 0 -> 点播
        options.setInteger("live-streaming", isLiveStreaming() ? 1 : 0);
        // 日志级别: 关闭日志时为 5
        options.setInteger("log-level", disableLog ? 5 : 0);

        // 连接超时时间:
        // 单位ms
        options.setInteger("timeout", 10 * 1000);

        // set media-player cache path
        if (!isLiveStreaming() && cache) {
            // A cache directory is set only when the video is on demand and the cache extra is
            // true; for live streams the cache flag is ignored.
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }

        // 接收视频帧裸数据的回调
        // 1 -> video-data-callback
        if (videoDataCallback) {
            // The option is set only when the flag is true; when it is false the key is left out
            // rather than set to 0.
            options.setInteger("video-data-callback", 1);
        }

        // 接收音频帧裸数据的回调
        // 1 -> audio-data-callback
        if (audioDataCallback) {
            options.setInteger("audio-data-callback", 1);
        }

        // 点播起始位置，单位ms
        if (!isLiveStreaming()) {
            // The "start-pos" extra is multiplied by 1000, so 30 becomes 30000 ms; without the
            // extra, playback starts at 0.
            options.setInteger("start-position", getIntent().getIntExtra("start-pos", 0) * 1000);
        }
        return options;
    }

    private boolean isLiveStreaming() {
        // Any value other than 1, such as 0 or 2, counts as on-demand.
        return liveStreaming == 1;
    }

}
