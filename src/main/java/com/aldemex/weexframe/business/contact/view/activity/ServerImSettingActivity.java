/*
 * Reuses the one-to-one chat settings screen for a service-number conversation. Only the header
 * row differs: it opens the service number's detail page for identify.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;

import com.aldemex.weexframe.business.serviceprovider.ServiceNumberDetailActivity;

/**
 * 服务号会话的聊天设置：同单聊设置，资料入口为服务号详情
 */
public class ServerImSettingActivity extends OtherUserProfileActivity {

    public static void newInstance(Context context, String identify) {
        start(context, ServerImSettingActivity.class, identify);
    }

    @Override
    protected void openDetail() {
        ServiceNumberDetailActivity.newInstance(this, identify);
    }
}
