/*
 * Immutable pair of a conversation id and the pin switch's new state, both fixed at construction.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 会话置顶或取消置顶
 */
public class StickMessageEvent {
    private final String identify;
    private final boolean checked;

    public StickMessageEvent(String identify, boolean checked) {
        this.identify = identify;
        this.checked = checked;
    }

    public String getIdentify() {
        return identify;
    }

    public boolean isChecked() {
        return checked;
    }
}
