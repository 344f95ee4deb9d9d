/*
 * Exercises YCPayHelper's network calls against the backend that PayTestSupport starts before each
 * test and stops after it, plus the YCPayUtil steps that turn server channel settings into cached
 * PayChannel rows. Every callback built here appends what it receives to the shared answers list:
 * a result, an error message, a Throwable or the marker "net". A test then waits with
 * PayTestSupport.await until the list reaches the expected size and reads the entry at that index.
 * Calls within one test run in sequence, so each index depends on how many answers came before it.
 */
package com.aldemex.weexframe.pay.cash.wx;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayTestSupport;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.listener.GetPrePayOrderListener;
import com.aldemex.weexframe.pay.cash.listener.OnDTCPayChannelCallback;
import com.aldemex.weexframe.pay.cash.listener.OnDTCRequestCallback;
import com.aldemex.weexframe.pay.cash.listener.OnGetWechatDirectPayOrderListener;
import com.aldemex.weexframe.pay.cash.listener.OnH5RequestCallback;
import com.aldemex.weexframe.pay.cash.listener.OnRequestPayChannelCallback;
import com.aldemex.weexframe.pay.module.DTCPayOrder;
import com.aldemex.weexframe.pay.module.PreH5PayResult;
import com.aldemex.weexframe.pay.module.RequestPayParams;
import com.aldemex.weexframe.pay.module.ServerSettingPayChannel;
import com.aldemex.weexframe.pay.module.WXPayInfo;
import com.aldemex.weexframe.pay.module.YCNativePrePayInfo;
import com.aldemex.weexframe.pay.module.YCPayResult;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YCPayHelperTest {
    /**
     * Gives access to the backend's stored orders and to the pay events that nativeWXPay posts
     * (pay.events); it is rebuilt in setUp before every test.
     */
    private PayTestSupport pay;
    private Application app;
    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time and
     * indexes always count from zero.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any helper call, since every channel, order and query
        // request in these tests goes to it.
        pay = new PayTestSupport().startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        pay.stop();
    }

    /**
     * Parses JSON through YCPayUtil.checkPayParams for merchant M1 with amount "100"; only
     * tradeOrderNo varies, because the backend stores each order under its merchant and trade
     * order number. The test fails at once if checkPayParams yields no pay info.
     */
    private static RequestPayParams params(String orderNo) {
        RequestPayParams params = YCPayUtil.checkPayParams("{\"merchantNo\":\"M1\",\"tradeOrderNo\":\"" + orderNo
                + "\",\"amount\":\"100\",\"goodsDesc\":\"停车费\",\"expireTimeMinute\":\"30\"}").getPayInfo();
        assertTrue(params != null);
        return params;
    }

    /**
     * Records either the channel list or the Throwable as a single answer, so a test tells success
     * from error by the type of the entry.
     */
    private OnRequestPayChannelCallback channelCallback() {
        return new OnRequestPayChannelCallback() {
            @Override
            public void onRequestChannelBack(List<ServerSettingPayChannel> payChannels) {
                answers.add(payChannels);
            }

            @Override
            public void onRequestChannelError(Throwable throwable) {
                answers.add(throwable);
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payChannelsComeFromTheMerchantsSettingsAndReplaceTheCache() throws Exception {
        // Requests channels for merchant M1, park P1 and amount 12.5; in the server's answer, the
        // channel at index 4 carries a pay detail whose huiyu amount is the string "12.81".
        YCPayHelper.getPayChannelFromServer(app, "M1", "P1", 12.5, null, false, channelCallback());
        PayTestSupport.await(() -> answers.size() == 1);
        List<ServerSettingPayChannel> server = (List<ServerSettingPayChannel>) answers.get(0);
        assertEquals("12.81", server.get(4).getPayDetail().getHuiyuPayAmount());

        // PayPresenterImpl passes (parkId, merchantNo); PayChannel's constructor swaps them back
        List<PayChannel> channels = YCPayUtil.getPayChannelFromServerSettingPayChannel("P1", "M1", server);
        // Collects the pay types so that the whole order can be compared as one string through
        // Arrays.toString.
        int[] types = new int[channels.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = channels.get(i).getPayType();
        }
        // The converted list keeps this order, and the later checks rely on it: index 0 is type 2
        // named 微信, index 4 gets the huiyu drawable, and index 5 holds DTC merchant D1.
        assertEquals("[2, 1, 3, 5, 6, 70, 8]", Arrays.toString(types));
        assertEquals("微信", channels.get(0).getPayName());
        assertEquals(R.drawable.icon_huiyu_pay, channels.get(4).getPayIcon());
        assertEquals("M1", channels.get(0).getMerchantNo());
        assertEquals("P1", channels.get(0).getParkId());
        assertEquals("D1", channels.get(5).getDtcMerchantNo());

        // DaoManager has to be initialised with the application before savePayChannelToDB can
        // reach the database.
        DaoManager.getInstance().init(app);
        YCPayUtil.savePayChannelToDB("M1", "P1", channels);
        // Saving a two-element sublist after the full list for the same merchant and park leaves 2
        // cached rows, so a save replaces the cache rather than adding to it.
        YCPayUtil.savePayChannelToDB("M1", "P1", channels.subList(0, 2));
        assertEquals(2, YCPayUtil.getCachePayChannelList("M1", "P1").size());
    }

    @Test
    public void payChannelRequestsNeedAKnownMerchant() throws Exception {
        // An empty merchant number fails without a network round trip; the error message is
        // asserted at once, with no await.
        YCPayHelper.getPayChannelFromServer(app, "", "P1", 12.5, null, false, channelCallback());
        assertEquals("商户号不能为空", ((Throwable) answers.get(0)).getMessage());

        // An unknown merchant M9 is not reported as an error: the callback gets a null list, which
        // is stored as a null entry at index 1.
        YCPayHelper.getPayChannelFromServer(app, "M9", "P1", 12.5, null, false, channelCallback());
        PayTestSupport.await(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }

    @Test
    public void dtcChannelsAreTheMiniProgramWaysOfTheDtcMerchant() throws Exception {
        // Fetches channels for DTC merchant D1 under park P1 and merchant M1; the first result has
        // type 701 and way code WX_MINI_01, the same setup the order test below builds by hand.
        YCPayHelper.getDTCPayChannelFromServer(app, "D1", "P1", "M1", new OnDTCPayChannelCallback() {
            @Override
            public void onRequestChannelBack(List<PayChannel> list) {
                answers.add(list);
            }

            @Override
            public void onRequestChannelError(Throwable throwable) {
                answers.add(throwable);
            }
        });
        PayTestSupport.await(() -> answers.size() == 1);
        @SuppressWarnings("unchecked") List<PayChannel> channels = (List<PayChannel>) answers.get(0);
        assertEquals(2, channels.size());
        assertEquals(701, channels.get(0).getPayType());
        assertEquals("WX_MINI_01", channels.get(0).getDtcPayChannelWayCode());
        assertEquals(702, channels.get(1).getPayType());
        assertEquals("D1", channels.get(1).getDtcMerchantNo());
        assertEquals("M1", channels.get(1).getMerchantNo());
    }

    /**
     * Records the result, the error message, or "net" on a network failure; errors and network
     * failures are both strings, so tests tell them apart by content.
     */
    private OnH5RequestCallback h5Callback() {
        return new OnH5RequestCallback() {
            @Override
            public void onH5RequestBack(PreH5PayResult result) {
                answers.add(result);
            }

            @Override
            public void onH5RequestError(String errorMsg) {
                answers.add(errorMsg);
            }

            @Override
            public void onPayNetErrorListener() {
                answers.add("net");
            }
        };
    }

    /**
     * Works like h5Callback but for DTC orders: the order object, the error message, or "net".
     */
    private OnDTCRequestCallback dtcCallback() {
        return new OnDTCRequestCallback() {
            @Override
            public void onDTCRequestBack(DTCPayOrder order) {
                answers.add(order);
            }

            @Override
            public void onDTCRequestError(String errorMsg) {
                answers.add(errorMsg);
            }

            @Override
            public void onPayNetErrorListener() {
                answers.add("net");
            }
        };
    }

    @Test
    public void theFiveOrderCallsGetTheBackendsOrders() throws Exception {
        // The DTC and WeChat direct calls take an Activity rather than the Application, so a
        // set-up Robolectric activity is built first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates a native WeChat prepay for T_1; the returned paymentOrderNo must match the one
        // the backend stored under (M1, T_1).
        YCPayHelper.createNativeWXPrePayOrder(app, params("T_1"), null, new GetPrePayOrderListener() {
            @Override
            public void onPrePayOrderSuccess(YCNativePrePayInfo prePayInfo) {
                answers.add(prePayInfo);
            }

            @Override
            public void onPrePayOrderFail(String orderNo) {
                answers.add(orderNo);
            }

            @Override
            public void onPayNetErrorListener() {
                answers.add("net");
            }
        });
        PayTestSupport.await(() -> answers.size() == 1);
        YCNativePrePayInfo prePay = (YCNativePrePayInfo) answers.get(0);
        assertEquals("Sign=WXPay", prePay.getAppPayInfo().getPackageValue());
        assertEquals(prePay.getPaymentOrderNo(), pay.backend.api(backend.Pay.class).order("M1", "T_1").getString("paymentOrderNo"));

        // An H5 order through "ALIPAY" for T_2 must return pay info containing the Alipay gateway
        // URL.
        YCPayHelper.createH5PrePayOrder(app, params("T_2"), "ALIPAY", null, h5Callback());
        PayTestSupport.await(() -> answers.size() == 2);
        assertTrue(((PreH5PayResult) answers.get(1)).getH5PayInfo().contains("https://openapi.alipay.com/gateway.do"));

        // A huiyu order for 102.5 comes back with the amount formatted to two decimals, "102.50",
        // and with pkcard pay info under the backend's own cashier path.
        YCPayHelper.createHuiyuPrePayOrder(app, 102.5, params("T_3"), null, h5Callback());
        PayTestSupport.await(() -> answers.size() == 3);
        PreH5PayResult huiyu = (PreH5PayResult) answers.get(2);
        assertEquals("102.50", huiyu.getOrderAmount());
        assertTrue(huiyu.getPkcardPayInfo().startsWith(pay.backend.url() + "/payservice/cashier/"));

        // Builds a 701 channel with DTC merchant D1 and way code WX_MINI_01, which produces a mini
        // program order that is not Alipay.
        PayChannel wx = new PayChannel("P1", "M1", "微信", 0, 701, "");
        wx.setDtcMerchantNo("D1");
        wx.setDtcPayChannelWayCode("WX_MINI_01");
        YCPayHelper.createDTCPayOrder(activity, wx, params("T_4"), null, dtcCallback());
        PayTestSupport.await(() -> answers.size() == 4);
        DTCPayOrder dtc = (DTCPayOrder) answers.get(3);
        assertEquals("gh_5c1d2e3f4a5b", dtc.getMinAppId());
        assertFalse(dtc.isAliPay());

        // The direct order is given a sub merchant id; success carries no data, so the listener
        // records "direct" and the stored payMethod on the backend is checked instead.
        wx.setSubMchId("1600000001");
        YCPayHelper.createWechatDirectPayOrder(activity, wx, params("T_5"), null, new OnGetWechatDirectPayOrderListener() {
            @Override
            public void onPrePayOrderSuccess() {
                answers.add("direct");
            }

            @Override
            public void onPrePayOrderFail(String orderNo) {
                answers.add(orderNo);
            }

            @Override
            public void onPayNetErrorListener() {
                answers.add("net");
            }
        });
        PayTestSupport.await(() -> answers.size() == 5);
        assertEquals("direct", answers.get(4));
        assertEquals("WECHAT_DIRECT", pay.backend.api(backend.Pay.class).order("M1", "T_5").getString("payMethod"));
    }

    @Test
    public void orderFailuresReachTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a 701 channel whose way code is Alipay's gets no mini program path
        PayChannel wx = new PayChannel("P1", "M1", "微信", 0, 701, "");
        wx.setDtcMerchantNo("D1");
        wx.setDtcPayChannelWayCode("ALI_LITE_01");
        // This failure arrives through onDTCRequestError as 支付失败, not through the network-error
        // path.
        YCPayHelper.createDTCPayOrder(activity, wx, params("T_6"), null, dtcCallback());
        PayTestSupport.await(() -> answers.size() == 1);
        assertEquals("支付失败", answers.get(0));

        RequestPayParams unknown = params("T_7");
        // Changing only the merchant number to M9 makes the backend reject the H5 order with
        // 商户不存在, which reaches onH5RequestError.
        unknown.setMerchantNo("M9");
        YCPayHelper.createH5PrePayOrder(app, unknown, "WXPAY", null, h5Callback());
        PayTestSupport.await(() -> answers.size() == 2);
        assertEquals("商户不存在", answers.get(1));

        // With the backend stopped, the next request cannot connect and the helper answers through
        // onPayNetErrorListener, recorded as "net".
        pay.backend.stop();
        YCPayHelper.createH5PrePayOrder(app, params("T_8"), "WXPAY", null, h5Callback());
        PayTestSupport.await(() -> answers.size() == 3);
        assertEquals("net", answers.get(2));
    }

    @Test
    public void queryPayResultTellsWhetherTheOrderIsPaid() throws Exception {
        // An order has to exist on the backend before its result can be queried, so T_001 is
        // created first through the UNIONPAY H5 path.
        YCPayHelper.createH5PrePayOrder(app, params("T_001"), "UNIONPAY", null, h5Callback());
        PayTestSupport.await(() -> answers.size() == 1);

        // For an unpaid order, res is 0 but tradeSuccess is false, so res alone does not mean the
        // order is paid.
        YCPayHelper.queryPayResult(app, "M1", "T_001", answers::add);
        PayTestSupport.await(() -> answers.size() == 2);
        YCPayResult result = (YCPayResult) answers.get(1);
        assertEquals(0, result.getRes());
        assertFalse(result.tradeSuccess());

        // billing: only a test marks the order paid
        pay.backend.api(backend.Pay.class).order("M1", "T_001").put("payStatus", 1);
        YCPayHelper.queryPayResult(app, "M1", "T_001", answers::add);
        PayTestSupport.await(() -> answers.size() == 3);
        assertTrue(((YCPayResult) answers.get(2)).tradeSuccess());

        // An unknown trade order gives res -1 and the message 订单不存在, through the same result
        // callback.
        YCPayHelper.queryPayResult(app, "M1", "T_404", answers::add);
        PayTestSupport.await(() -> answers.size() == 4);
        assertEquals(-1, ((YCPayResult) answers.get(3)).getRes());
        assertEquals("订单不存在", ((YCPayResult) answers.get(3)).getErrorMsg());

        // An empty merchant number is answered synchronously, with no await, as a result carrying
        // 商户号不能为空.
        YCPayHelper.queryPayResult(app, "", "T_001", answers::add);
        assertEquals("商户号不能为空", ((YCPayResult) answers.get(4)).getErrorMsg());
    }

    @Test
    public void nativeWXPayHandsACompleteRequestToWeChat() {
        // With every field filled in, nativeWXPay posts a single ACTION_PAY_START event that has
        // no extra.
        WXPayInfo info = JSONObject.parseObject("{\"appId\":\"wx1\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx201\","
                + "\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"S\"}", WXPayInfo.class);
        YCPayHelper.nativeWXPay(app, info);
        assertEquals(1, pay.events.size());
        assertEquals(YCPayEvent.ACTION_PAY_START, pay.events.get(0).actionType);
        assertNull(pay.events.get(0).getExtra());

        // Blanking only the sign makes the second event ACTION_NATIVE_WX_PAY_BACK, with payStatus
        // "-1" and the message 支付信息不能为空, rather than another start.
        info.setSign("");
        YCPayHelper.nativeWXPay(app, info);
        assertEquals(YCPayEvent.ACTION_NATIVE_WX_PAY_BACK, pay.events.get(1).actionType);
        assertEquals("-1", pay.events.get(1).getExtra().get("payStatus"));
        assertEquals("支付信息不能为空", pay.events.get(1).getExtra().get("payMsg"));
    }
}
