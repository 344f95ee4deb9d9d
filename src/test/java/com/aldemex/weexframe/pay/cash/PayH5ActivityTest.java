/*
 * Starts PayH5Activity the way the cashier does, through startActivity with a bundle holding a
 * source type, source data and a PayChannel whose pay type varies. The test inspects the platform
 * WebView inside the page's X5WebView through ShadowWebView. navigate feeds URLs to the page's
 * WebViewClient to simulate navigation. PayTestSupport collects the YCPayEvents the page posts,
 * PayTask's static resultCode chooses the Alipay answer, and tearDown stops the support and resets
 * the code.
 */
package com.aldemex.weexframe.pay.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayTestSupport;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.bellelia.widget.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayH5ActivityTest {
    private PayTestSupport pay;

    @Before
    public void setUp() {
        // A new instance per test registers on EventBus before any page opens, so each page's
        // events are caught.
        pay = new PayTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        pay.stop();
        setAlipayAnswer("6001");
    }

    /** Test code alone may make the Alipay stand-in answer paid. */
    private static void setAlipayAnswer(String resultCode) throws Exception {
        Field field = PayTask.class.getDeclaredField("resultCode");
        field.setAccessible(true);
        field.set(null, resultCode);
    }

    /** Opens the page from a cashier activity with the bundle PayPresenterImpl builds. */
    private static PayH5Activity open(int sourceType, String data, int payType) {
        // A plain activity plays the cashier, only to launch the page.
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SOURCE_TYPE", sourceType);
        bundle.putString("KEY_SOURCE_DATA", data);
        // payType is the only channel field the tests vary (2, 3 and 5).
        bundle.putParcelable("KEY_PAY_CHANNEL", new PayChannel("P1", "M1", "", 0, payType, ""));
        // startActivity only records the intent; the page is built from it two lines down.
        PayH5Activity.startActivity(cashier, bundle);
        Intent intent = shadowOf(cashier).getNextStartedActivity();
        return Robolectric.buildActivity(PayH5Activity.class, intent).setup().get();
    }

    private static android.webkit.WebView web(PayH5Activity page) {
        // getView() returns the platform WebView wrapped by X5WebView, which is what the shadow
        // needs.
        return (android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webview)).getView();
    }

    private static boolean navigate(PayH5Activity page, String url) {
        // Returns whether the page's client took the URL over; true keeps the WebView from loading
        // it itself.
        return shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
    }

    @Test
    public void theCashierLoadsWithItsRefererAndTheBridgeAnswers() {
        // Source type 1 loads the data as a URL, and the referer query parameter becomes a Referer
        // header.
        PayH5Activity page = open(1, "https://pay.example/cashier/PO1?referer=https://shop.example", 2);
        ShadowWebView web = shadowOf(web(page));
        assertEquals("https://pay.example/cashier/PO1?referer=https://shop.example", web.getLastLoadedUrl());
        assertEquals("https://shop.example", web.getLastAdditionalHttpHeaders().get("Referer"));

        // The page itself is registered as the ycapp JavaScript interface, and getAppVersion
        // answers with JSON.
        JSONObject version = JSONObject.parseObject(((PayH5Activity) web.getJavascriptInterface("ycapp")).getAppVersion());
        assertEquals(0, version.getIntValue("code"));
        assertEquals("1.0", version.getJSONObject("data").getString("appCurrentVersion"));

        assertTrue(navigate(page, "weixin://wap/pay?prepayid=wx201"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_message);
        assertEquals("支付失败，您未安装微信", message.getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void htmlCodeLoadsAsAPageAndNoSourceLeavesItBlank() {
        // Source type 2 hands the data to the WebView as markup instead of as a URL.
        PayH5Activity page = open(2, "<html><body>收银台</body></html>", 2);
        assertEquals("<html><body>收银台</body></html>", shadowOf(web(page)).getLastLoadData().data);

        // Source type 0 loads nothing and registers no bridge, even with a URL as data.
        page = open(0, "https://pay.example/cashier/PO1", 2);
        assertNull(shadowOf(web(page)).getLastLoadedUrl());
        assertNull(shadowOf(web(page)).getJavascriptInterface("ycapp"));
    }

    @Test
    public void alipayAndUnionPayPagesCloseWithTheirResults() throws Exception {
        // Builds the Alipay form page and writes it to the common file the page then opens; the
        // write must succeed for the rest to mean anything.
        assertTrue(YCPayHelper.writeAliPayHtmlFile(YCPayHelper.buildingAliPay("<form action=\"https://openapi.alipay.com/gateway.do\"></form>")));
        PayH5Activity page = open(1, "file:///" + YCPayUtil.ALI_PAY_HTML_FILE_COMMON_PATH, 3);
        // Other URLs load normally (false); only the gateway URL is taken over.
        assertFalse(navigate(page, "https://shop.example/"));
        assertTrue(navigate(page, "https://openapi.alipay.com/gateway.do?charset=utf-8"));
        // Idling runs the posted work that posts the event and closes the page.
        shadowOf(Looper.getMainLooper()).idle();
        YCPayEvent event = pay.events.get(0);
        assertEquals(YCPayEvent.ACTION_ALI_H5_PAY_BACK, event.actionType);
        // With resultCode at its reset value, the event reports payStatus "0" and a cancel
        // message.
        assertEquals("0", event.getExtra().get("payStatus"));
        assertEquals("支付取消", event.getExtra().get("payMsg"));
        assertTrue(page.isFinishing());

        // With 9000, the second page's event, index 1, reports payStatus "1".
        setAlipayAnswer("9000");
        page = open(1, "file:///" + YCPayUtil.ALI_PAY_HTML_FILE_COMMON_PATH, 3);
        navigate(page, "https://openapi.alipay.com/gateway.do?charset=utf-8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", pay.events.get(1).getExtra().get("payStatus"));

        page = open(1, "https://pay.example/cashier/PO2", 5);
        // With pay type 5, navigation to fuxunpay.com is taken over and ends the page at once,
        // without idling the looper.
        assertTrue(navigate(page, "https://fuxunpay.com"));
        assertTrue(page.isFinishing());
        assertEquals(YCPayEvent.ACTION_UNION_PAY_BACK, pay.events.get(2).actionType);
        // The result reaches the caller both as an EventBus event and as RESULT_OK with payStatus
        // in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("0", shadowOf(page).getResultIntent().getStringExtra("payStatus"));
    }
}
