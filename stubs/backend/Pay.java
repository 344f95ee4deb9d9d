// Part of the app's servers' stand-in (see BackendServer): the pay service (api.pay-service.example/payservice).
// Merchants, their pay channels and DTC pay ways come from seed/pay.json; orders are kept in memory, one per
// merchantNo + orderNo. This is a billing service: orders stay unpaid, and the cashier pages only show them.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Pay {
    private static final String ADAPT = "/payservice/payment/adapt/";

    private final BackendServer server;
    private final JSONObject seed = (JSONObject) BackendServer.seed("pay");
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();

    public Pay(BackendServer server) {
        this.server = server;
        server.route(ADAPT + "listPayMethod", this::listPayMethod);
        server.route(ADAPT + "appPay", call -> appPay(call.json()));
        server.route(ADAPT + "h5Pay", call -> h5Pay(call.json()));
        server.route(ADAPT + "huiYuPay", call -> huiYuPay(call.json()));
        server.route(ADAPT + "order/query", call -> query(call.json()));
        server.route("/payservice/dtcPay/dtcPayChannelWaysQuery", call -> dtcPayWays(call.query("platformMerNo")));
        server.route("/payservice/dtcPay/unifiedOrder", call -> dtcUnifiedOrder(call.json()));
        server.route("/payservice/wechat/generateOrder", call -> wechatDirectOrder(call.json()));
        server.route("/payservice/cashier/*", call -> cashier(call.lastSegment()));
    }

    /** The order of this merchant with this order number, or null (live: changes stay for this server's run). */
    public JSONObject order(String merchantNo, String orderNo) {
        return orders.get(merchantNo + "|" + orderNo);
    }

    private JSONObject merchant(String merchantNo) {
        return merchantNo == null ? null : seed.getJSONObject("merchants").getJSONObject(merchantNo);
    }

    private Object listPayMethod(BackendServer.Call call) {
        JSONObject body = call.json();
        JSONObject merchant = merchant(body.getString("merchantNo"));
        if (merchant == null) {
            return BackendServer.fail("PAY_MERCHANT_NOT_FOUND", "商户不存在");
        }
        JSONArray channels = new JSONArray();
        for (Object o : merchant.getJSONArray("channels")) {
            JSONObject channel = (JSONObject) ((JSONObject) o).clone();
            if ("HUIYUPAY".equals(channel.getString("payMethod"))) {
                if (body.getBooleanValue("hyCloseSwitch")) {
                    continue;
                }
                channel.put("payDetail", huiyuDetail(merchant.getJSONObject("huiyu"), body.getBigDecimal("paymentAmount")));
            }
            channels.add(channel);
        }
        return BackendServer.ok(channels);
    }

    /** The Huiyu charge for an amount: rate % of it on top, payable when the balance covers the total. */
    private static JSONObject huiyuDetail(JSONObject huiyu, BigDecimal amount) {
        BigDecimal original = (amount == null ? BigDecimal.ZERO : amount).setScale(2, RoundingMode.HALF_UP);
        BigDecimal rate = new BigDecimal(huiyu.getString("rate"));
        BigDecimal charge = original.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        BigDecimal total = original.add(charge);
        BigDecimal balance = new BigDecimal(huiyu.getString("balance"));
        JSONObject detail = new JSONObject(true);
        detail.put("displayServiceCharge", rate.signum() > 0);
        detail.put("ablePay", balance.compareTo(total) >= 0);
        detail.put("huiyuPayAmount", total.toPlainString());
        detail.put("huiyuRate", huiyu.getString("rate"));
        detail.put("huiyuPayServiceCharge", charge.toPlainString());
        detail.put("originalPayAmount", original.toPlainString());
        detail.put("huiyuBalance", balance.toPlainString());
        return detail;
    }

    /** Creates (or takes again, while unpaid) the order of a pay request; a String is the refusal's message. */
    private Object newOrder(JSONObject body, String payMethod) {
        String merchantNo = body.getString("merchantNo");
        String orderNo = body.getString("orderNo");
        if (merchant(merchantNo) == null) {
            return "商户不存在";
        }
        if (orderNo == null || orderNo.isEmpty()) {
            return "订单号不能为空";
        }
        JSONObject order = order(merchantNo, orderNo);
        if (order == null) {
            order = new JSONObject(true);
            order.put("merchantNo", merchantNo);
            order.put("orderNo", orderNo);
            order.put("paymentOrderNo", String.format("PO%08d", orders.size() + 1));
            order.put("payStatus", 0);
            orders.put(merchantNo + "|" + orderNo, order);
        } else if (order.getIntValue("payStatus") == 1) {
            return "订单已支付";
        }
        order.put("orderAmount", body.getString("orderAmount"));
        order.put("orderSubject", body.getString("orderSubject"));
        order.put("payMethod", payMethod);
        return order;
    }

    private Object appPay(JSONObject body) throws Exception {
        Object order = newOrder(body, body.getString("payMethod"));
        if (order instanceof String) {
            return BackendServer.fail("PAY_ORDER_REFUSED", (String) order);
        }
        JSONObject wechat = seed.getJSONObject("wechat");
        JSONObject info = new JSONObject(true);
        info.put("appId", wechat.getString("appId"));
        info.put("partnerId", wechat.getString("partnerId"));
        info.put("prepayId", "wx" + ((JSONObject) order).getString("paymentOrderNo"));
        info.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        info.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.put("packageValue", "Sign=WXPay");
        info.put("sign", md5("appid=" + info.getString("appId") + "&noncestr=" + info.getString("nonceStr")
                + "&package=" + info.getString("packageValue") + "&partnerid=" + info.getString("partnerId")
                + "&prepayid=" + info.getString("prepayId") + "&timestamp=" + info.getString("timeStamp")
                + "&key=" + wechat.getString("key")));
        JSONObject data = new JSONObject(true);
        data.put("tradeOrderNo", ((JSONObject) order).getString("orderNo"));
        data.put("paymentOrderNo", ((JSONObject) order).getString("paymentOrderNo"));
        data.put("appPayInfo", info);
        return BackendServer.ok(data);
    }

    private Object h5Pay(JSONObject body) {
        String payMethod = body.getString("payMethod");
        if (!"WXPAY".equals(payMethod) && !"ALIPAY".equals(payMethod) && !"UNIONPAY".equals(payMethod)) {
            return BackendServer.fail("PAY_METHOD_NOT_SUPPORTED", "不支持的支付方式");
        }
        Object order = newOrder(body, payMethod);
        if (order instanceof String) {
            return BackendServer.fail("PAY_ORDER_REFUSED", (String) order);
        }
        JSONObject result = h5Result((JSONObject) order);
        if ("ALIPAY".equals(payMethod)) {
            result.put("h5PayInfo", aliPayForm((JSONObject) order));
        } else {
            // WeChat's H5 cashier is opened with the merchant's domain as Referer
            result.put("h5PayInfo", cashierUrl((JSONObject) order) + ("WXPAY".equals(payMethod) ? "?referer=" + server.url() : ""));
        }
        return BackendServer.ok(result);
    }

    private Object huiYuPay(JSONObject body) {
        Object order = newOrder(body, "HUIYUPAY");
        if (order instanceof String) {
            return BackendServer.fail("PAY_ORDER_REFUSED", (String) order);
        }
        JSONObject result = h5Result((JSONObject) order);
        result.put("pkcardPayInfo", cashierUrl((JSONObject) order));
        return BackendServer.ok(result);
    }

    private static JSONObject h5Result(JSONObject order) {
        JSONObject result = new JSONObject(true);
        result.put("merchantNo", order.getString("merchantNo"));
        result.put("orderNo", order.getString("orderNo"));
        result.put("orderAmount", order.getString("orderAmount"));
        result.put("paymentNo", order.getString("paymentOrderNo"));
        result.put("payMethod", order.getString("payMethod"));
        return result;
    }

    private String cashierUrl(JSONObject order) {
        return server.url() + "/payservice/cashier/" + order.getString("paymentOrderNo");
    }

    /** The form that takes the buyer to Alipay's cashier with this order. */
    private static String aliPayForm(JSONObject order) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("paymentOrderNo"));
        biz.put("total_amount", order.getString("orderAmount"));
        biz.put("subject", order.getString("orderSubject"));
        // Alipay's own SDK builds this gateway form with app_id, method, charset, sign_type,
        // timestamp, version and a sign over them beside biz_content, and in its wap and page pay
        // forms biz_content also carries product_code; this stub posts biz_content alone, holding
        // just out_trade_no, total_amount and subject.
        return "<form name=\"alipaysubmit\" method=\"post\" action=\"https://openapi.alipay.com/gateway.do?charset=utf-8\">"
                + "<input type=\"hidden\" name=\"biz_content\" value=\"" + html(biz.toJSONString()) + "\"/></form>"
                + "<script>document.forms['alipaysubmit'].submit();</script>";
    }

    private Object cashier(String paymentOrderNo) {
        for (JSONObject order : orders.values()) {
            if (order.getString("paymentOrderNo").equals(paymentOrderNo)) {
                return BackendServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                        + "<h3>" + html(merchant(order.getString("merchantNo")).getString("name")) + "</h3>"
                        + "<p>订单 " + html(order.getString("orderNo")) + "：" + html(String.valueOf(order.getString("orderSubject"))) + "</p>"
                        + "<p>金额 ¥" + html(order.getString("orderAmount")) + "</p>"
                        + "<p>" + (order.getIntValue("payStatus") == 1 ? "已支付" : "待支付") + "</p></body></html>");
            }
        }
        return BackendServer.Reply.status(404);
    }

    private Object query(JSONObject body) {
        JSONObject order = order(body.getString("merchantNo"), body.getString("orderNo"));
        if (order == null) {
            return BackendServer.fail("PAY_ORDER_NOT_FOUND", "订单不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"merchantNo", "orderNo", "paymentOrderNo", "orderAmount", "payMethod", "payStatus"}) {
            data.put(key, order.get(key));
        }
        return BackendServer.ok(data);
    }

    private Object dtcPayWays(String platformMerNo) {
        JSONArray ways = platformMerNo == null ? null : seed.getJSONObject("dtcMerchants").getJSONArray(platformMerNo);
        if (ways == null) {
            return BackendServer.ok(dtc("FAIL", "商户不存在", null));
        }
        return BackendServer.ok(dtc("SUCCESS", "", new JSONObject().fluentPut("payChannelWays", ways)));
    }

    private Object dtcUnifiedOrder(JSONObject body) {
        JSONArray ways = seed.getJSONObject("dtcMerchants").getJSONArray(String.valueOf(body.getString("channelMerchantNo")));
        String payWayCode = null;
        for (int i = 0; ways != null && i < ways.size(); i++) {
            if (ways.getJSONObject(i).getString("payChannelWayCode").equals(body.getString("dtcPayWayCode"))) {
                payWayCode = ways.getJSONObject(i).getString("payWayCode");
            }
        }
        if (!"wechat-app-jump".equals(payWayCode) && !"alipay-lite-jump".equals(payWayCode)) {
            return BackendServer.ok(dtc("FAIL", "不支持的支付方式", null));
        }
        Object order = newOrder(body, "ALDEMEX_DTC_PAY");
        if (order instanceof String) {
            return BackendServer.fail("PAY_ORDER_REFUSED", (String) order);
        }
        String platformOrderNo = ((JSONObject) order).getString("paymentOrderNo");
        JSONObject mini = seed.getJSONObject("dtcMiniProgram");
        JSONObject expend = new JSONObject(true);
        if ("wechat-app-jump".equals(payWayCode)) {
            expend.put("minAppId", mini.getString("wechatAppId"));
            expend.put("path", mini.getString("path") + "?platformOrderNo=" + platformOrderNo);
        } else {
            expend.put("payInfo", "alipays://platformapi/startapp?appId=" + mini.getString("alipayAppId")
                    + "&page=" + mini.getString("path") + "%3FplatformOrderNo%3D" + platformOrderNo);
        }
        JSONObject respData = new JSONObject(true);
        respData.put("platformOrderNo", platformOrderNo);
        respData.put("expend", expend);
        return BackendServer.ok(dtc("SUCCESS", "", respData));
    }

    private static JSONObject dtc(String rtnCode, String rtnMsg, JSONObject respData) {
        JSONObject data = new JSONObject(true);
        data.put("rtnCode", rtnCode);
        data.put("rtnMsg", rtnMsg);
        data.put("respData", respData);
        return data;
    }

    private Object wechatDirectOrder(JSONObject body) {
        Object order = newOrder(body, "WECHAT_DIRECT");
        if (order instanceof String) {
            return BackendServer.fail("PAY_ORDER_REFUSED", (String) order);
        }
        JSONObject data = new JSONObject(true);
        data.put("orderNo", ((JSONObject) order).getString("orderNo"));
        data.put("paymentOrderNo", ((JSONObject) order).getString("paymentOrderNo"));
        return BackendServer.ok(data);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
