/*
 * Turns a TIMMessage into the app's Message subclass, chosen by the type of its first element. One
 * overload supplies the application context itself. The class also checks whether an @ message
 * mentions the current user.
 */
package com.aldemex.weexframe.business.message;

import android.content.Context;

import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMMessage;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.business.message.model.messages.FileMessage;
import com.aldemex.weexframe.business.message.model.messages.GroupSystemMessage;
import com.aldemex.weexframe.business.message.model.messages.GroupTipMessage;
import com.aldemex.weexframe.business.message.model.messages.ImageMessage;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.message.model.messages.TextMessage;
import com.aldemex.weexframe.business.message.model.messages.UGCMessage;
import com.aldemex.weexframe.business.message.model.messages.VideoMessage;
import com.aldemex.weexframe.business.message.model.messages.VoiceMessage;

/**
 * 按 TIMMessage 第一个元素的类型生成对应的消息
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /**
     * Supplies the application context, so callers that have no Context can still build any
     * message type, image messages included.
     */
    public static Message getMessage(TIMMessage message) {
        return getMessage(WeexApplication.getContext(), message);
    }

    /**
     * 空消息、没有元素或类型不认识的消息返回 null
     */
    public static Message getMessage(Context context, TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        // Only element 0 decides the type. For example, a message whose first element is a Face
        // and whose second is an Image becomes a TextMessage.
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(context, message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case UGC:
                return new UGCMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case GroupSystem:
                return new GroupSystemMessage(message);
            // Any other element type yields null, as empty messages do, so callers must handle
            // null.
            default:
                return null;
        }
    }

    /**
     * @ 消息是否提到了当前用户
     */
    public static boolean haveAtMeMessage(CustomMessage message) {
        // A null message yields false; otherwise the result is whether the mentioned-user ids
        // contain the current user's identity id.
        return message != null && message.getAtMsgUsrId().contains(UserHelper.getUserIdentityId());
    }
}
