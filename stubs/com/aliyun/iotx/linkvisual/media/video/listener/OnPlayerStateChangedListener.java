// Stand-in for the Aliyun IoT LinkVisual player SDK, which no registry serves.
package com.aliyun.iotx.linkvisual.media.video.listener;

/** States: 1 idle, 2 buffering, 3 ready (playing), 4 ended. */
public interface OnPlayerStateChangedListener {
    void onPlayerStateChange(int state);
}
