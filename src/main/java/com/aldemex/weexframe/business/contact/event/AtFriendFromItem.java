package com.aldemex.weexframe.business.contact.event;


/**
 * @群成员：输入框插入 @姓名
 */
public class AtFriendFromItem {
    private final String identifyId;
    private final String userName;

    public AtFriendFromItem(String identifyId, String userName) {
        this.identifyId = identifyId;
        this.userName = userName;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public String getUserName() {
        return userName;
    }
}
