// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

import com.tencent.imcore.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * A message; once sent, each member of the conversation holds a copy with the same ids, in the
 * store.
 */
public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    final IMStore.Local local = new IMStore.Local();
    String msgId = "", sender;
    long uniqueId;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMMessageOfflinePushSettings pushSettings;
    private Msg msg;

    /** 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** Seconds. */
    public long timestamp() {
        return local.timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return sender == null || conversation == null || sender.equals(conversation.owner);
    }

    public String getSender() {
        return sender == null ? TIMManager.getInstance().getLoginUser() : sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile(getSender());
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        pushSettings = settings;
    }

    /** The native message under this one: an element added there joins this message's elements. */
    public Msg getMsg() {
        if (msg == null) {
            msg = new Msg(elems);
        }
        return msg;
    }
}
