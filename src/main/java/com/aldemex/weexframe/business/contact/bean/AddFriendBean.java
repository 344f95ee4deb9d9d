/*
 * Two flags from the add-friend lookup, read through isIsFriend and isIsAllowAny and set through
 * setters. Both are false until set.
 */
package com.aldemex.weexframe.business.contact.bean;

/**
 * 加好友前的查询：是否已是好友，对方是否允许任何人加好友
 */
public class AddFriendBean {
    private boolean isFriend;
    private boolean isAllowAny;

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isIsAllowAny() {
        return isAllowAny;
    }

    public void setIsAllowAny(boolean isAllowAny) {
        this.isAllowAny = isAllowAny;
    }
}
