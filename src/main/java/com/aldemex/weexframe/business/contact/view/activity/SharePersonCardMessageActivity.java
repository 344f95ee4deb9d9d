/*
 * Lets the user pick one stored friend and send that friend's business card as a custom IM message
 * into the conversation named by the intent. onCreate fills the shared pick list with all local
 * friends, and a tap asks for confirmation. send then builds the card JSON and sends it through
 * the Tencent IM SDK, closing the page only when sending succeeds.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * 发送好友名片：选一位好友，把他的个人名片（identifyId、aliasName、headIconUrl）发到当前会话
 */
public class SharePersonCardMessageActivity extends ContactPickListActivity<FriendInfoNet> {
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_SESSION_TYPE = "sessionType";
    private static final String KEY_SESSION_AVATAR = "sessionAvatar";
    private static final String KEY_SESSION_NAME = "sessionName";

    /**
     * @param sessionType "Group" 或 "C2C"
     */
    public static void navToSharePersonCardMessageActivity(Context context, String sessionId, String sessionType, String avatarUrl, String sessionName) {
        Intent intent = new Intent(context, SharePersonCardMessageActivity.class);
        intent.putExtra(KEY_SESSION_ID, sessionId);
        intent.putExtra(KEY_SESSION_TYPE, sessionType);
        intent.putExtra(KEY_SESSION_AVATAR, avatarUrl);
        intent.putExtra(KEY_SESSION_NAME, sessionName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPickTitle("选择好友名片");
        showItems(FriendInfoNetUtil.loadAll(UserHelper.getUserId()), "暂无好友");
    }

    @Override
    protected String nameOf(FriendInfoNet item) {
        if (!TextUtils.isEmpty(item.getRemark())) {
            return item.getRemark();
        }
        // Remark, then user name, then alias.
        return TextUtils.isEmpty(item.getUserName()) ? item.getAliasName() : item.getUserName();
    }

    @Override
    protected String avatarOf(FriendInfoNet item) {
        return item.getHeadIconUrl();
    }

    @Override
    protected void onPick(final FriendInfoNet item) {
        String sessionName = getIntent().getStringExtra(KEY_SESSION_NAME);
        // An empty or missing session name is shown as "对方".
        showDefaultTitleDialog("发送" + nameOf(item) + "的名片给" + (TextUtils.isEmpty(sessionName) ? "对方" : sessionName) + "？", "",
                true, "取消", "发送", null, v -> send(item));
    }

    private void send(FriendInfoNet item) {
        JSONObject card = new JSONObject();
        card.put("identifyId", item.getFriendIdentifyId());
        // Carries the display name from nameOf, so a remark the sender set for the friend is what
        // the receiver sees.
        card.put("aliasName", nameOf(item));
        card.put("headIconUrl", item.getHeadIconUrl());
        CustomMessage message = new CustomMessage(CustomMessage.Type.TYPE_PERSONAL_BUSINESS_CARD_MESSAGE, card.toJSONString());
        // Only the exact string "Group" sends to a group. Any other value, including null, is
        // treated as one-to-one.
        TIMConversationType type = "Group".equals(getIntent().getStringExtra(KEY_SESSION_TYPE)) ? TIMConversationType.Group : TIMConversationType.C2C;
        // Both callbacks hide the progress again.
        showLoadingProgress();
        TIMManager.getInstance().getConversation(type, getIntent().getStringExtra(KEY_SESSION_ID)).sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                hideLoadingProgress();
                // The page stays open on failure so the user can pick again.
                showToast("发送失败");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                hideLoadingProgress();
                showToast("已发送");
                finish();
            }
        });
    }
}
