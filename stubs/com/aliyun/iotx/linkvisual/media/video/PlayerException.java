// Stand-in for the Aliyun IoT LinkVisual player SDK (a host for IPC cameras and RTMP streams), which no registry serves.
package com.aliyun.iotx.linkvisual.media.video;

/**
 * A player failure; the sub-code tells what failed (1100: the stream could not be pulled).
 */
public class PlayerException extends Exception {
    private final int subCode;

    public PlayerException(int subCode, String message) {
        super(message);
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }
}
