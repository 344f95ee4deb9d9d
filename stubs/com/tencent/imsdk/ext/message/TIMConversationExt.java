// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** History (newest first, paged from a message), read marks, drafts, import and revoke. */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** The count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        IMStore.ok(cb, IMStore.history(conversation, count, lastMsg));
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        IMStore.ok(cb, IMStore.history(conversation, count, lastMsg));
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return IMStore.history(conversation, (int) Math.min(count, Integer.MAX_VALUE), null);
    }

    /** Marks read up to and including lastMsg; null marks the whole conversation read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack cb) {
        IMStore.markRead(conversation, lastMsg);
        IMStore.ok(cb);
    }

    public long getUnreadMessageNum() {
        return IMStore.unread(conversation);
    }

    /** null clears the draft. */
    public void setDraft(TIMMessageDraft draft) {
        IMStore.setDraft(conversation, draft);
    }

    public TIMMessageDraft getDraft() {
        return IMStore.draft(conversation);
    }

    public boolean hasDraft() {
        return IMStore.draft(conversation) != null;
    }

    /** Keeps the messages in this conversation only, in timestamp order; returns 0. */
    public int importMsg(List<TIMMessage> msgs) {
        IMStore.importMsgs(conversation, msgs);
        return 0;
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        IMStore.revoke(conversation, msg, cb);
    }
}
