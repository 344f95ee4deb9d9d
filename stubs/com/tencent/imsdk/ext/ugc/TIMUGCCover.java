// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.ugc;

public class TIMUGCCover {
    String url = "";
    private String type = "";
    private long width, height;

    public void setType(String type) {
        this.type = type;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    /** The sent cover's file: URL; "" before sending. */
    public String getUrl() {
        return url;
    }
}
