/*
 * Shows a group's member list and lets an admin remove members or a member leave the group.
 * Members come from the launching intent or, when none are passed, from a group-member request
 * whose result fills the adapter. In "DEL" mode the current user is filtered out and the screen
 * opens straight into edit mode. Edit mode is toggled by showDelTitle and the cancel button, and
 * isCanEdit is shared with the adapter. A confirmed deletion or quit posts to the server, updates
 * local storage or the IM conversation, posts an EventBus event and finishes the activity.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.adapters.GroupMemberInfoAdapter;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.listener.OnGroupItemClickListener;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.contact.ContentStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberActivity1 extends BaseActivity implements View.OnClickListener, OnGroupItemClickListener {
    private ImageView headLeftIv;
    private RecyclerView groupRcv;
    private ContentStatusView csv;
    /**
     * Intent extra keys written by newInstance and read back in onCreate; they must stay identical
     * on both sides.
     */
    private static String KEY_GROUP_ID = "key_group_id";
    private static String KEY_IS_GROUP_ADMIN = "key_is_group_admin";
    private static String KEY_GROUP_MEMBER_DATA = "key_group_member_data";
    private GroupMemberInfoAdapter groupMemberInfoAdapter;
    private String mGroupId;
    private boolean mIsGroupAdmin;
    private List<GroupMemberProfileInfo> memberS;
    /**
     * Edit (multi-select delete) mode flag, copied into the adapter whenever it changes so rows
     * and activity agree.
     */
    private boolean isCanEdit = false;
    private RelativeLayout normalModeRly;
    private RelativeLayout editModeRly;
    private TextView cancelTv;
    private TextView deleteTv;
    /**
     * When equal to "DEL", the screen hides the current user, opens in edit mode, and cancel
     * closes the activity instead of leaving edit mode.
     */
    private static String KEY_FUNCTION_TYPE = "key_function_type";
    private String functionType;
    private final String TAG = GroupMemberActivity1.class.getSimpleName();
    /**
     * JSON body key for the group id, used by both the member fetch and the quit request.
     */
    private static final String KEY_GROUPID = "groupId";
    /**
     * Created lazily on the first header-right click and reused afterwards, so its listeners and
     * visibility are set only once.
     */
    BottomSheetDialog bottomSheetDialog;
    private TextView moreDeleteTv;
    private TextView moreDismissTv;
    private TextView moreCancelTv;

    /**
     * memberInfos must be an ArrayList or null, because the raw cast throws ClassCastException for
     * other List types. A null or empty list makes the activity fetch members itself.
     */
    public static void newInstance(Context activity, String toGroupId, boolean isGroupAdmin, List<GroupMemberProfileInfo> memberInfos, String type) {
        Intent intent = new Intent(activity, GroupMemberActivity1.class);
        intent.putExtra(KEY_GROUP_ID, toGroupId);
        intent.putExtra(KEY_IS_GROUP_ADMIN, isGroupAdmin);
        intent.putExtra(KEY_FUNCTION_TYPE, type);
        intent.putParcelableArrayListExtra(KEY_GROUP_MEMBER_DATA, (ArrayList) memberInfos);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member1);

        // Missing extras leave the defaults: a null group id, non-admin, no preloaded members and
        // no function type.
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(KEY_GROUP_ID);
            mIsGroupAdmin = getIntent().getBooleanExtra(KEY_IS_GROUP_ADMIN, false);
            memberS = getIntent().getParcelableArrayListExtra(KEY_GROUP_MEMBER_DATA);
            functionType = getIntent().getStringExtra(KEY_FUNCTION_TYPE);
        }

        csv = (ContentStatusView) findViewById(R.id.csv);
        normalModeRly = (RelativeLayout) findViewById(R.id.normal_mode_rly);
        headLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        editModeRly = (RelativeLayout) findViewById(R.id.edit_mode_rly);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        deleteTv = (TextView) findViewById(R.id.delete_tv);
        headLeftIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        // The delete button stays inert until changeDelTvStatus receives a positive checked count.
        deleteTv.setClickable(false);

        /**
         * 小组布局初始化
         */
        groupRcv = (RecyclerView) findViewById(R.id.group_rcv);
        groupMemberInfoAdapter = new GroupMemberInfoAdapter(this);
        // The adapter starts in normal mode; showDelTitle switches it later if needed.
        groupMemberInfoAdapter.setCanEdit(isCanEdit);
        groupMemberInfoAdapter.setOnGroupItemClickListener(this);
        groupRcv.setAdapter(groupMemberInfoAdapter);
        groupRcv.setLayoutManager(new LinearLayoutManager(this));

        normalModeRly.setVisibility(View.VISIBLE);
        editModeRly.setVisibility(View.GONE);

        /**
         * 传过来则直接使用传过来的
         */
        if (memberS != null && memberS.size() > 0) {
            csv.success();
            // In DEL mode a filtered copy is shown, so the user cannot select themselves for
            // removal.
            List<GroupMemberProfileInfo> mMemberS = "DEL".equals(functionType) ? noOwnerData(memberS) : memberS;
            groupMemberInfoAdapter.setDataList(mMemberS);
        } else {
            csv.progress();
            getGroupDetailInfo(mGroupId);
        }
        //有删除标识,则显示删除模式
        if ("DEL".equals(functionType)) {
            showDelTitle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取群详细信息
     *
     * @param mGroupId
     */
    public void getGroupDetailInfo(String mGroupId) {
        JSONObject param = new JSONObject();
        param.put(KEY_GROUPID, mGroupId);

        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/userservice/group/getGroupMember",
                param.toString(), GroupDetailFromVK.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        if (response.isSuccess()) {
                            groupDetailSuccess((GroupDetailFromVK) response.getBody());
                        } else {
                            groupDetailFailed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel response) {
                        groupDetailFailed("服务器异常，稍后重试");
                    }
                });

    }

    /**
     * 成功
     *
     * @param groupDetailFromVK
     */
    private void groupDetailSuccess(GroupDetailFromVK groupDetailFromVK) {
        // A null body, null list or empty list all count as failure, so the status view never
        // shows an empty success state.
        if (groupDetailFromVK != null && groupDetailFromVK.getMemberList() != null && groupDetailFromVK.getMemberList().size() > 0) {
            csv.success();
            List<GroupMemberProfileInfo> mMemberS = "DEL".equals(functionType) ? noOwnerData(groupDetailFromVK.getMemberList()) : groupDetailFromVK.getMemberList();
            groupMemberInfoAdapter.setDataList(mMemberS);
        } else {
            groupDetailFailed("数据异常，稍后重试");
        }
    }

    /**
     * 去除自己
     */
    private List<GroupMemberProfileInfo> noOwnerData(List<GroupMemberProfileInfo> datas) {
        List<GroupMemberProfileInfo> cacheDatas = new ArrayList<>();
        for (GroupMemberProfileInfo data : datas) {
            if (data.getMemberAccount().equals(UserHelper.getUserIdentityId())) {
                continue;
            }
            cacheDatas.add(data);
        }
        return cacheDatas;
    }

    /**
     * 失败
     *
     * @param message
     */
    private void groupDetailFailed(String message) {
        csv.failed(message);
    }

    /**
     * 删除群成员
     *
     * @param delMemberIdS
     */
    private void delGroupMemberS(final List<String> delMemberIdS) {
        showLoadingProgress();
        JSONObject params = new JSONObject();
        params.put("groupId", mGroupId);
        JSONArray array = new JSONArray();
        for (String memberId : delMemberIdS) {
            array.add(memberId);
        }
        params.put("memberAccountList", array);
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/imservice/groupMember/batchDelete",
                params.toString(), String.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        if (response.isSuccess()) {
                            //从本地数据库中删除
                            for (String memberId : delMemberIdS) {
                                GroupUtil.delGroupMember(mGroupId, memberId);
                            }
                            // Posted only after the local rows are removed, carrying the exact ids
                            // sent to the server.
                            EventBus.getDefault().post(new RemoveGroupMemberEvent(mGroupId, delMemberIdS));
                            hideLoadingProgress();
                            Toast.makeText(GroupMemberActivity1.this, getString(R.string.group_member_del_succ), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            hideLoadingProgress();
                            Toast.makeText(GroupMemberActivity1.this, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ResponseModel response) {
                        hideLoadingProgress();
                        Toast.makeText(GroupMemberActivity1.this, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onItemClickListener(int position, GroupMemberProfileInfo memberProfileInfo) {
        // In edit mode a tap only refreshes the delete button: the rows whose isChecked is set are
        // counted, and only the size of checkedUids is passed on.
        if (isCanEdit) {
            List<GroupMemberProfileInfo> dataList = groupMemberInfoAdapter.getDataList();
            List<String> checkedUids = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isChecked()) {
                    checkedUids.add(memberProfileInfo.getMemberAccount());
                }
            }
            changeDelTvStatus(checkedUids.size());
        } else {
            // A tap on the user's own row opens the user-info weex page for the selected park; any
            // other member opens the native profile screen.
            if (!TextUtils.isEmpty(UserHelper.getUserIdentityId()) && UserHelper.getUserIdentityId().equals(memberProfileInfo.getMemberAccount())) {
                String modelUrl = "views/user/userInfor.js?parkId=" + ParkHelper.getSelectPark(UserHelper.getUserId()).getId();
                YCWeexJump.toWeexPageFromContext(this, modelUrl);
            } else {
                ProfileActivityNew.navToProfile(this, memberProfileInfo.getMemberAccount());
            }

        }
    }


    /**
     * 删除会话并清空本地消息
     */
    public boolean delConversation(TIMConversationType type, String groupId) {
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, groupId);
    }

    /**
     * 更改删除按钮展示内容,及可点击状态
     */
    private void changeDelTvStatus(int size) {
        if (size > 0) {
            deleteTv.setClickable(true);
            deleteTv.setTextColor(getResources().getColor(R.color.app_blue_button_text_color));
            deleteTv.setText("删除(" + size + ")");
        } else {
            deleteTv.setClickable(false);
            deleteTv.setTextColor(getResources().getColor(R.color.app_blue_button_bg_disable));
            deleteTv.setText("删除");
        }
    }

    /**
     * Every bottom-sheet option first dismisses the sheet. The cancel option has no case, so
     * dismissing is all it does. The delete option enters edit mode, and the dismiss option asks
     * for confirmation before quitting.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.more_delete_tv:
                    showDelTitle();
                    break;
                case R.id.more_dismiss_tv:
                    showDefaultTitleDialog("删除并退出", "确定要删除并退出吗?聊天记录清空后无法找回", true,
                            "取消", "确定", null, view -> { if (!FastClickUtil.isFastClick()) quitGroup();});
                    break;
            }

        }
    };

    /**
     * 显示删除标题
     */
    final void showDelTitle() {
        isCanEdit = true;
        groupMemberInfoAdapter.setCanEdit(isCanEdit);
        groupMemberInfoAdapter.notifyDataSetChanged();
        normalModeRly.setVisibility(View.GONE);
        editModeRly.setVisibility(View.VISIBLE);
    }

    /**
     * 退出该群
     */
    final void quitGroup() {
        JSONObject param = new JSONObject();
        param.put(KEY_GROUPID, mGroupId);

        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/imservice/groupMember/quitGroup",
                param.toString(), String.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        if (response.isSuccess()) {
                            if (delConversation(TIMConversationType.Group, mGroupId)) {
                                EventBus.getDefault().post(new QuitGroupEvent(mGroupId, Collections.singletonList(UserHelper.getUserIdentityId())));
                                Toast.makeText(GroupMemberActivity1.this, getString(R.string.chat_setting_quit_succ), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(GroupMemberActivity1.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(GroupMemberActivity1.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ResponseModel response) {
                        Toast.makeText(GroupMemberActivity1.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_iv:
                finish();
                break;
            // In DEL mode the screen exists only for deletion, so cancel closes it. Otherwise edit
            // mode is fully reset: the flag is cleared, the button is disabled, every check is
            // cleared, the rows are redrawn and the header bars are swapped back.
            case R.id.cancel_tv:
                if ("DEL".equals(functionType)) {
                    finish();
                } else {
                    isCanEdit = false;
                    changeDelTvStatus(0);
                    groupMemberInfoAdapter.setCanEdit(isCanEdit);
                    // Clearing the checks keeps old selections from reappearing when edit mode is
                    // entered again.
                    if (groupMemberInfoAdapter != null && groupMemberInfoAdapter.getDataList() != null && groupMemberInfoAdapter.getDataList().size() > 0) {
                        for (GroupMemberProfileInfo groupMemberProfileInfo : groupMemberInfoAdapter.getDataList()) {
                            groupMemberProfileInfo.setChecked(false);
                        }
                    }
                    groupMemberInfoAdapter.notifyDataSetChanged();
                    normalModeRly.setVisibility(View.VISIBLE);
                    editModeRly.setVisibility(View.GONE);
                }
                break;
            case R.id.delete_tv:

                // Collects the accounts of checked rows in list order. With nothing checked no
                // dialog appears, which matches the disabled button.
                List<GroupMemberProfileInfo> dataList = groupMemberInfoAdapter.getDataList();
                final List<String> delMemberIdS = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    GroupMemberProfileInfo groupMemberProfileInfo = dataList.get(i);
                    if (groupMemberProfileInfo.isChecked()) {
                        delMemberIdS.add(groupMemberProfileInfo.getMemberAccount());
                    }
                }
                if (delMemberIdS.size() > 0) {
                    // After confirmation, the same fast-click check guards against sending
                    // duplicate batch-delete requests.
                    showDefaultTitleDialog("删除成员", "确定要将已选成员移出该群聊小组吗？", true,
                            "取消", "确定", null, view -> { if (!FastClickUtil.isFastClick()) delGroupMemberS(delMemberIdS);});
                }
                break;
            // The sheet is inflated once. Admins see the delete option and never the dismiss
            // option. Non-admins lose the delete option, while the dismiss option keeps the
            // visibility its layout gives it.
            case R.id.header_right_iv:     // 弹出窗口
                if (bottomSheetDialog == null) {
                    bottomSheetDialog = new BottomSheetDialog(this);
                    View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_groupmember_more, null);
                    moreDeleteTv = (TextView) bottomSheetView.findViewById(R.id.more_delete_tv);
                    moreDismissTv = (TextView) bottomSheetView.findViewById(R.id.more_dismiss_tv);
                    moreCancelTv = (TextView) bottomSheetView.findViewById(R.id.more_cancel_tv);
                    if (mIsGroupAdmin) {
                        moreDeleteTv.setVisibility(View.VISIBLE);
                        moreDismissTv.setVisibility(View.GONE);
                    } else {
                        moreDeleteTv.setVisibility(View.GONE);
                    }
                    moreDeleteTv.setOnClickListener(moreClickListener);
                    moreDismissTv.setOnClickListener(moreClickListener);
                    moreCancelTv.setOnClickListener(moreClickListener);
                    bottomSheetDialog.setContentView(bottomSheetView);
                }
                bottomSheetDialog.show();
                break;
        }
    }
}
