// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

/**
 * Holds video and snapshot paths; the first send copies them into its TIMVideo and TIMSnapshot and
 * gives each a store uuid.
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath = "", snapshotPath = "";
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    protected void onSend() {
        if (!video.uuid.isEmpty()) {
            return;
        }
        video.src = videoPath;
        video.uuid = IMStore.uuid();
        snapshot.src = snapshotPath;
        snapshot.uuid = IMStore.uuid();
    }
}
