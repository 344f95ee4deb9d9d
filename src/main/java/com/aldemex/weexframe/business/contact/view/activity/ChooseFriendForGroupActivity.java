/*
 * Shows the user's friends, or the colleagues of one company when groupType is "company", as a
 * multi-select list and returns the chosen people. onCreate loads the people from the local
 * database, marks those already in the group, sorts the list and binds it. onItemClick toggles a
 * person's selected flag, and updateConfirm recounts the selections to label and enable the
 * confirm button. confirm turns the selected profiles into GroupMemberInfo entries and returns
 * them with the group type, the company and the invitation wording.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.adapters.ChooseEnterpriseFriendAdapter;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.message.model.FriendProfile;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择好友（普通群）或同事（企业群）：建群时返回所选的人与群类型、企业；
 * 邀请入群时已在群里的人不可选，入群需审批（不是 FreeAccess）时还要填写邀请理由（addwording）。
 * 结果：select_user_list（GroupMemberInfo 列表）、groupType、companyId、companyName、addwording。
 */
public class ChooseFriendForGroupActivity extends BaseActivity implements ChooseEnterpriseFriendAdapter.OnClickListener {
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_GROUP_TYPE = "groupType";
    private static final String KEY_COMPANY_ID = "companyId";
    private static final String KEY_COMPANY_NAME = "companyName";
    private static final String KEY_APPLY_JOIN_OPTION = "applyJoinOption";
    private static final String KEY_EXIST_MEMBERS = "existMembers";
    private static final String FREE_ACCESS = "FreeAccess";

    private final List<FriendProfile> friends = new ArrayList<>();
    /**
     * A subset of friends, holding the same instances, whose ids appear in the existMembers extra.
     * These are handed to the adapter as preselected, and onItemClick ignores them.
     */
    private final List<FriendProfile> existFriends = new ArrayList<>();
    private ChooseEnterpriseFriendAdapter adapter;
    private TextView confirmTv;
    private EditText wordingEt;
    private String groupType;
    private String companyId;
    private String companyName;
    /**
     * True only when the intent carries a non-null groupId.
     */
    private boolean inviteMode;

    /**
     * 邀请好友入群
     */
    public static void navToChooseFriendInviteToGroupResult(Activity activity, String groupId, String groupType, String companyId,
                                                            String companyName, String applyJoinOption, ArrayList<String> existMembers, int requestCode) {
        Intent intent = new Intent(activity, ChooseFriendForGroupActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_GROUP_TYPE, groupType);
        intent.putExtra(KEY_COMPANY_ID, companyId);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        intent.putExtra(KEY_APPLY_JOIN_OPTION, applyJoinOption);
        intent.putStringArrayListExtra(KEY_EXIST_MEMBERS, existMembers);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend_for_group);
        groupType = getIntent().getStringExtra(KEY_GROUP_TYPE);
        companyId = getIntent().getStringExtra(KEY_COMPANY_ID);
        companyName = getIntent().getStringExtra(KEY_COMPANY_NAME);
        inviteMode = getIntent().getStringExtra(KEY_GROUP_ID) != null;
        // Wording is asked for only when inviting into a group whose join option is not
        // "FreeAccess". For example, groupId "g1" with option "NeedPermission" shows the field,
        // the same group with "FreeAccess" hides it, and no groupId hides it whatever the option.
        boolean needWording = inviteMode && !FREE_ACCESS.equals(getIntent().getStringExtra(KEY_APPLY_JOIN_OPTION));

        ((TextView) findViewById(R.id.choose_friend_title_tv)).setText(inviteMode ? "邀请成员" : ("company".equals(groupType) ? "选择同事" : "选择好友"));
        findViewById(R.id.choose_friend_back_tv).setOnClickListener(v -> finish());
        wordingEt = findViewById(R.id.choose_friend_wording_et);
        wordingEt.setVisibility(needWording ? View.VISIBLE : View.GONE);
        confirmTv = findViewById(R.id.choose_friend_confirm_tv);
        confirmTv.setOnClickListener(v -> confirm());

        // Company groups list the colleagues of companyId. Every other groupType, including null,
        // lists all friends of the current user.
        List<FriendInfoNet> infos = "company".equals(groupType) ? FriendInfoNetUtil.queryFriendByCompanyId(companyId)
                : FriendInfoNetUtil.loadAll(UserHelper.getUserId());
        List<String> existMembers = getIntent().getStringArrayListExtra(KEY_EXIST_MEMBERS);
        if (infos != null) {
            for (FriendInfoNet info : infos) {
                FriendProfile profile = new FriendProfile(info);
                friends.add(profile);
                // Membership is matched on the profile's identify value against the id strings
                // passed in.
                if (existMembers != null && existMembers.contains(profile.getIdentify())) {
                    existFriends.add(profile);
                }
            }
        }
        // Sorted by FriendProfile's natural ordering before the adapter gets the list, so adapter
        // positions match indices in friends.
        Collections.sort(friends);

        RecyclerView recyclerView = findViewById(R.id.choose_friend_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseEnterpriseFriendAdapter(this, true);
        adapter.setSelecteds(existFriends);
        adapter.setListener(this);
        adapter.setDatas(friends);
        recyclerView.setAdapter(adapter);
        // The empty-state view shows when no friend or colleague was loaded.
        findViewById(R.id.choose_friend_empty_tv).setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        // Sets the initial button state: disabled unless some profile already reports itself
        // selected.
        updateConfirm();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes friends directly, so the adapter must show friends in this same order.
        FriendProfile profile = friends.get(position);
        if (existFriends.contains(profile)) {
            return;
        }
        // Flips the flag on the shared profile object, which both selected() and the adapter read.
        profile.setIsSelected(!profile.isSelected());
        adapter.notifyItemChanged(position);
        updateConfirm();
    }

    /**
     * Rebuilds the selection by scanning friends on each call instead of keeping a count, so it
     * always matches the current flags.
     */
    private List<FriendProfile> selected() {
        List<FriendProfile> selected = new ArrayList<>();
        for (FriendProfile profile : friends) {
            if (profile.isSelected()) {
                selected.add(profile);
            }
        }
        return selected;
    }

    private void updateConfirm() {
        int count = selected().size();
        confirmTv.setText(count > 0 ? "确定(" + count + ")" : "确定");
        // With nothing selected the button is disabled. confirm also checks for an empty selection
        // on its own.
        confirmTv.setEnabled(count > 0);
    }

    private void confirm() {
        List<FriendProfile> selected = selected();
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<GroupMemberInfo> members = new ArrayList<>();
        for (FriendProfile profile : selected) {
            GroupMemberInfo member = new GroupMemberInfo();
            member.setUserId(profile.getIdentify());
            member.setUserName(profile.getName());
            member.setUserIconPath(profile.getAvatarUrl());
            // Every chosen person is returned as a one-to-one conversation member.
            member.setConversationType(TIMConversationType.C2C);
            members.add(member);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("select_user_list", members);
        data.putExtra(KEY_GROUP_TYPE, groupType);
        data.putExtra(KEY_COMPANY_ID, companyId);
        data.putExtra(KEY_COMPANY_NAME, companyName);
        // Always included. It is an empty string when the field stayed hidden or was left blank.
        data.putExtra("addwording", wordingEt.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
