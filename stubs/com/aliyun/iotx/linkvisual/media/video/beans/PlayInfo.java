// Stand-in for the Aliyun IoT LinkVisual player SDK, which no registry serves.
package com.aliyun.iotx.linkvisual.media.video.beans;

/** What the player reports about the stream it plays: frames per second and bits per second. */
public class PlayInfo {
    public int frameRate;
    public int bitRate;
}
