/*
 * Immutable event for a message that should ring, holding a tag, business type and session id set
 * once.
 */
package com.aldemex.weexframe.business.message.event;

/**
 * 来了需要提示音的消息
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
}
