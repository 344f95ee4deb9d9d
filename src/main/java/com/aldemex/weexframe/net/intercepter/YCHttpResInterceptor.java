/*
 * Response hook that catches token-expired replies: when the response's error code is "401", it
 * hands the request to RefreshTokenManager and returns true so the response is not passed on; any
 * other response, including a null one, returns false and is delivered normally.
 */
package com.aldemex.weexframe.net.intercepter;

import android.content.Context;

import com.aldemex.weexframe.net.RefreshTokenManager;
import com.bellelia.net.HttpManager;
import com.bellelia.net.HttpRequestModule;
import com.bellelia.net.ResponseModel;

/**
 * 应用服务端响应的切面：errorCode 为 "401"（token 失效）时交给 RefreshTokenManager 刷新 token 后重发，
 * 该响应不再回调给请求方
 */
public class YCHttpResInterceptor implements HttpManager.HttpResInterceptor {
    private static final String ERROR_CODE_TOKEN_INVALID = "401";

    @Override
    public boolean onResponse(Context context, HttpRequestModule requestModule, ResponseModel responseModel) {
        // The null checks let a response without a body or res fall through to the caller
        // untouched.
        if (responseModel != null && responseModel.getRes() != null
                && ERROR_CODE_TOKEN_INVALID.equals(responseModel.getRes().getErrorCode())) {
            RefreshTokenManager.tokenInvalid(context, requestModule);
            return true;
        }
        return false;
    }
}
