/*
 * Immutable event for a recalled message, pairing the SDK locator that identifies the message with
 * the session id of its conversation, so a listener can find that message.
 */
package com.aldemex.weexframe.business.message.event;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

/**
 * 消息被撤回（locator 该消息，sessionId 会话）
 */
public class WithdrawEvent {
    private final TIMMessageLocator timMessageLocator;
    private final String sessionId;

    public WithdrawEvent(TIMMessageLocator timMessageLocator, String sessionId) {
        this.timMessageLocator = timMessageLocator;
        this.sessionId = sessionId;
    }

    public TIMMessageLocator getTimMessageLocator() {
        return timMessageLocator;
    }

    public String getSessionId() {
        return sessionId;
    }
}
