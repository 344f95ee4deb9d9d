package com.aldemex.weexframe.business.contact.bean;

/**
 * 发送好友申请的结果：对方允许任何人添加（已直接成为好友），或双方已是好友
 */
public class AddFriendBean {
    private boolean isAllowAny;
    private boolean isFriend;

    public boolean isIsAllowAny() {
        return isAllowAny;
    }

    public void setIsAllowAny(boolean isAllowAny) {
        this.isAllowAny = isAllowAny;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
