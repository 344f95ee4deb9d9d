/*
 * Base for chat messages in the chat list; each subclass holds one SDK message and fills a
 * ChatAdapter row. clearView resets a reused row, checkRevoke turns the row into a revoke notice,
 * getBubbleView picks the left or right side and returns its bubble, and showStatus shows the send
 * state. hasTime is set by setHasTime and read only in clearView, so setHasTime must run before
 * clearView for the time line to reflect the previous message. Sender name and avatar come from
 * local group member, friend and profile data before falling back to SDK data.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.util.TimeUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;

/**
 * 聊天消息的基类：包装一条 TIMMessage，在 ChatAdapter 的一行里显示自己
 */
public abstract class Message {

    /** 与上一条消息相隔超过这么多秒才显示时间线 */
    private static final long TIME_LINE_INTERVAL = 5 * 60;

    /**
     * Package-private so subclasses in this package can assign it; every helper here dereferences
     * it, so it must be set before any of them runs.
     */
    TIMMessage message;

    /**
     * Read only by clearView; it stays false until setHasTime runs.
     */
    private boolean hasTime;

    /** 气泡下的说明（如发送失败的原因） */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 在聊天列表的一行中显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 会话列表等处的摘要
     */
    public abstract CharSequence getSummary();

    /**
     * 保存消息内容（图片、文件等）到本地
     */
    public abstract void save();

    /**
     * 气泡里的内容视图
     */
    public View getContentView() {
        return null;
    }

    /**
     * 气泡是否显示背景
     */
    public boolean showMessageBackground() {
        return true;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGroupName() {
        return "";
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 清空这一行上条消息留下的气泡内容；需要时显示时间线
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Rows are recycled, so both bubbles are emptied and lose their click handlers; otherwise
        // content or taps from the previous message would remain.
        for (RelativeLayout bubble : new RelativeLayout[]{viewHolder.leftMessage, viewHolder.rightMessage}) {
            bubble.removeAllViews();
            bubble.setOnClickListener(null);
        }
        // Only rightDesc is hidden here; getBubbleView shows it again for own messages that have a
        // non-empty desc.
        viewHolder.rightDesc.setVisibility(View.GONE);
        if (hasTime) {
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        } else {
            viewHolder.systemMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 按发送方显示左侧或右侧的面板（头像、群聊中的发送者名称），返回要放内容的气泡
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // The context for image loading is taken from the row view, so no Context parameter is
        // needed.
        Context context = viewHolder.leftPanel.getContext();
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            GlideUtils.loadAvatarCircleImg(context, UserHelper.getUserHeadPhoto(), viewHolder.rightAvatar);
            // desc is shown only for own messages; on received messages it stays hidden as
            // clearView left it.
            if (!TextUtils.isEmpty(desc)) {
                viewHolder.rightDesc.setVisibility(View.VISIBLE);
                viewHolder.rightDesc.setText(desc);
            }
            return viewHolder.rightMessage;
        }
        viewHolder.leftPanel.setVisibility(View.VISIBLE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        GlideUtils.loadAvatarCircleImg(context, getSenderAvatar(), viewHolder.leftAvatar);
        // The sender name appears only in group chats; a message with no conversation is treated
        // as one-to-one.
        if (message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group) {
            viewHolder.sender.setVisibility(View.VISIBLE);
            viewHolder.sender.setText(getSenderName());
        } else {
            viewHolder.sender.setVisibility(View.GONE);
        }
        return viewHolder.leftMessage;
    }

    /**
     * 自己发送的消息：发送中显示进度，失败显示错误图标
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Any status other than Sending or SendFail hides both indicators.
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            default:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 已撤回的消息只显示一行撤回提示
     */
    boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // Returns true once the row has become a system line, which tells the caller to skip
        // normal rendering.
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return false;
        }
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        // The text comes from getSummary, so it shows whatever the subclass returns for a revoked
        // message; getRevokeSummary supplies the revoke wording.
        viewHolder.systemMessage.setText(getSummary());
        return true;
    }

    /**
     * 撤回后的摘要；未撤回为 null
     */
    String getRevokeSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return null;
        }
        // For own messages the subject is the word for "you"; otherwise it is the sender name in
        // quotes. For example, sender name N gives "N" followed by the revoke phrase.
        return (message.isSelf() ? "你" : "\"" + getSenderName() + "\"") + "撤回了一条消息";
    }

    /**
     * 比上一条消息（null 表示没有）晚 5 分钟以上时显示时间线
     */
    public void setHasTime(TIMMessage previous) {
        // The gap is in the units of timestamp() and is compared with 300. With previous at 1000
        // and this message at 1301, the gap of 301 shows the line, while a gap of exactly 300 does
        // not. With no previous message the line always shows.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_LINE_INTERVAL;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 删除本地的这条消息
     */
    public void remove() {
        // Only the stored copy is removed through the SDK extension; the adapter's list is not
        // changed here.
        new TIMMessageExt(message).remove();
    }

    /**
     * 发送者名称：群名片、备注、姓名、昵称，都没有时为账号
     */
    public String getSenderName() {
        // Order: for groups only, member remark, name card, user name and alias; then friend
        // remark, name and alias; then the stored profile; then the SDK nickname; finally the raw
        // sender id. A level whose fields are all empty is skipped.
        String sender = message.getSender();
        if (message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group) {
            // Members are looked up by group id, which is the conversation peer, and by sender id.
            GroupMemberProfileInfo member = GroupUtil.queryGroupMember(message.getConversation().getPeer(), sender);
            if (member != null) {
                String name = firstNotEmpty(member.getRemark(), member.getNameCard(), member.getUserName(), member.getAliasName());
                if (name != null) {
                    return name;
                }
            }
        }
        FriendInfoNet friend = FriendInfoNetUtil.queryData(sender, UserHelper.getUserId());
        if (friend != null) {
            String name = firstNotEmpty(friend.getRemark(), friend.getUserName(), friend.getAliasName());
            if (name != null) {
                return name;
            }
        }
        ProfileInfo profile = ProfileInfoUtil.queryData(sender);
        if (profile != null) {
            String name = firstNotEmpty(profile.getRemark(), profile.getUserName(), profile.getAliasName());
            if (name != null) {
                return name;
            }
        }
        // The SDK profile is consulted only after every local table misses.
        TIMUserProfile senderProfile = message.getSenderProfile();
        if (senderProfile != null && !TextUtils.isEmpty(senderProfile.getNickName())) {
            return senderProfile.getNickName();
        }
        return sender;
    }

    /**
     * Follows the same order as getSenderName but without the SDK profile step, so it may return
     * null, which is passed straight to the image loader.
     */
    private String getSenderAvatar() {
        String sender = message.getSender();
        if (message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group) {
            GroupMemberProfileInfo member = GroupUtil.queryGroupMember(message.getConversation().getPeer(), sender);
            if (member != null && !TextUtils.isEmpty(member.getHeadIconUrl())) {
                return member.getHeadIconUrl();
            }
        }
        FriendInfoNet friend = FriendInfoNetUtil.queryData(sender, UserHelper.getUserId());
        if (friend != null && !TextUtils.isEmpty(friend.getHeadIconUrl())) {
            return friend.getHeadIconUrl();
        }
        ProfileInfo profile = ProfileInfoUtil.queryData(sender);
        return profile == null ? null : profile.getHeadIconUrl();
    }

    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
