/*
 * Immutable record of a mute switch change for one conversation: its id, its conversation type and
 * the new switch state.
 */
package com.aldemex.weexframe.business.contact.event;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话的消息免打扰开关
 */
public class NodisturbMessageEvent {
    private final String identify;
    private final TIMConversationType conversationType;
    /**
     * The switch state after the change, true when the switch is checked.
     */
    private final boolean checked;

    public NodisturbMessageEvent(String identify, TIMConversationType conversationType, boolean checked) {
        this.identify = identify;
        this.conversationType = conversationType;
        this.checked = checked;
    }

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public boolean isChecked() {
        return checked;
    }
}
