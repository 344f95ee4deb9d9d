/*
 * Base presenter for player screens: it holds the activity and a weak reference to the view, and
 * its playback hooks (start, stop, volume, snapshot, source checks) do nothing or return defaults
 * until subclasses override them. Player errors go to the view with a mapped message, while a
 * retry handler restarts playback as long as onDestroy has not run. Snapshots are taken and saved
 * on a background thread and reported through EventBus; settings and gallery pages are opened
 * through ARouter and VLinkUtils.
 */
package com.aldemex.vhome.link.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.orhanobut.logger.Logger;
import com.aldemex.ali.player.R;
import com.aldemex.router.service.weex.IWeexProvider;
import com.aldemex.vhome.link.other.VLinkEvent;
import com.aldemex.vhome.link.other.VLinkUtils;
import com.aldemex.vhome.link.player.error.CodeMessageMap;
import com.aldemex.vhome.link.player.error.RetryPullStreamHandler;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放器基础 Presenter
 */
public class VHomePlayerPresenter<T extends PlayerBaseView> {

    private final static String TAG = "VHomePlayerPresenter";
    private Activity mActivity;
    /**
     * The view is held weakly, so getView can return null; the activity is held strongly until
     * onDestroy clears it.
     */
    private WeakReference<T> mView;

    public void init(Activity activity, T playerBaseView) {
        this.mActivity = activity;
        this.mView = new WeakReference<>(playerBaseView);
    }

    public T getView() {
        return mView != null ? mView.get() : null;
    }
    public Activity getActivity(){
        return mActivity;
    }

    public void startPlay() {
    }

    public void stopPlay() {
    }

    public void setPlayerVolume(float volume) {
    }

    /**
     * The base returns false, so the activity never resumes or pauses its GL surface unless a
     * subclass overrides this.
     */
    public boolean isValidPlayerSource() {
        return false;
    }

    public float getPlayerVolume() {
        return 0;
    }

    protected boolean hasPlayer() {
        return false;
    }

    /**
     * True before init and after onDestroy.
     */
    public boolean isViewDestroy() {
        return mActivity == null;
    }

    protected OnErrorListener createErrorListener() {
        OnErrorListener onErrorListener = new OnErrorListener() {
            @Override
            public void onError(PlayerException e) {
                // The view is shown the error's sub-code together with the message CodeMessageMap
                // finds for it.
                if (getView() != null)
                    getView().showPlayerErrorTip(
                            e.getSubCode(),
                            CodeMessageMap.getMessageByCode(getActivity(), e.getSubCode())
                    );
            }
        };
        // The listener is wrapped in RetryPullStreamHandler; each retry calls startPlay unless the
        // activity is already gone.
        return new RetryPullStreamHandler(onErrorListener) {
            @Override
            protected void onRetry(int retryCount) {
                super.onRetry(retryCount);
                if (isViewDestroy())
                    return;
                startPlay();
            }
        };
    }


    public void openPlayerSettings(Activity activity, String path) {
        // A null or empty path is logged and ignored; the Weex provider is looked up through
        // ARouter and skipped if none is registered.
        if (TextUtils.isEmpty(path)) {
            Logger.t(TAG).d("player setting page patch is null");
            return;
        }
        IWeexProvider iWeexProvider = ARouter.getInstance().navigation(IWeexProvider.class);
        if (iWeexProvider != null) iWeexProvider.openWeexPage(activity, path);
    }

    /**
     * Overrides must call super so mActivity is cleared and pending retries stop restarting
     * playback.
     */
    @CallSuper
    public void onDestroy() {
        mActivity = null;
    }

    protected String getIotId() {
        return null;
    }

    /**
     * Exact, case-sensitive match; null gives false, and the same holds for isIotVideo.
     */
    public boolean isURLVideo(String videoParams) {
        return "url".equals(videoParams);
    }

    public boolean isIotVideo(String videoParams) {
        return "iot".equals(videoParams);
    }

    /**
     * 拍照
     */
    public void takePhoto(final Context context) {
        // Without a player, nothing happens and no event is posted.
        if (!hasPlayer())
            return;
        new Thread() {
            @Override
            public void run() {
                // The event is posted in finally on every path, so an exception before the extras
                // are added posts an event with no result or msg.
                VLinkEvent event = new VLinkEvent(1);
                Bitmap bitmap = null;
                try {
                    bitmap = doSnapShot();
                    if (bitmap == null) {
                        event.addExtra("result", "failed");
                        event.addExtra("msg", context.getString(R.string.not_take_photo));
                        return;
                    }
                    String path = VLinkUtils.getTakePhotoPath(context);
                    boolean success = VLinkUtils.saveImageToGallery(context, path, bitmap);
                    event.addExtra("result", success ? "success" : "failed");
                    event.addExtra("msg", context.getString(success ? R.string.take_photo_success : R.string.take_photo_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The bitmap is recycled once saving is over or has failed, unless it was
                    // already recycled.
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                    EventBus.getDefault().post(event);
                }
            }
        }.start();
    }

    /**
     * The base returns null, so takePhoto would post a failed event.
     */
    protected Bitmap doSnapShot() {
        return null;
    }

    /**
     * 打开相册
     */
    public void openGallery(Activity activity) {
        VLinkUtils.openGallery(activity,0);
    }
}
