// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMMessage;

/** This device's data about its copy of a message: read mark, custom int/str, timestamp. */
public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    public boolean isRead() {
        return IMStore.local(msg).read;
    }

    public int getCustomInt() {
        return IMStore.local(msg).customInt;
    }

    public void setCustomInt(int value) {
        IMStore.local(msg).customInt = value;
    }

    public String getCustomStr() {
        return IMStore.local(msg).customStr;
    }

    public void setCustomStr(String value) {
        IMStore.local(msg).customStr = value;
    }

    /** Seconds, as timestamp() reads it. */
    public void setTimestamp(long timestamp) {
        IMStore.local(msg).timestamp = timestamp;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(msg.getMsgUniqueId());
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && msg.getMsgUniqueId() != 0 && locator.uniqueId == msg.getMsgUniqueId();
    }

    /** Deletes this copy from its conversation; its status becomes HasDeleted. */
    public boolean remove() {
        IMStore.remove(msg);
        return true;
    }
}
