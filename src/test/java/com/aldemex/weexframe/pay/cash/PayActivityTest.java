/*
 * Drives the cashier the way a Weex page does. setUp logs in u_a through the ContactMessageHost
 * rule, saves a selected park and creates the yc_pay module for a WXSDKInstance on a plain
 * activity. pay invokes the module's pay method with a JsReply that collects its answers, and
 * openCashier starts the PayActivity the module launched and waits for channel rows or a dialog.
 * Tests set PayTask's static resultCode and FastClickUtil's static click time by reflection and
 * read dialogs through ShadowDialog; tearDown resets the code, destroys the started pages and
 * unregisters the module from EventBus.
 */
package com.aldemex.weexframe.pay.cash;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.widget.X5WebView;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier as a Weex page opens it: yc_pay.pay by its registered name, then PayActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Controllers of every page opened through start(), destroyed in tearDown so their lifecycles
     * end.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();
    private AppCompatActivity weexPage;
    private WXModule module;
    /**
     * Replaced on each pay call; reply.last() gives the module's latest answer.
     */
    private JsReply reply;

    @Before
    public void setUp() {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        // The 1001 passed here is the same value the park is saved under on the next line.
        host.login("u_a", "1001");
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("P1", "YC001", "星河园区", null, null, null, null));
        weexPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Created by its registered name, as a Weex page would create it; tearDown unregisters it
        // from EventBus if it is registered by then.
        module = WXModuleInvoker.createModule("yc_pay", new WXSDKInstance(weexPage));
    }

    @After
    public void tearDown() throws Exception {
        // resultCode is static, so it is set back to 6001 so that a following test does not see
        // the 9000 set by another.
        setAlipayAnswer("6001");
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        if (EventBus.getDefault().isRegistered(module)) {
            EventBus.getDefault().unregister(module);
        }
    }

    /** Test code alone may make the Alipay stand-in answer paid. */
    private static void setAlipayAnswer(String resultCode) throws Exception {
        // A private static field, so it is made accessible and set with null as the instance.
        Field field = PayTask.class.getDeclaredField("resultCode");
        field.setAccessible(true);
        field.set(null, resultCode);
    }

    private void pay(String merchantNo, String amount) {
        reply = new JsReply();
        // Only merchantNo and amount vary; the order number T1001 is checked later in the cancel
        // answer.
        String params = "{\"merchantNo\":\"" + merchantNo + "\",\"tradeOrderNo\":\"T1001\",\"amount\":\"" + amount
                + "\",\"goodsDesc\":\"停车费\",\"expireTimeMinute\":\"30\"}";
        // The arguments travel as a JSON array string with the params JSON-encoded a second time
        // inside it, so the module receives one string argument rather than an object.
        WXModuleInvoker.invoke(module, "pay", "[" + JSON.toJSONString(params) + "]", reply);
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the launched intent is for a different activity than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started intent; building the activity from it is what runs
        // the page.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    /** Opens the cashier for 12.50 and waits for its channel rows. */
    private PayActivity openCashier(String merchantNo) throws InterruptedException {
        // The 30 minutes in pay() give the 00:30:00 timer, and 12.50 is the amount the first test
        // reads back.
        pay(merchantNo, "12.50");
        PayActivity cashier = start(PayActivity.class, shadowOf(weexPage).getNextStartedActivity());
        RecyclerView list = cashier.findViewById(R.id.pay_mode_list_view);
        // Either channel rows or a dialog ends the wait, because merchant M002 gets a dialog
        // instead of rows.
        await(() -> list.getAdapter().getItemCount() > 0 || ShadowDialog.getLatestDialog() != null, 10);
        // Laid out at 1080x1920 so the rows exist as children for row() and payWith().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return cashier;
    }

    private static String row(PayActivity cashier, int position) {
        RecyclerView list = cashier.findViewById(R.id.pay_mode_list_view);
        // position is a child index; it equals the adapter position while the list is scrolled to
        // its top, as it is after openCashier.
        return ((TextView) list.getChildAt(position).findViewById(R.id.pay_mode_name)).getText().toString();
    }

    /** Taps a channel row, then the pay button (past FastClickUtil's guard). */
    private static void payWith(PayActivity cashier, int position) throws Exception {
        RecyclerView list = cashier.findViewById(R.id.pay_mode_list_view);
        // Selects the channel first so that the pay button uses it.
        list.getChildAt(position).performClick();
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static; -500 makes the time since the last click large, so the pay tap
        // is not taken for a repeat click.
        last.setLong(null, -500);
        cashier.findViewById(R.id.pay_button).performClick();
    }

    private static String dialogText(int id) {
        // Reads only the most recent dialog, so it must be called while the dialog of interest is
        // the latest one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Same loop as PayTestSupport.await but with a caller-chosen limit and 20 ms sleeps, used for
     * waits up to 20 s.
     */
    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    @Test
    public void theCashierShowsTheOrderCountsDownAndLeavingCancels() throws Exception {
        PayActivity cashier = openCashier("M001");
        assertEquals("12.50", ((TextView) cashier.findViewById(R.id.pay_amount)).getText().toString());
        assertEquals("支付宝", row(cashier, 0));
        assertEquals("微信直连支付", row(cashier, 1));
        TextView timeLeft = cashier.findViewById(R.id.time_left_view);
        // 30 minutes render as 00:30:00 when the page opens.
        assertEquals("支付剩余时间 00:30:00", timeLeft.getText().toString());
        // The first tick only appears while the main looper is pumped, which this wait does.
        await(() -> "支付剩余时间 00:29:59".equals(timeLeft.getText().toString()), 10);

        // Back asks for confirmation instead of leaving at once.
        cashier.onBackPressed();
        assertEquals("确认要离开收银台？", dialogText(com.aldemex.base.lib.R.id.title_tv));
        // Tapping tv_send confirms leaving, and the cashier starts finishing.
        ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_send).performClick();
        assertTrue(cashier.isFinishing());
        // Robolectric's Activity.onBackPressed only marks the page finished; the platform's goes on to finish()
        cashier.finish();
        // The leave answer still carries code 0; the cancel is reported inside data, along with
        // the echoed request.
        JSONObject answer = (JSONObject) reply.last();
        assertEquals("0", answer.getString("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals(-2, data.getIntValue("payStatus"));
        assertEquals("支付取消", data.getString("payMsg"));
        assertEquals("T1001", data.getJSONObject("requestParams").getString("tradeOrderNo"));
        assertEquals(0, data.getIntValue("backType"));
    }

    @Test
    public void wechatDirectPayIsCheckedForSevenSecondsAndStaysUnpaid() throws Exception {
        PayActivity cashier = openCashier("M001");
        // Index 1 is the WeChat direct row seen in the first test.
        payWith(cashier, 1);
        // Waits until a dialog is showing and has a content view, so an earlier dialog without one
        // cannot end the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.content_tv) != null, 10);
        assertEquals("请确认支付是否已经完成", dialogText(com.aldemex.base.lib.R.id.content_tv));
        // Confirming starts the result check, shown first as a progress message.
        ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_send).performClick();
        assertEquals("支付结果核实中", dialogText(com.aldemex.base.lib.R.id.tv_message));
        // 20 s leaves room for the check, which the test name puts at seven seconds, before it
        // reports unpaid.
        await(() -> "未支付，请重新支付".equals(dialogText(com.aldemex.base.lib.R.id.tv_message)), 20);
        // Unpaid leaves the cashier open for another try.
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void alipayFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
        PayActivity cashier = openCashier("M001");
        payWith(cashier, 0);
        // Paying with Alipay starts PayH5Activity from the cashier; peek leaves the intent in
        // place for the next line.
        await(() -> shadowOf(cashier).peekNextStartedActivity() != null, 10);
        PayH5Activity alipay = start(PayH5Activity.class, shadowOf(cashier).getNextStartedActivity());
        android.webkit.WebView web = (android.webkit.WebView) ((X5WebView) alipay.findViewById(R.id.webview)).getView();
        // Simulates the page navigating to the gateway URL, which ends PayH5Activity with a
        // result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://openapi.alipay.com/gateway.do?charset=utf-8");
        shadowOf(Looper.getMainLooper()).idle();
        // With resultCode at its reset value, the page closes and the cashier reports failure.
        assertTrue(alipay.isFinishing());
        assertEquals("支付失败", dialogText(com.aldemex.base.lib.R.id.tv_message));

        // From here PayTask answers 9000, which the flow reports as paid.
        setAlipayAnswer("9000");
        payWith(cashier, 0);
        await(() -> shadowOf(cashier).peekNextStartedActivity() != null, 10);
        alipay = start(PayH5Activity.class, shadowOf(cashier).getNextStartedActivity());
        web = (android.webkit.WebView) ((X5WebView) alipay.findViewById(R.id.webview)).getView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://openapi.alipay.com/gateway.do?charset=utf-8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", dialogText(com.aldemex.base.lib.R.id.tv_message));
        // Advances the main looper clock 2 s so that a delayed finish after the success message
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cashier.isFinishing());
        JSONObject data = ((JSONObject) reply.last()).getJSONObject("data");
        assertEquals(0, data.getIntValue("payStatus"));
        assertEquals("支付成功", data.getString("payMsg"));
    }

    @Test
    public void aZeroAmountIsRefusedAndAMerchantWithoutChannelsCannotPay() throws Exception {
        // Amount 0 is refused inside the module: no cashier starts, and the reply carries code -1
        // with the reason.
        pay("M001", "0");
        assertNull(shadowOf(weexPage).getNextStartedActivity());
        assertEquals("-1", ((JSONObject) reply.last()).getString("code"));
        assertEquals("支付失败！支付金额必须大于0", ((JSONObject) reply.last()).getString("msg"));

        // M002 is the merchant without channels; openCashier's wait ends on its dialog.
        PayActivity cashier = openCashier("M002");
        await(() -> ShadowDialog.getLatestDialog() != null, 10);
        assertEquals("无有效的支付方式", dialogText(com.aldemex.base.lib.R.id.title_tv));
        // With no channel, the pay button stays disabled behind the dialog.
        assertFalse(cashier.findViewById(R.id.pay_button).isEnabled());
    }
}
