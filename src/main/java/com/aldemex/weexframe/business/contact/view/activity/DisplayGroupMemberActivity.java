/*
 * Shows every member of one group chat in a five-column grid and lets the user open a member's
 * profile, search members, invite new members or go on to removal. `onCreate` takes the group,
 * owner flag and add/delete dialog configs from the launch intent, falling back to the local store
 * for the profile. Invitations go out through a chooser screen, come back in `onActivityResult`
 * and are posted to the server. EventBus events for added, removed, quit, transferred or renamed
 * members either patch the shared in-memory member list or reload the whole group. Reloads parse
 * on a worker thread and then swap the list, flags and configs on the UI thread before
 * `refreshPage` pushes them to the adapter.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.Utils;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.adapters.GroupDetailMemberInfoAdapter;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.contact.bean.GroupSettingUiConfigure;
import com.aldemex.weexframe.business.contact.event.AddGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.TransferGroupEvent;
import com.aldemex.weexframe.business.search.activity.SearchActivity;
import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.util.SearchHelper;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.listener.OnGroupMemberItemClickListener;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.flow.FlowSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplayGroupMemberActivity extends BaseActivity implements View.OnClickListener,OnGroupMemberItemClickListener {

    /**
     * Intent extra key for the owner flag; its value fills `isGroupOwner`.
     */
    private final static String KEY_IS_GROUP_ADMIN = "key_is_group_admin";
    private final static String KEY_GROUP_ID = "key_group_id";

    private GroupDetailMemberInfoAdapter adapter;


    /**
     * Request code matched in `onActivityResult`, so only the member chooser's result triggers an
     * invitation.
     */
    private final int REQUEST_CODE_ADD_MEMBER = 901;
    private boolean isGroupOwner;
    /**
     * Both configs stay null when absent, and a null config makes the add or delete tile act at
     * once without a dialog.
     */
    private GroupSettingUiConfigure.ConfigureItem addMemberConfig = null;
    private GroupSettingUiConfigure.ConfigureItem delMemberConfig = null;

    private static String KEY_ADD_MEMBER_CONFIG = "KEY_ADD_MEMBER_CONFIG";
    private static String KEY_DEL_MEMBER_CONFIG = "KEY_DEL_MEMBER_CONFIG";
    private static String KEY_GROUP_CONFIG = "KEY_GROUP_CONFIG";


    /**
     * Puts each optional extra only when it is non-null, so `onCreate` reads null for the missing
     * ones and, for the profile, falls back to the local store.
     */
    public static void newInstance(Context context, String groupId, boolean isGroupOwner,
                                   GroupProfileInfo groupProfileInfo, GroupSettingUiConfigure.ConfigureItem addMemberConfig,
                                   GroupSettingUiConfigure.ConfigureItem delMemberConfig) {

        Intent in = new Intent(context, DisplayGroupMemberActivity.class);
        in.putExtra(KEY_GROUP_ID, groupId);
        in.putExtra(KEY_IS_GROUP_ADMIN, isGroupOwner);
        if (addMemberConfig != null)
            in.putExtra(KEY_ADD_MEMBER_CONFIG, addMemberConfig);
        if (delMemberConfig != null)
            in.putExtra(KEY_DEL_MEMBER_CONFIG, delMemberConfig);
        if (groupProfileInfo != null)
            in.putExtra(KEY_GROUP_CONFIG, groupProfileInfo);
        context.startActivity(in);
    }

    /**
     * Shared state: its member list is the same list handed to the adapter and is changed in place
     * by the event handlers and the reload.
     */
    private GroupProfileInfo groupProfileInfo;

    private String mGroupId;

    /**
     * Compared with each member's account to find the current user in member lists and event
     * payloads.
     */
    private String currentUserIdentityId;
    /**
     * Used for the selected park lookup and as the owner part of the stored member keys.
     */
    private String currentUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_group_member);

        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(KEY_GROUP_ID);
            isGroupOwner = getIntent().getBooleanExtra(KEY_IS_GROUP_ADMIN, false);
            addMemberConfig = getIntent().getParcelableExtra(KEY_ADD_MEMBER_CONFIG);
            delMemberConfig = getIntent().getParcelableExtra(KEY_DEL_MEMBER_CONFIG);
            groupProfileInfo = getIntent().getParcelableExtra(KEY_GROUP_CONFIG);
        }

        // A profile not passed in the intent is read from the local store by group id.
        if (groupProfileInfo == null) {
            groupProfileInfo = GroupUtil.queryGroupProfileInfo(mGroupId);
        }


        // With no members there is nothing to show, so setup stops after a toast: no adapter is
        // built and no EventBus subscription is made.
        if (groupProfileInfo == null || groupProfileInfo.getGroupMembers() == null || groupProfileInfo.getGroupMembers().size() == 0) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }

        currentUserId = UserHelper.getUserId();
        currentUserIdentityId = UserHelper.getUserIdentityId();

        RecyclerView memberListView = (RecyclerView) findViewById(R.id.display_all_group_member);
        // The adapter gets the profile's own member list, so later in-place changes to that list
        // are what `refreshPage` re-delivers.
        adapter = new GroupDetailMemberInfoAdapter(this, groupProfileInfo.getGroupMembers(), Integer.MAX_VALUE, isGroupOwner, addMemberConfig, delMemberConfig);
        adapter.setOnGroupItemClickListener(this);
        memberListView.setAdapter(adapter);
        memberListView.setLayoutManager(new GridLayoutManager(this, 5));
        memberListView.addItemDecoration(new FlowSpaceItemDecoration(Utils.dp2px(getApplicationContext(), 8)));
        findViewById(R.id.tv_find_member).setOnClickListener(this);
        findViewById(R.id.header_left_iv).setOnClickListener(this);

        // Registered last, after the adapter exists, because every event handler ends in
        // `refreshPage`, which needs the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClickListener(int position, GroupMemberProfileInfo item) {

        // Drops taps that `FastClickUtil` reports as too quick after the previous one, so one
        // double tap cannot open two screens.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // Negative positions are the action tiles: -1 is add and -2 is delete. Each acts only if
        // the current user is still in the member list.
        if (position == -1) {
            if (inGroup() && groupProfileInfo != null)
                handleAddGroupMember();
            return;
        } else if (position == -2 && inGroup()) {
            handleDelGroupMember();
            return;
        }

        if (item == null || TextUtils.isEmpty(item.getMemberAccount()))
            return;

        // The user's own tile opens the Weex user-info page for the park selected by
        // `currentUserId`. Every other tile opens the native profile screen.
        if (currentUserIdentityId.equals(item.getMemberAccount())) {//代表自己
            YCWeexJump.toWeexPageFromContext(this,
                "views/user/userInfor.js?parkId="
                    + ParkHelper.getSelectPark(currentUserId).getId());
        } else {
            //代表其他
            ProfileActivityNew.navToProfile(this, item.getMemberAccount());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find_member:
                clickSearch();
                break;
            case R.id.header_left_iv:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled choosers and empty results. Only a confirmed
        // member selection reaches `invitationMember`.
        if (requestCode != REQUEST_CODE_ADD_MEMBER || resultCode != RESULT_OK || data == null)
            return;
        String addWording = data.getStringExtra("addwording");
        List<GroupMemberInfo> invitationMemberS = data.getParcelableArrayListExtra("select_user_list");
        invitationMember(mGroupId, invitationMemberS, addWording);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupMemberEvent(AddGroupMemberEvent addGroupMemberEvent) {
        String groupId = addGroupMemberEvent.getGroupId();
        if (groupId.equals(mGroupId)) {
            getGroupDetailInfo();
        }
    }

    /**
     * 转让群主事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferGroupEvent(TransferGroupEvent event) {
        String groupId = event.getGroupId();
        if (groupId.equals(mGroupId)) {
            getGroupDetailInfo();
            //获取到最新的群信息后刷新页面
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuitGroupEvent group) {
        if (group != null && !TextUtils.isEmpty(group.getGroupId()) && group.getGroupId().equals(mGroupId)) {
            if (group.getOpUserIdS() != null && group.getOpUserIdS().size() > 0 && group.getOpUserIdS().contains(currentUserIdentityId)) {
                finish();
            } else {
                getGroupDetailInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRemarkEvent(ChangeRemarkEvent changeRemarkEvent){
        if (TextUtils.isEmpty(changeRemarkEvent.getIdentifyId())) return;
        boolean isNeedRefresh = false;
        if(groupProfileInfo.getGroupMembers()==null)return;
        for(int i =0;i<groupProfileInfo.getGroupMembers().size();i++)
        {
            if(groupProfileInfo.getGroupMembers().get(i).getMemberAccount().equals(changeRemarkEvent.getIdentifyId()))
            {
                isNeedRefresh=true;
                groupProfileInfo.getGroupMembers().get(i).setRemark(changeRemarkEvent.getUserName());
               break;
            }
        }

        if(isNeedRefresh)
        {
            refreshPage();
        }
    }

    /**
     * 群成员删除信息
     *
     * @param delGroupMemberEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelGroupMemberEvent(RemoveGroupMemberEvent delGroupMemberEvent) {
        //是否需要刷新页面
        if (!mGroupId.equals(delGroupMemberEvent.getGroupId()))
            return;
        // A null or empty removal list changes nothing.
        List<String> delMembers = delGroupMemberEvent.getDelMembers();
        if (delMembers == null || delMembers.size() == 0)
            return;

        // Removal of the current user closes the screen instead of filtering the list.
        if (delMembers.contains(currentUserIdentityId)) {
            finish();
            return;
        }

        // Survivors are copied first and then written back into the same list object, so the
        // adapter and the profile keep sharing one list.
        List<GroupMemberProfileInfo> newMems = new ArrayList<>(groupProfileInfo.getGroupMembers().size());
        for (int i = 0; i < groupProfileInfo.getGroupMembers().size(); i++) {
            if (!delMembers.contains(groupProfileInfo.getGroupMembers().get(i).getMemberAccount())) {
                newMems.add(groupProfileInfo.getGroupMembers().get(i));
            }
        }

        groupProfileInfo.getGroupMembers().clear();
        groupProfileInfo.getGroupMembers().addAll(newMems);

        refreshPage();
    }

    private void clickSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("groupID", mGroupId);
        // Passes the group id in the bundle so the search screen can limit the member search to
        // this group.
        SearchActivity.toSearchActivity(this, new SearchType[]{SearchHelper.SEARCH_TYPE_GROUP_MEMBER}, "搜索", "企业通讯录搜索", null, null, bundle, true);
    }


    /**
     * Linear scan of the current member list. It skips null entries and is true only when the
     * current identity id is listed.
     */
    private boolean inGroup() {
        for (GroupMemberProfileInfo memberInfo : groupProfileInfo.getGroupMembers()) {
            if (memberInfo == null)
                continue;
            if (currentUserIdentityId.equals(memberInfo.getMemberAccount())) {
                return true;
            }
        }
        return false;
    }

    private void handleAddGroupMember() {
        // A dialog config either shows a single-button notice that leads nowhere, or a
        // cancel/confirm dialog whose confirm opens the chooser. Without a dialog config the
        // chooser opens directly.
        if (addMemberConfig != null && addMemberConfig.isDialog()) {
            if (addMemberConfig.isSingleButton()) {
                showTitleDialogNoCancelView(addMemberConfig.getHint(), "", true, getString(R.string.confirm), null);
            } else {
                DisplayGroupMemberActivity that = this;
                showDefaultTitleDialog(addMemberConfig.getHint(), "", true, getString(R.string.cancel), getString(R.string.confirm), null, view -> that.toInvitationGroupMemberView());
            }
        } else {
            toInvitationGroupMemberView();
        }
    }


    private void toInvitationGroupMemberView() {
        // Any group type other than "company" is sent as "common".
        String groupType = "company".equals(groupProfileInfo.getGroupType()) ? "company"
                : "common";
        // The owner always invites with "FreeAccess". Other members pass on the group's own join
        // option.
        String createAuth = isGroupOwner ? "FreeAccess" : groupProfileInfo
                .getApplyJoinOption();
        // Current member accounts go to the chooser as the list of existing members.
        ArrayList<String> existedMembers = new ArrayList<>();
        for (GroupMemberProfileInfo memberProfileInfo : groupProfileInfo.getGroupMembers()) {
            existedMembers.add(memberProfileInfo.getMemberAccount());
        }
        ChooseFriendForGroupActivity.navToChooseFriendInviteToGroupResult(this, mGroupId, groupType, groupProfileInfo.getCompanyId(),
                groupProfileInfo.getCompanyName(), createAuth, existedMembers, REQUEST_CODE_ADD_MEMBER);
    }


    private void invitationMember(final String groupId, final List<GroupMemberInfo> invitationMemberS, String addWording) {
        showLoadingProgress();
        // Request body: `groupId`, `beDisposedAccountList` holding the selected user ids, and
        // `addWording`. For example, two picks give an array of their two ids.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);

        JSONArray jsonArray = new JSONArray();
        for (GroupMemberInfo memberInfo : invitationMemberS) {
            jsonArray.add(memberInfo.getUserId());
        }
        jsonObject.put("beDisposedAccountList", jsonArray);
        jsonObject.put("addWording", addWording);

        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/imservice/groupApproval/batchInvite", jsonObject.toString(), String.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideLoadingProgress();
                if (model.isSuccess()) {
                    try {
                        // `isNeedPermission` false means the members were added at once, so the
                        // list is updated locally. True means only a request was sent and the list
                        // is left as is. A body without the flag or unparsable JSON throws into
                        // the catch, and no toast is shown.
                        boolean isNeedPermission = JSONObject.parseObject(model.getBody().toString()).getBoolean("isNeedPermission");
                        if (!isNeedPermission) {
                            invitationMemberSuccess(invitationMemberS);
                        }
                        Toast.makeText(DisplayGroupMemberActivity.this, isNeedPermission ? "确认邀请发送成功" : "邀请成功", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure wording depends on whether this was an approval request: the group
                    // needs permission and the user is not the owner.
                    Toast.makeText(DisplayGroupMemberActivity.this, groupProfileInfo.getApplyJoinOption().equals("NeedPermission") && !isGroupOwner ? "确认邀请发送失败" : "邀请失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(ResponseModel model) {
                hideLoadingProgress();
                Toast.makeText(DisplayGroupMemberActivity.this, groupProfileInfo.getApplyJoinOption().equals("NeedPermission") && !isGroupOwner ? "确认邀请发送失败" : "邀请失败", Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * 只有在邀请成功以后才做更新处理
     *
     * @param invitationMemberS
     */
    private void invitationMemberSuccess(List<GroupMemberInfo> invitationMemberS) {
        // Builds one local member record per invited user and collects their ids for the event
        // that announces them.
        final List<GroupMemberProfileInfo> modifyData = new ArrayList<>();
        List<String> invitationMemberAccountS = new ArrayList<>();
        for (int i = 0; i < invitationMemberS.size(); i++) {
            GroupMemberProfileInfo group = new GroupMemberProfileInfo();
            group.setGroupId(mGroupId);
            // The record key joins group id, member id and current user id. For example, "g1" +
            // "u2" + "u9" gives "g1u2u9", the same form the reload uses.
            group.setGroupOnlyId(mGroupId + invitationMemberS.get(i).getUserId() + currentUserId);
            group.setUuid(currentUserId);
            group.setMsgSeq(0);
            group.setMemberAccount(invitationMemberS.get(i).getUserId());
            group.setShutUpUntil(0);
            group.setAliasName(invitationMemberS.get(i).getUserName());
            group.setHeadIconUrl(invitationMemberS.get(i).getUserIconPath());
            modifyData.add(group);
            invitationMemberAccountS.add(invitationMemberS.get(i).getUserId());
        }

        groupProfileInfo.getGroupMembers().addAll(modifyData);

        // Tells other screens about the new members. This screen subscribes too, so its own
        // handler then reloads the group from the server.
        EventBus.getDefault().post(new AddGroupMemberEvent(mGroupId, invitationMemberAccountS));

        refreshPage();
    }

    private void handleDelGroupMember() {
        // Same dialog rules as for adding: a single button only informs, and two buttons make
        // confirm open the removal screen.
        if (delMemberConfig != null && delMemberConfig.isDialog()) {
            final DisplayGroupMemberActivity that = this;
            if (delMemberConfig.isSingleButton()) {
                showTitleDialogNoCancelView(delMemberConfig.getHint(), "", true, getString(R.string.confirm), null);
            } else {
                showDefaultTitleDialog(delMemberConfig.getHint(), "", true, getString(R.string.cancel), getString(R.string.confirm), null,view -> that.toRemoveGroupMemberView());
            }
        } else {
            toRemoveGroupMemberView();
        }

    }

    private void toRemoveGroupMemberView() {
        // Hands over the current member list in "DEL" mode. The resulting removals come back
        // through `RemoveGroupMemberEvent`.
        GroupMemberActivity1.newInstance(this, mGroupId, isGroupOwner, groupProfileInfo.getGroupMembers(), "DEL");
    }

    /**
     * 群信息接口
     */
    private void getGroupDetailInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", mGroupId);
        // Failures are ignored, so the page keeps its current data.
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/userservice/group/getGroupMember", jsonObject.toString(), GroupDetailFromVK.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(final ResponseModel model) {
                if (model.isSuccess() && model.getBody() != null) {
                    //处理成数据库形式的对象
                    //删除数据库中关于此群的信息
                    YCThreadManager.getInstance().execute(new YCRunnable() {
                        @Override
                        public void run() {
                            handleResponseGroupDetail((GroupDetailFromVK) model.getBody());
                            //刷新页面
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshPage();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(ResponseModel model) {
            }
        });
    }


    /**
     * Runs on a worker thread. The new members, owner flag and configs are handed to the UI thread,
     * which reads them. A null response or an empty member list leaves the profile, the configs and
     * the store unchanged.
     */
    private void handleResponseGroupDetail(GroupDetailFromVK groupDetailFromVK) {

        if (groupDetailFromVK == null || groupDetailFromVK.getMemberList() == null
                || groupDetailFromVK.getMemberList().size() == 0) {
            return;
        }


        // Captured as a final local so the UI-thread lambda can apply it later.
        final GroupSettingUiConfigure configure = groupDetailFromVK.getConfig();


        groupProfileInfo.setName(groupDetailFromVK.getGroupName());
        groupProfileInfo.setGroupType(groupDetailFromVK.getGroupType());
        groupProfileInfo.setApplyJoinOption(groupDetailFromVK.getApplyJoinOption());
        groupProfileInfo.setContact(groupDetailFromVK.isIsContact());

        if (!TextUtils.isEmpty(groupDetailFromVK.getFaceurl())) {
            groupProfileInfo.setFaceurl(groupDetailFromVK.getFaceurl());
        }

        final boolean isOwner = groupDetailFromVK.isIsOwner();
        // Only the owner flag is returned, so the owner account is set to the current identity or
        // left empty.
        groupProfileInfo.setOwnerAccount(isOwner ? currentUserIdentityId : "");//如果为创建者
        groupProfileInfo.setCompanyId(TextUtils.isEmpty(groupDetailFromVK.getCompanyId()) ? "" : groupDetailFromVK.getCompanyId());
        groupProfileInfo.setCompanyName(TextUtils.isEmpty(groupDetailFromVK.getCompanyName()) ? "" : groupDetailFromVK.getCompanyName());


        // The config is stored as a JSON string, or as an empty string when the response has none.
        if (groupDetailFromVK.getConfig() != null) {
            groupProfileInfo.setConfig(JSON.toJSONString(groupDetailFromVK.getConfig()));
        } else {
            groupProfileInfo.setConfig("");
        }
        // The profile is saved first. Then the stored members of this group and, on the UI thread,
        // the in-memory list are both rebuilt from the response, so members missing from it
        // disappear.
        GroupUtil.insertOrUpdateGroupProfileInfo(groupProfileInfo);
        final List<GroupMemberProfileInfo> members = new ArrayList<>();
        // Stored records are looked up before they are deleted, so the loop below can reuse them.
        Map<String, GroupMemberProfileInfo> storedMembers = new HashMap<>();
        // One stored-record lookup per returned member, keyed by account. A duplicate account
        // keeps the later lookup.
        for (GroupMemberProfileInfo memberInfoFromVK : groupDetailFromVK.getMemberList()) {
            storedMembers.put(memberInfoFromVK.getMemberAccount(), GroupUtil.queryGroupMember(mGroupId, memberInfoFromVK.getMemberAccount()));
        }
        GroupUtil.delGroupMemberByGroupId(groupProfileInfo.getGroupId());

        for (GroupMemberProfileInfo memberInfoFromVK : groupDetailFromVK.getMemberList()) {

            GroupMemberProfileInfo memberInfo = storedMembers.get(memberInfoFromVK.getMemberAccount());
            // Members with no stored record use the response object itself.
            if (memberInfo == null) {
                memberInfo = memberInfoFromVK;
            }
            // Both reused and new records get this group, this user and the composite key before
            // being saved.
            memberInfo.setUuid(currentUserId);
            memberInfo.setGroupId(mGroupId);
            memberInfo.setGroupOnlyId(mGroupId + memberInfoFromVK.getMemberAccount() + currentUserId);
            GroupUtil.insertOrUpdateGroupMemberProfileInfo(memberInfo);

            members.add(memberInfo);

        }

        // The new list, owner flag and configs are applied on the UI thread, so the adapter and
        // click handlers never see a half-updated state. Configs change only when the response
        // carried them.
        runOnUiThread(() -> {
            if (configure != null) {
                addMemberConfig = configure.getAddMember();
                delMemberConfig = configure.getDelMember();
            }
            isGroupOwner = isOwner;
            // The list is emptied and refilled rather than replaced, so the object held by the
            // adapter stays the same.
            groupProfileInfo.cleanGroupMembersList();
            groupProfileInfo.getGroupMembers().addAll(members);
        });
    }

    private void refreshPage() {
        // Re-sends the current member list, owner flag and both configs to the adapter, which
        // redraws from them. This runs after every change in this class.
        adapter.setGroupDetailData(groupProfileInfo.getGroupMembers(), isGroupOwner, addMemberConfig, delMemberConfig);
    }

}
