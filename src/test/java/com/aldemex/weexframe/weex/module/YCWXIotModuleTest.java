/*
 * Drives yc_aliyunIot by its registered name over the smart-home provider that
 * TestSupport.router() sets up. It covers init, login with an auth code, the login status,
 * discovery with two answers, the API request channel, pages opened for results, a live player and
 * logout. Every call uses one module instance in one order, so the status check follows the
 * successful login. Page calls go through pageAnswer, which stands in for the host activity and
 * forwards the page's result to the module.
 */
package com.aldemex.weexframe.weex.module;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.smarthome.SmartHomePageActivity;
import com.aldemex.vhome.link.player.live.VHomeLivePlayerActivity;
import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.vhome.TestSupport;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The core's yc_aliyunIot module over the smart-home provider ARouter hands out, called by its registered name. */
@RunWith(RobolectricTestRunner.class)
public class YCWXIotModuleTest {
    /**
     * Shared by the helpers: the activity whose shadow records started intents, and the module
     * under test.
     */
    private AppCompatActivity activity;
    private WXModule module;

    /**
     * A null json sends an empty argument list; otherwise the JSON text is quoted into one string
     * element. The whole JsReply is returned so callers can wait for further answers on the same
     * callback.
     */
    private JsReply call(String method, String json) throws InterruptedException {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, method, json == null ? "[]" : "[" + JSON.toJSONString(json) + "]", reply);
        ContactMessageHost.waitFor(() -> !reply.values.isEmpty());
        return reply;
    }

    /**
     * Returns the latest answer once at least one has arrived.
     */
    private JSONObject answer(String method, String json) throws InterruptedException {
        return (JSONObject) call(method, json).last();
    }

    /** Runs the provider's page for the module's request and forwards its result, as the Weex host activity does. */
    private JSONObject pageAnswer(String method, String json, String extra, String expected) throws InterruptedException {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, method, "[" + JSON.toJSONString(json) + "]", reply);
        // The start is taken as a request for a result. The next line also consumes it from the
        // plain started-activity queue, so the player check later sees only its own start.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartHomePageActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(expected, request.intent.getStringExtra(extra));
        // The page is built from the module's own intent, and setup lets it set its result from
        // those extras. Its result code and intent are then forwarded with the original request
        // code.
        ActivityController<SmartHomePageActivity> page = Robolectric.buildActivity(SmartHomePageActivity.class, request.intent).setup();
        module.onActivityResult(request.requestCode, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        page.destroy();
        return (JSONObject) reply.last();
    }

    @Test
    public void theProviderLogsInDiscoversAndOpensItsPagesForResults() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        TestSupport.router();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        module = WXModuleInvoker.createModule("yc_aliyunIot", new WXSDKInstance(activity));

        // init answers with status 0 inside data.
        assertEquals(0, answer("init", null).getJSONObject("data").getIntValue("status"));
        // An empty object has no aliyunAuthCode, so login is refused with code 1 and a message
        // naming that parameter.
        JSONObject refused = answer("iotLogin", "{}");
        assertEquals(1, refused.getIntValue("code"));
        assertEquals("参数aliyunAuthCode值不能为空!", refused.getString("msg"));
        // The test provider derives both the identity and the token from the auth code, here "a1".
        JSONObject login = answer("iotLogin", "{\"aliyunAuthCode\":\"a1\"}").getJSONObject("data");
        assertEquals("identity-a1", login.getString("identityId"));
        assertEquals("iot-token-a1", login.getString("iotToken"));
        assertEquals("1", answer("iotIsLogin", null).getJSONObject("data").getString("isLogin"));

        // Discovery answers twice on one callback with one device each, so the test waits until
        // both values are present.
        JsReply discovery = call("iotStartDiscoveryDevice", null);
        ContactMessageHost.waitFor(() -> discovery.values.size() == 2);
        assertEquals("iot-1", ((JSONObject) discovery.values.get(0)).getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("id"));
        assertEquals("iot-2", ((JSONObject) discovery.values.get(1)).getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("id"));
        // Stops discovery without a callback; nothing is awaited.
        WXModuleInvoker.invoke(module, "iotStopDiscoveryLanDevice", "[]");

        // apiRequest gets (path, method): the echo shows which came where
        JSONObject api = answer("iotAPIRequestChannel", "{\"apiVersion\":\"1.0.2\",\"path\":\"/living/device/query\",\"params\":{\"pageNo\":1}}")
                .getJSONObject("data");
        assertEquals("/living/device/query", api.getString("path"));
        assertEquals("1.0.2", api.getString("method"));

        // Pairing opens the page with the productKey extra, and the page's result carries the new
        // device name "pk-plug-new".
        JSONObject paired = pageAnswer("iotDeviceNetConfig", "{\"productKey\":\"pk-plug\"}", "productKey", "pk-plug");
        assertEquals(0, paired.getIntValue("code"));
        assertEquals("pk-plug-new", paired.getJSONObject("data").getString("deviceName"));
        // deviceControl gets (activity, iotId, deviceType): the panel opens for the device's iotId
        JSONObject control = pageAnswer("iotDeviceControl", "{\"productKey\":\"pk-light\",\"iotId\":\"iot-1\"}", "iotId", "iot-1");
        assertEquals("打开控制板成功", control.getString("msg"));

        // The player is started through the application, not the activity, so the test polls the
        // application's shadow for it.
        WXModuleInvoker.invoke(module, "iotShowRtmpCommonPlayer", "[" + JSON.toJSONString("{\"sourceType\":\"live\",\"rtmpUrl\":\"rtmp://127.0.0.1:1/cam\"}") + "]");
        ContactMessageHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VHomeLivePlayerActivity.class.getName(), player.getComponent().getClassName());
        // A player opened from an RTMP url is expected to carry videoType "url".
        assertEquals("url", player.getStringExtra("videoType"));

        // Logout comes last; the test only waits for its answer.
        answer("iotLogout", null);
    }
}
