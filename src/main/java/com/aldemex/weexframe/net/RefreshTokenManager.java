/*
 * Refreshes the access token using the stored refresh token, and after a request fails on an
 * expired token it either resends that request or logs the user out. Both public entry points take
 * refreshTokenLock before refreshing, so concurrent expiries are handled one at a time.
 * tokenInvalid compares the token the request was sent with against the stored one, so a refresh
 * already done by another caller is not repeated. A successful refresh saves the new tokens
 * through UserHelper; a failed one from tokenInvalid finishes all activities and opens the login
 * page.
 */
package com.aldemex.weexframe.net;

import android.content.Context;
import android.text.TextUtils;

import com.bellelia.net.HttpManager;
import com.bellelia.net.HttpRequestModule;
import com.bellelia.net.ResponseModel;
import com.bellelia.net.SingleRequest;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.RefreshToken;
import com.bellelia.utils.ActivityUtil;
import com.orhanobut.logger.Logger;
import com.aldemex.http.VKHttp;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RefreshTokenManager {
    /**
     * Shared by autoRefreshAccessToken and tokenInvalid so only one caller at a time checks and
     * refreshes the token.
     */
    private static final Object refreshTokenLock = new Object();

    /**
     * 自动刷新token
     *
     * @return true 刷新成功
     */
    public static boolean autoRefreshAccessToken() {
        // The refresh request runs synchronously on the calling thread while this lock is held.
        synchronized (refreshTokenLock) {
            return refreshToken();
        }
    }

    /**
     * token过期后调用刷新token 然后重新请求后台
     */
    public static void tokenInvalid(final Context context, final HttpRequestModule requestModule) {
        if (requestModule == null) {
            return;
        }
        // Runs on a pooled thread because refreshToken makes a blocking network call.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                boolean needRequestAgain = true;
                long time = System.currentTimeMillis();
                synchronized (refreshTokenLock) {
                    String token = UserHelper.getToken();
                    // With no stored token the task ends here: the request is not resent and no
                    // logout happens.
                    if (TextUtils.isEmpty(UserHelper.getToken())) {
                        return;
                    }
                    // old token equal token in sp then refresh token
                    if (requestModule.getOldToken() == null || !requestModule.getOldToken().equals(token)) {
                        needRequestAgain = true;
                    } else {
                        needRequestAgain = refreshToken();
                    }
                }
                Logger.t("marvin_token").i("刷新token用时：" + (System.currentTimeMillis() - time) + " 是否要重新请求数据:" + needRequestAgain);
                if (needRequestAgain) {
                    // The resend reuses the original URL, body, parse class and callback, so the
                    // caller's callback receives the retried result.
                    HttpManager.RequestAsyncManager.requestPostString(context, requestModule.getUrl(), requestModule.getRequestBody(), requestModule.getParseClass(), requestModule.getHttpCallback());
                } else {
                    // The logout steps are posted to VKHttp's delivery instead of running on this
                    // worker thread.
                    VKHttp.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtil.finishAll();
                            IMLoginHelper.logoutAppIMCleanCache();
                            IMLoginHelper.toLoginPage("刷新token失败", context);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新token
     *
     * @return true 刷新成功
     */
    private static synchronized boolean refreshToken() {
        // Also synchronized on the class itself; returns false on an IOException or on a response
        // that is unsuccessful or has no body.
        Map<String, Object> data = new HashMap<>();
        data.put("grant_type", "refresh_token");
        data.put("appid", "YOUR_APP_ID");
        data.put("refresh_token", UserHelper.getRefreshToken());
        try {
            ResponseModel responseModel = SingleRequest.parseResponse(VKHttp.post("https://api.service.example/uaa/sns/oauth2/refresh_token").upJson(SingleRequest.mapToRequest(data)).execute().body().string(), RefreshToken.class);
            if (responseModel != null && responseModel.isSuccess() && responseModel.getBody() != null) {
                RefreshToken phoneLoginResponse = (RefreshToken) responseModel.getBody();
                // The new refresh token replaces the one just used, so the next refresh sends the
                // new value.
                UserHelper.saveToken(phoneLoginResponse.getAccess_token(), phoneLoginResponse.getToken_type(), phoneLoginResponse.getRefresh_token().getValue(), phoneLoginResponse.getExpires_in());
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
