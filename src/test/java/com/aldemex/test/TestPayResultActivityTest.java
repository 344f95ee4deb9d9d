/*
 * Runs the pay debug flow against the rule's backend. A JSON order typed into TestPayActivity is
 * paid through TestPayResultActivity and the cashier. The same order is then queried twice: once
 * through TestPayResultActivity in query mode, and once through the yc_pay Weex module. Each
 * recorded intent is passed to start, which checks its target and builds that page, so the pages
 * open in the same chain the app follows. The cashier is backed out unpaid, so the result page
 * must show a cancelled pay. Both queries must then find the order that the pay step created on
 * the server.
 */
package com.aldemex.test;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.pay.cash.PayActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pay debug screens: TestPayActivity's pay runs the cashier, a query shows the order's answer; yc_pay queries alike. */
@RunWith(RobolectricTestRunner.class)
public class TestPayResultActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Controllers of every page opened through start, destroyed in teardown.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
    }

    /**
     * The target class is asserted first because buildActivity builds the class it is given,
     * whatever component the intent names.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    /**
     * Parses the result view's text as JSON, so it is called only after a result has been written
     * there.
     */
    private static JSONObject shown(TestPayResultActivity page) {
        return JSON.parseObject(((TextView) page.findViewById(R.id.pay_info_result_back)).getText().toString());
    }

    @Test
    public void payRunsTheCashierAndAQueryShowsTheOrder() throws Exception {
        // These calls set up shared state before any page opens: the base application context, the
        // main-thread helpers, a logged-in user, and a selected park saved under the same id,
        // 1001, that login was given.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        host.login("u_a", "1001");
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("P1", "YC001", "星河园区", null, null, null, null));

        TestPayActivity debug = start(TestPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestPayActivity.class));
        ((EditText) debug.findViewById(R.id.pay_info)).setText("{\"merchantNo\":\"M001\",\"tradeOrderNo\":\"T1001\","
                + "\"amount\":\"12.50\",\"goodsDesc\":\"停车费\",\"expireTimeMinute\":\"30\"}");
        debug.findViewById(R.id.test_pay).performClick();
        // Each page is built from the intent the previous page queued: the pay button opens the
        // result page, which in turn opens the cashier.
        TestPayResultActivity payPage = start(TestPayResultActivity.class, shadowOf(debug).getNextStartedActivity());
        PayActivity cashier = start(PayActivity.class, shadowOf(payPage).getNextStartedActivity());

        // 微信直连支付 opens the order on the server, then the cashier is left unpaid
        RecyclerView list = cashier.findViewById(R.id.pay_mode_list_view);
        // The pay modes load from the backend, so the test polls until both rows exist; the row at
        // index 1 is clicked below.
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt(1)
        // would be null without these calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        // Setting FastClickUtil's static lastClickTime to -500 lets the pay button click, which
        // comes right after the row click, go through.
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
        cashier.findViewById(R.id.pay_button).performClick();
        // Back is pressed only once the server holds order T1001 for merchant M001 and a dialog
        // with its content view is showing.
        ContactMessageHost.waitFor(() -> host.backend.api(backend.Pay.class).order("M001", "T1001") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.content_tv) != null);
        cashier.onBackPressed();
        // Clicking tv_send on that dialog confirms leaving the cashier.
        ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_send).performClick();
        // Robolectric's Activity.onBackPressed only marks the page finished; the platform's goes on to finish()
        cashier.finish();
        // Idling the main looper delivers the cashier's result to payPage before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject paid = shown(payPage);
        assertEquals("0", paid.getString("code"));
        // A cancelled pay still answers with code "0"; the cancel shows in data as payStatus -2
        // with its payMsg.
        assertEquals(-2, paid.getJSONObject("data").getIntValue("payStatus"));
        assertEquals("支付取消", paid.getJSONObject("data").getString("payMsg"));

        String query = "{\"merchantNo\":\"M001\",\"tradeOrderNo\":\"T1001\"}";
        // actionType 1 together with payQueryInfo opens the result page as a query for that order
        // instead of a payment.
        TestPayResultActivity queryPage = start(TestPayResultActivity.class, new Intent(debug, TestPayResultActivity.class)
                .putExtra("payQueryInfo", query).putExtra("actionType", 1));
        // The query's answer is not there right after setup, so the test polls until the result
        // view has text.
        ContactMessageHost.waitFor(() -> ((TextView) queryPage.findViewById(R.id.pay_info_result_back)).length() > 0);
        JSONObject answer = shown(queryPage);
        assertEquals("0", answer.getString("code"));
        // res 0 and the order number T1001 show that the query found the order the pay step
        // opened.
        assertEquals(0, answer.getJSONObject("data").getIntValue("res"));
        assertEquals("T1001", answer.getJSONObject("data").getJSONObject("payInfo").getString("orderNo"));

        // A plain AppCompatActivity only hosts the WXSDKInstance the module is created on.
        AppCompatActivity weexPage = start(AppCompatActivity.class, new Intent(debug, AppCompatActivity.class));
        JsReply reply = new JsReply();
        // Module arguments are a JSON array, and the query object is serialised as one string
        // inside it, like ["{\"merchantNo\":...}"], so the module gets the same text the query
        // page got.
        WXModuleInvoker.invoke(WXModuleInvoker.createModule("yc_pay", new WXSDKInstance(weexPage)),
                "queryPayResult", "[" + JSON.toJSONString(query) + "]", reply);
        // The module answers through the reply's callback; the test polls until it holds a value,
        // and last() is the newest one.
        ContactMessageHost.waitFor(() -> !reply.values.isEmpty());
        JSONObject data = ((JSONObject) reply.last()).getJSONObject("data");
        assertEquals("0", ((JSONObject) reply.last()).getString("code"));
        assertEquals(0, data.getIntValue("res"));
        assertEquals("T1001", data.getJSONObject("payInfo").getString("orderNo"));
    }
}
