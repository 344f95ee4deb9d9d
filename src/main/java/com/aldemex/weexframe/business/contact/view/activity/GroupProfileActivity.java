/*
 * Shows and edits the settings of one group chat: the group id arrives in the launching Intent,
 * GroupInfoPresenter loads the group detail, and groupDetailSuccess draws the presenter's cached
 * GroupProfileInfo (member grid, name, company row, own nickname, toggles). Toggles, quitting and
 * name or nickname edits go through the presenter, which reports back through the GroupInfoView
 * callbacks here. Other actions open screens whose results come back in onActivityResult. EventBus
 * events about this group either trigger a reload or edit the presenter's member list in place and
 * redraw it. Nearly every action first checks isInGroup, so nothing works until the detail has
 * loaded and the current user appears among the members.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.Utils;
import com.orhanobut.logger.Logger;
import com.tencent.imcore.Elem;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.adapters.GroupDetailMemberInfoAdapter;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.contact.bean.GroupSettingUiConfigure;
import com.aldemex.weexframe.business.contact.event.AddGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.business.contact.event.DeleteGroupMessageEvent;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.TransferGroupEvent;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.event.ModifyGroupNameEvent;
import com.aldemex.weexframe.business.message.presenter.GroupInfoPresenter;
import com.aldemex.weexframe.business.message.view.inter.GroupInfoView;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.listener.OnGroupMemberItemClickListener;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.contact.ContentStatusView;
import com.aldemex.weexframe.widget.flow.FlowSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter talks back to this screen through the GroupInfoView methods. Clicks on rows,
 * member grid items and checkboxes all land in the listener methods of this same object.
 */
public class GroupProfileActivity extends BaseActivity implements View.OnClickListener, TIMValueCallBack<List<TIMGroupMemberInfo>>, OnGroupMemberItemClickListener, CompoundButton.OnCheckedChangeListener, GroupInfoView {

    private final String TAG = "GroupProfileActivity";

    /**
     * Field name read from the server's JSON reply after a clear-time update; the stored clear
     * time comes from this field, not from the local clock value that was sent.
     */
    private static final String KEY_CLEARCHATTIME = "clearChatTime";

    /**
     * Request codes that onActivityResult dispatches on; they have to stay distinct from each
     * other (100, 201, 202, 203, 101).
     */
    private final int REQ_CHANGE_NAME = 100;
    private final int REQ_CHANGE_NOTIFICATION = 201;
    private final int CHOOSE_MEM_CODE = 202;
    private final int CARD_REQ = 203;
    private final int RES_MANAGER_SET = 101;

    /**
     * Cap handed to the member adapter. When the adapter reports fewer shown items than the group
     * has members, the "show all" link appears.
     */
    private static final int MAX_DISPLAY_ITEM_COUNT = 20;

    private ImageView ivBack;
    private TextView headTitleTv;

    private RecyclerView memberRecyclerView;
    private GroupDetailMemberInfoAdapter groupDetailMemberInfoAdapter;
    private TextView showAllMemberView;
    private LinearLayout modifyGroupNameLly;
    private LinearLayout modifyGroupManagerLly;
    private LinearLayout modifyGroupNicknameLly;
    private LinearLayout groupCompanyNameLly;
    private RelativeLayout qrcodeGroupRly;
    private LinearLayout notificationGroupLly;
    private TextView notificationGroupTv;
    private RelativeLayout clearMessageRly;
    private CheckBox stickCb;
    private CheckBox messageNoDisturbCb;
    private CheckBox saveGroupCb;
    private TextView exitTv;

    TextView groupNameTv;
    TextView groupNickNameTv;
    private TextView tvGroupCompanyName;
    private ImageView groupNameArrow;

    /**
     * IM identity of the signed-in user. It is matched against member accounts and event id lists,
     * while database rows are keyed by UserHelper.getUserId instead.
     */
    private String currentUserIdentityId;
    private GroupInfoPresenter groupInfoPresenter;
    private ContentStatusView csv;
    private View v_MLine, v_QRLine, v_CompanyLine;
    /**
     * Group id taken from the "identify" extra. It is also used as the group id when locally
     * created member rows are added after an invitation.
     */
    private String sessionId = "";

    /**
     * Puts the group id under the same "identify" key that onCreate reads back.
     */
    public static void navToProfile(Context context, String identify) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        // Registered here and unregistered in onDestroy; every subscriber method below runs on the
        // main thread.
        EventBus.getDefault().register(this);
        sessionId = getIntent().getStringExtra("identify");
        // The presenter is created with the group id before any data is needed, and it holds the
        // profile, settings and UI configuration that the rest of this class reads.
        groupInfoPresenter = new GroupInfoPresenter(this, sessionId);

        currentUserIdentityId = UserHelper.getUserIdentityId();

        csv = findViewById(R.id.csv);
        ivBack = findViewById(R.id.head_left_iv);
        headTitleTv = findViewById(R.id.header_title_tv);
        headTitleTv.setText("聊天设置");

