/*
 * Drives the yc_mini_program module by its registered name for a user logged in through the test
 * host. A token request for a service answers "-1" until that service is opened. Opening it starts
 * LoadingServiceActivity, and once a widget for the user and app key is stored, the same request
 * answers "0" with tokens. Shares start TransmitMessageActivity with a JSON shareContent extra,
 * and getShopUserInfo answers under "ret" rather than "code". The steps run in one order: login,
 * park selection and module creation, then calls, with the loading page finished before the second
 * token request.
 */
package com.aldemex.weexframe.weex.module;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.serviceapp.LoadingServiceActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core's yc_mini_program module, called by its registered name as a Weex page does. */
@RunWith(RobolectricTestRunner.class)
public class YCMiniProgramModuleTest {
    /**
     * The rule supplies the test login used below and the static waitFor polling helper the
     * asynchronous replies depend on.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    private WXModule module;

    /**
     * The parameter is itself JSON text, so JSON.toJSONString quotes and escapes it into a single
     * string element. The method then waits until the module has replied, because the answer may
     * arrive after invoke returns.
     */
    private JSONObject call(String method, String json) throws InterruptedException {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, method, "[" + JSON.toJSONString(json) + "]", reply);
        ContactMessageHost.waitFor(() -> !reply.values.isEmpty());
        return (JSONObject) reply.last();
    }

    /**
     * Asserts that the intent targets the forward page, then parses its shareContent extra, which
     * holds JSON text.
     */
    private static JSONObject shared(Intent intent) {
        assertEquals(TransmitMessageActivity.class.getName(), intent.getComponent().getClassName());
        return JSON.parseObject(intent.getStringExtra("shareContent"));
    }

    @Test
    public void tokensComeFromTheOpenedServiceAndSharesGoToTheForwardPage() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        host.login("u_a", "1001");
        // A selected park is stored for user "1001" before the module is created and called.
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        module = WXModuleInvoker.createModule("yc_mini_program", new WXSDKInstance(activity));

        // The "visitor" service has not been opened yet, so the token request is answered with
        // code "-1".
        assertEquals("-1", call("getServiceTokenInfo", "{\"appkey\":\"visitor\"}").getString("code"));

        // No reply object is passed, so the outcome is read from the next intent the activity
        // started.
        WXModuleInvoker.invoke(module, "openMiniProgram", "[" + JSON.toJSONString("{\"appkey\":\"visitor\"}") + "]");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingServiceActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<LoadingServiceActivity> loading = Robolectric.buildActivity(LoadingServiceActivity.class, open).setup();
        // The test does not ask for the token again until the loading page has stored the widget
        // for user "1001" and app key "visitor". The page is destroyed only after that.
        ContactMessageHost.waitFor(() -> SubWidgetHelper.getWidgetByUserNameAndAppKey(activity, "1001", "visitor") != null);
        loading.destroy();

        // The expected openid joins the app key and user name. The tokens are checked only by
        // prefix, so the rest of each value may vary.
        JSONObject token = call("getServiceTokenInfo", "{\"appkey\":\"visitor\"}");
        assertEquals("0", token.getString("code"));
        assertEquals("o-visitor-u_a", token.getJSONObject("data").getString("openid"));
        assertTrue(token.getJSONObject("data").getString("access_token").startsWith("svc-visitor-"));
        assertTrue(token.getJSONObject("data").getString("refresh_token").startsWith("svc-rt-visitor-"));

        // With type "3", title becomes contentText, thumbPicUrl becomes imageUrl and webPageUrl
        // becomes linkUrl, and shareType is "active".
        WXModuleInvoker.invoke(module, "shareLink", "[" + JSON.toJSONString("{\"type\":\"3\",\"title\":\"访客预约\","
                + "\"thumbPicUrl\":\"http://127.0.0.1/v.png\",\"webPageUrl\":\"http://127.0.0.1/v\"}") + "]", new JsReply());
        JSONObject link = shared(shadowOf(activity).getNextStartedActivity());
        assertEquals("访客预约", link.getString("contentText"));
        assertEquals("http://127.0.0.1/v.png", link.getString("imageUrl"));
        assertEquals("http://127.0.0.1/v", link.getString("linkUrl"));
        assertEquals("active", link.getString("shareType"));
        // A service share goes to the same forward page but is marked with shareType "service".
        WXModuleInvoker.invoke(module, "serviceShareToIm", "[" + JSON.toJSONString("{\"title\":\"访客\","
                + "\"webPageUrl\":\"http://127.0.0.1/v\",\"serviceType\":\"weex\"}") + "]");
        assertEquals("service", shared(shadowOf(activity).getNextStartedActivity()).getString("shareType"));

        // The shop call reports success as "ret" equal to "0", with a token prefixed by the app
        // key "shop".
        JSONObject shop = call("getShopUserInfo", "{\"appkey\":\"shop\"}");
        assertEquals("0", shop.getString("ret"));
        assertTrue(shop.getJSONObject("data").getString("access_token").startsWith("svc-shop-"));
    }
}
