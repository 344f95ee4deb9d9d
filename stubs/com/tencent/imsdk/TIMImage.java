// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

/** One size of a sent image; getImage copies the sender's file to the given path. */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid, src;
    private final long size, width, height;

    TIMImage(TIMImageType type, String src, long width, long height) {
        this.type = type;
        this.src = src;
        this.uuid = IMStore.uuid();
        this.size = new java.io.File(src).length();
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return IMStore.url(src);
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void getImage(String path, TIMCallBack cb) {
        IMStore.fetch(src, path, cb);
    }
}
