/*
 * Immutable record that hands the chat page a conversation's type, peer id and earlier messages
 * before the page opens.
 */
package com.aldemex.weexframe.business.contact.event;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import java.util.List;

/**
 * 进入聊天页时带过去的离线聊天记录（粘性事件）
 */
public class OfflineChatRecordEvent {
    private final TIMConversationType chatType;
    private final String chatFriendIdentify;
    /**
     * Stored as passed with no copy, so anyone holding the same list sees the same changes; the
     * constructor accepts a null or empty list without complaint.
     */
    private final List<TIMMessage> lastChatRecordList;

    public OfflineChatRecordEvent(TIMConversationType chatType, String chatFriendIdentify, List<TIMMessage> lastChatRecordList) {
        this.chatType = chatType;
        this.chatFriendIdentify = chatFriendIdentify;
        this.lastChatRecordList = lastChatRecordList;
    }

    public TIMConversationType getChatType() {
        return chatType;
    }

    public String getChatFriendIdentify() {
        return chatFriendIdentify;
    }

    public List<TIMMessage> getLastChatRecordList() {
        return lastChatRecordList;
    }
}
