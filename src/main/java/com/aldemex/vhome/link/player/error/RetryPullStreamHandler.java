/*
 * Absorbs pull-stream errors (sub-code 1100) up to twice, calling onRetry with the attempt number
 * each time. On the third such error it resets the count and forwards that error down the chain.
 * Any other code is forwarded at once.
 */
package com.aldemex.vhome.link.player.error;

import android.annotation.SuppressLint;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.orhanobut.logger.Logger;

public class RetryPullStreamHandler extends PlayerErrorHandler {

    private static final int MAX_RETRY_COUNT = 2;

    private static final String TAG = "VHomeRetryPullStreamHandler";

    /**
     * Counts 1100 errors since the last reset. Only exceeding MAX_RETRY_COUNT resets it.
     */
    private int mRetryCount;


    @SuppressLint("RestrictedApi")
    public RetryPullStreamHandler(OnErrorListener next) {
        super(next);
    }

    @Override
    protected boolean handlerException(PlayerException errorInfo) {
        Logger.t(TAG).d("player error:"+errorInfo.getSubCode());
        int errorCode = errorInfo.getSubCode();
        if (errorCode != 1100) return false;
        mRetryCount++;
        // Trace: the first and second 1100 errors set the count to 1 and 2 and are handled. The
        // third sets it to 3, resets it to 0 and is forwarded, so a fourth error starts a new
        // cycle at 1.
        if (mRetryCount > MAX_RETRY_COUNT) {
            Logger.t(TAG).d("retry pull stream end.");
            mRetryCount = 0;
            return false;
        }
        Logger.t(TAG).d("pull stream retry count:" + mRetryCount);
        onRetry(mRetryCount);
        return true;
    }

    /**
     * Hook for subclasses to act on a retry. The default does nothing, yet the error still counts
     * as handled.
     */
    protected void onRetry(int count) {

    }
}
