/*
 * Has no layout: stores any ycdata extra from the host, then routes to login when no token is
 * stored or to the main page otherwise, and finishes itself.
 */
package com.dornemex.re.housekeeper.improve.main.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dornemex.re.housekeeper.improve.common.GlobalManager;
import com.dornemex.re.housekeeper.improve.login.view.LoginActivity;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

/**
 * 管家子应用的入口：保存宿主传入的 ycdata（access_token、openid、parkId、endpoint、package_env、type），
 * 已登录进入主页，否则打开登录页
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ycdata = getIntent().getStringExtra("ycdata");
        // An absent or empty extra keeps the previously stored ycdata.
        if (!TextUtils.isEmpty(ycdata)) {
            LoginStoreUtil.saveYcData(ycdata);
        }
        if (TextUtils.isEmpty(LoginStoreUtil.getToken())) {
            LoginActivity.show(this);
        } else {
            GlobalManager.enterMain(this);
        }
        // Finishing here keeps the splash out of the back stack.
        finish();
    }
}
