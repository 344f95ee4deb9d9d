/*
 * Builds and sends the app's custom IM messages and keeps some group data in the local database.
 * Each send method assembles a customInfo JSON object and hands it to sendUserAction. That method
 * wraps it as {userAction, customInfo}, encodes it as UTF-8 bytes and sends it through the SDK
 * conversation for the given type and peer. Other helpers tell platform and provider service
 * accounts apart by id, import a local text notice into the system notice conversation, and write
 * group and member rows through GroupUtil.
 */
package com.aldemex.weexframe.business.message.model.conversations;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.UserCompanyUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 发送 IM 自定义消息；服务号的判断；群资料存本地
 */
public class ConversationTools {

    /** 红包消息的 userAction，与 CustomMessage 的解析一致 */
    private static final int USER_ACTION_RED_PACKET = 37;

    /** 建群消息的 userAction，与 CustomMessage 的解析一致 */
    private static final int USER_ACTION_CREATE_GROUP = 18;

    /** 同意添加好友消息的 userAction，与 CustomMessage 的解析一致 */
    private static final int USER_ACTION_ADD_FRIEND_AGREE = 19;

    /** 服务商服务号的 identify 前缀 */
    private static final String SERVICE_PROVIDER_PREFIX = "service-im-";

    /** 系统通知会话 */
    private static final String SYSTEM_INFORM = "SYSTEM_INFORM";

    /** 平台服务号（办公助手、系统通知、待办、活动、缴费、好友通知），与搜索结果的本地图标一致 */
    private static final List<String> PLATFORM_SERVICE_NUMBERS = Arrays.asList("SYSTEM_OFFICE", SYSTEM_INFORM,
            "SYSTEM_BACKLOG_INFORM", "CLOUDCITY_ACTITY_INFORM", "CLOUDCITY_PAYMENT_INFORM", "FRIEND_INFORM");

    public static boolean isPlatformServiceNumber(String identify) {
        // Exact, case-sensitive match against the fixed list; null returns false before the list
        // is consulted.
        return identify != null && PLATFORM_SERVICE_NUMBERS.contains(identify);
    }

    public static boolean isServiceProviderServiceNumber(String identify) {
        // Prefix match: "service-im-abc" matches, but "service-im" alone does not, because the
        // trailing hyphen is part of the prefix.
        return identify != null && identify.startsWith(SERVICE_PROVIDER_PREFIX);
    }

    /**
     * 同意好友请求后告诉对方：{"userAction":19,"customInfo":{opUserId, opUserInfo, changeUserInfo}}，
     * 自己看到“你已成功添加"name"为好友”，对方看到验证通过的提示
     */
    public static void sendCustomMessage(String identify, String name) {
        // The current user is both opUserId and the op user, and the peer is the changed user. No
        // callback is passed, so the send result is not reported back.
        String myId = UserHelper.getUserIdentityId();
        // JSONObject(true) keeps insertion order, so keys serialize in the order they are put.
        JSONObject opUserInfo = new JSONObject(true);
        opUserInfo.put("userId", myId);
        opUserInfo.put("nickName", UserHelper.getUserReallyName());
        JSONObject changeUserInfo = new JSONObject(true);
        changeUserInfo.put("userId", identify);
        changeUserInfo.put("nickName", name);
        JSONObject customInfo = new JSONObject(true);
        customInfo.put("opUserId", myId);
        customInfo.put("opUserInfo", opUserInfo);
        customInfo.put("changeUserInfo", changeUserInfo);
        sendUserAction(TIMConversationType.C2C, identify, USER_ACTION_ADD_FRIEND_AGREE, customInfo, null);
    }

    /**
     * 建群后在群里发建群消息：{"userAction":18,"customInfo":{opUserInfo{id,nickName}, userList, usersInfo, groupId,
     * groupName, groupType}}，成员里的自己不列入
     */
    public static void sendGroupTimMessage(String groupId, String groupName, String groupType,
                                           List<GroupMemberInfo> members, TIMValueCallBack<TIMMessage> callBack) {
        // Here opUserInfo uses the key id and the app user name, while the add-friend message uses
        // userId and the real name.
        String myId = UserHelper.getUserIdentityId();
        JSONObject opUserInfo = new JSONObject(true);
        opUserInfo.put("id", myId);
        opUserInfo.put("nickName", UserHelper.getUserName(YCBaseApplication.getContext()));
        JSONArray userList = new JSONArray();
        JSONObject usersInfo = new JSONObject(true);
        for (GroupMemberInfo member : members) {
            // Members with no id, and the current user, are skipped. A repeated id is added to
            // userList each time but keeps only its last entry in usersInfo, because that map is
            // keyed by id.
            if (member.getUserId() == null || member.getUserId().equals(myId)) {
                continue;
            }
            userList.add(member.getUserId());
            JSONObject user = new JSONObject(true);
            user.put("id", member.getUserId());
            user.put("nickName", member.getUserName());
            usersInfo.put(member.getUserId(), user);
        }
        JSONObject customInfo = new JSONObject(true);
        customInfo.put("opUserInfo", opUserInfo);
        customInfo.put("usersInfo", usersInfo);
        customInfo.put("userList", userList);
        customInfo.put("groupId", groupId);
        customInfo.put("groupName", groupName);
        customInfo.put("groupType", groupType);
        // callBack is passed through, so the caller learns whether the group message was sent.
        sendUserAction(TIMConversationType.Group, groupId, USER_ACTION_CREATE_GROUP, customInfo, callBack);
    }

