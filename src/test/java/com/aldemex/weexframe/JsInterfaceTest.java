/*
 * Drives the "ycapp" JS interface of the web view screen when a page switches park. The test saves
 * a selected park for user "1001" and opens WebViewActivity from the intent its newInstance
 * starts. It then takes the interface object registered on the shadow web view and calls
 * selectParkReload with JSON. Replies go back to the page as a javascript: URL that calls
 * selectParkReloadCallBack, and answer parses that URL. The checks cover the stored selection, a
 * switch-park event on EventBus, the backend's last park for "u_a" and the Weex storage entry. An
 * empty code must then give an error reply and leave the selection alone.
 */
package com.aldemex.weexframe;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.widget.X5WebView;

import org.apache.weex.WXSDKEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page switches the park with ycapp.selectParkReload. */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {
    /**
     * Supplies the backend queried below and the waitFor polling helper.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /**
     * The action types of every YCEvent posted while this test is registered on EventBus.
     */
    public final List<Integer> events = new ArrayList<>();
    private ActivityController<WebViewActivity> page;

    @Subscribe
    public void onEvent(YCEvent event) {
        events.add(event.actionType);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default EventBus from holding this test instance after the test
        // ends.
        EventBus.getDefault().unregister(this);
        page.pause().stop().destroy();
    }

    private static JSONObject answer(ShadowWebView web) {
        String url = web.getLastLoadedUrl();
        // The URL is the failure message, so a wrong reply shows what was actually loaded.
        assertTrue(url, url.startsWith("javascript:selectParkReloadCallBack('"));
        // Cuts off the prefix and the last two characters, the closing quote and parenthesis. For
        // example, javascript:selectParkReloadCallBack('{"code":"1"}') becomes {"code":"1"}.
        return JSONObject.parseObject(url.substring("javascript:selectParkReloadCallBack('".length(), url.length() - 2));
    }

    @Test
    public void selectParkReloadSwitchesToTheParkOfTheCode() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        // Registered only after the first park is saved, so events holds only what
        // selectParkReload causes.
        EventBus.getDefault().register(this);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.newInstance(from, "园区", "https://h5.example/parks");
        Intent intent = shadowOf(from).getNextStartedActivity();
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // X5WebView hands out the platform WebView through getView, and the shadow is taken of
        // that view.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((X5WebView) page.get().findViewById(R.id.webview)).getView());
        JsInterface ycapp = (JsInterface) web.getJavascriptInterface("ycapp");

        ycapp.selectParkReload("{\"parkCode\":\"P2\"}");
        // The reply arrives asynchronously. String.valueOf turns a URL that is still null into
        // "null", so the check can't throw while polling.
        ContactMessageHost.waitFor(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:selectParkReloadCallBack"));
        JSONObject answer = answer(web);
        assertEquals("1", answer.getString("code"));
        assertEquals("P2", answer.getString("parkCode"));
        assertEquals("P2", ParkHelper.getSelectPark("1001").getCode());
        assertTrue(events.contains(YCEvent.ACTION_SWITCH_PARK));
        // The backend records which park and company the user last chose. The test expects code P2
        // to map to park id YC002 in company c1.
        JSONObject last = host.backend.api(Core.class).lastPark("u_a");
        assertEquals("YC002", last.getString("parkId"));
        assertEquals("c1", last.getString("companyId"));
        AtomicReference<Object> stored = new AtomicReference<>();
        // The value is read right after getItem, so this relies on the storage adapter calling
        // back before getItem returns.
        WXSDKEngine.getIWXStorageAdapter().getItem("APP-parkData", data -> stored.set(data.get("data")));
        assertEquals("云谷园区", JSONObject.parseObject((String) stored.get()).getString("cnName"));

        ycapp.selectParkReload("{\"parkCode\":\"\"}");
        // The test waits on the message rather than on the prefix. The URL from the first call
        // already has the prefix, so waiting on it would pass at once with the old reply.
        ContactMessageHost.waitFor(() -> "园区码无效".equals(answer(web).getString("msg")));
        assertEquals("-1", answer(web).getString("code"));
        // A rejected code leaves the selection at P2.
        assertEquals("P2", ParkHelper.getSelectPark("1001").getCode());
    }
}
