/*
 * Base type for one entry in the conversation list; subclasses supply the name, avatar, last
 * message, unread count and navigation. It fixes identity and order for all of them. Equality and
 * hashCode use only identify and type, and compareTo puts stickied entries first, then newer
 * last-message times first. A static helper deletes a conversation together with its local
 * messages.
 */
package com.aldemex.weexframe.business.message.model.conversations;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * 会话列表中的一个会话。同一类型、同一 identify 的会话相等；排序为置顶在前，再按最后一条消息从新到旧。
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** 会话对方：用户的 identify 或群 id */
    protected String identify;

    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    public abstract String getName();

    public abstract String getAvatarUrl();

    /**
     * 最后一条消息的摘要，没有消息时为空串
     */
    public abstract CharSequence getLastMessageSummary();

    /**
     * 最后一条消息的时间（秒），没有消息时为 0
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    /**
     * 进入会话的聊天页
     */
    public abstract void navToDetail(Context context);

    public boolean isStickied() {
        return false;
    }

    /**
     * 删除会话的本地聊天记录
     */
    public static void delLocalChatRecord(TIMConversationType type, String identify, TIMCallBack callBack) {
        // The SDK call returns a boolean synchronously, so the callback runs on the calling thread
        // before this method returns; failure is reported with code -1.
        boolean deleted = TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identify);
        if (callBack != null) {
            if (deleted) {
                callBack.onSuccess();
            } else {
                callBack.onError(-1, "delete failed");
            }
        }
    }

    @Override
    public int compareTo(@NonNull Conversation another) {
        if (isStickied() != another.isStickied()) {
            return isStickied() ? -1 : 1;
        }
        // Arguments are swapped to sort newest first. For this=200 and another=100,
        // Long.compare(100, 200) is -1, so the 200 entry comes first.
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        // A null identify never equals another instance, even one whose identify is also null;
        // hashCode stays consistent because equal objects share identify and type.
        return identify != null && identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return 31 * (identify == null ? 0 : identify.hashCode()) + (type == null ? 0 : type.hashCode());
    }
}
