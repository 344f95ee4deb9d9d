package com.aldemex.weexframe.business.message.model;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;

/**
 * IM 的一条好友申请（收到、发出或已处理），供好友申请列表显示
 */
public class FriendFuture {
    private final TIMFriendFutureItem futureItem;
    private TIMFutureFriendType type;

    public FriendFuture(TIMFriendFutureItem futureItem) {
        this.futureItem = futureItem;
        this.type = futureItem.getType();
    }

    public String getIdentify() {
        return futureItem.getIdentifier();
    }

    public String getName() {
        return futureItem.getIdentifier();
    }

    public String getMessage() {
        return futureItem.getAddWording();
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }
}
