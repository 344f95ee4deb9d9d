/*
 * Lets the user pick one member of a group other than themselves and returns that member to the
 * caller through setResult. onCreate reads the group from the local database and builds one
 * AtGroupMemberBean per other member, each with a display name and an index letter. It then sorts
 * the beans and hands them to the adapter, and a row tap calls select with the row position. The
 * mode extra sets both the title and the shape of the result: callers read key_select_user as a
 * single member for "transferOwner" and as a list for any other mode.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.adapters.AtGroupMemberAdapter;
import com.aldemex.weexframe.business.message.model.AtGroupMemberBean;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.util.Cn2Spell;
import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选一位群成员(自己除外)，按名字首字母分组。
 * mode "transferOwner"(转让群主)：结果 "key_select_user" 为所选成员；
 * mode "atMember"(@成员)：结果 "key_select_user" 为只含所选成员的列表。
 */
public class AtGroupMemberActivity extends BaseActivity {

    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_MODE = "mode";
    public static final String KEY_SELECT_USER = "key_select_user";

    private String mode;
    /**
     * Filled once in onCreate and only read after that. select indexes it by adapter position, so
     * it must keep the order given to the adapter.
     */
    private final List<AtGroupMemberBean> members = new ArrayList<>();

    /**
     * @param extras 额外带给本页的参数，可为空
     */
    public static void newInstance(Activity activity, String groupId, String mode, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, AtGroupMemberActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_MODE, mode);
        if (extras != null) {
            // Extras are merged after groupId and mode, so a Bundle carrying either key overwrites
            // the value set above.
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_group_member);
        mode = getIntent().getStringExtra(KEY_MODE);
        ((TextView) findViewById(R.id.header_title_tv)).setText("transferOwner".equals(mode) ? "选择新群主" : "选择提醒的人");
        findViewById(R.id.head_left_tv).setOnClickListener(v -> finish());

        GroupProfileInfo group = GroupUtil.queryGroupProfileInfo(getIntent().getStringExtra(KEY_GROUP_ID));
        if (group != null) {
            String self = UserHelper.getUserIdentityId();
            for (GroupMemberProfileInfo member : group.getGroupMembers()) {
                // TextUtils.equals also copes with a null id, and this check keeps the current
                // user out of the choices.
                if (!TextUtils.equals(self, member.getMemberAccount())) {
                    String name = showName(member);
                    members.add(new AtGroupMemberBean(member, name, firstLetter(name)));
                }
            }
        }
        // 按首字母排序，# 排最后
        Collections.sort(members, (a, b) -> {
            // Within one letter Collections.sort is stable, so members keep the group's own order.
            // For example, letters B, #, A, B sort to A, B, B, #.
            boolean aOther = "#".equals(a.getFirstLetter());
            boolean bOther = "#".equals(b.getFirstLetter());
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            return a.getFirstLetter().compareTo(b.getFirstLetter());
        });

        AtGroupMemberAdapter adapter = new AtGroupMemberAdapter(this);
        adapter.setListener(this::select);
        RecyclerView recyclerView = findViewById(R.id.member_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setDatas(members);
    }

    private void select(int position) {
        GroupMemberProfileInfo member = members.get(position).getMember();
        Intent data = new Intent();
        if ("transferOwner".equals(mode)) {
            // Any other mode, including a null mode, takes the list branch.
            data.putExtra(KEY_SELECT_USER, member);
        } else {
            ArrayList<GroupMemberProfileInfo> list = new ArrayList<>();
            list.add(member);
            data.putParcelableArrayListExtra(KEY_SELECT_USER, list);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 与成员列表一致：备注 > 用户名 > 群名片 > 昵称
     */
    private static String showName(GroupMemberProfileInfo member) {
        // The first non-empty value wins. For example, an empty remark and user name "Wang" give
        // "Wang". If all four are empty, the account id is used.
        for (String name : new String[]{member.getRemark(), member.getUserName(), member.getNameCard(), member.getAliasName()}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return member.getMemberAccount();
    }

    private static String firstLetter(String name) {
        String pinyin = Cn2Spell.getPinYin(name);
        // Upper-cases the first pinyin character. Anything that is not then a single A-Z letter,
        // such as a digit or empty pinyin, becomes "#".
        String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
