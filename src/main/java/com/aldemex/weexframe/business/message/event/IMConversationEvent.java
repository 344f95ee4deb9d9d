/*
 * Immutable event asking the conversation list to refresh; the tag is a free-form string set once.
 */
package com.aldemex.weexframe.business.message.event;

/**
 * 会话列表有变化，刷新（tag 说明原因）
 */
public class IMConversationEvent {
    private final String tag;

    public IMConversationEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
