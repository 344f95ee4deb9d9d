// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private final List<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** 0 sends the original, 1 a compressed copy; the stand-in keeps the one file for every size. */
    public void setLevel(int level) {
    }

    public List<TIMImage> getImageList() {
        return images;
    }

    @Override
    protected void onSend() {
        if (!images.isEmpty() || !new java.io.File(path).isFile()) {
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        for (TIMImageType t : TIMImageType.values()) {
            images.add(new TIMImage(t, path, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)));
        }
    }
}
