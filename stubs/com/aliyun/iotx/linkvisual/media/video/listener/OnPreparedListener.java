// Stand-in for the Aliyun IoT LinkVisual player SDK, which no registry serves.
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnPreparedListener {
    void onPrepared();
}
