package com.aldemex.weexframe.business.contact.event;

import java.util.List;

/**
 * 退群事件：群 id 与退出的成员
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
