/*
 * Drives one chat page for a single peer and conversation type, both fixed at construction.
 * Between start and stop it observes MessageEvent: incoming messages for this peer go to the view
 * and the conversation is marked read, while revoke locators are passed on with no conversation
 * check. History, sending, revoking, read state and drafts go through the IM SDK conversation and
 * its extension. Profile, group, company and stranger-quota data come from HTTP calls whose
 * callbacks report to the ChatView; profiles and group details are also saved to local tables.
 */
package com.aldemex.weexframe.business.message.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.event.MessageEvent;
import com.aldemex.weexframe.business.message.event.UnReadMessageNumEvent;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.message.view.ChatView;
import com.aldemex.weexframe.business.user.login.bean.LoginUserDetailBean;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.net.response.ProfileInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天页：本会话的消息收发、历史、已读、撤回、草稿，以及聊天页用到的服务端数据
 */
public class ChatPresenter implements Observer {

    /** 每次取历史消息的条数 */
    private static final int LAST_MESSAGE_NUM = 20;

    private final ChatView view;
    private final String identify;
    private final TIMConversationType type;
    private final TIMConversation conversation;
    /**
     * Extension wrapper built once over the same conversation and reused for history, read, revoke
     * and draft calls.
     */
    private final TIMConversationExt conversationExt;

