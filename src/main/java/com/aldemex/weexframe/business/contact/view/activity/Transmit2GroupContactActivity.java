/*
 * Lists the groups saved in the contacts and returns the one the user taps as the activity result.
 * actForResult packs the filter into the Intent, and onCreate reads it back, filters the loaded
 * groups and hands them to showItems. The parent list then calls nameOf and avatarOf for each row
 * and onPick when a row is tapped.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发时"选择一个群"：通讯录里保存的群；只发给同事时只列出该企业的企业群。
 * 结果：groupId、groupName、groupHeadrUrl。
 */
public class Transmit2GroupContactActivity extends ContactPickListActivity<GroupProfileInfo> {
    private static final String KEY_SEND_ANY_ONE = "sendAnyOne";
    private static final String KEY_COMPANY_ID = "companyId";
    private static final String KEY_COMPANY_NAME = "companyName";

    /**
     * Start the picker through this method so the extras use the same keys onCreate reads; the
     * result comes back in fromAct's onActivityResult under requestCode.
     */
    public static void actForResult(Activity fromAct, int requestCode, boolean senAnyOne, String companyId, String companyName) {
        Intent intent = new Intent(fromAct, Transmit2GroupContactActivity.class);
        intent.putExtra(KEY_SEND_ANY_ONE, senAnyOne);
        intent.putExtra(KEY_COMPANY_ID, companyId);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        fromAct.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPickTitle("选择一个群");
        // A missing extra defaults to true, so without it every loaded group is listed.
        boolean sendAnyOne = getIntent().getBooleanExtra(KEY_SEND_ANY_ONE, true);
        String companyId = getIntent().getStringExtra(KEY_COMPANY_ID);
        List<GroupProfileInfo> groups = new ArrayList<>();
        for (GroupProfileInfo group : GroupUtil.loadContactGroup("")) {
            // Example: with sendAnyOne false and companyId "c1", only groups whose type is
            // "company" and whose company id is "c1" are kept; a null companyId keeps none.
            if (sendAnyOne || ("company".equals(group.getGroupType()) && companyId != null && companyId.equals(group.getCompanyId()))) {
                groups.add(group);
            }
        }
        showItems(groups, "暂无群聊");
    }

    @Override
    protected String nameOf(GroupProfileInfo item) {
        return item.getName();
    }

    @Override
    protected String avatarOf(GroupProfileInfo item) {
        return item.getFaceurl();
    }

    @Override
    protected void onPick(GroupProfileInfo item) {
        Intent data = new Intent();
        data.putExtra("groupId", item.getGroupId());
        data.putExtra("groupName", item.getName());
        // Callers read these three extras from the result Intent by these exact key names.
        data.putExtra("groupHeadrUrl", item.getFaceurl());
        setResult(RESULT_OK, data);
        finish();
    }
}
