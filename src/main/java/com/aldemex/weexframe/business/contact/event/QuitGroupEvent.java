/*
 * Immutable record of one group and the identity ids of members who left or were removed; the list
 * is kept as passed, not copied.
 */
package com.aldemex.weexframe.business.contact.event;

import java.util.List;

/**
 * 有人退出或被移出群（opUserIdS 被操作的成员身份 id）
 */
public class QuitGroupEvent {
    private final String groupId;
    private final List<String> opUserIdS;

    public QuitGroupEvent(String groupId, List<String> opUserIdS) {
        this.groupId = groupId;
        this.opUserIdS = opUserIdS;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getOpUserIdS() {
        return opUserIdS;
    }
}
