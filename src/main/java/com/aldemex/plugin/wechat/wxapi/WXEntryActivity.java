/*
 * Receives the results the WeChat app sends back through the open SDK and turns them into either a
 * relaunch of the splash screen or a WeChatAuthInfo pushed to WeChatModule.subject. onCreate and
 * onNewIntent both pass the incoming intent to IWXAPI.handleIntent, which calls back onReq or
 * onResp on this activity. onResp sends mini-program returns to miniProgressBack and everything
 * else to otherWXBack. Both callbacks finish the activity, and the only state kept is the api
 * handle.
 */
package com.aldemex.plugin.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldemex.plugin.wechat.WeChatAuthInfo;
import com.aldemex.plugin.wechat.WeChatModule;
import com.aldemex.weexframe.main.SplashActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle is created once here and reused by onNewIntent, so it must exist before any
        // intent is handled.
        api = WXAPIFactory.createWXAPI(this, WeChatModule.APP_ID, false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.e("", "isShareSuccess");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.t("marvin_wx").i("微信返回  type："+baseResp.getType());
        // The finally block makes finish run even if a handler throws, so the activity never stays
        // open after a response.
        try {
           if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
               //小程序跳转
               miniProgressBack(baseResp);
           }else {
               otherWXBack(baseResp);
           }
        }finally {
            finish();
        }
    }

    /**
     * Copies code, country, errCode, lang (stored as language) and state from an auth response;
     * errMsg and res are left for otherWXBack to fill.
     */
    private WeChatAuthInfo switchRespToAuthInfo(SendAuth.Resp resp) {
        WeChatAuthInfo weChatAuthInfo = new WeChatAuthInfo();
        weChatAuthInfo.code = resp.code;
        weChatAuthInfo.country = resp.country;
        weChatAuthInfo.errCode = resp.errCode;
        weChatAuthInfo.language = resp.lang;
        weChatAuthInfo.state = resp.state;
        return weChatAuthInfo;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see this delivery rather
        // than the one that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

        private void miniProgressBack(BaseResp resp){
        //跳转就可以了
        Intent intent = new Intent(this, SplashActivity.class);
        // The launcher category and ACTION_MAIN, combined with NEW_TASK and RESET_TASK_IF_NEEDED,
        // make this start behave like a launcher tap, bringing the app's task forward.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    private void otherWXBack(BaseResp baseResp){
        try {
            WeChatAuthInfo resp;
            // Only auth responses carry code, state and country; any other response type yields
            // just errCode and errStr.
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                resp = switchRespToAuthInfo((SendAuth.Resp) baseResp);
                resp.code = newResp.code;
                resp.state = newResp.state;
                resp.country = newResp.country;
            }else {
                resp = new WeChatAuthInfo();
                resp.errCode = baseResp.errCode;
                resp.errMsg = baseResp.errStr;
            }

            //判断请求结果
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK://分享成功
                    resp.errMsg = "发送成功";
                    resp.res = true;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
                    resp.errMsg = "发送取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒绝
                    resp.errMsg = "发送被拒绝";
                    break;
                default:
                    resp.errMsg = "发送返回";
                    break;
            }
            // Hands the result to subscribers of WeChatModule.subject. Any exception here is
            // caught and printed, so onResp's finally still finishes the activity.
            WeChatModule.subject.onNext(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
