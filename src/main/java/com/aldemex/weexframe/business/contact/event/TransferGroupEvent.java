package com.aldemex.weexframe.business.contact.event;


/**
 * 转让群主事件：群 id 与新群主
 */
public class TransferGroupEvent {
    private final String groupId;
    private final String ownerAccount;

    public TransferGroupEvent(String groupId, String ownerAccount) {
        this.groupId = groupId;
        this.ownerAccount = ownerAccount;
    }

    public String getGroupId() {
        return groupId;
    }
}
