/*
 * Keeps an in-memory, sorted list of IM conversations for the logged-in account and keeps it in
 * step with incoming messages and group changes. setOfflineConversationList rebuilds the whole
 * list on a worker thread from the SDK's conversations. update() passes each new TIMMessage to
 * updateReceiveNewIMMessage, which either refreshes one conversation through batchUpdateMessage
 * and loadMessage or handles custom group and company messages by writing local database rows,
 * calling the server and posting EventBus events. Every list change happens under
 * lockConversation, and an IMConversationEvent is posted afterwards so the UI can read a fresh
 * copy through getConversationList. init must run after login to set currentUserId and
 * currentUserIdentityId; until then update() ignores messages.
 */
package com.aldemex.weexframe.business.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.SPManager;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.business.contact.event.AddGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.DissolveGroupEvent;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.TransferGroupEvent;
import com.aldemex.weexframe.business.message.event.IMConversationEvent;
import com.aldemex.weexframe.business.message.event.MessageEvent;
import com.aldemex.weexframe.business.message.event.PlayRingEvent;
import com.aldemex.weexframe.business.message.event.UnReadMessageNumEvent;
import com.aldemex.weexframe.business.message.model.EnterpriseCertificationBean;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.business.message.model.conversations.NomalConversation;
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
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.business.user.login.LoginHelper;
import com.aldemex.weexframe.db.RingMessageUtil;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.model.RingMessageInfo;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.listener.OnCompanyBackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as a java.util.Observer, but only notifications whose source is a MessageEvent are handled;
 * every other Observable is ignored in update().
 */
public class IMConversationChatManager implements Observer{

    private final String TAG = IMConversationChatManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and never reset, so the same object, and the same conversation
     * list, lives through account switches; init and clearCache empty it instead.
     */
    private static IMConversationChatManager instance;

    //更新UI的对象锁
    private final Object lockConversation = new Object();

    /**
     * Set to the empty string, not null, by clearCache; it is compared with group owner accounts,
     * with changed-member lists and with the identity passed to setOfflineConversationList.
     */
    private String currentUserIdentityId;//当前登录用户的身份ID。用于判断是否切换账号
    /**
     * The login uuid; it is written as the owner key (uuid, loginUUid) on every group member,
     * group profile and conversation-setting row this class saves.
     */
    private String currentUserId;
    /**
     * Null until initConversationList first runs; after that the same instance is reused. It is
     * only read or changed under lockConversation and is re-sorted with Collections.sort (the
     * natural order of Conversation) after each batch of changes.
     */
    private List<Conversation> conversationList;

    /**
     * Private so that instances come only from getInstance.
     */
    private IMConversationChatManager(){}

    /**
     * Returns the same singleton as getInstance; it adds no state of its own.
     */
    public static IMConversationChatManager getIMMessageUpdateObserver() {
        return IMConversationChatManager.getInstance();
    }

    /**
     * Synchronized on the class so two threads that call it first at the same moment cannot each
     * create an instance.
     */
    public static synchronized IMConversationChatManager getInstance() {
        if (instance == null) {
            instance = new IMConversationChatManager();
        }
        return instance;
    }

    /**
     * Returns a copy taken under lockConversation, so background updates that clear, add to and
     * re-sort the shared list do not change a list the UI is reading.
     */
    public List<Conversation> getConversationList() {
        synchronized (lockConversation) {
            // Creates the list if needed, so a caller before the first load gets an empty copy
            // instead of null.
            initConversationList();
            return new ArrayList<>(conversationList);
        }
    }

    /**
     * Re-reads the logged-in user and resets the cache only when the user changed. Example: cached
     * ids ("u1","A"), UserHelper now gives ("u1","B"); the pair differs, so the list is emptied
     * and the new pair stored. The same pair again returns at once and keeps the list.
     */
    public void init() {
        String uuid = UserHelper.getUserId();
        String userIdentityId = UserHelper.getUserIdentityId();
        // A missing uuid or identity is treated as logged out: the list and both cached ids are
        // cleared, which makes update() drop every later message.
        if (TextUtils.isEmpty(userIdentityId) || TextUtils.isEmpty(uuid)) {
            clearCache();
            return;
        }
        if (userIdentityId.equals(currentUserIdentityId) && uuid.equals(currentUserId)) {
            return;
        }
        // The list is cleared before the new ids are stored, so a message handled in between sees
        // empty ids and is skipped in update().
        clearCache();
        currentUserId = uuid;
        currentUserIdentityId = userIdentityId;
    }

