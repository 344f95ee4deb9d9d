/*
 * Immutable record pairing a group id with the account that became its owner, both fixed at
 * construction.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 群主转让（groupOwnerAccount 新群主）
 */
public class TransferGroupEvent {
    private final String groupId;
    private final String groupOwnerAccount;

    public TransferGroupEvent(String groupId, String groupOwnerAccount) {
        this.groupId = groupId;
        this.groupOwnerAccount = groupOwnerAccount;
    }

    public String getGroupId() {
        return groupId;
    }
}
