// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    String nameCard = "";
    TIMGroupReceiveMessageOpt opt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }
}
