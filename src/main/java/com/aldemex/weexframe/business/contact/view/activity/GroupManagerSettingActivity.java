/*
 * Lets the user require approval for joining a group or transfer the group's ownership to another
 * member. onCreate reads the group id from the intent, loads the group from the local database,
 * shows its stored join option in a checkbox and shows a tip chosen by group type. A press on the
 * checkbox posts the new option to the server, and only an accepted change updates the field and
 * the local database. The transfer link opens a member picker; onActivityResult sends the chosen
 * member to the transfer endpoint, and on success the local owner is updated and the screen
 * closes. Leaving through the header button or the back key returns the current join option to the
 * caller.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群管理设置
 *
 */
public class GroupManagerSettingActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Tag under which failed transfers are logged.
     */
    private final String TAG = GroupManagerSettingActivity.class.getSimpleName();

    private View vBack;
    private TextView tvTip; //提示
    private TextView tvGroupOwnerTransfer; //群主转让

    private String groupId;
    private CheckBox cb;
    /**
     * Holds the last join option the server accepted or the database held, and back() returns it
     * to the caller.
     */
    private String applyJoinOption;
    private List<GroupMemberProfileInfo> memberS;
    private String groupType;
    /**
     * Request code for the member picker, matched again in onActivityResult.
     */
    private static final int REQUEST_NEW_OWNER = 111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_setting);
        cb = (CheckBox) findViewById(R.id.scb_manager);
        vBack = findViewById(R.id.head_left_tv);
        vBack .setOnClickListener(this);
        tvTip = (TextView) findViewById(R.id.tip_tv);
        tvGroupOwnerTransfer = (TextView) findViewById(R.id.group_owner_transfer_tv);
        // With no id or no stored group, onCreate returns early, so the checkbox and transfer
        // listeners are never set and only the header back button works.
        groupId = getIntent().getStringExtra("GroupId");
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        GroupProfileInfo groupInfo = GroupUtil.queryGroupProfileInfo(groupId);
        if(groupInfo == null){
            return;
        }
        // Missing values fall back to defaults: an empty stored option counts as "FreeAccess", so
        // the checkbox starts unchecked.
        applyJoinOption = TextUtils.isEmpty(groupInfo.getApplyJoinOption()) ? "FreeAccess" : groupInfo.getApplyJoinOption();
        groupType = TextUtils.isEmpty(groupInfo.getGroupType()) ? "common" : groupInfo.getGroupType();
        // This runs before the listener is attached, so setting the initial state sends no
        // request.
        cb.setChecked(applyJoinOption.equals("NeedPermission"));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a touch by the user counts: the setChecked calls in the request callbacks
                // change the state in code, and this guard keeps them from sending another
                // request.
                if (buttonView.isPressed()) {
                    updateManagerSetting(isChecked);
                }
            }
        });

        if(!TextUtils.isEmpty(groupType)){
            // Only the type "company" gets the company tip; every other type gets the common tip.
            if(groupType.equals("company") ){
                tvTip.setText(getString(R.string.company_group_manager_setting_tip));
            }else{
                tvTip.setText(getString(R.string.common_group_manager_setting_tip));
            }
        }else{
            tvTip.setText(getString(R.string.common_group_manager_setting_tip));
        }

        tvGroupOwnerTransfer.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_owner_transfer_tv:
                //群转让
                AtGroupMemberActivity.newInstance(this,groupId,"transferOwner",REQUEST_NEW_OWNER,null);
                break;
            case R.id.head_left_tv:
                back();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The system back key goes through back() as well, so the caller gets the join option
        // however the screen is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        Intent data = new Intent();
        // The result carries the option as the server last accepted it, not a value the server
        // rejected.
        data.putExtra("AppJsonOption", applyJoinOption);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 更新群管理
     */
    private void updateManagerSetting(final boolean isChecked) {
        showLoadingProgress();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("applyJoinOption", isChecked ? "NeedPermission" : "FreeAccess");
        String url = "https://api.backend.example/imservice/group/modifyGroupBaseInfo";
        // The request body is the JSON text, and the response is parsed as GroupDetailFromVK.
        HttpManager.RequestAsyncManager.requestPostString(this, url, jsonObject.toString(), GroupDetailFromVK.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingProgress();
                if (responseModel.isSuccess()) {
                    // The local value, the database and the switch change only after the server
                    // accepts. A rejected response shows the server message, keeps value and
                    // database, and puts the switch back as onError does.
                    cb.setChecked(isChecked);
                    applyJoinOption = isChecked ? "NeedPermission" : "FreeAccess";
                    GroupUtil.updateGroupApplyJoinOption(groupId, applyJoinOption);
                    Toast.makeText(GroupManagerSettingActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    // The switch is set back to its state before the press because the server did
                    // not accept the change.
                    cb.setChecked(!isChecked);
                    Toast.makeText(GroupManagerSettingActivity.this, responseModel.getResMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(ResponseModel responseModel) {
                hideLoadingProgress();
                cb.setChecked(!isChecked);
                Toast.makeText(GroupManagerSettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no data is ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_NEW_OWNER:
                    GroupMemberProfileInfo newOwner = data.getParcelableExtra("key_select_user");
                    // The transfer is skipped unless the picked member has an account and belongs
                    // to the group shown on this screen.
                    if (newOwner == null
                            || TextUtils.isEmpty(newOwner.getMemberAccount())
                            || !groupId.equals(newOwner.getGroupId())) {
                        break;
                    }
                    transferGroup(groupId, newOwner.getMemberAccount());
                    break;
            }

        }
    }

    /**
     * 群转让
     */
    private void transferGroup(final String groupId, final String member) {
        showLoadingProgress();
        // The transfer is sent as form parameters, unlike the JSON body used for the join option.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("memberAccount", member);
        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.backend.example/imservice/groupMember/transferGroup", params, Object.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingProgress();
                if (responseModel.isSuccess()) {
                    showToast("群转让成功");
                    // Moves ownership in the local database from the current user to the chosen
                    // member. The screen then closes through finish() rather than back(), so no
                    // join option result is set.
                    GroupUtil.updateGroupOwner(groupId, UserHelper.getUserId(), member);
                    GroupManagerSettingActivity.this.finish();
                } else {
                    showToast("群转让失败");
                    Logger.t(TAG).e("群转让失败：" + responseModel.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                hideLoadingProgress();
                // The log text does not describe a transfer, but this line runs only when the
                // transfer request fails.
                Logger.t(TAG).e("保存到最近联系人失败：" + responseModel.getErrorMessage());
                showToast("群转让失败");
            }
        });
    }
}
