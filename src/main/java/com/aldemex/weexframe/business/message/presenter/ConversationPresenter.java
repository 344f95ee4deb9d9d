/*
 * Backs the conversation list screen and reports results to ConversationView. Construction
 * registers it with RefreshEvent, so delObserver must be called to stop it. Each refresh, and each
 * finish of the settings request, whether it succeeds or fails, rebuilds the list from the IM
 * SDK's local conversations through IMConversationChatManager. Server settings are merged into the
 * local table by dialogue id and current user before that rebuild. The remaining calls delete
 * conversations, mark notices read, create groups and load the user's companies.
 */
package com.aldemex.weexframe.business.message.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.event.RefreshEvent;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.aldemex.weexframe.business.message.view.inter.ConversationView;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表：会话设置、删除会话、创建群、用户所在企业。RefreshEvent 时重建会话列表。
 */
public class ConversationPresenter implements Observer {

    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        // Registering in the constructor keeps each instance observed until delObserver; several
        // unremoved instances rebuild the list once each per event.
        RefreshEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof RefreshEvent) {
            // data is ignored, so any RefreshEvent notification leads to a full rebuild.
            refreshConversationList("刷新会话列表");
        }
    }

    public void delObserver() {
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * 用 IM 的本地会话重建会话列表
     */
    private void refreshConversationList(String tag) {
        // The tag is passed through together with the user's identity id and the SDK's current
        // local conversation list.
        IMConversationChatManager.getInstance().setOfflineConversationList(UserHelper.getUserIdentityId(),
                TIMManagerExt.getInstance().getConversationList(), tag);
    }

    /**
     * 取服务端的会话设置（置顶、免打扰、清空记录时间…）存到本地，再重建会话列表
     */
    public void getConversationSettings() {
        HttpManager.RequestAsyncManager.requestPostMap(null, URLConstants.SHOW_DIALOGUE_LIST, new HashMap<>(),
                ConversationSetting.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        // A failed or non-list body skips the merge, but the list is still rebuilt
                        // below.
                        if (model.isSuccess() && model.getBody() instanceof List) {
                            String uuid = UserHelper.getUserId();
                            for (Object item : (List<?>) model.getBody()) {
                                ConversationSetting setting = (ConversationSetting) item;
                                // Rows from the server carry no owner; stamping the current user
                                // keeps each account's settings apart.
                                setting.setUuid(uuid);
                                ConversationSetting saved = ConversationSettingUtil.queryData(setting.getDialogueId(), uuid);
                                // Reusing the local primary key turns the write into an update of
                                // the existing row; a new dialogue keeps a null id and gets a new
                                // row.
                                setting.setId(saved == null ? null : saved.getId());
                                ConversationSettingUtil.insertOrUpdate(setting);
                            }
                        }
                        // The rebuild after the merge matters because NomalConversation reads the
                        // pinned and mute flags only when it is built.
                        refreshConversationList("会话设置");
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        refreshConversationList("会话设置获取失败");
                    }
                });
    }

    /**
     * 删除会话（连同本地消息：IM 只凭消息保留会话，留下消息的会话会在重建列表时回来）
     *
     * @param byEvent 由事件（退群、解散、取消关注服务号）触发，还是用户在列表上删除；两者删除方式相同
     */
    public boolean delConversation(boolean byEvent, TIMConversationType type, String identify) {
        // Returns whether the SDK reported the deletion as done, which callers use to decide
        // whether to drop the list row.
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identify);
    }

    /**
     * 删除会话与聊天记录，并从会话列表移除
     */
    public void delConversionAndClearMessage(TIMConversationType type, String identify) {
        // The list row is removed only when the SDK delete succeeds, keeping the list in step with
        // storage.
        if (delConversation(true, type, identify)) {
            IMConversationChatManager.getInstance().removeSingleConversation("删除会话及聊天记录", identify);
        }
    }

    /**
     * 好友通知全部置为已读
     */
    public void updateMsgIsRead(Context context) {
        // With no response type and no callback, the result is never observed.
        HttpManager.RequestAsyncManager.requestPostMap(context, URLConstants.UPDATE_TO_ALREADY_READ, new HashMap<>(),
                null, null);
    }

    /**
     * 创建群：服务端建群后回调群 id
     */
    public void createGroup(Activity activity, String groupType, final String groupName, final String companyId,
                            String companyName, final List<GroupMemberInfo> members) {
        // Only user ids are sent, each wrapped as a memberAccount entry. members must not be null,
        // and an empty list sends an empty array.
        List<Map<String, String>> memberList = new ArrayList<>();
        for (GroupMemberInfo member : members) {
            Map<String, String> item = new HashMap<>();
            item.put("memberAccount", member.getUserId());
            memberList.add(item);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("name", groupName);
        params.put("companyId", companyId);
        params.put("companyName", companyName);
        params.put("memberList", memberList);
        HttpManager.RequestAsyncManager.requestPostMap(activity, URLConstants.CREATE_GROUP, params, JSONObject.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        if (model.isSuccess() && model.getBody() instanceof JSONObject) {
                            // The new id is read from the groupId field of the JSON body and
                            // passed back with the original name, company and members.
                            view.createGroupSuccess(((JSONObject) model.getBody()).getString("groupId"), groupName,
                                    companyId, members);
                        } else {
                            view.createGroupFailed(model.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        view.createGroupFailed(model.getErrorMessage());
                    }
                });
    }

    /**
     * 当前用户所在的企业
     */
    public void queryCompanyListByUuid(Context context, final boolean updateUi) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", UserHelper.getUserId());
        HttpManager.RequestAsyncManager.requestPostMap(context, URLConstants.QUERY_COMPANY_INFO_LIST_BY_UUID, params,
                CompanyInfo.class, new HttpManager.HttpCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(ResponseModel model) {
                        if (model.isSuccess()) {
                            // A success whose body is not a list becomes an empty list, and
                            // updateUi is passed back unchanged in every outcome.
                            List<CompanyInfo> list = model.getBody() instanceof List
                                    ? (List<CompanyInfo>) model.getBody() : new ArrayList<>();
                            view.queryCompanyListSuccess(list, updateUi);
                        } else {
                            view.queryCompanyListFailed(model.getErrorMessage(), updateUi);
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        view.queryCompanyListFailed(model.getErrorMessage(), updateUi);
                    }
                });
    }
}
