/*
 * Calls the yc_pay module by its registered name. queryPayResult, given only a merchant number,
 * answers code "-1" asynchronously, so the test waits for it. rechargeParkCard starts
 * PayH5Activity for a result and answers only after onActivityResult is fed the same request code.
 * Even a cancelled page yields code "0" with a message telling the user to check the recharge.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.pay.cash.PayH5Activity;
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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The core's yc_pay module, called by its registered name as a Weex page does. */
@RunWith(RobolectricTestRunner.class)
public class YCPayWeexModuleTest {
    /**
     * The rule supplies the test login and waitFor, which the asynchronous query answer needs.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    @Test
    public void queryNeedsAnOrderNumberAndRechargeAnswersWhenItsPageCloses() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        host.login("u_a", "1001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXModule module = WXModuleInvoker.createModule("yc_pay", new WXSDKInstance(activity));

        JsReply query = new JsReply();
        // The argument is an escaped JSON string inside a JSON array. It carries merchantNo but no
        // order number, which is the case that is refused.
        WXModuleInvoker.invoke(module, "queryPayResult", "[\"{\\\"merchantNo\\\":\\\"M001\\\"}\"]", query);
        ContactMessageHost.waitFor(() -> !query.values.isEmpty());
        assertEquals("-1", ((JSONObject) query.last()).getString("code"));

        JsReply recharge = new JsReply();
        WXModuleInvoker.invoke(module, "rechargeParkCard", "[\"{\\\"url\\\":\\\"http://127.0.0.1/card\\\"}\"]", recharge);
        // At this point the recharge reply is still pending; the module waits for the page it
        // started for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayH5Activity.class.getName(), started.intent.getComponent().getClassName());
        // The test fixes 4496 as the request code the module uses and feeds the same number back
        // below.
        assertEquals(4496, started.requestCode);
        // Plays the host activity's part: RESULT_CANCELED with null data still produces the code
        // "0" reply checked next.
        module.onActivityResult(4496, Activity.RESULT_CANCELED, null);
        assertEquals("0", ((JSONObject) recharge.last()).getString("code"));
        assertEquals("充值返回，请检查充值结果", ((JSONObject) recharge.last()).getString("msg"));
    }
}
