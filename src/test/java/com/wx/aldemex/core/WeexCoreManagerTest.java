/*
 * Drives the Weex setup end to end under Robolectric. init must install the image, JS exception
 * and tracking adapters and register the navigator and toast modules. startWeex then builds an
 * intent, and WXPageActivity turns that intent into an SDK instance. The same instance serves
 * module calls through WXModuleInvoker and passes the page's activity results on to modules added
 * to it. The lookups and module creations below rely on init having run first.
 */
package com.wx.aldemex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aldemex.weexframe.JsReply;
import com.wx.aldemex.core.activity.WXPageActivity;
import com.wx.aldemex.core.adapter.ImageAdapter;
import com.wx.aldemex.core.adapter.JSExceptionAdapter;
import com.wx.aldemex.core.adapter.WeexTrackAdapter;
import com.wx.aldemex.core.module.ToastModule;
import com.wx.aldemex.core.module.VKWXNavigatorModule;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexCoreManagerTest {

    @Test
    public void initRegistersAndStartWeexOpensThePage() {
        Application app = RuntimeEnvironment.getApplication();
        WeexCoreManager.init(app);
        assertTrue(WXSDKEngine.getInitConfig().getImgAdapter() instanceof ImageAdapter);
        assertTrue(WXSDKEngine.getInitConfig().getJSExceptionAdapter() instanceof JSExceptionAdapter);
        assertTrue(WXSDKEngine.getInitConfig().getUtAdapter() instanceof WeexTrackAdapter);
        assertSame(VKWXNavigatorModule.class, WXSDKEngine.getModuleClass("navigator"));
        assertSame(ToastModule.class, WXSDKEngine.getModuleClass("toast"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        // A relative page path becomes an assets URL under assets/dist, and the JSON string
        // travels as the COMMON_PARAMS_KEY extra.
        WeexCoreManager.startWeex(activity, "views/home.js", "{}", false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("assets://assets/dist/views/home.js", intent.getDataString());
        assertEquals("{}", intent.getStringExtra("COMMON_PARAMS_KEY"));

        // When the start comes from the application rather than an activity, the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, which Android requires for starts outside an activity.
        WeexCoreManager.startWeexFromContext(app, "views/home.js");
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertNotEquals(0, fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Feeding the captured intent back builds the page just as startWeex would have opened it.
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        WXSDKInstance instance = page.getWXSDKInstance();
        assertEquals("assets://assets/dist/views/home.js", instance.getBundleUrl());
        assertEquals("{}", instance.getJsonInitData());
        // The page name drops the assets scheme and the leading assets folder, keeping the path
        // from /dist on.
        assertEquals("/dist/views/home.js", page.outPageName());

        JsReply reply = new JsReply();
        WXModule navigator = WXModuleInvoker.createModule("navigator", instance);
        // Module arguments are a JSON array of strings, and here its one element is itself a JSON
        // object holding the url, hence the double escaping.
        WXModuleInvoker.invoke(navigator, "push", "[\"{\\\"url\\\":\\\"views/home.js\\\"}\"]", reply);
        Intent pushed = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("assets://assets/dist/views/home.js", pushed.getDataString());
        // Besides starting the page, the push must hand WX_SUCCESS back through the reply.
        assertEquals("WX_SUCCESS", reply.last());

        WXModuleInvoker.invoke(WXModuleInvoker.createModule("toast", instance), "show", "[\"{\\\"message\\\":\\\"hi\\\"}\"]");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        final List<Integer> results = new ArrayList<>();
        instance.addModule(new WXModule() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        // The result belongs to the intent the push started, and exactly one recorded call shows
        // it reached the module added to the instance.
        shadowOf(page).receiveResult(pushed, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
    }
}
