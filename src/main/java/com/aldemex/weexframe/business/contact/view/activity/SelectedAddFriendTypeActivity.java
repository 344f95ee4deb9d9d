/*
 * Offers two fixed ways to add a friend, searching colleagues by name or scanning a code, as rows
 * of the shared pick list. A tap opens the matching screen.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldemex.weexframe.business.QrCodeActivity;

import java.util.Arrays;

/**
 * 添加好友的方式：按姓名找同事，或扫一扫
 */
public class SelectedAddFriendTypeActivity extends ContactPickListActivity<String> {
    private static final String KEY_FROM = "from";
    private static final String SEARCH_COLLEAGUE = "按姓名找同事";
    private static final String SCAN = "扫一扫";

    /**
     * @param from 入口（通讯录、消息列表）
     */
    public static void navToFriendType(Context context, String from) {
        Intent intent = new Intent(context, SelectedAddFriendTypeActivity.class);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPickTitle("添加好友");
        // The list is never empty, so the empty text is blank.
        showItems(Arrays.asList(SEARCH_COLLEAGUE, SCAN), "");
    }

    @Override
    protected String nameOf(String item) {
        return item;
    }

    @Override
    protected void onPick(String item) {
        // Any row other than the search row opens QrCodeActivity.
        startActivity(new Intent(this, SEARCH_COLLEAGUE.equals(item) ? SearchColleagueFriendActivity.class : QrCodeActivity.class));
    }
}
