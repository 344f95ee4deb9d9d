/*
 * Wraps one IM SDK conversation, either one-to-one or group, for the conversation list. The
 * constructor reads the peer id and type. It then copies the pinned and do-not-disturb flags from
 * the local conversation setting for the current user and, for groups, the group type from the
 * local group table; after that these copies change only through the setters. Name and avatar are
 * looked up fresh on each call, walking local friend, profile or group data and then the
 * conversation setting. The last message is set from outside and feeds the summary and the time.
 */
package com.aldemex.weexframe.business.message.model.conversations;

import android.content.Context;
import android.text.TextUtils;

import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.weex.YCNativeJump;

/**
 * IM 的单聊或群聊会话。置顶与免打扰取自本地的会话设置，名称与头像取自好友、资料和群的本地数据。
 */
public class NomalConversation extends Conversation {

    /**
     * SDK handle kept so getUnreadNum can ask the SDK for the count on each call instead of
     * storing it.
     */
    private final TIMConversation conversation;

    /**
     * Null until setLastMessage is called; while it is null the summary falls back to empty text
     * and the time to 0.
     */
    private Message lastMessage;

    /**
     * Stays false when no setting row exists for this peer and user.
     */
    private boolean stickied;

    /** 免打扰：未读数不计入总数 */
    private boolean unreadNotNotify;

    /** 群类型 company / common */
    private String groupType;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.identify = conversation.getPeer();
        this.type = conversation.getType();
        // The setting is keyed by peer id and current user id, so each account on the device has
        // its own flags.
        ConversationSetting setting = getSetting();
        if (setting != null) {
            stickied = setting.getStickied();
            unreadNotNotify = setting.getNoDisturb();
        }
        // Only groups get a group type; for one-to-one chats groupType stays null.
        if (type == TIMConversationType.Group) {
            GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(identify);
            if (group != null) {
                groupType = group.getGroupType();
            }
        }
    }

    private ConversationSetting getSetting() {
        return ConversationSettingUtil.queryData(identify, UserHelper.getUserId());
    }

    public TIMConversationType getConversationType() {
        return type;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public boolean isStickied() {
        return stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public boolean isUnreadNotNotify() {
        return unreadNotNotify;
    }

    public void setUnreadNotNotify(boolean unreadNotNotify) {
        this.unreadNotNotify = unreadNotNotify;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public String getName() {
        // For a one-to-one chat the order is friend remark, user name, alias, then the same three
        // from the stored profile, then the setting's target name, and finally the raw peer id.
        // For example, a friend with an empty remark and user name "u1" yields "u1" without
        // reaching the profile.
        String name = null;
        if (type == TIMConversationType.Group) {
            GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(identify);
            // A group with no local row or an empty name falls through to the setting and then to
            // the peer id.
            name = group == null ? null : group.getName();
        } else {
            FriendInfoNet friend = FriendInfoNetUtil.queryData(identify, UserHelper.getUserId());
            if (friend != null) {
                name = firstNotEmpty(friend.getRemark(), friend.getUserName(), friend.getAliasName());
            }
            if (TextUtils.isEmpty(name)) {
                ProfileInfo profile = ProfileInfoUtil.queryData(identify);
                if (profile != null) {
                    name = firstNotEmpty(profile.getRemark(), profile.getUserName(), profile.getAliasName());
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            ConversationSetting setting = getSetting();
            name = setting == null ? null : setting.getTargetName();
        }
        return TextUtils.isEmpty(name) ? identify : name;
    }

    @Override
    public String getAvatarUrl() {
        // Uses the same source order as getName but has no peer-id fallback, so the result is null
        // when no source has a URL.
        String url = null;
        if (type == TIMConversationType.Group) {
            GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(identify);
            url = group == null ? null : group.getFaceurl();
        } else {
            FriendInfoNet friend = FriendInfoNetUtil.queryData(identify, UserHelper.getUserId());
            url = friend == null ? null : friend.getHeadIconUrl();
            if (TextUtils.isEmpty(url)) {
                ProfileInfo profile = ProfileInfoUtil.queryData(identify);
                url = profile == null ? null : profile.getHeadIconUrl();
            }
        }
        if (TextUtils.isEmpty(url)) {
            ConversationSetting setting = getSetting();
            url = setting == null ? null : setting.getHeadIconUrl();
        }
        return url;
    }

    @Override
    public CharSequence getLastMessageSummary() {
        CharSequence summary = lastMessage == null ? null : lastMessage.getSummary();
        // A missing message or a null summary becomes empty text, so callers never get null.
        return summary == null ? "" : summary;
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        // A new extension wrapper is built on each call and the count is not cached here.
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void navToDetail(Context context) {
        // Passes the resolved display name, so the chat page opens with the same title the list
        // shows.
        YCNativeJump.jump2Chat(context, identify, type, getName());
    }

    /**
     * Returns the first argument that is neither null nor empty, or null when all are empty; the
     * order of the arguments sets the priority.
     */
    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
