// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.sns;

/** One friend request: who, which way, its words and time (seconds). */
public class TIMFriendFutureItem {
    private final String identifier, addWording;
    private final TIMFutureFriendType type;
    private final long addTime;

    public TIMFriendFutureItem(String identifier, TIMFutureFriendType type, String addWording, long addTime) {
        this.identifier = identifier;
        this.type = type;
        this.addWording = addWording;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public String getAddWording() {
        return addWording;
    }

    public long getAddTime() {
        return addTime;
    }
}