    /**
     * 在本地的系统通知会话里记一条“已添加好友”的文字
     */
    public static void sendTextMessageToSystemInform(String name) {
        TIMTextElem elem = new TIMTextElem();
        // The name is inserted as is inside quotes; a null name appears as the text null.
        elem.setText("你已添加\"" + name + "\"为好友，现在可以开始聊天了");
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The message goes into the C2C conversation whose peer id is SYSTEM_INFORM, the same id
        // that isPlatformServiceNumber treats as a platform account.
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, SYSTEM_INFORM))
                .importMsg(Collections.singletonList(message));
    }

    /**
     * 退出或被移出企业：本地的企业资料作废（之后重新获取）
     */
    public static void exitCertificationClearCacheData(String companyId) {
        UserCompanyUtil.delAllUserCompany();
    }

    /**
     * IM 的群资料存到本地群表；群类型与群名取自群消息（为空时用 IM 的）
     */
    public static void saveTIMGroupDetailInfo2LocationDB(String groupType, String groupName,
                                                         List<TIMGroupDetailInfo> infos) {
        // A null list does nothing; an empty list still reaches the batch write, with no rows.
        if (infos == null) {
            return;
        }
        List<GroupProfileInfo> groups = new ArrayList<>();
        for (TIMGroupDetailInfo info : infos) {
            // An existing local row is reused, so fields this method does not set keep their
            // stored values.
            GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(info.getGroupId());
            if (group == null) {
                group = new GroupProfileInfo();
            }
            group.setGroupId(info.getGroupId());
            group.setOwnerAccount(info.getGroupOwner());
            group.setType(info.getGroupType());
            // A non-empty groupName overrides the IM name for every group in the list. groupType
            // is written only when non-empty, so an empty value keeps the stored type. setType
            // holds the IM group type, setGroupType the type taken from the message.
            group.setName(TextUtils.isEmpty(groupName) ? info.getGroupName() : groupName);
            if (!TextUtils.isEmpty(groupType)) {
                group.setGroupType(groupType);
            }
            group.setLoginUUid(UserHelper.getUserId());
            groups.add(group);
        }
        // All rows are written in one batch after the loop.
        GroupUtil.batchInsertOrUpdateGroupProfileInfo(groups);
    }

    /**
     * 服务端新建的群存到本地群表（当前用户为群主）与群成员表
     */
    public static void saveVkGroup2Db(String groupId, String groupType, String groupName, String faceUrl,
                                      List<GroupMemberInfo> members) {
        // The current user id serves as owner, as the login owner of the group row and as each
        // member row's uuid.
        String userId = UserHelper.getUserId();
        GroupProfileInfo group = new GroupProfileInfo();
        group.setGroupId(groupId);
        group.setGroupType(groupType);
        group.setName(groupName);
        group.setFaceurl(faceUrl);
        group.setOwnerAccount(userId);
        group.setLoginUUid(userId);
        // The group row is written before the member rows, and both are tied together by groupId.
        GroupUtil.insertOrUpdateGroupProfileInfo(group);
        List<GroupMemberProfileInfo> rows = new ArrayList<>();
        for (GroupMemberInfo member : members) {
            GroupMemberProfileInfo row = new GroupMemberProfileInfo();
            row.setGroupId(groupId);
            // The unique key joins the group, member and current user ids with no separator: group
            // g1, member u2 and user u1 give g1u2u1.
            row.setGroupOnlyId(groupId + member.getUserId() + userId);
            row.setUuid(userId);
            row.setMemberAccount(member.getUserId());
            row.setAliasName(member.getUserName());
            row.setHeadIconUrl(member.getUserIconPath());
            rows.add(row);
        }
        GroupUtil.batchInsertOrUpdateGroupMemberProfileInfo(rows);
    }

    /**
     * 发红包消息 {"userAction":37,"customInfo":{...}}，customInfo 为 CustomMessage 展示所读的字段
     */
    public static void sendRedPacketCustomMessage(String redEnvelopeNo, String sessionId, TIMConversationType type,
                                                  String blessing, String packetFrom, String packetNum, String packetType,
                                                  String senderIdentifyId, String senderNickName, String senderAvatarUrl,
                                                  TIMValueCallBack<TIMMessage> callBack) {
        // Every field, counts included, goes in as a string. The sender fields come from the
        // caller rather than from UserHelper, so the caller decides who appears as sender.
        JSONObject customInfo = new JSONObject(true);
        customInfo.put("redEnvelopeNo", redEnvelopeNo);
        customInfo.put("blessing", blessing);
        customInfo.put("packetFrom", packetFrom);
        customInfo.put("packetNum", packetNum);
        customInfo.put("packetType", packetType);
        customInfo.put("sendPacketUserIdentifyId", senderIdentifyId);
        customInfo.put("sendPacketUserNickName", senderNickName);
        customInfo.put("sendPacketUserAvatarUrl", senderAvatarUrl);
        // Unlike the other send methods, this one takes the conversation type from the caller, so
        // the same message serves single and group chats.
        sendUserAction(type, sessionId, USER_ACTION_RED_PACKET, customInfo, callBack);
    }

    /** 自定义消息 {"userAction":N,"customInfo":{...}}，CustomMessage 按 userAction 解析 */
    private static void sendUserAction(TIMConversationType type, String peer, int userAction, JSONObject customInfo,
                                       TIMValueCallBack<TIMMessage> callBack) {
        // userAction is put before customInfo, giving a fixed key order in the payload.
        JSONObject content = new JSONObject(true);
        content.put("userAction", userAction);
        content.put("customInfo", customInfo);
        TIMCustomElem elem = new TIMCustomElem();
        // UTF-8 is named explicitly so the bytes do not depend on the device's default charset.
        elem.setData(content.toJSONString().getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The callBack, which may be null as sendCustomMessage passes it, goes straight to
        // sendMessage.
        TIMManager.getInstance().getConversation(type, peer).sendMessage(message, callBack);
    }
}