        showAllMemberView = findViewById(R.id.show_all_member);
        memberRecyclerView = findViewById(R.id.group_member_view);
        modifyGroupNameLly = findViewById(R.id.modify_group_name_lly);
        modifyGroupManagerLly = findViewById(R.id.modify_group_manager_lly);
        modifyGroupNicknameLly = findViewById(R.id.modify_group_nickname_lly);
        groupNameTv = findViewById(R.id.group_name_tv);
        groupNickNameTv = findViewById(R.id.group_nickname_tv);
        qrcodeGroupRly = findViewById(R.id.qrcode_group_rly);
        notificationGroupLly = findViewById(R.id.notification_group_lly);
        notificationGroupTv = findViewById(R.id.notification_group_tv);
        clearMessageRly = findViewById(R.id.clear_group_message_rly);
        stickCb = findViewById(R.id.stick_cb);
        messageNoDisturbCb = findViewById(R.id.message_group_setting_cb);
        saveGroupCb = findViewById(R.id.save_group_cb);
        exitTv = findViewById(R.id.exit_tv);

        v_MLine = findViewById(R.id.v_manager_line);
        v_QRLine = findViewById(R.id.v_qrcode_line);
        v_CompanyLine = findViewById(R.id.v_modify_group_nick_name_line);

        tvGroupCompanyName = findViewById(R.id.group_company_name_tv);
        groupCompanyNameLly = findViewById(R.id.group_company_name_lly);

        groupNameArrow = findViewById(R.id.group_name_arrow);

