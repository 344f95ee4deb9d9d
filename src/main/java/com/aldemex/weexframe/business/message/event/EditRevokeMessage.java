/*
 * Event carrying the text of a recalled message; instances come from newInstance, and the message
 * field is final.
 */
package com.aldemex.weexframe.business.message.event;

/**
 * 撤回的文字消息“重新编辑”：内容放回输入框
 */
public class EditRevokeMessage {
    public final CharSequence message;

    private EditRevokeMessage(CharSequence message) {
        this.message = message;
    }

    public static EditRevokeMessage newInstance(CharSequence message) {
        return new EditRevokeMessage(message);
    }
}
