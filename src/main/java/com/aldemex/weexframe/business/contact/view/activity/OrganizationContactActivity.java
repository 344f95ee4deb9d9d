/*
 * Lists the colleagues stored locally for one company under the company name and opens a
 * colleague's profile on tap. It fills the shared pick list once in onCreate, and nameOf and
 * avatarOf supply each row's label and picture.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;

/**
 * 企业名录：该企业里的同事，点一行进入资料页
 */
public class OrganizationContactActivity extends ContactPickListActivity<FriendInfoNet> {
    private static final String KEY_COMPANY_ID = "companyId";
    private static final String KEY_COMPANY_NAME = "companyName";

    public static void navToAct(Activity activity, String companyId, String companyName) {
        Intent intent = new Intent(activity, OrganizationContactActivity.class);
        intent.putExtra(KEY_COMPANY_ID, companyId);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPickTitle(getIntent().getStringExtra(KEY_COMPANY_NAME));
        showItems(FriendInfoNetUtil.queryFriendByCompanyId(getIntent().getStringExtra(KEY_COMPANY_ID)), "暂无同事");
    }

    @Override
    protected String nameOf(FriendInfoNet item) {
        if (!TextUtils.isEmpty(item.getRemark())) {
            return item.getRemark();
        }
        // Remark wins, then user name, then alias. For example, an empty remark and empty user
        // name with alias "Ann" show "Ann".
        return TextUtils.isEmpty(item.getUserName()) ? item.getAliasName() : item.getUserName();
    }

    @Override
    protected String avatarOf(FriendInfoNet item) {
        return item.getHeadIconUrl();
    }

    @Override
    protected void onPick(FriendInfoNet item) {
        // Opens the profile by the colleague's identify id.
        ProfileActivityNew.navToProfile(this, item.getFriendIdentifyId());
    }
}
