/*
 * Pending friend request, sent or received, held as peer id, name, note and the SDK future-friend
 * type. Only the type can change after construction, through setType, so an entry can be updated
 * in place while the other fields stay fixed.
 */
package com.aldemex.weexframe.business.message.model;

import com.tencent.imsdk.ext.sns.TIMFutureFriendType;

/**
 * 未决的好友请求（发出或收到）
 */
public class FriendFuture {
    /** 对方的身份 id */
    private String identify;
    private String name;
    /** 附言 */
    private String message;
    private TIMFutureFriendType type;

    public FriendFuture(String identify, String name, String message, TIMFutureFriendType type) {
        this.identify = identify;
        this.name = name;
        this.message = message;
        this.type = type;
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }
}
