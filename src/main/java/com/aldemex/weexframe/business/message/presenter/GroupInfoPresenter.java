/*
 * Loads and caches one group's settings for the group-settings screen and reports the results to a
 * GroupInfoView. The constructor seeds the group profile and the current user's conversation
 * setting from the local database. getGroupDetailInfo then replaces both with server data and sets
 * isGroupOwner and the UI configuration, so the visibility checks and checkQuitGroup only reflect
 * the server after it succeeds. The contact, do-not-disturb and stick toggles share SaveCallback,
 * which hides the request spinner, applies the local change only on success, then answers the
 * view. Group-name and name-card edits update the local record on success and always forward the
 * response to the caller's callback.
 */
package com.aldemex.weexframe.business.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.business.contact.bean.GroupSettingUiConfigure;
import com.aldemex.weexframe.business.contact.event.NodisturbMessageEvent;
import com.aldemex.weexframe.business.contact.event.StickMessageEvent;
import com.aldemex.weexframe.business.message.view.inter.GroupInfoView;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 群聊设置：群详情（服务端 group/getGroupMember，存入本地库）、群主与按钮配置、
 * 置顶/免打扰/保存到通讯录、群名与群昵称的修改、退群前的确认。
 */
public class GroupInfoPresenter {
    /**
     * Compared with the server-sent group type; in a company group only the owner may rename it.
     */
    private static final String GROUP_TYPE_COMPANY = "company";
    /**
     * Apply-join option value under which non-owners may also see the group QR code.
     */
    private static final String FREE_ACCESS = "FreeAccess";

    private final GroupInfoView view;
    private final String groupId;
    /**
     * Null when the group is not yet stored locally; replaced by the profile saveGroupDetail
     * returns after a fetch.
     */
    private GroupProfileInfo groupProfileInfo;
    /**
     * May be null until a toggle succeeds, because settingForSave only creates the row on demand.
     */
    private ConversationSetting conversationSetting;
    /**
     * Null until getGroupDetailInfo succeeds, so checkQuitGroup quits directly before that.
     */
    private GroupSettingUiConfigure groupSettingUiConfigure;
    /**
     * Only the server reply sets this, so it stays false until the detail fetch succeeds.
     */
    private boolean isGroupOwner;

    public GroupInfoPresenter(GroupInfoView view, String groupId) {
        this.view = view;
        this.groupId = groupId;
        this.groupProfileInfo = GroupUtil.queryGroupProfileInfo(groupId);
        this.conversationSetting = ConversationSettingUtil.queryData(groupId, UserHelper.getUserId());
    }

    public String getGroupId() {
        return groupId;
    }

    public GroupProfileInfo getGroupProfileInfo() {
        return groupProfileInfo;
    }

    public ConversationSetting getConversationSetting() {
        return conversationSetting;
    }

    public GroupSettingUiConfigure getGroupSettingUiConfigure() {
        return groupSettingUiConfigure;
    }

    public boolean isGroupOwner() {
        return isGroupOwner;
    }

    /**
     * 群二维码：群主可以分享；其他人只在入群无需审批（FreeAccess）时可以
     */
    public boolean isQrCodeConfigVisibility() {
        // Example: a non-owner with option "FreeAccess" gets true; any other option, or a null
        // profile, gives false.
        return isGroupOwner || (groupProfileInfo != null && FREE_ACCESS.equals(groupProfileInfo.getApplyJoinOption()));
    }

    /**
     * 群管理（入群审批、转让群主）：企业群与普通群都有（界面另要求是群主）
     */
    public boolean isGroupManagerConfigVisibility() {
        // False only while neither the database nor the server has supplied the group.
        return groupProfileInfo != null;
    }

    /**
     * 群名：企业群只有群主能改，普通群成员都能改
     */
    public boolean isModifyGroupNameConfigEnabled() {
        // Example: company group and not owner gives false; an ordinary group gives true for any
        // member; no profile gives false.
        return groupProfileInfo != null && (isGroupOwner || !GROUP_TYPE_COMPANY.equals(groupProfileInfo.getGroupType()));
    }

