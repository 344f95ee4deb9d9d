/*
 * Weex module whose auth method starts a WeChat login with scope snsapi_userinfo and hands the
 * next result published on the shared static subject to the JS callback. If the WeChat app is not
 * installed, the callback gets res false and a message, and no request is sent.
 */
package com.aldemex.plugin.wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.subjects.PublishSubject;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * 微信相关的 Weex 模块：WXEntryActivity 把微信的返回结果发到 subject
 */
public class WeChatModule extends WXModule {

    /**
     * 微信开放平台的 AppID（发布时替换）
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final PublishSubject<WeChatAuthInfo> subject = PublishSubject.create();

    /**
     * 微信授权登录：回调 WXEntryActivity 收到的下一个结果（WeChatAuthInfo）
     */
    @JSMethod(uiThread = true)
    public void auth(final JSCallback jsCallback) {
        IWXAPI api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), APP_ID, false);
        if (!api.isWXAppInstalled()) {
            JSONObject back = new JSONObject();
            back.put("res", false);
            back.put("errMsg", "请先安装微信客户端");
            jsCallback.invoke(back);
            return;
        }
        // Subscribe before sendReq, because a PublishSubject drops items that arrive before anyone
        // subscribes. take(1) ends the subscription after one result.
        subject.take(1).subscribe(info -> jsCallback.invoke(JSON.toJSON(info)));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
}
