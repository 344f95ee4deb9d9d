package com.aldemex.weexframe.business.message.event;

/**
 * 会话列表数据变化，tag 说明变化的来源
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