    /** 单聊对方是否同事 */
    private boolean isColleague;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.identify = identify;
        this.type = type;
        // The SDK supplies the conversation for this type and peer, and the presenter stays bound
        // to it for its whole life.
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
        this.conversationExt = new TIMConversationExt(conversation);
    }

    /**
     * 开始接收新消息与撤回通知
     */
    public void start() {
        // Must be paired with stop, because MessageEvent keeps this observer registered until it
        // is removed.
        MessageEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable are ignored.
        if (!(observable instanceof MessageEvent)) {
            return;
        }
        if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation from = message.getConversation();
            // Both type and peer must match, so a one-to-one chat and a group that share an id are
            // kept apart.
            if (from != null && from.getType() == type && identify.equals(from.getPeer())) {
                view.showMessage(message);
                // Every matching message that arrives while the page observes triggers a read
                // call, so an open chat keeps no unread messages.
                readMessages();
            }
        } else if (data instanceof TIMMessageLocator) {
            // Revoke locators are forwarded without checking the conversation, so the view must
            // ignore any it does not hold.
            view.showRevokeMessage((TIMMessageLocator) data);
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setColleague(boolean colleague) {
        isColleague = colleague;
    }

    /**
     * 取历史消息：isMore 为 false 时取最新的一页并置为已读，为 true 时取 lastMessage 之前的一页
     */
    public void getMessageFromIm(final boolean isMore, TIMMessage lastMessage) {
        // A null lastMessage starts from the newest message; each call asks for at most 20
        // messages.
        conversationExt.getMessage(LAST_MESSAGE_NUM, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessage(isMore, messages);
                // Only the first page marks the conversation read; loading older pages does not,
                // and an empty first page skips the call.
                if (!isMore && messages != null && messages.size() > 0) {
                    readMessages();
                }
            }
        });
    }

    /**
     * 发送消息：发送中的消息先显示，再回调发送结果
     */
    public void sendMessage(final TIMMessage message) {
        // On failure the callback passes back the original message object; on success it passes
        // the instance the SDK returns.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
            }
        });
        // Runs right after the send is issued, without waiting for either callback.
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * 在线消息（如“正在输入”）：只发给在线的对方，不保存
     */
    public void sendOnlineMessage(TIMMessage message) {
        // With a null callback, neither success nor failure is reported.
        conversation.sendOnlineMessage(message, null);
    }

    /**
     * 本会话全部置为已读，并通知刷新未读数
     */
    public void readMessages() {
        // Failures are dropped silently; only a successful read posts the unread-count refresh.
        conversationExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new UnReadMessageNumEvent());
            }
        });
    }

    /**
     * 撤回消息，成功后按撤回通知刷新
     */
    public void revokeMessage(final TIMMessage message) {
        conversationExt.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast("撤回失败：" + desc);
            }

            @Override
            public void onSuccess() {
                // The result is turned into a locator and sent through MessageEvent, the same kind
                // of data update forwards to showRevokeMessage.
                MessageEvent.getInstance().onMessageRevoked(new TIMMessageExt(message).getMessageLocator());
            }
        });
    }

    /**
     * 保存草稿；message 为 null 时清除草稿
     */
    public void saveDraft(TIMMessage message) {
        if (message == null) {
            conversationExt.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        // Copies every element of the message into the draft; the message itself is neither sent
        // nor stored.
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        conversationExt.setDraft(draft);
    }

    /**
     * 有草稿时显示草稿
     */
    public void showDraft() {
        if (conversationExt.hasDraft()) {
            view.showDraft(conversationExt.getDraft());
        }
    }

    public void copyMessage(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; then nothing is copied and no toast appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除本会话的本地记录与会话列表中的会话
     */
    public void delLocalConversation() {
        // Deletes the IM conversation and its local messages first, then drops the entry from the
        // shared conversation list manager.
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identify);
        IMConversationChatManager.getInstance().removeSingleConversation("删除本地会话", identify);
    }

    /**
     * 会话设置记录着已退出本群
     */
    public boolean userQuitChatGroup() {
        ConversationSetting setting = ConversationSettingUtil.queryData(identify, UserHelper.getUserId());
        // A missing setting row counts as still being in the group.
        return setting != null && setting.getQuitGroup();
    }

    /**
     * 单聊对方的资料（服务端），存到本地资料表
     */
    public void getC2CDetail(Context context, String identifyId) {
        // The identity id is appended as a path segment of the profile URL, and the body is parsed
        // as ProfileInfo.
        HttpManager.RequestAsyncManager.requestGetString(context, URLConstants.GET_USER_INFO + "/" + identifyId,
                ProfileInfo.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        if (model.isSuccess() && model.getBody() instanceof ProfileInfo) {
                            ProfileInfo profile = (ProfileInfo) model.getBody();
                            // Fills in the id when the server leaves it empty, so the local row
                            // can be found by identifyId afterward.
                            if (TextUtils.isEmpty(profile.getIdentityId())) {
                                profile.setIdentityId(identifyId);
                            }
                            ProfileInfoUtil.insertOrUpdate(profile);
                            // Saving happens before the view callback, so code reached from that
                            // callback already sees the new local row.
                            view.userDetailSuccess(profile);
                        } else {
                            view.userDetailFailed(model.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        view.userDetailFailed(model.getErrorMessage());
                    }
                });
    }

    /**
     * 聊过的单聊对方记入最近联系人（本地会话设置的名称与头像）
     */
    public void saveUser2Contact(String identifyId, String companyId) {
        // Does nothing until the profile has been stored locally, for example by getC2CDetail.
        ProfileInfo profile = ProfileInfoUtil.queryData(identifyId);
        if (profile == null) {
            return;
        }
        String uuid = UserHelper.getUserId();
        ConversationSetting setting = ConversationSettingUtil.queryData(identifyId, uuid);
        // When no row exists for this peer and current user, a new one is created with the same
        // keys that NomalConversation looks up.
        if (setting == null) {
            setting = new ConversationSetting();
            setting.setDialogueId(identifyId);
            setting.setUuid(uuid);
        }
        // Name priority is remark, then user name, then alias. For example, an empty remark with
        // user name "u1" stores "u1"; the alias is taken even when it is empty.
        setting.setTargetName(TextUtils.isEmpty(profile.getRemark())
                ? (TextUtils.isEmpty(profile.getUserName()) ? profile.getAliasName() : profile.getUserName())
                : profile.getRemark());
        // The head icon is overwritten even with null, replacing any earlier URL.
        setting.setHeadIconUrl(profile.getHeadIconUrl());
        ConversationSettingUtil.insertOrUpdate(setting);
    }

    /**
     * 群详情（服务端）
     */
    public void getGroupMemberFromVk(String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // The body is saved through GroupInfoPresenter before the view callback; a success with a
        // null body still reaches groupDetailSuccess, with null.
        HttpManager.RequestAsyncManager.requestPostMap(null, URLConstants.GROUP_MEMBERS, params, GroupDetailFromVK.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        if (model.isSuccess()) {
                            if (model.getBody() != null) {
                                GroupInfoPresenter.saveGroupDetail(groupId, (GroupDetailFromVK) model.getBody());
                            }
                            view.groupDetailSuccess(model.getBody());
                        } else {
                            view.groupDetailFailed(model.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        view.groupDetailFailed(model.getErrorMessage());
                    }
                });
    }

    /**
     * 当前用户的详细资料（个人名片用）
     */
    public void getLoginUserDetail() {
        HttpManager.RequestAsyncManager.requestPostMap(null, URLConstants.QUERY_USER_INFO, new HashMap<>(),
                LoginUserDetailBean.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        if (model.isSuccess()) {
                            view.loginUserDetailSuccess((LoginUserDetailBean) model.getBody());
                        } else {
                            view.loginUserDetailFailed(model.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        view.loginUserDetailFailed(model.getErrorMessage());
                    }
                });
    }

    /**
     * 与对方共同所在的企业；结果带回要转发的消息
     */
    public void queryCompanyIntersectInfo(Context context, String friendIdentityId, final Message message) {
        Map<String, Object> params = new HashMap<>();
        params.put("identityId", friendIdentityId);
        // The message is not sent here; it is only handed back with the result so the view can
        // carry on with it.
        HttpManager.RequestAsyncManager.requestPostMap(context, URLConstants.QUERY_COMPANY_INTERSECT_INFO, params,
                CompanyInfo.class, new HttpManager.HttpCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(ResponseModel model) {
                        if (model.isSuccess()) {
                            // A success whose body is not a List yields an empty list rather than
                            // null.
                            view.queryC2CIntersectCompanySuccess(model.getBody() instanceof List
                                    ? (List<CompanyInfo>) model.getBody() : new ArrayList<>(), message);
                        } else {
                            view.queryC2CIntersectCompanyFailed(model.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        view.queryC2CIntersectCompanyFailed(model.getErrorMessage());
                    }
                });
    }

    /**
     * 还能发给这个陌生人的消息数（data 为 {"remainMessageCount":n} 的文本）
     */
    public void canSendStrangerMsgNum(Context context, HttpManager.HttpCallback callback) {
        // The peer comes from the constructor, not from a parameter; the caller's callback
        // receives the response parsed as text.
        Map<String, Object> params = new HashMap<>();
        params.put("friendId", identify);
        HttpManager.RequestAsyncManager.requestPostMap(context, URLConstants.SEND_STRANGER_MESSAGE, params, String.class,
                callback);
    }

    /**
     * 把群里的 @ 告诉业务服务端
     */
    public void sendAtMessageToVkService(String json) {
        // Fire and forget: with a null context, no response type and no callback, neither the
        // result nor an error is seen.
        HttpManager.RequestAsyncManager.requestPostString(null, URLConstants.UPDATA_AT_BY_DIALOGUE, json, null, null);
    }
}