    @Override
    public void update(Observable o, final Object data) {
        // Only the message observable is acted on here; other observables sharing this observer
        // produce no work.
        if (!(o instanceof MessageEvent)) {
            return;
        }
        // The work runs on YCThreadManager's pool instead of the notifying thread; data is
        // captured as final so the task can read it later.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                // Checked inside the task, not before queuing, so a message that runs after logout
                // (clearCache sets both ids to "") is dropped.
                if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(currentUserIdentityId)) {
                    return;
                }
                if (data instanceof TIMMessage) {
                    updateReceiveNewIMMessage((TIMMessage) data);
                } else if (data instanceof TIMMessageLocator) {
                    notifyRefreshView("撤回消息刷新");
                }
            }
        });
    }

    /**
     * Sets each group conversation's groupType from the local group profile: "company" when the
     * profile says so, "common" for any other value. Group conversations with no local profile are
     * removed from the list. The refresh is posted after the lock is released; the early return on
     * an empty list skips it.
     */
    public void updateGroupConversationGroupType(String tag) {
        synchronized (lockConversation) {
            int size = -1;
            if (conversationList != null) {
                size = conversationList.size();
            }
            // Logs -1 when the list has not been created yet, 0 when it is empty.
            Logger.t(TAG).e(tag + "---cache缓存的大小：" + size);
            if (conversationList == null || conversationList.size() == 0) {
                return;
            }
            // Ids are collected first and removed after the loop because removing inside the
            // for-each would throw ConcurrentModificationException.
            List<String> notExistGroupIdList = null;
            for (Conversation conversation : conversationList) {
                //群聊
                if (conversation instanceof NomalConversation) {
                    NomalConversation tim = (NomalConversation) conversation;
                    if (tim.getType() == TIMConversationType.Group) {
                        GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(tim.getIdentify());
                        if (group != null) {
                            if ("company".equals(group.getGroupType())) {
                                tim.setGroupType("company");
                            } else {
                                tim.setGroupType("common");
                            }
                        } else {
                            if (notExistGroupIdList == null) {
                                notExistGroupIdList = new ArrayList<>();
                            }
                            notExistGroupIdList.add(tim.getIdentify());
                        }
                    }
                }
            }

            if (notExistGroupIdList != null && notExistGroupIdList.size() > 0) {
                for (String id : notExistGroupIdList) {
                    // removeSingleConversation takes lockConversation again; Java monitors are
                    // reentrant, so this thread does not block on itself. Each removal also
                    // deletes ring records and posts its own refresh event.
                    removeSingleConversation("无群", id);
                }
            }

        }
        notifyRefreshView(tag + " 更新群类型--刷新列表");
    }

    /**
     * Rebuilds the list from the SDK's conversations, but only for the identity that is current. A
     * null cached identity (before any init or clearCache) does nothing.
     */
    public void setOfflineConversationList(final String changeIdentity, final List<TIMConversation> list, final String tag) {

        Logger.t(TAG).e(tag + "进入-----setOfflineConversationList");
        if (currentUserIdentityId == null) {
            return;
        }

        // A mismatched identity makes init() re-read the user and possibly clear the list; the
        // given conversations are discarded, so the caller has to deliver them again for the new
        // identity.
        if (!currentUserIdentityId.equals(changeIdentity)) {
            //如果不相等，则需要再次清理缓冲区
            init();
            return;
        }

        Logger.t(TAG).e("进入----会话类表合成操作");

        // The rebuild runs on the pool; the caller's list is read later from that thread, so it
        // should not be changed after this call.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                handlerConversationListInThread(list, tag);
            }
        });
    }

    /**
     * 删除指定的会话
     *
     * @param identify 这里可能是groupId 或者 是 用户的ID
     */
    public void removeSingleConversation(String title, String identify) {
        // An empty id returns before any database work, so no ring records are deleted for it.
        if (TextUtils.isEmpty(identify)) {
            return;
        }

        boolean isNeedRefresh = false;
        synchronized (lockConversation) {
            if (conversationList == null) {
                return;
            }
            // Ring records for the session are deleted whenever the list exists, even when no
            // conversation in it matches.
            RingMessageUtil.delDataBySessionId(identify);
            // Only the first conversation with this identify is removed; the break stops the scan
            // before index shifts after the removal could matter.
            for (int i = 0; i < conversationList.size(); i++) {
                Conversation my = conversationList.get(i);
                if (my == null) {
                    continue;
                }
                //找准会话，并删除指定的会话
                if (identify.equals(my.getIdentify())) {
                    isNeedRefresh = true;
                    conversationList.remove(i);
                    break;
                }
            }
        }

        // The refresh is posted outside the lock and only when something was removed.
        if (isNeedRefresh) {
            notifyRefreshView("移除一个会话:" + title);
        }
    }

    /**
     * 单条数据更新
     */
    public void updateSingleConversation(Conversation my) {
        // Replaces the conversation that equals the given one (by Conversation.equals) in place
        // and re-sorts. A conversation that is not in the list is not added, and no refresh is
        // posted for it.
        if (my == null) {
            return;
        }

        boolean isNeedRefresh = false;
        synchronized (lockConversation) {
            if (conversationList == null) {
                return;
            }
            for (int i = 0; i < conversationList.size(); i++) {
                Conversation tmp = conversationList.get(i);
                if (tmp != null) {
                    // The new object takes the old slot; the sort below then moves it to its
                    // ordered position.
                    if (tmp.equals(my)) {
                        conversationList.set(i, my);
                        isNeedRefresh = true;
                        break;
                    }
                }
            }

            if (isNeedRefresh) {
                Collections.sort(conversationList);
            }
        }

        if (isNeedRefresh) {
            notifyRefreshView("更新一个会话的信息:");
        }
    }

    /**
     * 通知UI刷新数据
     */
    public void notifyRefreshView(String title) {
        // Posts on EventBus's default instance; what each subscriber does with the title is up to
        // it.
        IMConversationEvent event = new IMConversationEvent(title);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a PlayRingEvent carrying the tag, business type and session id; this method itself
     * plays nothing.
     */
    public void playRing(String tag, String businessType, String sessionId) {
        PlayRingEvent event = new PlayRingEvent(tag, businessType, sessionId);
        EventBus.getDefault().post(event);
    }

    //----------------------------------------------------- private Method  ------------------------------------------------------

    private void initConversationList() {
        // Not synchronized itself; the callers shown call it while holding lockConversation.
        if (conversationList == null) {
            conversationList = new ArrayList<>();
        }
    }

    /**
     * 此处处理消息监听传过来的数据
     */
    private void updateReceiveNewIMMessage(TIMMessage timMessage) {
        // 这里处理最新的IM消息数据
        Message message = MessageFactory.getMessage(timMessage);
        // Sorts the message by its parsed type. Group tips are dropped, group system messages only
        // post a DissolveGroupEvent when they report a dissolved group, custom messages go to
        // handleNewCustomMessage, and the six content types refresh one conversation. Any other
        // type falls through with no effect.
        if (message instanceof GroupTipMessage) {
            //群提示消息,不处理
        } else if (message instanceof GroupSystemMessage) {
            //群系统消息
            GroupSystemMessage message1 = (GroupSystemMessage) message;
            if (message1.isDissolveGroupMessage()) {
                //通知界面解散群聊
                DissolveGroupEvent event = new DissolveGroupEvent(message1.getGroupId());
                EventBus.getDefault().post(event);
            }
        } else if (message instanceof CustomMessage) {
            handleNewCustomMessage(timMessage, (CustomMessage) message);
        } else if (message instanceof TextMessage) {
            //文本
            updateSingletonMessage(timMessage);
        } else if (message instanceof ImageMessage) {
            //图片
            updateSingletonMessage(timMessage);
        } else if (message instanceof VoiceMessage) {
            //语音
            updateSingletonMessage(timMessage);
        } else if (message instanceof VideoMessage) {
            //视频
            updateSingletonMessage(timMessage);
        } else if (message instanceof UGCMessage) {
            //统一内容解析
            updateSingletonMessage(timMessage);
        } else if (message instanceof FileMessage) {
            //文件
            updateSingletonMessage(timMessage);
        }
    }

    /**
     * 此处的数据在子线程中更新
     *
     * @param list 会话列表
     */
    private void handlerConversationListInThread(List<TIMConversation> list, String tag) {
        // Empties the list and refills it from the SDK conversations, then sorts it and posts one
        // refresh. Nothing happens when the given list is null or when conversationList has not
        // been created yet.
        if (list == null) {
            return;
        }
        synchronized (lockConversation) {
            if (conversationList == null) {
                return;
            }
            if (conversationList.size() > 0) {
                conversationList.clear();
            }

            for (TIMConversation c : list) {
                // System conversations never enter the list.
                if (c.getType() == TIMConversationType.System) {
                    continue;
                }
                NomalConversation conversation = new NomalConversation(c);
                // Looks back through at most 10 local messages for the one the list should show;
                // the result may be null.
                TIMMessage timMessage = handlerLastMessage(c, 10);
                // A conversation whose shown message is a create-group message is kept only for
                // the group owner. Example: owner "A" creates a group; for member "B" the
                // conversation is skipped entirely, for "A" it is added.
                if (MessageFactory.getMessage(timMessage) instanceof CustomMessage
                        && ((CustomMessage) MessageFactory.getMessage(timMessage)).getType() == CustomMessage.Type.TYPE_CREATE_GORUP) {
                    CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(timMessage);
                    if (!TextUtils.isEmpty(currentUserIdentityId) && !TextUtils.isEmpty(customMessage.getGroupOwnerAccount()) && currentUserIdentityId.equals(customMessage.getGroupOwnerAccount())) {
                        conversation.setLastMessage(MessageFactory.getMessage(timMessage));
                        conversationList.add(conversation);
                    } else {
                        continue;
                    }
                } else {
                    // Every other conversation is added, even when no displayable message was
                    // found among the last ten.
                    conversation.setLastMessage(MessageFactory.getMessage(timMessage));
                    conversationList.add(conversation);
                }
            }
            // Sorted once after all additions instead of after each one.
            Collections.sort(conversationList);
        }
        // Posted after the lock is released, so subscribers calling getConversationList do not
        // wait on this thread.
        notifyRefreshView("处理会话列表---" + tag);
    }

    /**
     * 离线消息及当前会话的消息。采取从本地读取的方式
     *
     * @param timConversation 会话
     * @param counts 读取的消息条数
     * @return 会话列表中显示的最后一条消息
     */
    private TIMMessage handlerLastMessage(TIMConversation timConversation, int counts) {

        // Returns the first message in the order getLastMsgs gives that may stand as the
        // conversation's last message, or null. Example: [group tip, text] skips the tip
        // (MESSAGE_NOT_DISPLAY) and returns the text; a first message marked
        // CONVERSATION_NOT_DISPLAY ends the search with null.
        TIMConversationExt timConversationExt = new TIMConversationExt(timConversation);
        List<TIMMessage> list = timConversationExt.getLastMsgs(counts);

        // No local messages gives null, which setLastMessage then receives in
        // handlerConversationListInThread.
        if (list == null || list.size() == 0) {
            return null;
        }

        TIMMessage msgTmp = null;
        for (TIMMessage timMessage : list) {
            MessageDisplayType displayType = isMessageDisplay(timMessage);

            if (displayType == MessageDisplayType.MESSAGE_DISPLAY) {
                msgTmp = timMessage;
                break;
            } else if (displayType == MessageDisplayType.MESSAGE_NOT_DISPLAY) {
                //新建群消息也作为最后一条消息
                Message message = MessageFactory.getMessage(timMessage);
                // isMessageDisplay hides create-group messages from non-owners, so this branch
                // picks them up anyway; handlerConversationListInThread then drops those
                // conversations for non-owners.
                if (message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.TYPE_CREATE_GORUP) {
                    msgTmp = timMessage;
                    break;
                }
                // Any other hidden message is skipped and the next, older candidate is checked.
                continue;
            } else if (displayType == MessageDisplayType.CONVERSATION_NOT_DISPLAY) {
                //会话不显示，停止查找
                break;
            }
        }
        return msgTmp;
    }

    /**
     * Applies each message to the list through loadMessage and sorts once, all under the lock. A
     * null list of messages posts no refresh; a non-null one posts a refresh even when no message
     * changed anything.
     */
    private void batchUpdateMessage(List<TIMMessage> timMessageList) {
        boolean isNeedRefresh = false;
        synchronized (lockConversation) {
            if (timMessageList != null) {
                isNeedRefresh = true;
                for (TIMMessage message : timMessageList) {
                    loadMessage(message);
                }
                Collections.sort(conversationList);
            }
        }

        if (isNeedRefresh) {
            notifyRefreshView("单条数据刷新");
        }
    }

    /**
     * 单条数据刷新
     *
     * @param timMessage 新消息
     */
    public void updateSingletonMessage(TIMMessage timMessage) {
        // Wraps one message so it goes through the same locked path and sort as a batch.
        batchUpdateMessage(Collections.singletonList(timMessage));
    }

    /**
     * Moves a message's conversation to the end of the list with the message as its last one; the
     * caller sorts afterwards. Must be called while holding lockConversation. A hidden message
     * changes nothing, and nothing changes while the IM login has not succeeded.
     */
    private void loadMessage(TIMMessage timMessage) {

        MessageDisplayType displayType = isMessageDisplay(timMessage);

        if (displayType == MessageDisplayType.MESSAGE_NOT_DISPLAY) {
            return;
        }

        boolean loginSuccess = IMLoginHelper.isUserLoginSuccess();
        if (!loginSuccess) {
            return;
        }

        // A fresh conversation is built for the lookup; when an equal one is already cached, that
        // cached object is reused, keeping fields such as its group type.
        NomalConversation nomalConversation = new NomalConversation(timMessage.getConversation());
        //表示新的会话 查找是否已经存在会话的集合中
        for (int i = 0; i < conversationList.size(); i++) {
            Conversation tmp = conversationList.get(i);
            if (nomalConversation.equals(tmp)) {
                nomalConversation = (NomalConversation) tmp;
                // The old entry is always taken out; for CONVERSATION_NOT_DISPLAY it is not put
                // back, which removes the conversation from the list.
                conversationList.remove(i);
                break;//找到会话即可退出加速搜索
            }
        }

        // Example: in a company group a member-removal message naming the current identity returns
        // here, so that group's conversation disappears from the list.
        if (displayType == MessageDisplayType.CONVERSATION_NOT_DISPLAY) {
            return;
        }

        nomalConversation.setLastMessage(MessageFactory.getMessage(timMessage));
        // Appended at the end; batchUpdateMessage's sort puts it in its ordered place.
        conversationList.add(nomalConversation);
    }

    /**
     * Result of isMessageDisplay: whether a message may be shown as a conversation's last message,
     * and whether the conversation itself stays in the list.
     */
    public enum MessageDisplayType {
        MESSAGE_DISPLAY,//正常显示
        MESSAGE_NOT_DISPLAY,//消息不显示，但会话列表可显示
        CONVERSATION_NOT_DISPLAY//消息不显示，且不显示会话列表
    }

    /**
     * Decides how a message affects the conversation list. Null, system-conversation, deleted,
     * group-tip and group-system messages are hidden. Custom messages are decided by their type,
     * some depending on whether the current identity is the group owner or was removed. Every
     * other message is displayed.
     */
    private MessageDisplayType isMessageDisplay(TIMMessage timMessage) {
        if (timMessage == null) {
            return MessageDisplayType.MESSAGE_NOT_DISPLAY;
        }

        // System conversations are filtered here as well as in handlerConversationListInThread, so
        // single new messages from them never reach the list.
        if (timMessage.getConversation().getType() == TIMConversationType.System) {
            //系统消息，不显示在消息列表
            return MessageDisplayType.MESSAGE_NOT_DISPLAY;
        }

        if (timMessage.status() == TIMMessageStatus.HasDeleted) {
            //已经被删除的数据
            return MessageDisplayType.MESSAGE_NOT_DISPLAY;
        }

        //群提示消息和群系统消息不显示
        Message message = MessageFactory.getMessage(timMessage);
        if ((message instanceof GroupTipMessage) || (message instanceof GroupSystemMessage)) {
            return MessageDisplayType.MESSAGE_NOT_DISPLAY;
        }

        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            switch (customMessage.getType()) {
                case TYPE_CREATE_GORUP://创建群
                    // 只有群主收到的建群消息才显示
                    Logger.t("yrn").i("新建群聊 isGroupOwner:" + (currentUserIdentityId != null && currentUserIdentityId.equals(customMessage.getGroupOwnerAccount())));
                    // Shown only when the current identity equals the message's owner account; a
                    // null identity hides it.
                    return ((currentUserIdentityId != null && currentUserIdentityId.equals(customMessage.getGroupOwnerAccount())) ? MessageDisplayType.MESSAGE_DISPLAY : MessageDisplayType.MESSAGE_NOT_DISPLAY);
                case TYPE_ENTERPRISE_CERTIFICATION:
                    Logger.t("yrn").i("企业认证");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_INVITATION_MEMBER_SUCCESS:
                    Logger.t("yrn").i("邀请群成功");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_MODIFY_APP_JOIN_OPTION:
                    Logger.t("yrn").i("修改 管理员确认");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_MODIFY_BASE_INFO:
                    Logger.t("yrn").i("修改群名");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_DEL_GROUP_MEMBER:
                    //删除群成员。企业群中被移除的是自己时，不显示该会话
                    Logger.t("yrn").i("删除 群成员");
                    String groupId = customMessage.getGroupId();
                    if (TextUtils.isEmpty(groupId)) {
                        return MessageDisplayType.MESSAGE_DISPLAY;
                    }
                    // The group type comes from the cached list, or from the local group profile
                    // when the list does not mark it as a company group. While
                    // handlerConversationListInThread rebuilds, the list has just been cleared and
                    // holds only the entries already re-added.
                    Conversation conversation = getConversationByIdentifyId(groupId);
                    // This call takes lockConversation again; when reached from loadMessage the
                    // lock is already held by this thread, and reentrancy keeps that from
                    // blocking.
                    boolean isCompany = false;
                    if (conversation instanceof NomalConversation) {
                        String groupType = ((NomalConversation) conversation).getGroupType();
                        if ("company".equals(groupType)) {
                            isCompany = true;
                        }
                    }
                    // The local group profile is read only when the cached conversation does not
                    // already mark the group as company.
                    if (!isCompany) {
                        GroupProfileInfo groupProfile = GroupUtil.queryGroupProfileInfo(groupId);
                        isCompany = groupProfile != null && "company".equals(groupProfile.getGroupType());
                    }

                    // In ordinary groups a removal is always shown, even when the current user was
                    // the one removed.
                    if (!isCompany) {
                        return MessageDisplayType.MESSAGE_DISPLAY;
                    }

                    // Only a company group whose removed-member list contains the current identity
                    // hides the whole conversation; a null list counts as not containing it.
                    if (customMessage.changeUserIdentityIdList() != null && customMessage.changeUserIdentityIdList().contains(currentUserIdentityId)) {
                        return MessageDisplayType.CONVERSATION_NOT_DISPLAY;
                    } else {
                        return MessageDisplayType.MESSAGE_DISPLAY;
                    }
                case TYPE_FEED_BACK_REPORT:
                    Logger.t("yrn").i("帮助反馈、投诉举报");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_INVITATION_MEMBER_NEED_PERMISSION:
                    Logger.t("yrn").i("邀请进群确认");
                    // An invite that needs confirmation is shown only to the group owner, like the
                    // create-group and quit-group cases.
                    return (currentUserIdentityId != null && currentUserIdentityId.equals(customMessage.getGroupOwnerAccount())) ? MessageDisplayType.MESSAGE_DISPLAY : MessageDisplayType.MESSAGE_NOT_DISPLAY;
                case TYPE_QR_CODE_IN_GROUP:
                    Logger.t("yrn").i("扫码进群");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_QUIT_GROUP:
                    Logger.t("yrn").i("退群成功");
                    // Quit notices are shown only to the group owner; other members get
                    // MESSAGE_NOT_DISPLAY.
                    return (currentUserIdentityId != null && currentUserIdentityId.equals(customMessage.getGroupOwnerAccount())) ? MessageDisplayType.MESSAGE_DISPLAY : MessageDisplayType.MESSAGE_NOT_DISPLAY;
                case TYPE_ADD_FRIEND_AGREE://好友同意添加好友
                    Logger.t("yrn").i("好友同意添加好友");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_AT_FRIEND://@标记的消息
                    Logger.t("yrn").i("@好友信息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_SERVICE_IM_IMG_MESSAGE:
                    Logger.t("yrn").i("服务号-发送图片");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_SERVICE_IM_CARD_MESSAGE:
                    Logger.t("yrn").i("服务号-发送卡片消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_SEND_MESSAGE_STRANGER_TIP:
                    Logger.t("yrn").i("发消息给陌生人的Tip消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_TO_DO_TASK_MESSAGE:
                    Logger.t("yrn").i("待办任务-卡片消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_GROUP_OWNER_TRANSFER_MESSAGE://转让群
                    Logger.t("yrn").i("转让群");
                    // Whether the transfer notice shows is left to
                    // CustomMessage.showTransferGroupTip.
                    return customMessage.showTransferGroupTip() ? MessageDisplayType.MESSAGE_DISPLAY : MessageDisplayType.MESSAGE_NOT_DISPLAY;
                case TYPE_CLEAR_HISTORY_RECORD_MESSAGE:
                    Logger.t("yrn").i("清除历史记录消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_SHOP_INTERNAL_SHARE_MESSAGE:
                    Logger.t("yrn").i("内部分享消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_PERSONAL_BUSINESS_CARD_MESSAGE:
                    Logger.t("yrn").i("个人名片消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_SEND_ADD_FRIEND_STRANGER_TIP:
                    Logger.t("yrn").i("陌生人添加好友提醒");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_RED_PACKET_MESSAGE:
                    Logger.t("yrn").i("红包消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                case TYPE_RED_PACKET_OPEN_TIP_MESSAGE:
                    Logger.t("yrn").i("红包拆开消息");
                    return MessageDisplayType.MESSAGE_DISPLAY;
                // Custom types not listed above, TYPING among them, are hidden.
                default:
                    return MessageDisplayType.MESSAGE_NOT_DISPLAY;
            }
        }
        // Plain content such as text, image, voice, video, file and UGC messages reaches here and
        // is displayed.
        return MessageDisplayType.MESSAGE_DISPLAY;
    }

    /**
     * Routes a new custom message by type. Group-change types update local group data and then ask
     * the server for the group's details. Mention, certification and service-card types have extra
     * side effects before refreshing the list; TYPING is ignored, and the remaining types simply
     * refresh one conversation.
     */
    private void handleNewCustomMessage(TIMMessage timMessage, CustomMessage customMessage) {
        switch (customMessage.getType()) {
            case TYPE_QR_CODE_IN_GROUP:
            case TYPE_INVITATION_MEMBER_SUCCESS://被邀请后入群成功
            case TYPE_QUIT_GROUP://退群成功
            case TYPE_DEL_GROUP_MEMBER://群成员被踢
            case TYPE_MODIFY_APP_JOIN_OPTION://修改群入群方式
            case TYPE_MODIFY_BASE_INFO://修改群名称
            case TYPE_CREATE_GORUP://新建群聊
            case TYPE_GROUP_OWNER_TRANSFER_MESSAGE:
            case TYPE_INVITATION_MEMBER_NEED_PERMISSION://需要确认

                // Local handling runs first; getGroupDetailFromVK then requests the server only
                // for some of these types and updates the list again when the answer arrives.
                handleGroupCustomMessage(timMessage, customMessage);

                //从服务端同步群详情
                getGroupDetailFromVK(customMessage);

                break;
            case TYPE_AT_FRIEND://@好友
                //处理@好友的情况
                if (MessageFactory.haveAtMeMessage(customMessage)) {
                    // Counts unread mentions per conversation and identity in SPManager. Example:
                    // peer "g1", identity "A" gives key "g1_A"; a stored 2 becomes 3.
                    String key = timMessage.getConversation().getPeer() + "_" + currentUserIdentityId;
                    int count = SPManager.getInstance().getInt(key, 0);
                    SPManager.getInstance().putInt(key, count + 1);
                }
                // The list is refreshed for every mention message, whether or not it mentions the
                // current user.
                updateSingletonMessage(timMessage);
                break;
            case TYPE_ENTERPRISE_CERTIFICATION://企业认证
                EnterpriseCertificationBean enterpriseCertificationBean = customMessage.getEnterpriseCertification();
                if (enterpriseCertificationBean == null) {
                    // A certification message without its payload is dropped without refreshing
                    // the list.
                    return;
                }
                // update() only runs this after checking currentUserId is non-empty, so the
                // comparison has a value on the left.
                boolean isCurrentUser = currentUserId.equals(enterpriseCertificationBean.getUuid());

                if (!isCurrentUser) {
                    //不是当前用户
                    if ("wait_review".equals(enterpriseCertificationBean.getApprovalsStatus())) {
                        updateSingletonMessage(timMessage);
                    }
                    return;
                }

                String reallyName = null;
                boolean isNeedRequestCompanyInfo = false;
                // On "end_review" the company id, name and real name are filled in only where
                // UserHelper has none; existing values are kept.
                if ("end_review".equals(enterpriseCertificationBean.getApprovalsStatus())) {
                    isNeedRequestCompanyInfo = true;
                    if (TextUtils.isEmpty(UserHelper.getCompanyId()) || TextUtils.isEmpty(UserHelper.getCompanyName())) {
                        UserHelper.saveCompanyId(enterpriseCertificationBean.getCompanyId() + "");
                        UserHelper.saveCompanyName(enterpriseCertificationBean.getCompanyName());
                    }
                    if (TextUtils.isEmpty(UserHelper.getUserReallyName())) {
                        UserHelper.saveUserReallyName(enterpriseCertificationBean.getUserName());
                    }
                    reallyName = UserHelper.getUserReallyName();
                } else if ("delete_staff".equals(enterpriseCertificationBean.getApprovalsStatus()) || "out_company".equals(enterpriseCertificationBean.getApprovalsStatus())) {
                    //被移除 或者 退出企业，自动置空企业认证信息
                    isNeedRequestCompanyInfo = true;

                    //企业ID，本地缓存
                    String companyId = enterpriseCertificationBean.getCompanyId() + "";
                    //真实姓名，本地缓存
                    reallyName = UserHelper.getUserReallyName();

                    UserHelper.saveCompanyId("");
                    UserHelper.saveCompanyName("");
                    UserHelper.saveUserReallyName("");

                    //数据清理操作
                    ConversationTools.exitCertificationClearCacheData(companyId);
                }

                // For both branches the company info is requested again through
                // LoginHelper.userCompanyInfo; the callback stores the real name captured above,
                // and only when the returned name is non-empty.
                if (isNeedRequestCompanyInfo) {

                    final String reallyNameToSave = reallyName;

                    //条件：认证通过 或 被移除/退出企业
                    OnCompanyBackListener listener = new OnCompanyBackListener() {

                        @Override
                        public void onRequestCompanyBack(String userReallyName, String companyName) {
                            if (!TextUtils.isEmpty(userReallyName)) {
                                UserHelper.saveUserReallyName(reallyNameToSave);
                            }
                        }
                    };
                    LoginHelper.userCompanyInfo(listener);
                }
                // Reached for the current user's certification with any status, including statuses
                // that set nothing above.
                updateSingletonMessage(timMessage);
                break;
            case TYPE_SERVICE_IM_CARD_MESSAGE://服务号-发送卡片消息
                // The list is refreshed first, before any ring or read checks that may return
                // early.
                updateSingletonMessage(timMessage);
                //播放提示音
                String businessType = customMessage.getBusinessType();
                String promptToneName = customMessage.getPromptToneName();
                String promptTone = customMessage.getPromptTone();
                String promptType = customMessage.getPromptType();

                // A non-empty business type plays a sound, stores a RingMessageInfo keyed by
                // sender, message id and uuid, and posts a PlayRingEvent; an already read message
                // returns before any of this. This branch always returns, so the promptType branch
                // is skipped.
                if (!TextUtils.isEmpty(businessType)) {
                    TIMMessageExt messageExt = new TIMMessageExt(timMessage);
                    if (messageExt.isRead()) {
                        Logger.t(TAG).e("该消息已读，不需要提醒");
                        return;
                    }
                    //不为空说明是业务消息，需要播放提示音
                    String sessionId = timMessage.getSender();
                    String messageId = timMessage.getMsgId();
                    // With a missing sender, message id or uuid no sound is played or stored; the
                    // list is refreshed a second time instead.
                    if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(currentUserId)) {
                        updateSingletonMessage(timMessage);
                        return;
                    }
                    MediaSoundUtil.getInstance(WeexApplication.getContext()).playSound(businessType);
                    RingMessageInfo ringMessageInfo = new RingMessageInfo();
                    ringMessageInfo.setBusinessType(businessType);
                    ringMessageInfo.setMessageId(messageId);
                    ringMessageInfo.setSessionId(sessionId);
                    ringMessageInfo.setUuid(currentUserId);
                    //插入业务消息库数据
                    RingMessageUtil.insertOrUpdate(ringMessageInfo);
                    playRing(TAG + " 接收到提示音消息", businessType, sessionId);
                    return;
                }

                //注意：防止同一个消息触发多次提示音
                if (!TextUtils.isEmpty(promptType)) {
                    TIMMessageExt messageExt = new TIMMessageExt(timMessage);
                    if (messageExt.isRead()) {
                        Logger.t(TAG).e("该消息已读，不需要提醒");
                        return;
                    }
                    RingMessageHandler.handleRingMessage(timMessage.getMsgId(), promptType, promptToneName, promptTone);
                }
                break;
            case TYPE_SHOP_INTERNAL_SHARE_MESSAGE:
                updateSingletonMessage(timMessage);
                break;
            case TYPE_PERSONAL_BUSINESS_CARD_MESSAGE:
                updateSingletonMessage(timMessage);
                break;
            case TYPE_SEND_ADD_FRIEND_STRANGER_TIP:
                updateSingletonMessage(timMessage);
                break;
            case TYPE_RED_PACKET_MESSAGE:
                updateSingletonMessage(timMessage);
                break;
            case TYPE_RED_PACKET_OPEN_TIP_MESSAGE:
                updateSingletonMessage(timMessage);
                break;
            // Typing notices change nothing.
            case TYPING:
                break;
            default:
                // Any custom type not listed, including ones isMessageDisplay hides, still goes
                // through updateSingletonMessage, where loadMessage then ignores hidden ones.
                updateSingletonMessage(timMessage);
                break;
        }
    }

    /**
     * 处理群聊自定义消息事件
     *
     * @param timMessage IM消息
     * @param customMessage 解析后的自定义消息
     */
    private void handleGroupCustomMessage(final TIMMessage timMessage, CustomMessage customMessage) {
        // Applies one group-change message to local group data and posts the matching EventBus
        // events. Most branches refresh the conversation list directly; create, invite-success and
        // QR-join refresh it only after the SDK returns the group details, and quit refreshes it
        // only for the group owner.
        switch (customMessage.getType()) {
            case TYPE_CREATE_GORUP:
                // Marks every message of the new group's conversation as read.
                if (customMessage.getMessage().getConversation() != null) {
                    TIMConversationExt ext = new TIMConversationExt(customMessage.getMessage().getConversation());
                    ext.setReadMessage(null, null);
                }
                // A failure while parsing or saving the member list is caught here so that saving
                // group info and resetting the quit flag still run.
                try {
                    saveCreateGroupMember2Database(customMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveGroupBaseInfo2Database(timMessage, customMessage);
                joinGroupSuccess(customMessage);
                break;
            case TYPE_INVITATION_MEMBER_SUCCESS:
                // Without a changed-member list nothing is saved and no events are posted.
                if (customMessage.changeUserIdentityIdList() == null) {
                    return;
                }
                saveInvitationSuccessGroupMember2Database(customMessage);

                saveGroupBaseInfo2Database(timMessage, customMessage);
                joinGroupSuccess(customMessage);

                AddGroupMemberEvent addGroupMemberEvent = new AddGroupMemberEvent(customMessage.getGroupId(), customMessage.changeUserIdentityIdList());
                EventBus.getDefault().post(addGroupMemberEvent);
                break;
            case TYPE_MODIFY_BASE_INFO://修改群名
                GroupUtil.updateGroupName(customMessage.getGroupId(), customMessage.groupName());
                updateSingletonMessage(timMessage);
                break;
            case TYPE_MODIFY_APP_JOIN_OPTION://修改群入群方式
                if (TextUtils.isEmpty(customMessage.getData()) || TextUtils.isEmpty(customMessage.getGroupId())) {
                    return;
                }

                // The payload's "open" flag selects the join option: true stores "NeedPermission",
                // false stores "FreeAccess".
                JSONObject jsonObject = JSONObject.parseObject(customMessage.getData());

                // open为true：入群需要管理员确认；否则可直接入群
                boolean isApprovedByAdmin = jsonObject.getBoolean("open");
                String approvedByAdmin = "";
                if (isApprovedByAdmin) {
                    //打开
                    approvedByAdmin = "NeedPermission";
                } else {
                    approvedByAdmin = "FreeAccess";
                }
                GroupUtil.updateGroupApplyJoinOption(customMessage.getGroupId(), approvedByAdmin);
                updateSingletonMessage(timMessage);
                break;
            case TYPE_DEL_GROUP_MEMBER://群成员被踢

                String groupId = customMessage.getGroupId();
                //特殊性：group_Id必须要有
                if (TextUtils.isEmpty(groupId) || customMessage.changeUserIdentityIdList() == null || customMessage.changeUserIdentityIdList().size() == 0) {
                    Logger.t(TAG).e("移除成员----自定义消息解析--error");
                    return;
                }
                // Unlike isMessageDisplay, only the cached conversation decides whether the group
                // is a company group; the local profile is not consulted here.
                Conversation conversation = getConversationByIdentifyId(groupId);
                boolean isCompany = false;
                if (conversation instanceof NomalConversation) {
                    isCompany = "company".equals(((NomalConversation) conversation).getGroupType());
                }

                List<String> userIdentityList = customMessage.changeUserIdentityIdList();
                if (userIdentityList == null) {
                    return;
                }
                boolean isContainSelf = userIdentityList.contains(currentUserIdentityId);
                // When the current identity is removed from a company group, the group and its
                // members are deleted locally, the conversation is marked read, clearing of the
                // chat history is reported to the server and removed locally, and the conversation
                // leaves the list.
                if (isCompany && isContainSelf) {
                    GroupUtil.delGroupAndGroupMember(groupId);
                    //删除某个群聊中所有未读消息
                    TIMConversationExt ext = new TIMConversationExt(customMessage.getMessage().getConversation());
                    ext.setReadMessage(null, null);
                    //删除IM本地会话+聊天记录
                    clearChatMessage(groupId, TIMConversationType.Group);
                    //在会话列表删除该会话
                    removeSingleConversation("当前用户在移除队列中-", groupId);
                } else {
                    // Otherwise only the removed members are deleted from the local member table
                    // and the list is refreshed with this message.
                    String[] userIdentityIdList = new String[userIdentityList.size()];
                    userIdentityList.toArray(userIdentityIdList);
                    GroupUtil.batchDeleteGroupMembers(groupId, userIdentityIdList);
                    updateSingletonMessage(timMessage);
                }

                // The quit flag is set only on an existing setting row; none is created here.
                if (isContainSelf) {
                    ConversationSetting setting = ConversationSettingUtil.queryData(groupId, currentUserId);
                    if (setting != null) {
                        setting.setQuitGroup(true);
                        ConversationSettingUtil.insertOrUpdate(setting);
                    }
                }

                // Both events are posted whether or not the current user was among those removed.
                RemoveGroupMemberEvent removeGroupMemberEvent = new RemoveGroupMemberEvent(groupId, customMessage.changeUserIdentityIdList());
                EventBus.getDefault().post(removeGroupMemberEvent);
                EventBus.getDefault().post(new UnReadMessageNumEvent());
                break;
            case TYPE_INVITATION_MEMBER_NEED_PERMISSION://邀请进群确认
                updateSingletonMessage(timMessage);
                break;
            case TYPE_QR_CODE_IN_GROUP://扫描群二维码
                saveGroupBaseInfo2Database(timMessage, customMessage);
                joinGroupSuccess(customMessage);

                AddGroupMemberEvent qrCodeAddGroupMemberEvent = new AddGroupMemberEvent(customMessage.getGroupId(), customMessage.changeUserIdentityIdList());
                EventBus.getDefault().post(qrCodeAddGroupMemberEvent);
                break;
            case TYPE_QUIT_GROUP:
                // 退群：删除退出的群成员，群主收到时刷新会话
                String id = customMessage.getGroupId();
                //特殊性：group_Id必须要有
                if (TextUtils.isEmpty(id) || customMessage.changeUserIdentityIdList() == null || customMessage.changeUserIdentityIdList().size() == 0) {
                    // Quit messages without a group id or members are ignored entirely, with no
                    // event posted.
                    return;
                }
                String[] userIdentityIdList = new String[customMessage.changeUserIdentityIdList().size()];
                customMessage.changeUserIdentityIdList().toArray(userIdentityIdList);

                GroupUtil.batchDeleteGroupMembers(id, userIdentityIdList);

                String groupOwnerAccount = customMessage.getGroupOwnerAccount();
                // Only the owner gets the list refreshed here; other members may still see it
                // refreshed after getGroupDetailFromVK returns.
                if (!TextUtils.isEmpty(groupOwnerAccount) && groupOwnerAccount.equals(currentUserIdentityId)) {
                    updateSingletonMessage(timMessage);
                }

                QuitGroupEvent quitGroupEvent = new QuitGroupEvent(id, customMessage.changeUserIdentityIdList());
                EventBus.getDefault().post(quitGroupEvent);
                break;
            case TYPE_GROUP_OWNER_TRANSFER_MESSAGE:
                if (!TextUtils.isEmpty(customMessage.getGroupId()) && !TextUtils.isEmpty(customMessage.getGroupOwnerAccount())) {
                    // Needs both the group id and the new owner account; the local owner is
                    // updated for the current uuid.
                    GroupUtil.updateGroupOwner(customMessage.getGroupId(), currentUserId, customMessage.getGroupOwnerAccount());
                    updateSingletonMessage(timMessage);
                    TransferGroupEvent transferGroupEvent = new TransferGroupEvent(customMessage.getGroupId(), customMessage.getGroupOwnerAccount());
                    EventBus.getDefault().post(transferGroupEvent);
                } else {
                    Logger.t(TAG).e("转让群-------无法获取 群id||新群主id");
                }
                break;
            default:
                updateSingletonMessage(timMessage);
                break;
        }

    }

    /**
     * 根据IM的群基本信息，获取里面的群名、群类型、群头像url，并存入数据库
     */
    private void saveGroupBaseInfo2Database(final TIMMessage msg, CustomMessage customMessage) {
        // Asks the IM SDK for the group's details and, on success, stores them together with the
        // name and type carried by the message, then refreshes the list with this message. An
        // empty group id or an SDK error stores nothing and refreshes nothing.
        String groupId = customMessage.getGroupId();
        final String groupName = customMessage.getGroupName();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        final String groupType = customMessage.getGroupType();
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                //保存群基本信息到本地数据库
                ConversationTools.saveTIMGroupDetailInfo2LocationDB(groupType, groupName, timGroupDetailInfos);
                //更新单条消息
                updateSingletonMessage(msg);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }


    //入群成功后，重置会话设置中的退群标记
    private void joinGroupSuccess(CustomMessage customMessage) {
        // Clears the quit flag on an existing setting row for this group and uuid; with no row
        // nothing is stored.
        String groupId = customMessage.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        ConversationSetting setting = ConversationSettingUtil.queryData(groupId, currentUserId);
        if (setting != null) {
            setting.setQuitGroup(false);
            ConversationSettingUtil.insertOrUpdate(setting);
        }
    }

    /**
     * 如果当前是新建的群，则需要把群成员保存到数据库中
     *
     * @param customMessage 新建群消息
     */
    private void saveCreateGroupMember2Database(CustomMessage customMessage) {
        // Stores every member listed in the create-group payload plus the operator as local member
        // rows, using groupId + memberId + currentUserId as the row key. Example: group "g1",
        // member "user01", uuid "u9" gives "g1user01u9". Any exception stops the method before the
        // batch insert, and the caller catches it.
        if (customMessage == null || TextUtils.isEmpty(customMessage.getData())) {
            return;
        }
        //格式说明 ：是个json串
        /**
         {"userList":["user01","user02"],"opUserInfo":{"id":"user03","nickName":"user03","headImg":""},
         "usersInfo":{
         "user02":{"headImg":"","id":"user02","nickName":"user02"},
         "user01":{"headImg":"","id":"user01","nickName":"user01"}}}
         故，如果想要拿到群成员的信息，可以根据userList来循环，再从usersInfo中取头像昵称等信息
         */
        JSONObject jsonObject = JSONObject.parseObject(customMessage.getData());
        JSONObject usersInfoObject = JSONObject.parseObject(jsonObject.getString("usersInfo"));
        JSONArray userListArray = JSONArray.parseArray(jsonObject.getString("userList"));
        if (userListArray == null) {
            return;
        }
        List<GroupMemberProfileInfo> infoList = new ArrayList<>(userListArray.size());
        String groupId = customMessage.getGroupId();
        for (int i = 0; i < userListArray.size(); i++) {
            JSONObject userInfo = JSONObject.parseObject(usersInfoObject.getString(userListArray.getString(i)));
            String id = userInfo.getString("id");
            String nickName = userInfo.getString("nickName");
            GroupMemberProfileInfo info = new GroupMemberProfileInfo();
            info.setGroupId(groupId);
            info.setGroupOnlyId(groupId + id + currentUserId);
            info.setUuid(currentUserId);
            info.setMemberAccount(id);
            info.setAliasName(nickName);
            infoList.add(info);
        }

        // The operator is added after the listed members, so the creator is stored even when it is
        // not in userList.
        JSONObject opUserInfo = JSONObject.parseObject(jsonObject.getString("opUserInfo"));
        String id = opUserInfo.getString("id");
        String nickName = opUserInfo.getString("nickName");
        GroupMemberProfileInfo info = new GroupMemberProfileInfo();
        info.setGroupId(groupId);
        info.setGroupOnlyId(groupId + id + currentUserId);
        info.setUuid(currentUserId);
        info.setMemberAccount(id);
        info.setAliasName(nickName);
        infoList.add(info);

        // All rows are written in one batch at the end.
        GroupUtil.batchInsertOrUpdateGroupMemberProfileInfo(infoList);
    }

    /**
     * Builds one member row per changed identity, reading the uuid, alias and head icon lists at
     * the same index, so all four lists are expected to be the same length. Fields not known from
     * the message are set to empty strings or 0.
     */
    private void saveInvitationSuccessGroupMember2Database(CustomMessage message) {
        if (message == null || message.changeUserIdentityIdList() == null) {
            return;
        }
        List<GroupMemberProfileInfo> infoList = new ArrayList<>(message.changeUserIdentityIdList().size());
        for (int i = 0; i < message.changeUserIdentityIdList().size(); i++) {
            GroupMemberProfileInfo info = new GroupMemberProfileInfo();
            info.setGroupId(message.getGroupId());
            info.setGroupOnlyId(message.getGroupId() + message.changeUserIdentityIdList().get(i) + currentUserId);
            info.setUuid(currentUserId);
            info.setMemberUuid(message.changeUserUUiList().get(i));
            info.setRole("");
            info.setJoinTime("");
            info.setMsgSeq(0);
            info.setMsgFlag("");
            info.setLastSendMsgTime("");
            info.setMemberAccount(message.changeUserIdentityIdList().get(i));
            info.setShutUpUntil(0);
            info.setNameCard("");
            info.setRemark("");
            info.setUserName("");
            info.setAliasName(message.changeUserAliasNameList().get(i));
            info.setHeadIconUrl(message.changeUserHeadIconUrlList().get(i));
            infoList.add(info);
        }

        GroupUtil.batchInsertOrUpdateGroupMemberProfileInfo(infoList);
    }

    /**
     * Resets both ids to "" and empties the list in place. The ids are cleared before the lock is
     * taken, so a task that checks them in update() after this sees a logged-out state.
     */
    private void clearCache() {
        currentUserIdentityId = "";
        currentUserId = "";
        synchronized (lockConversation) {
            initConversationList();
            // The same list instance is emptied rather than replaced.
            if (!conversationList.isEmpty()) {
                conversationList.clear();
            }
        }
    }

    /**
     * 根据会话ID查找会话实体
     *
     * @param identifyId 会话ID
     * @return 找到的会话，没有则为null
     */
    public Conversation getConversationByIdentifyId(String identifyId) {
        // Returns the first cached conversation with this identify, or null; the object returned
        // is the one in the list, not a copy. Empty ids return null without taking the lock.
        if (TextUtils.isEmpty(identifyId)) {
            return null;
        }
        synchronized (lockConversation) {
            if (conversationList != null && conversationList.size() > 0) {
                for (int i = 0; i < conversationList.size(); i++) {
                    if (identifyId.equals(conversationList.get(i).getIdentify())) {
                        return conversationList.get(i);
                    }
                }
            }
        }
        return null;
    }

    private void getGroupDetailFromVK(CustomMessage customMessage) {
        // && binds tighter than ||, so removal and quit messages qualify only when their member
        // list is non-null and excludes the current identity. Example: "A" quits and the current
        // identity is "B": the details are requested; for "A" itself they are not.
        if (customMessage.getType() == CustomMessage.Type.TYPE_CREATE_GORUP
                || customMessage.getType() == CustomMessage.Type.TYPE_INVITATION_MEMBER_SUCCESS
                || customMessage.getType() == CustomMessage.Type.TYPE_QR_CODE_IN_GROUP
                || customMessage.getType() == CustomMessage.Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE
                || customMessage.getType() == CustomMessage.Type.TYPE_DEL_GROUP_MEMBER && customMessage.changeUserIdentityIdList() != null && !customMessage.changeUserIdentityIdList().contains(currentUserIdentityId)
                || customMessage.getType() == CustomMessage.Type.TYPE_QUIT_GROUP && customMessage.changeUserIdentityIdList() != null && !customMessage.changeUserIdentityIdList().contains(currentUserIdentityId)
                ) {

            if (TextUtils.isEmpty(currentUserId)) {
                return;
            }
            final String groupId = customMessage.getGroupId();
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", groupId);
            // Posts {"groupId": id} and expects a GroupDetailFromVK body; the callback writes the
            // group profile and conversation settings, then refreshes the list with the original
            // message.
            HttpManager.RequestAsyncManager.requestPostString(WeexApplication.getContext(),
                    "https://api.host.example/userservice/group/getGroupMember",
                    jsonObject.toString(),
                    GroupDetailFromVK.class,
                    new HttpManager.HttpCallback() {
                        @Override
                        public void onSuccess(ResponseModel data) {
                            if (data.isSuccess() && data.getBody() != null) {
                                GroupDetailFromVK groupDetailFromVK = (GroupDetailFromVK) data.getBody();
                                if (groupDetailFromVK != null) {
                                    // An existing profile is updated in place; otherwise a new one
                                    // is created for this group.
                                    GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(groupId);
                                    if (groupProfileInfo == null) {
                                        groupProfileInfo = new GroupProfileInfo();
                                        groupProfileInfo.setGroupId(groupId);
                                    }

                                    groupProfileInfo.setLoginUUid(currentUserId);
                                    groupProfileInfo.setFaceurl(groupDetailFromVK.getFaceurl());//群头像
                                    groupProfileInfo.setName(groupDetailFromVK.getGroupName());//群名
                                    groupProfileInfo.setGroupType(groupDetailFromVK.getGroupType());
                                    groupProfileInfo.setApplyJoinOption(groupDetailFromVK.getApplyJoinOption());
                                    groupProfileInfo.setContact(groupDetailFromVK.isIsContact());

                                    // The owner account is set to the current identity when the
                                    // response marks the user as owner, and to "" otherwise.
                                    int isOwnerNumber =  groupDetailFromVK.isIsOwner() ? 1 : -1;
                                    groupProfileInfo.setOwnerAccount(isOwnerNumber == 1 ? currentUserIdentityId : "");

                                    // The stickied and no-disturb flags from the response
                                    // overwrite the local setting, creating the row when it is
                                    // missing.
                                    ConversationSetting setting = ConversationSettingUtil.queryData(groupId, currentUserId);
                                    if (setting == null) {
                                        setting = new ConversationSetting();
                                        setting.setDialogueId(groupId);
                                        setting.setUuid(currentUserId);
                                    }
                                    setting.setStickied(groupDetailFromVK.isStickied());
                                    setting.setNoDisturb(groupDetailFromVK.isNoDisturb());
                                    ConversationSettingUtil.insertOrUpdate(setting);

                                    GroupUtil.insertOrUpdateGroupProfileInfo(groupProfileInfo);
                                    updateSingletonMessage(customMessage.getMessage());
                                }
                            }
                        }

                        // Errors are ignored: no local data changes and no refresh.
                        @Override
                        public void onError(ResponseModel data) {
                        }
                    });
        }
    }

    //上报清除时间后，删除IM本地会话及聊天记录（不需要区分是否是 单聊||群聊）
    private void clearChatMessage(final String dialogueID, final TIMConversationType groupType) {
        // Reports the clear time for a conversation to the server first; the IM conversation and
        // its local messages are deleted only after a successful reply. The stored clear time is
        // the one the server returns, not the timestamp sent here.
        Map<String, Object> params = new HashMap<>();
        params.put("dialogueId", dialogueID);
        params.put("clearChatTime", System.currentTimeMillis());
        params.put("dialogue", true);

        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(),
                "https://api.host.example/userservice/dialogueInfo/updateByDialogue",
                params,
                String.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel data) {
                        if (data.isSuccess()) {
                            //网络发送成功，执行本地删除操作
                            boolean isCleared = TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(groupType, dialogueID);
                            if (isCleared) {
                                //如果删除成功
                                JSONObject object = JSONObject.parseObject(data.getBody().toString());
                                // getLongValue gives 0 when the field is absent, and that 0 is
                                // what would be stored.
                                long clearChatTime = object.getLongValue("clearChatTime");

                                // The setting row is created when missing so the clear time is
                                // always kept for this dialogue and uuid.
                                ConversationSetting setting = ConversationSettingUtil.queryData(dialogueID, currentUserId);
                                if (setting == null) {
                                    setting = new ConversationSetting();
                                    setting.setDialogueId(dialogueID);
                                    setting.setUuid(currentUserId);
                                }
                                setting.setClearChatTime(clearChatTime);
                                ConversationSettingUtil.insertOrUpdate(setting);
                            } else {
                                Logger.t(TAG).e("IM,删除会话+聊天记录--失败 ");
                            }
                        } else {
                            Logger.t(TAG).e("Vk,上报删除历史记录时间--失败 ：" + data.getResMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel data) {
                        // Network errors are only logged; nothing is deleted locally.
                        Logger.t(TAG).e("Vk,上报删除历史记录时间--异常：" + data.getErrorMessage());
                    }
                });
    }
}
