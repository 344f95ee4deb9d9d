/*
 * Feeds WeChat SDK responses to WXEntryActivity the way the WeChat app delivers them and checks
 * where each ends up: login and share answers are published on WeChatModule.subject, a
 * mini-program answer opens the launcher screen instead, and the module's auth call waits until
 * the next login answer. The answer helper packs a response into a Bundle, sends it with the SDK's
 * MMessageActV2, takes the started intent from the shadow application and builds the entry
 * activity from it, which finishes during create.
 */
package com.aldemex.plugin.wechat.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.bellelia.base.YCBaseApplication;
import com.aldemex.plugin.wechat.WeChatAuthInfo;
import com.aldemex.plugin.wechat.WeChatModule;
import com.aldemex.weexframe.main.SplashActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's answer as the WeChat app sends it, to the app's WXEntryActivity. */
    private WXEntryActivity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WeChatModule.APP_ID;
        args.bundle = bundle;
        // The token key is put into the bundle after toBundle, and the started intent is checked
        // to still carry it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.openapi.token", intent.getStringExtra("wx_token_key"));
        assertEquals("com.aldemex.weexframe.wxapi.WXEntryActivity", intent.getComponent().getClassName());
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void answersGoToTheModule() {
        List<WeChatAuthInfo> answers = new ArrayList<>();
        // Disposed before the mini-program answer, so the final size of 2 counts only the login
        // and the share.
        Disposable subscription = WeChatModule.subject.subscribe(answers::add);

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "A7";
        login.state = "login";
        login.errCode = BaseResp.ErrCode.ERR_OK;
        answer(login);
        // Comparing parsed JSON ignores field order; errCode 0 comes out as res true with its
        // message.
        assertEquals(JSON.parseObject("{code:'A7',state:'login',errCode:0,errMsg:'发送成功',res:true}"),
                JSON.parseObject(JSON.toJSONString(answers.get(0))));

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(share);
        // ERR_USER_CANCEL comes out as res false with a different message.
        assertEquals("发送取消", answers.get(1).errMsg);
        assertEquals(false, answers.get(1).res);
        subscription.dispose();

        // A mini-program response is not published; it starts the launcher activity instead.
        WXEntryActivity miniProgram = answer(new WXLaunchMiniProgram.Resp());
        Intent splash = shadowOf(miniProgram).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, splash.getAction());
        assertTrue(splash.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(2, answers.size());
    }

    @Test
    public void wechatModuleAuthIsAnsweredByTheNextAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        YCBaseApplication.setContext(app);
        new ApplicationHelper().initRunInMainThread(app);
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = page.get();
        // The module is created by its registered name, wechatModule, not by class name.
        WXModule module = WXModuleInvoker.createModule("wechatModule", new WXSDKInstance(activity));

        JsReply refused = new JsReply();
        // Without the com.tencent.mm package installed, auth replies at once with res false and
        // starts nothing.
        WXModuleInvoker.invoke(module, "auth", "[]", refused);
        assertEquals(JSON.parseObject("{res:false,errMsg:'请先安装微信客户端'}"), refused.last());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is what lets the second call send a request.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "auth", "[]", reply);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The request asks for the snsapi_userinfo scope, and the reply stays empty until an
        // answer comes back.
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
        assertTrue(reply.values.isEmpty());

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "B9";
        login.state = "auth";
        login.errCode = BaseResp.ErrCode.ERR_OK;
        // Delivering a login answer through the entry activity completes the pending auth reply
        // with its code, state and res.
        answer(login);
        JSONObject answered = (JSONObject) reply.last();
        assertEquals("B9", answered.getString("code"));
        assertEquals("auth", answered.getString("state"));
        assertEquals(true, answered.getBoolean("res"));
        page.pause().stop().destroy();
    }
}
