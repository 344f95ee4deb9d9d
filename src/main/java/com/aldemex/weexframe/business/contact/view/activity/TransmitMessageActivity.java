/*
 * Lets the user pick a recent one-to-one or group conversation, or a "new chat" entry, sends a
 * message there, and finishes with RESULT_OK or RESULT_CODE_FAIL. What to send comes from a static
 * field set before launch (a forwarded Message) or, when that field is null, from the
 * share-content extra. Picking a conversation calls send directly; picking the new-chat entry
 * opens Transmit2NewFriendActivity and sends to the first target it returns in onActivityResult.
 * send builds the list with messagesToSend, which subclasses override, and sendNext posts it one
 * message at a time, starting each send from the previous success callback.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 转发：选择最近的会话，或"创建新聊天"（Transmit2NewFriendActivity 选人或选群），把消息的副本发过去。
 * 转发的消息由 setTransmitMessage 交给本页；分享的内容（JSON）由 navToTransmitMessageActivity 带来，作为自定义消息发送。
 * 结果：RESULT_OK 已发送，RESULT_CODE_FAIL（3）发送失败。
 */
public class TransmitMessageActivity extends ContactPickListActivity<TIMConversation> {
    /**
     * Set in sendNext's error callback after the first failed send.
     */
    public static final int RESULT_CODE_FAIL = 3;
    /** 启动参数：是否可以发给任何人（否则只发给同事），以及同事所在的企业 */
    public static final String KEY_SEND_ANY_ONE = "sendAnyOne";
    public static final String KEY_COMPANY_ID = "companyId";
    public static final String KEY_COMPANY_NAME = "companyName";
    private static final String KEY_SHARE_CONTENT = "shareContent";
    private static final int REQUEST_NEW_CHAT = 100;

    /**
     * Shared across launches: it stays set after sending, and navToTransmitMessageActivity nulls
     * it so that a share is not replaced by an earlier forwarded message.
     */
    private static Message transmitMessage;

    /**
     * Call this before starting the activity, because messagesToSend reads the field only when the
     * user picks a target.
     */
    public static void setTransmitMessage(Message message) {
        transmitMessage = message;
    }

    /**
     * 分享内容给好友或群
     */
    public static void navToTransmitMessageActivity(Context context, String shareContent) {
        transmitMessage = null;
        Intent intent = new Intent(context, TransmitMessageActivity.class);
        intent.putExtra(KEY_SHARE_CONTENT, shareContent);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPickTitle("选择聊天");
        List<TIMConversation> conversations = new ArrayList<>();
        // The null entry at position 0 is the new-chat row, and nameOf and onPick test for null to
        // handle it. Because of this entry the list is never empty, so showItems gets no
        // empty-state text.
        conversations.add(null);// 创建新聊天
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            // Conversations of any other type are left out of the list.
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                conversations.add(conversation);
            }
        }
        showItems(conversations, "");
    }

    @Override
    protected String nameOf(TIMConversation item) {
        if (item == null) {
            return "创建新聊天";
        }
        if (item.getType() == TIMConversationType.Group) {
            GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(item.getPeer());
            // Falls back to the peer id when the group is not stored locally or has no name.
            return group == null || TextUtils.isEmpty(group.getName()) ? item.getPeer() : group.getName();
        }
        // Names for one-to-one chats are tried in order: remark, then user name, then alias name.
        // For example, a friend with no remark and user name "Li" shows "Li", and a peer not
        // stored locally shows its id.
        FriendInfoNet friend = FriendInfoNetUtil.queryData(item.getPeer(), UserHelper.getUserId());
        if (friend == null) {
            return item.getPeer();
        }
        if (!TextUtils.isEmpty(friend.getRemark())) {
            return friend.getRemark();
        }
        return TextUtils.isEmpty(friend.getUserName()) ? friend.getAliasName() : friend.getUserName();
    }

    @Override
    protected void onPick(TIMConversation item) {
        if (item == null) {
            Transmit2NewFriendActivity.actForResult(this, REQUEST_NEW_CHAT, getIntent().getBooleanExtra(KEY_SEND_ANY_ONE, true),
                    getIntent().getStringExtra(KEY_COMPANY_ID), getIntent().getStringExtra(KEY_COMPANY_NAME));
        } else {
            send(item.getType(), item.getPeer());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data counts; a cancel leaves this picker open.
        if (requestCode == REQUEST_NEW_CHAT && resultCode == RESULT_OK && data != null) {
            ArrayList<GroupMemberInfo> targets = data.getParcelableArrayListExtra("select_user_list");
            if (targets != null && !targets.isEmpty()) {
                // Only the first selected target receives the message.
                GroupMemberInfo target = targets.get(0);
                // A target without a conversation type is treated as a one-to-one chat.
                send(target.getConversationType() == null ? TIMConversationType.C2C : target.getConversationType(), target.getUserId());
            }
        }
    }

    private void send(TIMConversationType type, String peer) {
        // The progress indicator is hidden in sendNext when it finishes, whether every message
        // went out or one failed.
        showLoadingProgress();
        sendNext(TIMManager.getInstance().getConversation(type, peer), messagesToSend(), 0);
    }

    /**
     * 逐条发送；全部发出为成功，任何一条失败即为失败
     */
    private void sendNext(final TIMConversation conversation, final List<TIMMessage> messages, final int index) {
        // index reaching the list size means every message was sent; with an empty list this
        // happens on the first call.
        if (index >= messages.size()) {
            hideLoadingProgress();
            setResult(RESULT_OK);
            finish();
            return;
        }
        conversation.sendMessage(messages.get(index), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                hideLoadingProgress();
                // Sending stops at the first failure, and the later messages in the list are not
                // sent.
                setResult(RESULT_CODE_FAIL);
                finish();
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // The next send starts only after this one succeeds, so messages go out in list
                // order.
                sendNext(conversation, messages, index + 1);
            }
        });
    }

    /**
     * 要发出的消息：转发消息的副本，或分享内容（自定义消息）
     */
    protected List<TIMMessage> messagesToSend() {
        List<TIMMessage> messages = new ArrayList<>();
        // A forwarded message takes precedence over share content.
        if (transmitMessage != null) {
            messages.add(copyOf(transmitMessage));
        } else {
            String shareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
            TIMCustomElem elem = new TIMCustomElem();
            // A missing share extra becomes a custom element with no data; otherwise the text is
            // encoded as UTF-8 bytes.
            elem.setData((shareContent == null ? "" : shareContent).getBytes(StandardCharsets.UTF_8));
            TIMMessage message = new TIMMessage();
            message.addElement(elem);
            messages.add(message);
        }
        return messages;
    }

    /**
     * Builds a new TIMMessage holding the elements returned by getElement for each index of the
     * original, in the same order, so it can be sent as a new message.
     */
    protected static TIMMessage copyOf(Message message) {
        TIMMessage original = message.getMessage();
        TIMMessage copy = new TIMMessage();
        for (int i = 0; i < original.getElementCount(); i++) {
            copy.addElement(original.getElement(i));
        }
        return copy;
    }
}
