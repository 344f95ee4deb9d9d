package com.aldemex.weexframe.business.contact.event;


/**
 * 修改好友备注事件：好友 identifyId 与新备注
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
