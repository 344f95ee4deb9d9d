/*
 * Runs the app side of login and logout around the stored user data. login parses the login JSON
 * into a LoginModel, clears the local profile, friend, group and company tables when the account
 * differs from the stored one, and saves user info and tokens through UserHelper. It then requests
 * the current company. userCompanyInfo stores the company id and name when present and reports
 * them to an optional listener. logout posts a logout event and opens the login screen.
 */
package com.aldemex.weexframe.business.user.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.db.util.UserCompanyUtil;
import com.aldemex.weexframe.listener.OnCompanyBackListener;
import com.aldemex.weexframe.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {

    private static final String TAG = "LoginHelper";

    /**
     * 登录成功后，保存登录之后的相关数据
     */
    public static void login(String loginJson) {

        Logger.t(TAG).i("LOGIN:" + loginJson);
        loginSuccess(JSON.parseObject(loginJson, LoginModel.class));

        // Called with no listener, so the company result is only written to UserHelper.
        userCompanyInfo(null);

    }

    private static void loginSuccess(LoginModel loginModel) {

        //切换用户时，清除上一个用户的本地数据
        if (loginModel != null && loginModel.getAccessToken() != null && !TextUtils.isEmpty(loginModel.getAccessToken().getUuid())
                && !TextUtils.isEmpty(UserHelper.getUserId()) && !loginModel.getAccessToken().getUuid().equals(UserHelper.getUserId())) {
            // Reached only when the token uuid and the stored user id are both non-empty and
            // differ. The check runs before saveUserLoginInfo, so it compares against the previous
            // user; a first login with no stored id keeps existing data.
            ProfileInfoUtil.delProfileInfoAll();
            FriendInfoNetUtil.delFriendAll();
            GroupUtil.delAllGroup();
            GroupUtil.delAllGroupMember();
            UserCompanyUtil.delAllUserCompany();

        }

        // A null parse result saves nothing, though login still starts the company request.
        if (loginModel != null) {
            UserHelper.saveUserLoginInfo(loginModel);

            if (loginModel.getAccessToken() != null) {
                // Tokens are saved only when the model carries an access token object.
                UserHelper.saveToken(loginModel.getAccessToken().getAccess_token(), loginModel.getAccessToken().getToken_type(),
                        loginModel.getAccessToken().getRefresh_token(), loginModel.getAccessToken().getExpires_in());
            }
        }


    }


    /**
     * 退出登录操作
     */
    public static void logout(Context context) {
        Logger.t(TAG).i("LoginHelper logout 打开登录页面");

        // Subscribers get the logout event before the login screen starts; this method itself
        // clears no stored data.
        EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_LOGOUT));

        LoginActivity.startLoginActivity(context);
    }

    /**
     * 获取用户的当前选中的企业信息
     */
    public static void userCompanyInfo(final OnCompanyBackListener companyBackListener) {

        Logger.t("jordan_company").i("获取用户的当前选择的企业信息:" + companyBackListener);

        // Sent with no parameters; the body is taken as a string and parsed as JSON below.
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.parkapp.example/userservice/userCenter/getCompanyInfo", null, String.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // Both stay null unless parsing succeeds, so the listener gets nulls on a failed
                // response, a missing body or a parse failure.
                String companyId = null;
                String companyName = null;
                try {
                    if (!model.isSuccess()) {
                        Logger.t(TAG).e("ResponseModel code is failed" + model.getResMessage());
                    } else if (model.getBody() == null) {
                        Logger.t(TAG).e("data is null");
                    } else {
                        JSONObject data = JSONObject.parseObject(model.getBody().toString());
                        if (data == null) {
                            Logger.t(TAG).e("data analyze is failed");
                        } else {
                            companyId = data.getString("companyId");
                            companyName = data.getString("companyName");

                            // Empty values are not saved, so a previously stored company id or
                            // name is kept.
                            if (!TextUtils.isEmpty(companyId)) {
                                UserHelper.saveCompanyId(companyId);
                            }
                            if (!TextUtils.isEmpty(companyName)) {
                                UserHelper.saveCompanyName(companyName);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is only logged; the listener is still called below with
                    // whatever values were read before it.
                    Logger.t(TAG).e("response company info catch exception");
                }

                if (companyBackListener != null) {
                    companyBackListener.onRequestCompanyBack(companyId, companyName);
                }

            }

            @Override
            public void onError(ResponseModel model) {
                // On a request error the listener is not called at all.
                Logger.t(TAG).e("request company info error：" + model.getErrorMessage());
            }
        });

    }


}
