// Stand-in for the Aliyun IoT LinkVisual player SDK, which no registry serves.
package com.aliyun.iotx.linkvisual.media.video.player;

/** Plays a camera's recording, by file name or by time range, or an RTMP URL; can pause and seek. */
public class VodPlayer extends BasePlayer {
    private long durationMs;
    private long positionMs;

    public void setDataSourceByIPCRecordFileName(String iotId, String fileName, boolean relayEncrypted, int encryptType) {
        setSource(null, iotId, fileName, relayEncrypted, encryptType);
        durationMs = 0;
        positionMs = 0;
    }

    public void setDataSourceByIPCRecordTime(String iotId, int beginTimeInS, int endTimeInS, boolean relayEncrypted,
                                             int encryptType, long seekToPositionInMs) {
        setSource(null, iotId, beginTimeInS, endTimeInS, relayEncrypted, encryptType, seekToPositionInMs);
        durationMs = Math.max(0, endTimeInS - beginTimeInS) * 1000L;
        positionMs = seekToPositionInMs;
    }

    public void seekTo(long positionInMs) {
        positionMs = positionInMs;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    /** The recording's length in ms; 0 when unknown (a file or URL source). */
    public long getDuration() {
        return durationMs;
    }
}