    /**
     * 从服务端取群详情：群资料与成员替换本地库中的记录，然后通知界面
     */
    public void getGroupDetailInfo() {
        view.showLoading();
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        // Posts {"groupId": id} and asks HttpManager to parse the body as GroupDetailFromVK, which
        // onSuccess casts back.
        HttpManager.RequestAsyncManager.requestPostString(YCBaseApplication.getContext(), URLConstants.GROUP_MEMBERS, body.toJSONString(), GroupDetailFromVK.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // Both the success flag and a non-null body are needed before saving; otherwise
                // the server's error message is shown.
                if (model.isSuccess() && model.getBody() != null) {
                    saveGroupDetail((GroupDetailFromVK) model.getBody());
                    view.groupDetailSuccess(false);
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
     * Owner flag and config are set first, then the profile is rewritten, then the conversation
     * setting is re-read, so every getter reflects the refresh once the view is told.
     */
    private void saveGroupDetail(GroupDetailFromVK detail) {
        isGroupOwner = detail.isIsOwner();
        groupSettingUiConfigure = detail.getConfig();
        groupProfileInfo = saveGroupDetail(groupId, detail);
        conversationSetting = ConversationSettingUtil.queryData(groupId, UserHelper.getUserId());
    }

    /**
     * 群详情存入本地库：群资料与成员替换原有记录（群设置页与聊天页共用），返回存下的群资料
     */
    static GroupProfileInfo saveGroupDetail(String groupId, GroupDetailFromVK detail) {
        String userId = UserHelper.getUserId();
        // An existing row is reused so that fields this method does not set keep their stored
        // values; otherwise a new row is keyed by groupId.
        GroupProfileInfo profile = GroupUtil.queryGroupProfileInfo(groupId);
        if (profile == null) {
            profile = new GroupProfileInfo();
            profile.setGroupId(groupId);
        }
        profile.setLoginUUid(userId);
        profile.setName(detail.getGroupName());
        profile.setGroupType(detail.getGroupType());
        profile.setApplyJoinOption(detail.getApplyJoinOption());
        profile.setContact(detail.isIsContact());
        // An empty face URL from the server keeps the stored avatar instead of clearing it.
        if (!TextUtils.isEmpty(detail.getFaceurl())) {
            profile.setFaceurl(detail.getFaceurl());
        }
        // Set to the current user's identity id only when the reply says they own the group;
        // otherwise it is blank.
        profile.setOwnerAccount(detail.isIsOwner() ? UserHelper.getUserIdentityId() : "");
        profile.setCompanyId(TextUtils.isEmpty(detail.getCompanyId()) ? "" : detail.getCompanyId());
        profile.setCompanyName(TextUtils.isEmpty(detail.getCompanyName()) ? "" : detail.getCompanyName());
        // The config is stored as a JSON string, or as an empty string when the reply has none.
        profile.setConfig(detail.getConfig() == null ? "" : JSON.toJSONString(detail.getConfig()));
        // Clearing the in-memory list first means the returned profile holds exactly the members
        // of this reply.
        profile.cleanGroupMembersList();
        GroupUtil.insertOrUpdateGroupProfileInfo(profile);

        // All member rows for the group are deleted before inserting, so members missing from the
        // reply are gone locally; a null member list leaves the group with no stored members.
        GroupUtil.delGroupMemberByGroupId(groupId);
        if (detail.getMemberList() != null) {
            for (GroupMemberProfileInfo member : detail.getMemberList()) {
                member.setUuid(userId);
                member.setGroupId(groupId);
                // Example: group "g1", member "m2", user "u3" give key "g1m2u3", so rows stay
                // distinct per logged-in account.
                member.setGroupOnlyId(groupId + member.getMemberAccount() + userId);
                GroupUtil.insertOrUpdateGroupMemberProfileInfo(member);
                profile.addGroupMember(member);
            }
        }
        return profile;
    }

    /**
     * 退群：配置要求弹框时先提示（单按钮只提示），否则直接退
     */
    public void checkQuitGroup() {
        // A missing config or quit item means no dialog and an immediate quit.
        GroupSettingUiConfigure.ConfigureItem quitGroup = groupSettingUiConfigure == null ? null : groupSettingUiConfigure.getQuitGroup();
        if (quitGroup != null && quitGroup.isDialog()) {
            // showCancelBtn is the inverse of isSingleButton, so a single-button config only
            // informs the user.
            view.showQuitGroupAlertDialog(quitGroup.getHint(), !quitGroup.isSingleButton());
        } else {
            view.immediateQuitGroup();
        }
    }

    /**
     * 保存到通讯录 / 不再保存
     */
    public void saveGroup2Contact(Context context, final boolean checked) {
        view.showRequestLoading();
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        // true chooses the add URL and false the cancel URL; the body is not parsed, since only
        // the success flag is used.
        String url = checked ? URLConstants.GROUP_ADD_URL : URLConstants.GROUP_CANCEL_URL;
        HttpManager.RequestAsyncManager.requestPostString(context, url, body.toJSONString(), null, new SaveCallback(checked) {
            @Override
            void onSaved() {
                // Without a loaded profile only the server changes; the view is still answered.
                if (groupProfileInfo != null) {
                    groupProfileInfo.setContact(checked);
                    GroupUtil.insertOrUpdateGroupProfileInfo(groupProfileInfo);
                }
            }

            @Override
            void answer(boolean result, String msg) {
                view.modifyGroup2ContactResult(result, checked, msg);
            }
        });
    }

    /**
     * 消息免打扰
     */
    public void saveDoNotDisturb(Context context, final boolean checked) {
        saveDialogueSetting(context, "noDisturb", checked, new SaveCallback(checked) {
            @Override
            void onSaved() {
                // settingForSave creates the row when none exists, so the first toggle on a group
                // is persisted; the event then broadcasts the new state to EventBus subscribers.
                settingForSave().setNoDisturb(checked);
                ConversationSettingUtil.insertOrUpdate(conversationSetting);
                EventBus.getDefault().post(new NodisturbMessageEvent(groupId, TIMConversationType.Group, checked));
            }

            @Override
            void answer(boolean result, String msg) {
                view.modifyDoNotDisturbResult(result, checked, msg);
            }
        });
    }

    /**
     * 置顶聊天
     */
    public void saveGroupChatStick(Context context, final boolean checked) {
        saveDialogueSetting(context, "stickied", checked, new SaveCallback(checked) {
            @Override
            void onSaved() {
                // Same pattern as do-not-disturb, but it sets stickied and posts a
                // StickMessageEvent.
                settingForSave().setStickied(checked);
                ConversationSettingUtil.insertOrUpdate(conversationSetting);
                EventBus.getDefault().post(new StickMessageEvent(groupId, checked));
            }

            @Override
            void answer(boolean result, String msg) {
                view.modifyGroupChatStickResult(result, checked, msg);
            }
        });
    }

    /**
     * Shared by the two dialogue toggles: params hold dialogueId, the single changed key and
     * dialogue=true, and the callback decides what happens on the reply.
     */
    private void saveDialogueSetting(Context context, String key, boolean checked, SaveCallback callback) {
        view.showRequestLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("dialogueId", groupId);
        params.put(key, checked);
        params.put("dialogue", true);
        HttpManager.RequestAsyncManager.requestPostMap(context, URLConstants.UPDATE_STICK_DISTTURB_URL, params, null, callback);
    }

    /**
     * Lazily creates the current user's row for this group so toggles can save before any row
     * exists.
     */
    private ConversationSetting settingForSave() {
        if (conversationSetting == null) {
            conversationSetting = new ConversationSetting();
            conversationSetting.setDialogueId(groupId);
            conversationSetting.setUuid(UserHelper.getUserId());
        }
        return conversationSetting;
    }

    /**
     * 修改群名
     */
    public void modifyGroupBaseInfo(final String groupName, final HttpManager.HttpCallback callback) {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("groupName", groupName);
        HttpManager.RequestAsyncManager.requestPostString(YCBaseApplication.getContext(), URLConstants.MODIFY_GROUP_BASE_INFO, body.toJSONString(), null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // The local name changes only on success with a loaded profile; the caller's
                // callback gets the response in every case, after the local update.
                if (model.isSuccess() && groupProfileInfo != null) {
                    groupProfileInfo.setName(groupName);
                    GroupUtil.insertOrUpdateGroupProfileInfo(groupProfileInfo);
                }
                callback.onSuccess(model);
            }

            @Override
            public void onError(ResponseModel model) {
                callback.onError(model);
            }
        });
    }

    /**
     * 修改自己在群里的昵称（群名片）
     */
    public void modifyGroupMemberInfo(final String nameCard, final HttpManager.HttpCallback callback) {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("nameCard", nameCard);
        HttpManager.RequestAsyncManager.requestPostString(YCBaseApplication.getContext(), URLConstants.MODIFY_GROUP_MEMBER_INFO, body.toJSONString(), null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    // The user's own member row is found by identity id, the same id
                    // saveGroupDetail stores as the owner account; a missing row is skipped.
                    GroupMemberProfileInfo self = GroupUtil.queryGroupMember(groupId, UserHelper.getUserIdentityId());
                    if (self != null) {
                        self.setNameCard(nameCard);
                        GroupUtil.insertOrUpdateGroupMemberProfileInfo(self);
                    }
                }
                callback.onSuccess(model);
            }

            @Override
            public void onError(ResponseModel model) {
                callback.onError(model);
            }
        });
    }

    /**
     * 保存请求的结果：成功时先 onSaved，再以 (是否成功, 本次点选的值, 提示) 回答界面
     */
    private abstract class SaveCallback implements HttpManager.HttpCallback {
        private final boolean checked;

        SaveCallback(boolean checked) {
            this.checked = checked;
        }

        abstract void onSaved();

        abstract void answer(boolean result, String msg);

        /**
         * The spinner is hidden first on both paths, so it pairs with showRequestLoading before
         * the request.
         */
        @Override
        public void onSuccess(ResponseModel model) {
            view.hindRequestLoading();
            if (model.isSuccess()) {
                // onSaved runs before answer, so the local state is already written when the view
                // reacts.
                onSaved();
                answer(true, "设置成功");
            } else {
                // Falls back to a generic failure text when the server sends no message.
                answer(false, TextUtils.isEmpty(model.getErrorMessage()) ? "设置失败" : model.getErrorMessage());
            }
        }

        @Override
        public void onError(ResponseModel model) {
            view.hindRequestLoading();
            // A transport error always reports the generic failure text.
            answer(false, "设置失败");
        }
    }
}
