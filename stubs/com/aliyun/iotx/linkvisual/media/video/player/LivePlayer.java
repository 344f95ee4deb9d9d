// Stand-in for the Aliyun IoT LinkVisual player SDK, which no registry serves.
package com.aliyun.iotx.linkvisual.media.video.player;

/** Plays a camera's live stream (by IoT device id) or an RTMP URL. */
public class LivePlayer extends BasePlayer {

    public void setIPCLiveDataSource(String iotId, int streamType, boolean relayEncrypted, int encryptType, boolean forceIFrame) {
        setSource(null, iotId, streamType, relayEncrypted, encryptType, forceIFrame);
    }
}
