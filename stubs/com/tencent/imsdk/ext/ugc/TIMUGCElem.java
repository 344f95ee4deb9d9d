// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.ugc;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;

import java.util.UUID;

/** A short video with its cover. */
public class TIMUGCElem extends TIMElem {
    private TIMUGCCover cover = new TIMUGCCover();
    private TIMUGCVideo video = new TIMUGCVideo();
    private String coverPath = "", videoPath = "", fileId = "";

    public TIMUGCElem() {
        type = TIMElemType.UGC;
    }

    public TIMUGCCover getCover() {
        return cover;
    }

    public void setCover(TIMUGCCover cover) {
        this.cover = cover;
    }

    public TIMUGCVideo getVideo() {
        return video;
    }

    public void setVideo(TIMUGCVideo video) {
        this.video = video;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * Uploads nothing in this stub, only setting a random fileId and URLs from the local paths;
     * the IM SDK uploads video and cover.
     */
    @Override
    protected void onSend() {
        if (!fileId.isEmpty()) {
            return;
        }
        fileId = UUID.randomUUID().toString();
        video.src = videoPath;
        video.url = IMStore.url(videoPath);
        cover.url = IMStore.url(coverPath);
    }
}
