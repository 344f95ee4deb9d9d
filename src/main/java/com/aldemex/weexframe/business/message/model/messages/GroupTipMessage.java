/*
 * Turns group tip events (joins, quits, kicks, admin changes, group or member info edits) into
 * one-line Chinese summaries shown as centred system rows. showMessage hides both chat panels and
 * shows getSummary's text for each type except Quit, which hides the system line as well.
 * getSummary walks the changed-member map and resolves each name through a fallback chain: name
 * card, the local user table, the profile nickname, then the local group-member table via
 * getNameById. getNameByInfo resolves the operator, the person who performed the action, with its
 * own chain.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.db.IMGroupUserInfoUtil;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.IMGroupUserInfo;
import com.aldemex.weexframe.db.util.GroupUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群Tips消息（如某人加入群）
 */
public class GroupTipMessage extends Message {

    private TIMGroupTipsType mTipsType;

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
        TIMGroupTipsElem timGroupTipsElem = (TIMGroupTipsElem) message.getElement(0);
        // The tips type is cached for showMessage, while getSummary reads it again from the
        // element.
        mTipsType = timGroupTipsElem.getTipsType();

    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {

        switch (mTipsType) {
            case Join:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            // For Quit all three views are hidden, so the row shows nothing even though getSummary
            // builds quit text.
            case Quit:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.GONE);
                break;
            case Kick:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            case SetAdmin:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            case CancelAdmin:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            case ModifyGroupInfo:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            case ModifyMemberInfo:
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText(getSummary());
                break;
            // Unlisted types leave the holder's panels in whatever state earlier code set.
            default:
                break;
        }

    }

    @Override
    public String getSummary() {

        TIMGroupTipsElem timGroupTipsElem = (TIMGroupTipsElem) message.getElement(0);
        // Profiles are keyed by user id, so each member entry's user is looked up here to reach
        // its nickname.
        Map<String, TIMUserProfile> infoMap = timGroupTipsElem.getChangedUserInfo();
        StringBuilder names = new StringBuilder();
        Map<String, TIMGroupMemberInfo> memberInfoMap = timGroupTipsElem.getChangedGroupMemberInfo();
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = memberInfoMap.entrySet().iterator();

        switch (timGroupTipsElem.getTipsType()) {
            case Join: {
                int i = 0;
                while (iterator.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = iterator.next();
                    TIMGroupMemberInfo memberInfo = entry.getValue();
                    TIMUserProfile userProfile = infoMap.get(memberInfo.getUser());
                    // The counter adds "、" only between names, e.g. members A and B give
                    // "\"A\"、\"B\"".
                    if (i != 0) {
                        names.append("、");
                    }
                    if (!TextUtils.isEmpty(memberInfo.getNameCard())) {
                        names.append("\"" + memberInfo.getNameCard() + "\"");
                    } else {
                        // Only the first row returned for the user id is used.
                        List<IMGroupUserInfo> imGroupUserInfoList =
                                IMGroupUserInfoUtil.queryUserInfoById(entry.getValue().getUser());
                        if (imGroupUserInfoList.size() > 0) {
                            names.append("\"" + imGroupUserInfoList.get(0).getUserName() + "\"");
                        } else {
                            // The nickname step comes after the local table, and only in the Join
                            // branch; Kick skips it.
                            if (userProfile != null && !TextUtils.isEmpty(userProfile.getNickName())) {
                                names.append("\"" + userProfile.getNickName() + "\"");
                            } else {
                                names.append("\"" + getNameById(timGroupTipsElem.getGroupId(), memberInfo.getUser()) + "\"");
                            }
                        }
                    }
                    i++;
                }
                // E.g. operator op inviting A and B gives "\"op\"邀请\"A\"、\"B\"加入群聊".
                return "\"" + getNameByInfo(timGroupTipsElem) + "\"邀请" + names + "加入群聊";
            }
            case Quit: {
                // The operator's name is followed by a space and a string resource; unlike Join,
                // no quotes are added.
                return getNameByInfo(timGroupTipsElem) + " " + WeexApplication.getContext().getString(R.string.summary_group_mem_quit);
            }
            case Kick: {
                int i = 0;
                while (iterator.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = iterator.next();
                    TIMGroupMemberInfo memberInfo = entry.getValue();
                    if (i != 0) {
                        names.append("、");
                    }
                    if (!TextUtils.isEmpty(memberInfo.getNameCard())) {
                        names.append("\"" + memberInfo.getNameCard() + "\"");
                    } else {
                        List<IMGroupUserInfo> imGroupUserInfoList =
                                IMGroupUserInfoUtil.queryUserInfoById(entry.getValue().getUser());
                        if (imGroupUserInfoList.size() > 0) {
                            names.append("\"" + imGroupUserInfoList.get(0).getUserName() + "\"");
                        } else {
                            names.append("\"" + getNameById(timGroupTipsElem.getGroupId(), memberInfo.getUser()) + "\"");
                        }
                    }
                    i++;
                }
                // Kicked names are quoted and joined as in Join; an empty member map yields just
                // the suffix.
                return names + "被踢出群";
            }
            case SetAdmin:
            case CancelAdmin:
                // Both admin changes share one fixed resource string that names no one.
                return WeexApplication.getContext().getString(R.string.summary_group_admin_change);
            case ModifyGroupInfo: {
                return getNameByInfo(timGroupTipsElem) + "修改群资料";
            }
            case ModifyMemberInfo: {
                while (iterator.hasNext()) {
                    TIMGroupMemberInfo memberInfo = iterator.next().getValue();
                    // Here names are only the name card or else the raw user id. Each is followed
                    // by a space, so "A B " precedes the suffix.
                    names.append(getName(memberInfo));
                    names.append(" ");
                }
                return names + WeexApplication.getContext().getString(R.string.summary_group_mem_modify);
            }
        }

        // Tip types with no case above produce an empty summary.
        return "";

    }

    private String getNameByInfo(TIMGroupTipsElem timGroupTipsElem) {

        TIMUserProfile profile = timGroupTipsElem.getOpUserInfo();
        if(profile == null){
            // With no operator profile, the raw operator user id is shown as is.
            return timGroupTipsElem.getOpUser();
        }
        if (!TextUtils.isEmpty(profile.getRemark())) {
            return profile.getRemark();
        }
        if (!TextUtils.isEmpty(profile.getNickName())) {
            return profile.getNickName();
        }
        String id = timGroupTipsElem.getOpUser();
        // When the profile has neither remark nor nickname, the name comes from the local
        // group-member table, which may yield "".
        return getNameById(timGroupTipsElem.getGroupId(), id);
    }

    private String getNameById(String groupId, String id) {
        // An empty group or user id skips the lookup and returns "".
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(id)) {
            return "";
        }
        GroupMemberProfileInfo info = GroupUtil.queryGroupMember(groupId, id);
        if (info != null) {
            // Checks remark first, then user name, then name card, and finally returns the alias
            // name without checking whether it is empty.
            return TextUtils.isEmpty(info.getRemark()) ? TextUtils.isEmpty(info.getUserName()) ?
                    TextUtils.isEmpty(info.getNameCard()) ? info.getAliasName() : info.getNameCard() :
                    info.getUserName() : info.getRemark();
        }
        return "";
    }

    private String getName(TIMGroupMemberInfo info) {
        // Name card if set, else the user id; this is the short chain used only for member-info
        // changes.
        if (!TextUtils.isEmpty(info.getNameCard())) {
            return info.getNameCard();
        }

        return info.getUser();
    }

    @Override
    public void save() {

    }
}
