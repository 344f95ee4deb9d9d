// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's conversations that hold messages, latest first. */
    public List<TIMConversation> getConversationList() {
        return IMStore.conversations(TIMManager.getInstance().getLoginUser());
    }

    /** Empties the logged-in user's conversation (messages and draft); false when nobody is logged in. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return IMStore.deleteConversation(TIMManager.getInstance().getLoginUser(), type, peer);
    }
}
