/*
 * Collects shared IM message constants with helpers that restore editable text from message
 * elements, start a forward, copy a message for resending and find a video message's local file.
 * Forwarding puts the Message in TransmitMessageActivity's static field before launching it.
 * Resend copies go through MessageFactory to get the matching Message type.
 */
package com.aldemex.weexframe.business.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.danikula.videocache.HttpProxyCacheServer;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;
import com.tencent.qcloud.ui.EmojiManager;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

/**
 * IM 消息的公共常量与工具
 */
public class IMMessageUtil {

    /**
     * 金额输入只允许数字和小数点
     */
    public static final Pattern mPattern = Pattern.compile("[0-9.]*");

    /** 聊天气泡中表情的直径（dp） */
    public static final int EMOJI_SHOW_SIZE = 20;

    /** 摘要中表情的直径（dp） */
    public static final int EMOJI_SUMMARY_SIZE = 14;

    /** 消息文字的额外行距（px） */
    public static final float LINE_SPACING_EXTRA = 6f;

    /** 语音播放方式（扬声器 true / 听筒 false）在 SP 中的键前缀，后接用户 identify */
    public static final String VOICE_MESSAGE_PLAY_MODE = "voice_message_play_mode_";

    /**
     * 红包类型：拼手气(总金额) / 普通(单个金额)
     */
    public enum RedPacketType {
        LUCK, NORMAL
    }

    /**
     * 红包状态，状态码记在红包消息的 customInt 上（0 为未领取）
     */
    public enum RedPacketStatus {
        /**
         * statusCode is the number stored on the message, set explicitly for each constant rather
         * than taken from the ordinal.
         */
        UNRECEIVED(0), RECEIVED(1), EXPIRED(2), OVER(3);

        private final int statusCode;

        RedPacketStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * 把消息元素还原成可编辑的文字（重新编辑撤回的消息、恢复草稿）：文字原样，表情还原成表情图；
     * 没有文字和表情时取自定义元素 customInfo 里的 content。什么也没有时为 null。
     *
     * @param isRevoke 还原的是撤回的消息（true）还是草稿（false），两者还原方式相同
     */
    public static SpannableStringBuilder recoveryMessage(List<TIMElem> elems, boolean isRevoke) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String customContent = null;
        // Text and face elements are appended in element order. For example, a text "hi" followed
        // by a face yields "hi" plus the face tag drawn as an image.
        for (TIMElem elem : elems) {
            switch (elem.getType()) {
                case Text:
                    builder.append(((TIMTextElem) elem).getText());
                    break;
                case Face: {
                    // The face's data holds its tag as UTF-8 text; the tag is kept in the text,
                    // and the image is drawn over it as a span.
                    String tag = new String(((TIMFaceElem) elem).getData(), StandardCharsets.UTF_8);
                    int start = builder.length();
                    builder.append(tag);
                    int index = EmojiManager.getTagIndex(tag);
                    // A tag that EmojiManager does not know, or whose index is out of range, stays
                    // as plain text.
                    if (index >= 0 && index < EmojiManager.emojiSize) {
                        builder.setSpan(EmojiManager.getImageSpan(index, EMOJI_SHOW_SIZE), start, builder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
                case Custom:
                    try {
                        // Each parsable custom element overwrites customContent, so the last one
                        // wins; a failed parse leaves any earlier value in place.
                        customContent = new JSONObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8))
                                .getJSONObject("customInfo").getString("content");
                    } catch (Exception e) {
                        // 不带文字内容的自定义消息
                    }
                    break;
                default:
                    break;
            }
        }
        // Custom content is used only when no text or face was found.
        if (builder.length() == 0 && customContent != null) {
            builder.append(customContent);
        }
        return builder.length() == 0 ? null : builder;
    }

    /**
     * 转发消息：消息交给 TransmitMessageActivity，选择会话后发送；sendAnyOne 为 false 时只能发给该公司的同事
     */
    public static void transmitMessage(Activity activity, boolean sendAnyOne, String companyId, String companyName,
                                       Message message, int requestCode) {
        // Must be set before the launch, because the activity reads the static field when a target
        // is picked.
        TransmitMessageActivity.setTransmitMessage(message);
        Intent intent = new Intent(activity, TransmitMessageActivity.class);
        intent.putExtra(TransmitMessageActivity.KEY_SEND_ANY_ONE, sendAnyOne);
        intent.putExtra(TransmitMessageActivity.KEY_COMPANY_ID, companyId);
        intent.putExtra(TransmitMessageActivity.KEY_COMPANY_NAME, companyName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 重发用的副本：同样的元素放进一条新的 TIMMessage；原消息为空时为 null
     */
    public static Message copyMessage(Context context, Message message) {
        if (message == null || message.getMessage() == null) {
            return null;
        }
        // The new TIMMessage takes the elements returned by getElement, in order. MessageFactory
        // then picks the Message type from the first of them, so the result is null for a message
        // with no elements or of an unknown type.
        TIMMessage copy = new TIMMessage();
        for (int i = 0; i < message.getMessage().getElementCount(); i++) {
            copy.addElement(message.getMessage().getElement(i));
        }
        return MessageFactory.getMessage(context, copy);
    }

    /**
     * 视频消息在本机的文件：播放缓存里已下完的，或自己发送的原文件；都没有时为 ""
     */
    public static String getVideoCachePath(Context context, Message message) {
        // Only messages whose first element is a TIMUGCElem are considered.
        if (message == null || message.getMessage() == null
                || !(message.getMessage().getElement(0) instanceof TIMUGCElem)) {
            return "";
        }
        TIMUGCElem elem = (TIMUGCElem) message.getMessage().getElement(0);
        String url = elem.getVideo() == null ? null : elem.getVideo().getUrl();
        if (!TextUtils.isEmpty(url)) {
            HttpProxyCacheServer proxy = WeexApplication.getProxy(context);
            if (proxy.isCached(url)) {
                return proxy.getProxyUrl(url).replace("file://", "");
            }
        }
        String path = elem.getVideoPath();
        // Otherwise the element's own video path is returned, but only if that file still exists.
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : "";
    }
}
