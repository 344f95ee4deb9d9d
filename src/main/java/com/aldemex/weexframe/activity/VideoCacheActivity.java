/*
 * Plays a chat video full-screen, using the message's local cached file when one exists and
 * otherwise streaming the URL through a caching HTTP proxy, whose download percentage fills the
 * seek bar's secondary progress. Callers set the static imMessage with setImMessage before
 * launching through newInstance. Setup runs in intentData once storage permission is held, whether
 * at creation, after the grant, or on a new intent. A Handler samples the playback position every
 * 100 ms to move the seek bar, and the lifecycle, seek and play callbacks start and stop it. A
 * long press opens a forward/save sheet, and a withdraw event for the shown message stops
 * playback.
 */
package com.aldemex.weexframe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.bellelia.base.BaseActivity;
import com.bellelia.utils.permission.PermissionManager;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.event.WithdrawEvent;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.message.model.messages.UGCMessage;
import com.aldemex.weexframe.util.TimeUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCacheActivity extends BaseActivity implements CacheListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    //存储权限请求码
    private static final int REQUEST_CODE_STORAGE = 18127;
    /**
     * Request code for the forward screen; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_TRANSMIT_MESSAGE = 0x461 ;
    private VideoView videoView;
    private SeekBar progressBar;
    private View vClose;
    private ImageView vPlay;
    private String imUrl;
    /**
     * This is static, so the message set by setImMessage before launch is visible here. Closing
     * the screen clears it, unless a caller has already set the next screen's message.
     */
    private static com.aldemex.weexframe.business.message.model.messages.Message imMessage;
    // The message at creation; closing clears imMessage only while it is still this one.
    private com.aldemex.weexframe.business.message.model.messages.Message createdMessage;
    /**
     * Drives the seek bar, and is started and stopped from lifecycle, seek, play and completion
     * callbacks.
     */
    private final VideoProgressUpdater updater = new VideoProgressUpdater();
    private TextView tvMaxTime, tvShowTime;
    //最大时间
    private long maxTime;
    private Timer longClickTimer;
    /**
     * Set on every touch down; a release under 200 ms clears it so the pending long-press task
     * shows nothing.
     */
    private boolean isLongClick = false;
    private boolean isCanSave = true;
    private boolean isColleague = false ;//是否是同事圈
    private BottomSheetDialog bottomSheetDialog;

    private TextView moreDeleteTv;
    private TextView moreDismissTv;
    private TextView moreCancelTv;
    private String companyId ;
    private String companyName ;

    /**
     * Must be called before newInstance, because onCreate snapshots the value into createdMessage.
     */
    public static void setImMessage(com.aldemex.weexframe.business.message.model.messages.Message message) {
        imMessage = message;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent rather than the one that created the
        // screen.
        setIntent(intent);
        if (intent != null) {
            intentData();
        }
    }

    /**
     * isCanSave enables the long-press menu. isColleague decides whether forwarding carries the
     * given company id and name.
     */
    public static void newInstance(Activity activity, @NonNull String url, boolean isColleague,boolean isCanSave, String companyId, String companyName) {
        Intent intent = new Intent(activity, VideoCacheActivity.class);
        intent.putExtra("imUrl", url);
        intent.putExtra("isCanSave", isCanSave);
        intent.putExtra("isColleague", isColleague);
        intent.putExtra("companyId", companyId);
        intent.putExtra("companyName", companyName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is shown full-screen from the
        // first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cache_video);
        // Paired with unregister in onDestroy; withdrawMessage receives events only while
        // registered.
        EventBus.getDefault().register(this);
        videoView = findViewById(R.id.video);
        progressBar = findViewById(R.id.progressBar);
        vClose = findViewById(R.id.close_iv);
        vPlay = findViewById(R.id.play_iv);
        tvMaxTime = findViewById(R.id.max_time_tv);
        tvShowTime = findViewById(R.id.show_time_tv);
        vClose.setOnClickListener(this);
        if (getIntent() != null) {
            imUrl = getIntent().getStringExtra("imUrl");
            isCanSave = getIntent().getBooleanExtra("isCanSave", true);
            isColleague = getIntent().getBooleanExtra("isColleague", false);
            companyId = getIntent().getStringExtra("companyId");
            companyName = getIntent().getStringExtra("companyName");
        }
        // onDestroy compares against this snapshot to tell whether a caller has since set another
        // message.
        createdMessage = imMessage;
        // Below Android 6.0, checkPermissions returns true, so playback starts at once.
        if (checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS)) {
            intentData();
        } else {
            PermissionManager.getInstance().requestDevicesPermissions(this, "视频缓存播放，需要获取您的存储卡卡权限",
                    PermissionManager.STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled; if it is denied, a toast is shown and no video
        // source is ever set.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (!checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS)) {
                showToast("请打开【文件读写】权限");
            } else {
                intentData();
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void intentData() {
        // The long-press menu is wired only when saving is allowed; otherwise touches on the video
        // go to its default handling.
        if(isCanSave) {
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (longClickTimer != null) {
                            // Cancels a timer left from an earlier press so only one long-press
                            // task is pending.
                            longClickTimer.cancel();
                            longClickTimer = null;
                        }
                        isLongClick = true;
                        timeTouchDown = System.currentTimeMillis();
                        longClickTimer = new Timer();
                        // The task runs on the Timer's own thread 500 ms later and decides from
                        // isLongClick whether to show the menu. For example, a release after 150
                        // ms clears the flag and nothing appears, while a release after 300 ms
                        // leaves it set and the menu still opens.
                        longClickTimer.schedule(new longClickTask(), 500);
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (isLongClick) {
                            long time = System.currentTimeMillis() - timeTouchDown;
                            if (time < 200) {
                                isLongClick = false;
                            }
                        }
                    }
                    // Consumes every touch event on the video view.
                    return true;
                }
            });
        }

        vPlay.setImageResource(R.drawable.icon_video_play);
        progressBar.setOnSeekBarChangeListener(this);
        // Stays visible until the prepared listener hides it.
        showLoadingProgress();

        videoView.setOnPreparedListener(mediaPlayer -> {
            hideLoadingProgress();
            maxTime = videoView.getDuration();
            tvMaxTime.setText(TimeUtil.voidTime(maxTime));
            vPlay.setImageResource(R.drawable.icon_video_pause);
            // The play button gets its click listener only here, so taps on it before the video is
            // prepared do nothing.
            vPlay.setOnClickListener(VideoCacheActivity.this);
        });

        videoView.setOnCompletionListener(mediaPlayer -> {
            vPlay.setImageResource(R.drawable.icon_video_play);
            // Stops the polling and sends a what=3 message so the bar ends at exactly 100, because
            // the last 100 ms sample may fall short of the end.
            updater.stop();
            updater.sendEmptyMessage(3);
        });
        // A local cached file takes priority over the network. Its secondary progress is set to
        // 100 because the whole file is already present.
        String path = IMMessageUtil.getVideoCachePath(this, imMessage);
        if (!TextUtils.isEmpty(path)) {
            progressBar.setSecondaryProgress(100);
            videoView.setVideoPath(path);
            videoView.start();
        } else if (!TextUtils.isEmpty(imUrl)) {
            HttpProxyCacheServer proxy = WeexApplication.getProxy(this);
            // Registers this activity for the URL so onCacheAvailable receives download
            // percentages; onDestroy unregisters it.
            proxy.registerCacheListener(this, imUrl);
            String proxyUrl = proxy.getProxyUrl(imUrl);
            videoView.setVideoPath(proxyUrl);
            videoView.start();
        } else {
            // If there is neither a local path nor a URL, the screen closes.
            showToast("视频错误");
            onBackPressed();
        }
    }

    //停止视频播放
    @Override
    protected void onStop() {
        super.onStop();
        videoView.pause();
        // Pausing alone does not stop the Handler loop, so it is stopped here as well.
        updater.stop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        updater.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        // onResume also runs right after onCreate, so this starts the first polling chain.
        updater.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoView.stopPlayback();
        updater.stop();
        WeexApplication.getProxy(this).unregisterCacheListener(this);
        // The static message is cleared only when the screen is really finishing and no caller has
        // replaced it. A recreated activity or a newer launch keeps its message.
        if (isFinishing() && imMessage == createdMessage) {
            imMessage = null;
        }
    }

    //缓存进度更新，缓存完成后记录本地路径
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // The value is 0 to 100 and fills the seek bar's secondary progress.
        progressBar.setSecondaryProgress(percentsAvailable);
        if (percentsAvailable == 100) {
            if (imMessage instanceof UGCMessage) {
                // Once the file is fully cached, its path is written onto the message's first
                // element.
                TIMUGCElem element = (TIMUGCElem) imMessage.getMessage().getElement(0);
                if (element != null) {
                    element.setVideoPath(cacheFile.getAbsolutePath());
                }
            }
        }
    }

    private void updateVideoProgress() {
        int currentPosition = videoView.getCurrentPosition();
        int totalDuration = videoView.getDuration();
        // Position as a whole percent of duration, using integer math; for example, 30000 ms of
        // 120000 ms gives 25.
        int progress = currentPosition * 100 / totalDuration;
        progressBar.setProgress(progress);
    }

    @SuppressLint("HandlerLeak")
    private final class VideoProgressUpdater extends Handler {

        public void start() {
            // Sends what=0; handleMessage then reschedules it every 100 ms until stop removes it.
            sendEmptyMessage(0);
        }

        public void stop() {
            // Removes only pending what=0 polls, so a what=3 finishing message already queued
            // still runs.
            removeMessages(0);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // what=3 comes only from the completion listener and pins the bar at 100 without
            // rescheduling.
            if (msg.what == 3) {
                progressBar.setProgress(100);
            } else {
                updateVideoProgress();
                sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 改变当前时间
        if (maxTime > 0) {
            long showTime = maxTime * progress / 100;
            if (showTime > 0) {
                tvShowTime.setText(TimeUtil.voidTime(showTime));
            }
        }
    }

    // 开始触摸  停止观察
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing and stopping the polling keeps the Handler from moving the bar while the user
        // drags it.
        videoView.pause();
        updater.stop();
    }

    // 拖动时刷新
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = progressBar.getProgress();
        int duration = videoView.getDuration();

        // Maps the released percent back to ms; for example, 40 percent of 120000 ms seeks to
        // 48000.
        int msec = duration * progress / 100;
        videoView.seekTo(msec);

        videoView.start();
        // Releasing at the very end shows the play icon and leaves polling stopped, as on
        // completion.
        if (progressBar.getProgress() == 100) {
            vPlay.setImageResource(R.drawable.icon_video_play);
            updater.stop();
        } else {
            vPlay.setImageResource(R.drawable.icon_video_pause);
            updater.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                onBackPressed();
                break;
            case R.id.play_iv:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updater.stop();
                    vPlay.setImageResource(R.drawable.icon_video_play);
                } else {
                    videoView.start();
                    updater.start();
                    vPlay.setImageResource(R.drawable.icon_video_pause);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withdrawMessage(WithdrawEvent event) {
        if (event != null && event.getTimMessageLocator() != null) {
            if (imMessage == null) {
                return;
            }
            TIMMessageExt messageExt = new TIMMessageExt(imMessage.getMessage());
            // Acts only when the withdrawn message is the one being shown. The dialog's confirm
            // button closes the screen.
            if (messageExt.checkEquals(event.getTimMessageLocator())) {
                showTitleDialogNoCancelView("消息已经撤回", "", false, "确定", v -> {
                    onBackPressed();
                });
                videoView.stopPlayback();
                updater.stop();
                vPlay.setImageResource(R.drawable.icon_video_play);
            }
        } else {
            return;
        }
    }

    /**
     * Runs on the Timer thread. It cancels and drops its own timer, then posts the menu to the UI
     * thread, because views may only be touched there.
     */
    class longClickTask extends TimerTask {
        public void run() {
            if (longClickTimer != null) {
                longClickTimer.cancel();
                longClickTimer.purge();
                longClickTimer = null;
            }
            if (isLongClick) {
                isLongClick = false;
                runOnUiThread(showDialogRunnable);
            }
        }
    }

    final Runnable showDialogRunnable = () -> {
        // Position is always 0; this runnable is the only caller of showDialog.
        showDialog(VideoCacheActivity.this, 0);
    };

    private void showDialog(Context context, int position) {
        // The sheet and its views are inflated once and reused; the listeners are replaced on each
        // show with the given position.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_groupmember_more, null);
            moreDeleteTv = (TextView) view.findViewById(R.id.more_delete_tv);
            moreDismissTv = (TextView) view.findViewById(R.id.more_dismiss_tv);
            moreCancelTv = (TextView) view.findViewById(R.id.more_cancel_tv);
            // The layout's delete and dismiss rows are relabelled as forward and save, and the
            // switch below keys on those ids.
            moreDeleteTv.setText("转发");
            moreDismissTv.setText("保存");
            bottomSheetDialog.setContentView(view);
        }
        moreDeleteTv.setOnClickListener(new DialogItemOnClickListener(position));
        moreDismissTv.setOnClickListener(new DialogItemOnClickListener(position));
        moreCancelTv.setOnClickListener(new DialogItemOnClickListener(position));
        bottomSheetDialog.show();
    }


    private class DialogItemOnClickListener implements View.OnClickListener {
        private int position;

        public DialogItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                // The sheet closes on every choice. The cancel row has no case below, so it only
                // dismisses.
                bottomSheetDialog.dismiss();
            }
            if (imMessage == null) {
                return;
            }
            com.aldemex.weexframe.business.message.model.messages.Message message = imMessage;
            switch (view.getId()) {
                case R.id.more_delete_tv:
                    if (message instanceof UGCMessage) {
                        // Only UGC video messages can be forwarded. When the message is not from
                        // the colleague circle, the company id and name are sent as empty strings.
                        IMMessageUtil.transmitMessage(VideoCacheActivity.this, !isColleague,!isColleague ? "" : companyId,!isColleague ? "" : companyName, message, REQUEST_CODE_TRANSMIT_MESSAGE);
                    } else {
                        showToast("转发失败");
                    }
                    break;
                case R.id.more_dismiss_tv:
                    if(!checkPermissions(VideoCacheActivity.this,PermissionManager.STORAGE_PERMISSIONS)) {
                        showToast("请打开【存储权限】开关，并重试选择文件操作");
                        break;
                    }

                    String path = IMMessageUtil.getVideoCachePath(VideoCacheActivity.this, imMessage);
                    if (!TextUtils.isEmpty(path)) {
                        showToast("视频已经保存到:" + path);
                    } else {
                        HttpProxyCacheServer proxy = WeexApplication.getProxy(VideoCacheActivity.this);
                        if (proxy.isCached(imUrl)) {
                            String result = proxy.getProxyUrl(imUrl).replace("file://", "");
                            showToast("视频已经保存到:" + result);
                        } else {
                            showToast("视频下载中");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful forward is handled; it shows a sent notice and clears
        // TransmitMessageActivity's static message.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_TRANSMIT_MESSAGE:
                        showToast("已发送");
                        TransmitMessageActivity.setTransmitMessage(null);
                        break;
                }
                break;
        }
    }


    /**
     * Set on each touch down; the touch-up handler measures the press length from it.
     */
    private long timeTouchDown = 0;

    //判断是否是6.0以上版本
    private boolean afterM() {
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 检查是否所有权限都已经允许
     *
     * @param permissions 所有权限的集合
     * @return 是否都允许
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        // Before Android 6.0, permissions are granted at install time, so this returns true.
        // Otherwise it returns false at the first permission not granted; an empty array gives
        // true.
        if (afterM()) {
            for (String permission : permissions) {
                int flag = ContextCompat.checkSelfPermission(context.getApplicationContext(), permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求某些权限的请求封装
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @param permissions 权限集合
     */
    private void requestPermissions(Activity context, int requestCode, String[] permissions) {
        // The result comes back through onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }
}