        // Loading and empty texts for the content status view, which switches between loading,
        // success, empty and failed states.
        csv.setDefaultMsg("数据加载ing", "暂无聊天设置信息");
        // All three checkboxes share onCheckedChanged, which acts only on pressed boxes, so the
        // setChecked calls in groupDetailSuccess do not send save requests.
        stickCb.setOnCheckedChangeListener(this);
        messageNoDisturbCb.setOnCheckedChangeListener(this);
        saveGroupCb.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);
        modifyGroupNameLly.setOnClickListener(this);
        modifyGroupManagerLly.setOnClickListener(this);
        modifyGroupNicknameLly.setOnClickListener(this);
        qrcodeGroupRly.setOnClickListener(this);
        notificationGroupLly.setOnClickListener(this);
        clearMessageRly.setOnClickListener(this);
        exitTv.setOnClickListener(this);
        showAllMemberView.setOnClickListener(this);

        // With 5 grid columns and a cap of 20 items, the grid shows at most 4 full rows.
        groupDetailMemberInfoAdapter = new GroupDetailMemberInfoAdapter(this, MAX_DISPLAY_ITEM_COUNT);
        memberRecyclerView.setAdapter(groupDetailMemberInfoAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        memberRecyclerView.setLayoutManager(gridLayoutManager);
        // 8 dp is converted to pixels for the spacing between grid cells.
        int space = Utils.dp2px(getApplicationContext(), 8);
        FlowSpaceItemDecoration flowSpaceItemDecoration = new FlowSpaceItemDecoration(space);
        memberRecyclerView.addItemDecoration(flowSpaceItemDecoration);
        groupDetailMemberInfoAdapter.setOnGroupItemClickListener(this);

        // Tapping the failed state simply repeats the detail request.
        csv.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupInfoPresenter.getGroupDetailInfo();
            }
        });

        // First load; the outcome arrives in groupDetailSuccess or groupDetailFailed.
        groupInfoPresenter.getGroupDetailInfo();
    }

    /**
     * Error half of the IM SDK member-list callback; it only logs the code and description.
     */
    @Override
    public void onError(int code, String desc) {
        Logger.t(TAG).e("Error_Code:" + code + "  Error_Msg:" + desc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An added member in this group leads to a full reload from the presenter; events for other
     * groups are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupMemberEvent(AddGroupMemberEvent event) {
        if (event.getGroupId().equals(groupInfoPresenter.getGroupId())) {
            groupInfoPresenter.getGroupDetailInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferGroupEvent(TransferGroupEvent event) {
        if (event.getGroupId().equals(groupInfoPresenter.getGroupId())) {
            groupInfoPresenter.getGroupDetailInfo();
        }
    }

    /**
     * Events that are null, have no group id or belong to another group are dropped. If the
     * affected ids include the current user, the screen closes; otherwise the detail is reloaded.
     * quitGroup posts this event with the user's own id, so any open copy of this screen closes
     * too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuitGroupEvent event) {
        if (event == null || TextUtils.isEmpty(event.getGroupId()) || !event.getGroupId().equals(groupInfoPresenter.getGroupId())) {
            return;
        }
        if (event.getOpUserIdS() != null && event.getOpUserIdS().size() > 0 && event.getOpUserIdS().contains(currentUserIdentityId)) {
            finish();//被管理员踢出群组之后关闭页面
        } else {
            groupInfoPresenter.getGroupDetailInfo();
        }
    }

    /**
     * Removals are applied locally instead of reloading. For example, members [a, b, c] with
     * removed ids [b] leave [a, c].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelGroupMemberEvent(RemoveGroupMemberEvent event) {
        if (!event.getGroupId().equals(groupInfoPresenter.getGroupId())) {
            return;
        }
        List<String> delMemberList = event.getDelMembers();
        List<GroupMemberProfileInfo> tempNewList = new ArrayList<>();

        //是否删除的自己
        if (delMemberList.contains(currentUserIdentityId)) {
            finish();//被管理员踢出群组之后关闭页面
            return;
        }

        for (int i = 0; i < groupInfoPresenter.getGroupProfileInfo().getGroupMembers().size(); i++) {
            if (!delMemberList.contains(groupInfoPresenter.getGroupProfileInfo().getGroupMembers().get(i).getMemberAccount())) {
                tempNewList.add(groupInfoPresenter.getGroupProfileInfo().getGroupMembers().get(i));
            }
        }
        // The presenter's own list object is cleared and refilled rather than replaced, so
        // anything else holding that list sees the change.
        groupInfoPresenter.getGroupProfileInfo().getGroupMembers().clear();
        groupInfoPresenter.getGroupProfileInfo().getGroupMembers().addAll(tempNewList);
        groupDetailSuccess(false);
    }

    /**
     * A remark change updates only the first member whose account matches the event id, then
     * redraws. If no member matches, or the list is missing or empty, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRemarkEvent(ChangeRemarkEvent event) {
        if (TextUtils.isEmpty(event.getIdentifyId()) || groupInfoPresenter.getGroupProfileInfo() == null
                || groupInfoPresenter.getGroupProfileInfo().getGroupMembers() == null || groupInfoPresenter.getGroupProfileInfo().getGroupMembers().size() <= 0) {
            return;
        }
        boolean havePerson = false;
        for (int i = 0; i < groupInfoPresenter.getGroupProfileInfo().getGroupMembers().size(); i++) {
            if (groupInfoPresenter.getGroupProfileInfo().getGroupMembers().get(i).getMemberAccount().equals(event.getIdentifyId())) {
                groupInfoPresenter.getGroupProfileInfo().getGroupMembers().get(i).setRemark(event.getUserName());
                havePerson = true;
                break;
            }
        }
        if (havePerson) {
            groupDetailSuccess();
        }
    }

    /**
     * Rapid repeat taps are dropped. The adapter passes -1 and -2 for its add and delete buttons
     * and any other value for a real member.
     */
    @Override
    public void onItemClickListener(int identify, GroupMemberProfileInfo groupMemberProfileInfo) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // -1: add member button, -2: delete member button
        if (identify == -1) {
            GroupProfileInfo groupProfileInfo = groupInfoPresenter.getGroupProfileInfo();
            if (isInGroup() && groupProfileInfo != null) {
                handleAddGroupMember(groupProfileInfo);
            }
        } else if (identify == -2 && isInGroup()) {
            handleDelGroupMember();
        } else if (groupMemberProfileInfo != null && !TextUtils.isEmpty(groupMemberProfileInfo.getMemberAccount())) {
            // Both the user's own cell and other members' cells open ProfileActivityNew with the
            // member account.
            if (currentUserIdentityId.equals(groupMemberProfileInfo.getMemberAccount())) {//个人信息
                ProfileActivityNew.navToProfile(this, groupMemberProfileInfo.getMemberAccount());
            } else {//其他人信息
                ProfileActivityNew.navToProfile(this, groupMemberProfileInfo.getMemberAccount());
            }
        }
    }


    /**
     * The add button's configuration comes from the adapter. If it is missing or has no dialog,
     * the invite picker opens directly. A single-button dialog only shows the hint and its confirm
     * has no action, so no invite starts. A two-button dialog opens the picker on confirm.
     */
    private void handleAddGroupMember(GroupProfileInfo groupProfileInfo) {
        GroupSettingUiConfigure.ConfigureItem groupSettingUiConfigure = groupDetailMemberInfoAdapter.getAddMemberButtonConfig();
        if (groupSettingUiConfigure == null || !groupSettingUiConfigure.isDialog()) {
            onClickInvitationView(groupProfileInfo);
            return;
        }
        if (groupSettingUiConfigure.isSingleButton()) {
            showTitleDialogNoCancelView(groupSettingUiConfigure.getHint(), "", true, getString(R.string.confirm), null);
        } else {
            showDefaultTitleDialog(groupSettingUiConfigure.getHint(), "", true, getString(R.string.cancel), getString(R.string.confirm), null, view -> onClickInvitationView(groupProfileInfo));
        }
    }

    /**
     * Same decision as for adding, but the action opens the member list in delete mode; nothing
     * happens before the profile has loaded.
     */
    private void handleDelGroupMember() {
        GroupProfileInfo groupProfileInfo = groupInfoPresenter.getGroupProfileInfo();
        if (groupProfileInfo == null) {
            return;
        }
        GroupSettingUiConfigure.ConfigureItem groupSettingUiConfigure = groupDetailMemberInfoAdapter.getDelMemberButtonConfig();
        if (groupSettingUiConfigure == null || !groupSettingUiConfigure.isDialog()) {
            jumpDelMember(groupProfileInfo.getGroupMembers());
            return;
        }
        if (groupSettingUiConfigure.isSingleButton()) {
            showTitleDialogNoCancelView(groupSettingUiConfigure.getHint(), "", true, getString(R.string.confirm), null);
        } else {
            showDefaultTitleDialog(groupSettingUiConfigure.getHint(), "", true, getString(R.string.cancel), getString(R.string.confirm), null, view -> jumpDelMember(groupProfileInfo.getGroupMembers()));
        }
    }

    /**
     * Passes the whole member list and the owner flag, with "DEL" selecting the removal mode of
     * GroupMemberActivity1.
     */
    private void jumpDelMember(List<GroupMemberProfileInfo> groupMembers) {
        GroupMemberActivity1.newInstance(this, groupInfoPresenter.getGroupId(), groupInfoPresenter.isGroupOwner(), groupMembers, "DEL");
    }

    /**
     * Outside the group every toggle is forced off. That setChecked call re-enters this method,
     * but on the second pass the box is already unchecked, and setting the same state again fires
     * no further callback, so it does not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isInGroup()) {
            buttonView.setChecked(false);
            return;
        }
        int id = buttonView.getId();
        switch (id) {
            case R.id.stick_cb:
                // isPressed tells a user tap apart from a programmatic setChecked, so redraws and
                // rollbacks never trigger another save.
                if (buttonView.isPressed()) {
                    updateStickInfo(isChecked);
                }
                break;
            case R.id.message_group_setting_cb:
                if (buttonView.isPressed()) {
                    updateMessageSetting(isChecked);
                }
                break;
            case R.id.save_group_cb:
                if (buttonView.isPressed()) {
                    modifyGroup2Contact(isChecked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showRequestLoading() {
        showLoadingProgress();
    }

    @Override
    public void hindRequestLoading() {
        hideLoadingProgress();
    }

    private void modifyGroup2Contact(boolean check) {
        groupInfoPresenter.saveGroup2Contact(getApplicationContext(), check);
    }

    /**
     * The presenter's message is always shown. On failure the box is set to the opposite of
     * oldBoolean; that call is not a press, so it sends no new request.
     */
    @Override
    public void modifyGroup2ContactResult(boolean result, boolean oldBoolean, String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        if (!result) {
            saveGroupCb.setChecked(!oldBoolean);
        }
    }

    private void updateMessageSetting(boolean check) {
        groupInfoPresenter.saveDoNotDisturb(getApplicationContext(), check);
    }

    @Override
    public void modifyDoNotDisturbResult(boolean result, boolean oldBoolean, String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        if (!result) {
            messageNoDisturbCb.setChecked(!oldBoolean);
        }
    }

    private void updateStickInfo(boolean check) {
        groupInfoPresenter.saveGroupChatStick(getApplicationContext(), check);
    }

    @Override
    public void modifyGroupChatStickResult(boolean result, boolean oldBoolean, String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        if (!result) {
            stickCb.setChecked(!oldBoolean);
        }
    }

    /**
     * Sends the group id, the current local time and a dialogue flag to the user service; the
     * caller's callback receives the reply that holds the stored clear time.
     */
    private void updateVkServiceClearTime(HttpManager.HttpCallback httpCallback) {
        Map params = new HashMap();
        params.put("dialogueId", groupInfoPresenter.getGroupId());
        params.put("clearChatTime", System.currentTimeMillis());
        params.put("dialogue", true);

        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.sample-host.example/userservice/dialogueInfo/updateByDialogue", params, String.class, httpCallback);
    }

    /**
     * Creates the conversation setting row, keyed by group id and user id, if it does not exist,
     * then stores the clear time and writes the row back.
     */
    private void updateDbClearTime(long clearChatTime) {
        ConversationSetting conversationSetting = ConversationSettingUtil.queryData(groupInfoPresenter.getGroupId(), UserHelper.getUserId());
        if (conversationSetting == null) {
            conversationSetting = new ConversationSetting();
            conversationSetting.setDialogueId(groupInfoPresenter.getGroupId());
            conversationSetting.setUuid(UserHelper.getUserId());
        }
        conversationSetting.setClearChatTime(clearChatTime);
        ConversationSettingUtil.insertOrUpdate(conversationSetting);
    }

    /* execute clearGroupMessage */
    private void clearGroupMessage() {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupInfoPresenter.getGroupId());
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        //获取此会话的消息
        List<TIMMessage> messages = conversationExt.getLastMsgs(20);
        if (messages == null || messages.size() == 0) {
            return;
        }
        updateVkServiceClearTime(new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    // fastjson's getLongValue yields 0 when the field is absent, so a reply
                    // without it stores a clear time of 0.
                    long clearChatTime = JSONObject.parseObject(model.getBody().toString()).getLongValue(KEY_CLEARCHATTIME);
                    updateDbClearTime(clearChatTime);
                    EventBus.getDefault().post(new DeleteGroupMessageEvent(groupInfoPresenter.getGroupId()));
                    TIMMessage timMessage = new TIMMessage();
                    TIMElem elem = new TIMElem() {
                        @Override
                        public TIMElemType getType() {
                            return super.getType();
                        }
                    };
                    timMessage.addElement(elem);
                    Elem modelElem = new Elem();
                    timMessage.getMsg().addElem(modelElem);

                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupInfoPresenter.getGroupId());
                    conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            // A successfully sent message is handed to the shared chat manager;
                            // send errors are ignored.
                            IMConversationChatManager.getInstance().updateSingletonMessage(timMessage);
                        }
                    });
                    // This toast appears as soon as sendMessage is called, before its callback has
                    // reported anything.
                    Toast.makeText(GroupProfileActivity.this, "清空聊天记录成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GroupProfileActivity.this, "清空聊天记录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel model) {
                Toast.makeText(GroupProfileActivity.this, "清空聊天记录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by the presenter when a request starts; it puts the status view back into its loading
     * state.
     */
    @Override
    public void showLoading() {
        csv.resetUI();
    }

    /**
     * Passing false means the "not in group" toast can appear on redraws that go through this
     * overload.
     */
    private void groupDetailSuccess() {
        groupDetailSuccess(false);
    }

    /**
     * With no profile or no member list the empty state is shown. The flag only suppresses the
     * "not in group" toast. Everything else is always redrawn from the presenter: the grid, the
     * show-all link, the name, the QR, manager, name and quit rows, the company row, the user's
     * own nickname and the three toggles.
     */
    @Override
    public void groupDetailSuccess(boolean upDateCheckBox) {
        if (groupInfoPresenter.getGroupProfileInfo() == null || groupInfoPresenter.getGroupProfileInfo().getGroupMembers() == null) {
            csv.empty();
            return;
        }
        csv.success();
        if (!upDateCheckBox && !isInGroup()) {
            Toast.makeText(this, R.string.not_in_group, Toast.LENGTH_SHORT).show();
        }

        GroupSettingUiConfigure groupSettingUiConfigure = groupInfoPresenter.getGroupSettingUiConfigure();
        GroupSettingUiConfigure.ConfigureItem addMemberConfigItem = null;
        GroupSettingUiConfigure.ConfigureItem delMemberConfigItem = null;
        if (groupSettingUiConfigure != null) {
            addMemberConfigItem = groupSettingUiConfigure.getAddMember();
            delMemberConfigItem = groupSettingUiConfigure.getDelMember();
        }
        List<GroupMemberProfileInfo> memListTmp = groupInfoPresenter.getGroupProfileInfo().getGroupMembers();
        // The adapter returns how many members it actually shows. For example, 30 members with a
        // cap of 20 shows the link with the total of 30; 12 members hides it.
        int showCount = groupDetailMemberInfoAdapter.setGroupDetailData(memListTmp, groupInfoPresenter.isGroupOwner(), addMemberConfigItem, delMemberConfigItem);
        int totalMemberCount = memListTmp == null ? 0 : memListTmp.size();
        if (showCount < totalMemberCount) {
            showAllMemberView.setText(getString(R.string.group_member_count, totalMemberCount));
            showAllMemberView.setVisibility(View.VISIBLE);
        } else {
            showAllMemberView.setVisibility(View.GONE);
        }

        groupNameTv.setText(groupInfoPresenter.getGroupProfileInfo().getName());
        handleQrCodeState(); //二维码
        handleGroupManagerItemState();//群管理
        handleGroupNameItemState();//群名称
        handleQuitGroupButtonState();//退出群

        // Only the group type "company" shows the company-name row and its divider.
        groupCompanyNameLly.setVisibility("company".equals(groupInfoPresenter.getGroupProfileInfo().getGroupType()) ? View.VISIBLE : View.GONE);
        v_CompanyLine.setVisibility(
                "company".equals(groupInfoPresenter.getGroupProfileInfo().getGroupType()) ? View.VISIBLE : View.GONE);
        // A missing company name is shown as "-".
        tvGroupCompanyName.setText(
                TextUtils.isEmpty(groupInfoPresenter.getGroupProfileInfo().getCompanyName()) ? "-" : groupInfoPresenter.getGroupProfileInfo().getCompanyName()
        );

        //用户的帐号
        for (GroupMemberProfileInfo groupMemberProfileInfo : groupInfoPresenter.getGroupProfileInfo().getGroupMembers()) {
            //群组名片
            if (currentUserIdentityId.equals(groupMemberProfileInfo.getMemberAccount())) {
                // The group name card is preferred and the alias name is the fallback; if the user
                // is not in the list, the previous text stays.
                groupNickNameTv.setText(TextUtils.isEmpty(groupMemberProfileInfo.getNameCard()) ? groupMemberProfileInfo.getAliasName() : groupMemberProfileInfo.getNameCard());
                break;
            }
        }
        // The toggles are only updated when a conversation setting exists; otherwise they keep
        // their current state.
        if (groupInfoPresenter.getConversationSetting() != null) {
            stickCb.setChecked(groupInfoPresenter.getConversationSetting().getStickied());
            messageNoDisturbCb.setChecked(groupInfoPresenter.getConversationSetting().getNoDisturb());
        }
        saveGroupCb.setChecked(groupInfoPresenter.getGroupProfileInfo().getContact());
    }

    //退出群
    private void handleQuitGroupButtonState() {
        GroupSettingUiConfigure groupSettingUiConfigure = groupInfoPresenter.getGroupSettingUiConfigure();
        boolean visibility = true;
        boolean enabled = true;//default
        if (groupSettingUiConfigure != null) {
            GroupSettingUiConfigure.ConfigureItem groupSettingUiConfigureQuitGroup = groupSettingUiConfigure.getQuitGroup();
            if (groupSettingUiConfigureQuitGroup != null) {
                visibility = groupSettingUiConfigureQuitGroup.isVisibility();
                enabled = groupSettingUiConfigureQuitGroup.isEnabled();
            }
        }
        exitTv.setVisibility(visibility ? View.VISIBLE : View.GONE);
        exitTv.setEnabled(enabled);
    }

    //二维码
    private void handleQrCodeState() {
        boolean qrCodeConfigVisibility = groupInfoPresenter.isQrCodeConfigVisibility();
        //商企的群不展示二维码
        int state = "company".equals(groupInfoPresenter.getGroupProfileInfo().getGroupType()) ? View.GONE : (qrCodeConfigVisibility ? View.VISIBLE : View.GONE);
        qrcodeGroupRly.setVisibility(state);
        v_QRLine.setVisibility(state);
    }

    //群管理
    private void handleGroupManagerItemState() {
        boolean groupManagerConfigVisibility = groupInfoPresenter.isGroupOwner() && groupInfoPresenter.isGroupManagerConfigVisibility();
        int state = groupManagerConfigVisibility ? View.VISIBLE : View.GONE;
        modifyGroupManagerLly.setVisibility(state);
        v_MLine.setVisibility(state);
    }

    //设置群名称
    private void handleGroupNameItemState() {
        boolean enabled = groupInfoPresenter.isModifyGroupNameConfigEnabled();
        modifyGroupNameLly.setEnabled(enabled);
        if (enabled) {
            groupNameArrow.setVisibility(View.VISIBLE);
        } else {
            groupNameArrow.setVisibility(View.GONE);
        }
    }

    /**
     * An empty message falls back to a retry prompt, and tapping it reloads through the listener
     * set in onCreate.
     */
    @Override
    public void groupDetailFailed(String msg) {
        csv.failed(TextUtils.isEmpty(msg) ? "服务器异常，点击重试" : msg);
    }

    /**
     * Returns the IM SDK's result for deleting the conversation and its local messages; quitGroup
     * treats false as failure.
     */
    public boolean delConversation(TIMConversationType conType, String Identify) {
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(conType, Identify);
    }

    /**
     * The server quit comes first. Only when the server reports success and the local conversation
     * deletion returns true does the screen update the clear time, post QuitGroupEvent, show
     * success and close. A failed deletion shows the failure toast even though the server call
     * succeeded.
     */
    private void quitGroup() {
        showLoadingProgress();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupInfoPresenter.getGroupId());
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.sample-host.example/imservice/groupMember/quitGroup", jsonObject.toString(), String.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideLoadingProgress();
                if (model.isSuccess()) {
                    if (delConversation(TIMConversationType.Group, groupInfoPresenter.getGroupId())) {
                        // Fire-and-forget: errors are ignored, and the screen may already be
                        // finishing when the reply arrives.
                        updateVkServiceClearTime(new HttpManager.HttpCallback() {
                            @Override
                            public void onSuccess(ResponseModel model) {
                                long clearChatTime = JSONObject.parseObject(model.getBody().toString()).getLongValue(KEY_CLEARCHATTIME);
                                updateDbClearTime(clearChatTime);
                            }

                            @Override
                            public void onError(ResponseModel model) {

                            }
                        });
                        // Listing the user's own id makes every subscriber treat this as a
                        // self-removal.
                        EventBus.getDefault().post(new QuitGroupEvent(groupInfoPresenter.getGroupId(), Collections.singletonList(currentUserIdentityId)));
                        Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_quit_succ), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(GroupProfileActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GroupProfileActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel model) {
                hideLoadingProgress();
                Toast.makeText(GroupProfileActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back always works. Every other action needs membership and is dropped on rapid repeat taps.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_left_iv) {
            finish();
            return;
        }
        if (!isInGroup()) {
            return;
        }
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.exit_tv:
                // The presenter decides whether to quit at once (immediateQuitGroup) or to ask
                // first (showQuitGroupAlertDialog).
                groupInfoPresenter.checkQuitGroup();
                break;
            case R.id.qrcode_group_rly:
                GroupProfileInfo groupProfileInfo = groupInfoPresenter.getGroupProfileInfo();
                if (groupProfileInfo != null) {

                    // A missing group type or face URL is passed as an empty string.
                    GroupQrcodeActivity.newInstance(this,
                            groupProfileInfo.getGroupId(),
                            groupProfileInfo.getName(),
                            TextUtils.isEmpty(groupProfileInfo.getGroupType()) ? "" : groupProfileInfo.getGroupType(),
                            TextUtils.isEmpty(groupProfileInfo.getFaceurl()) ? "" : groupProfileInfo.getFaceurl(),
                            groupProfileInfo.getApplyJoinOption()
                    );
                }
                break;
            case R.id.notification_group_lly:
                Toast.makeText(GroupProfileActivity.this, "'群公告' 功能开发ing", Toast.LENGTH_SHORT).show();
                break;
            case R.id.modify_group_name_lly:
                // The edit screen gets a save action that forwards the new name to the presenter
                // and turns the HTTP outcome into the success or error of its TIMCallBack. An
                // error reply passes code -1 with the server's error message.
                EditActivity.navToEdit(GroupProfileActivity.this, "修改群名", groupInfoPresenter.getGroupProfileInfo().getName(), REQ_CHANGE_NAME,
                        (newText, phone, timCallBack) -> groupInfoPresenter.modifyGroupBaseInfo(newText, new HttpManager.HttpCallback() {
                            @Override
                            public void onSuccess(ResponseModel model) {
                                // The edit screen returns the new name only when the server
                                // reports success.
                                if (model.isSuccess()) {
                                    timCallBack.onSuccess();
                                } else {
                                    timCallBack.onError(-1, model.getErrorMessage());
                                }
                            }

                            @Override
                            public void onError(ResponseModel model) {
                                timCallBack.onError(-1, model.getErrorMessage());
                            }
                        }), 10);
                break;
            case R.id.modify_group_nickname_lly:
                // The current nickname is read from the local database rather than from the
                // presenter's list; if no row exists there, the edit screen does not open.
                GroupMemberProfileInfo groupMemberProfileInfoLocal = GroupUtil.queryGroupMember(groupInfoPresenter.getGroupId(), currentUserIdentityId);
                if (groupMemberProfileInfoLocal != null) {
                    String nickName = TextUtils.isEmpty(groupMemberProfileInfoLocal.getNameCard()) ? groupMemberProfileInfoLocal.getAliasName() : groupMemberProfileInfoLocal.getNameCard();
                    EditActivity.navToEdit(GroupProfileActivity.this, "修改群昵称", nickName, CARD_REQ,
                            (newText, phone, timCallBack) -> groupInfoPresenter.modifyGroupMemberInfo(newText, new HttpManager.HttpCallback() {
                                @Override
                                public void onSuccess(ResponseModel model) {
                                    if (model.isSuccess()) {
                                        timCallBack.onSuccess();
                                    } else {
                                        timCallBack.onError(-1, model.getErrorMessage());
                                    }
                                }

                                @Override
                                public void onError(ResponseModel model) {
                                    timCallBack.onError(-1, model.getErrorMessage());
                                }
                            }), 15);
                }
                break;
            case R.id.clear_group_message_rly:
                // The chat history is cleared only when the confirm button is tapped.
                showDefaultTitleDialog("清除聊天记录", "确定要清空该小组的聊天记录吗? \n聊天记录清空后无法找回", true, "取消", "确定", null, view -> clearGroupMessage());
                break;
            case R.id.show_all_member:
                // The full profile and both button configurations are passed along, so the full
                // member list can apply the same add and delete rules as this grid.
                DisplayGroupMemberActivity.newInstance(this, groupInfoPresenter.getGroupId(), groupInfoPresenter.isGroupOwner(), groupInfoPresenter.getGroupProfileInfo(),
                        groupDetailMemberInfoAdapter.getAddMemberButtonConfig(), groupDetailMemberInfoAdapter.getDelMemberButtonConfig());
                break;
            case R.id.modify_group_manager_lly:
                Intent intent = new Intent(GroupProfileActivity.this, GroupManagerSettingActivity.class);
                intent.putExtra("GroupId", groupInfoPresenter.getGroupId());
                // The result comes back as RES_MANAGER_SET and updates the join option kept in the
                // profile.
                startActivityForResult(intent, RES_MANAGER_SET);
                break;
        }
    }


    //invitation setting
    private void onClickInvitationView(GroupProfileInfo groupProfileInfo) {
        String groupType = "company".equals(groupInfoPresenter.getGroupProfileInfo().getGroupType()) ? "company" : "common";
        String muti = groupInfoPresenter.isGroupOwner() ? "FreeAccess" : groupProfileInfo.getApplyJoinOption();
        ArrayList<String> existIds = new ArrayList<>();
        if (groupProfileInfo.getGroupMembers() != null && !groupProfileInfo.getGroupMembers().isEmpty()) {
            for (GroupMemberProfileInfo memberInfo : groupProfileInfo.getGroupMembers()) {
                existIds.add(memberInfo.getMemberAccount());
            }
        }
        ChooseFriendForGroupActivity.navToChooseFriendInviteToGroupResult(
                this,
                sessionId,
                groupType,
                groupProfileInfo.getCompanyId(),
                groupProfileInfo.getCompanyName(),
                muti,
                existIds,
                CHOOSE_MEM_CODE
        );
    }

    /**
     * Linear scan of the presenter's members that skips null entries and blank accounts. It
     * returns false until the profile and its member list have loaded.
     */
    private boolean isInGroup() {
        if (groupInfoPresenter.getGroupProfileInfo() == null || groupInfoPresenter.getGroupProfileInfo().getGroupMembers() == null) {
            return false;
        }
        //用户的帐号
        for (GroupMemberProfileInfo groupMemberProfileInfo : groupInfoPresenter.getGroupProfileInfo().getGroupMembers()) {
            if (groupMemberProfileInfo != null && !TextUtils.isEmpty(groupMemberProfileInfo.getMemberAccount())) {
                if (groupMemberProfileInfo.getMemberAccount().equals(currentUserIdentityId)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Every branch needs RESULT_OK and a non-null Intent; any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CHANGE_NOTIFICATION && resultCode == RESULT_OK && data != null) {
            notificationGroupTv.setText(data.getStringExtra("result"));
            groupInfoPresenter.getGroupDetailInfo();
        } else if (requestCode == REQ_CHANGE_NAME && resultCode == RESULT_OK && data != null) {
            //修改群名称
            groupNameTv.setText(data.getStringExtra("result"));
            groupInfoPresenter.getGroupDetailInfo();
            GroupUtil.updateGroupName(groupInfoPresenter.getGroupId(), data.getStringExtra("result").trim());
            EventBus.getDefault().post(new ModifyGroupNameEvent(groupInfoPresenter.getGroupId(), data.getStringExtra("result")));
        } else if (requestCode == CHOOSE_MEM_CODE && resultCode == RESULT_OK && data != null) {
            String invitationDes = data.getStringExtra("addwording");
            ArrayList<GroupMemberInfo> addListTmp = data.getParcelableArrayListExtra("select_user_list");
            // The selected users and the invitation wording come from the picker's extras.
            invitationMember(groupInfoPresenter.getGroupId(), addListTmp, invitationDes);
        } else if (requestCode == CARD_REQ && resultCode == RESULT_OK && data != null) {
            //修改群成员名片
            String cardName = data.getStringExtra("result");
            for (GroupMemberProfileInfo groupMemberProfileInfo : groupInfoPresenter.getGroupProfileInfo().getGroupMembers()) {
                if (groupMemberProfileInfo.getMemberAccount().equals(currentUserIdentityId)) {
                    groupMemberProfileInfo.setNameCard(TextUtils.isEmpty(cardName) ? "" : cardName);
                    break;
                }
            }
            groupDetailSuccess();
        } else if (requestCode == RES_MANAGER_SET && resultCode == RESULT_OK && data != null) {
            if (groupInfoPresenter.getGroupProfileInfo() == null) {
                return;
            }
            GroupProfileInfo groupProfileInfo = groupInfoPresenter.getGroupProfileInfo();
            // The new option is read later by onClickInvitationView and by the invitation error
            // messages.
            groupProfileInfo.setApplyJoinOption(data.getStringExtra("AppJsonOption"));
        }
    }


    /**
     * Sets a member's name card through the IM SDK; the outcome is only logged.
     */
    private void updateIMGroupMemberNameCard(String groupId, String memberId, String nameCard) {
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, memberId);
        param.setNameCard(nameCard);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.t(TAG).e("modifyMemberInfo failed, code:" + code + "|msg: " + desc);

            }

            @Override
            public void onSuccess() {
                Logger.t(TAG).d("modifyMemberInfo succ");
            }
        });
    }

    /**
     * Request body: groupId, beDisposedAccountList holding each selected user id, and addWording.
     * For example, users u1 and u2 give ["u1","u2"].
     */
    private void invitationMember(final String groupId, final List<GroupMemberInfo> addListTmp, String addWording) {
        showLoadingProgress();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        JSONArray jsonArray = new JSONArray();
        for (GroupMemberInfo moreMembersItem : addListTmp) {
            jsonArray.add(moreMembersItem.getUserId());
        }
        jsonObject.put("beDisposedAccountList", jsonArray);
        jsonObject.put("addWording", addWording);
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.sample-host.example/imservice/groupApproval/batchInvite", jsonObject.toString(), String.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideLoadingProgress();
                invitationMemberSuccess(model, addListTmp);
            }

            @Override
            public void onError(ResponseModel model) {
                hideLoadingProgress();
                // The approval-request failure text is kept only when the group's option is
                // "NeedPermission" and the user is not the owner; every other case gets the plain
                // invite-failed text.
                String errorMsg = "确认邀请发送失败";
                if (!(groupInfoPresenter.getGroupProfileInfo().getApplyJoinOption().equals("NeedPermission") && !groupInfoPresenter.isGroupOwner())) {
                    errorMsg = "邀请失败";
                }
                Toast.makeText(GroupProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The reply's isNeedPermission decides what happens. When it is false the members are added
     * locally at once; when it is true the list is left unchanged until approval. Any exception
     * while parsing is printed, and in that case no toast appears.
     */
    private void invitationMemberSuccess(ResponseModel model, final List<GroupMemberInfo> addMemList) {
        if (model.isSuccess()) {
            try {
                JSONObject result = JSONObject.parseObject(model.getBody().toString());
                boolean isNeedPermission = result.getBoolean("isNeedPermission");
                if (!isNeedPermission) {
                    updateView(sessionId, addMemList);
                }
                Toast.makeText(GroupProfileActivity.this, isNeedPermission ? "确认邀请发送成功" : "邀请成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String errorMsg = "确认邀请发送失败";
            if (!(groupInfoPresenter.getGroupProfileInfo().getApplyJoinOption().equals("NeedPermission") && !groupInfoPresenter.isGroupOwner())) {
                errorMsg = "邀请失败";
            }
            Toast.makeText(GroupProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a member row for each invited user. The groupOnlyId is the group id, then the member
     * id, then the user id: group g1, member u2 and user me give "g1u2me". The rows are appended
     * to the presenter's list, the screen is redrawn, and AddGroupMemberEvent is posted; this
     * screen's own subscriber reloads when that id matches the presenter's group id.
     */
    private void updateView(final String sessionId, final List<GroupMemberInfo> addMemList) {
        List<GroupMemberProfileInfo> tempList = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < addMemList.size(); i++) {
            GroupMemberProfileInfo groupMemberProfileInfo = new GroupMemberProfileInfo();
            groupMemberProfileInfo.setGroupId(sessionId);
            groupMemberProfileInfo.setGroupOnlyId(sessionId + addMemList.get(i).getUserId() + UserHelper.getUserId());
            groupMemberProfileInfo.setUuid(UserHelper.getUserId());
            groupMemberProfileInfo.setMsgSeq(0);
            groupMemberProfileInfo.setMemberAccount(addMemList.get(i).getUserId());
            groupMemberProfileInfo.setShutUpUntil(0);
            groupMemberProfileInfo.setAliasName(addMemList.get(i).getUserName());
            groupMemberProfileInfo.setHeadIconUrl(addMemList.get(i).getUserIconPath());
            tempList.add(groupMemberProfileInfo);
            ids.add(addMemList.get(i).getUserId());
        }
        groupInfoPresenter.getGroupProfileInfo().getGroupMembers().addAll(tempList);
        groupDetailSuccess();
        EventBus.getDefault().post(new AddGroupMemberEvent(sessionId, ids));
    }

    /**
     * The presenter chose to quit without asking first.
     */
    @Override
    public void immediateQuitGroup() {
        quitGroup();
    }

    /**
     * An empty message falls back to the default quit text. With a cancel button, confirming
     * quits; the single-button version only informs and does not quit.
     */
    @Override
    public void showQuitGroupAlertDialog(String msg, boolean showCancelBtn) {
        String mMsg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.default_quit_group_alert_msg) : msg;
        if (showCancelBtn) {
            showDefaultTitleDialog(mMsg, "", true, "取消", "确定", null, view -> quitGroup());
        } else {
            showTitleDialogNoCancelView(mMsg, "", true, "确定", null);
        }
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos) {

    }


    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupDetailInfos) {

    }

}
