package com.aldemex.weexframe.business.contact.event;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话免打扰状态改变
 */
public class NodisturbMessageEvent {
    private final String identify;
    private final boolean checked;
    private final TIMConversationType conversationType;

    public NodisturbMessageEvent(String identify, boolean checked, TIMConversationType conversationType) {
        this.identify = identify;
        this.checked = checked;
        this.conversationType = conversationType;
    }

    public String getIdentify() {
        return identify;
    }

    public boolean isChecked() {
        return checked;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }
}
