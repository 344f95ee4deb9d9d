// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.ugc;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMCallBack;

public class TIMUGCVideo {
    String src, url = "";
    private String type = "";
    private long duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The sent video's file: URL; "" before sending. */
    public String getUrl() {
        return url;
    }

    public void getVideo(String path, TIMCallBack cb) {
        IMStore.fetch(src, path, cb);
    }
}
