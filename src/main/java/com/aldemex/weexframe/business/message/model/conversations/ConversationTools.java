package com.aldemex.weexframe.business.message.model.conversations;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;

/**
 * 发送 IM 自定义消息
 */
public class ConversationTools {

    /** 红包消息的 userAction，与 CustomMessage 的解析一致 */
    private static final int USER_ACTION_RED_PACKET = 37;

    /**
     * 发红包消息 {"userAction":37,"customInfo":{...}}，customInfo 为 CustomMessage 展示所读的字段
     */
    public static void sendRedPacketCustomMessage(String redEnvelopeNo, String sessionId, TIMConversationType type,
                                                  String blessing, String packetFrom, String packetNum, String packetType,
                                                  String senderIdentifyId, String senderNickName, String senderAvatarUrl,
                                                  TIMValueCallBack<TIMMessage> callBack) {
        JSONObject customInfo = new JSONObject(true);
        customInfo.put("redEnvelopeNo", redEnvelopeNo);
        customInfo.put("blessing", blessing);
        customInfo.put("packetFrom", packetFrom);
        customInfo.put("packetNum", packetNum);
        customInfo.put("packetType", packetType);
        customInfo.put("sendPacketUserIdentifyId", senderIdentifyId);
        customInfo.put("sendPacketUserNickName", senderNickName);
        customInfo.put("sendPacketUserAvatarUrl", senderAvatarUrl);
        JSONObject content = new JSONObject(true);
        content.put("userAction", USER_ACTION_RED_PACKET);
        content.put("customInfo", customInfo);

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(content.toJSONString().getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(type, sessionId).sendMessage(message, callBack);
    }
}
