// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

public class TIMVideo {
    String src, uuid = "";
    private String type = "";
    private long duaration;

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds; the SDK's own spelling. */
    public void setDuaration(long duaration) {
        this.duaration = duaration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getVideo(String path, TIMCallBack cb) {
        IMStore.fetch(src, path, cb);
    }
}
