package com.aldemex.weexframe.business.message.event;

/**
 * 播放新消息提示音
 */
public class PlayRingEvent {

    private final String tag;
    private final String businessType;
    private final String sessionId;

    public PlayRingEvent(String tag, String businessType, String sessionId) {
        this.tag = tag;
        this.businessType = businessType;
        this.sessionId = sessionId;
    }

    public String getTag() {
        return tag;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getSessionId() {
        return sessionId;
    }
}
