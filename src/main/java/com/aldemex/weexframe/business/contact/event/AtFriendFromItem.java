/*
 * Immutable pair of the display name and identity id of a member chosen for an @ mention in a
 * group chat.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 在群聊中 @ 选中的成员
 */
public class AtFriendFromItem {
    private final String userName;
    private final String identifyId;

    public AtFriendFromItem(String userName, String identifyId) {
        this.userName = userName;
        this.identifyId = identifyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdentifyId() {
        return identifyId;
    }
}
