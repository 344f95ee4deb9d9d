// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return new java.io.File(path).length();
    }

    public void getToFile(String path, TIMCallBack cb) {
        IMStore.fetch(this.path, path, cb);
    }
}
