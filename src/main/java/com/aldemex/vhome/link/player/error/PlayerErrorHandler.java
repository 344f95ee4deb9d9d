/*
 * Chain-of-responsibility error listener: each handler sees a player error first. It passes the
 * error to the next listener only when handlerException returns false. When next is null,
 * unhandled errors stop at that handler.
 */
package com.aldemex.vhome.link.player.error;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;

public abstract class PlayerErrorHandler implements OnErrorListener {

    private OnErrorListener mNext;

    public PlayerErrorHandler(OnErrorListener next) {
        mNext = next;
    }

    @Override
    public void onError(PlayerException errorInfo) {
        if (!handlerException(errorInfo)) {
            if (mNext != null) {
                mNext.onError(errorInfo);
            }
        }
    }

    /**
     * @param errorInfo error info
     * @return did we handle this error
     */
    protected abstract boolean handlerException(PlayerException errorInfo);
}
