/*
 * Immutable record of a friend's identity id and the new remark text, which is carried in the
 * field named userName.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 好友备注修改（userName 新备注）
 */
public class ChangeRemarkEvent {
    private final String identifyId;
    private final String userName;

    public ChangeRemarkEvent(String identifyId, String userName) {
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
