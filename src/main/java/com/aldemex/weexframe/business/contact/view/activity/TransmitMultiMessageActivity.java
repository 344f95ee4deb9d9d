/*
 * Reuses TransmitMessageActivity's conversation picking and sequential sending, and changes only
 * the list to send. That list is made of copies of the Message list set through
 * setTransmitMessageList before launch.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import com.aldemex.weexframe.business.message.model.messages.Message;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发多条消息（如分享进来的多张图片）：选会话同 TransmitMessageActivity，按顺序逐条发送
 */
public class TransmitMultiMessageActivity extends TransmitMessageActivity {
    private static List<Message> transmitMessageList;

    public static void setTransmitMessageList(List<Message> messages) {
        transmitMessageList = messages;
    }

    @Override
    protected List<TIMMessage> messagesToSend() {
        List<TIMMessage> messages = new ArrayList<>();
        // When no list was set the result is empty, and sendNext then finishes with RESULT_OK
        // without sending anything.
        if (transmitMessageList != null) {
            for (Message message : transmitMessageList) {
                messages.add(copyOf(message));
            }
        }
        return messages;
    }
}
