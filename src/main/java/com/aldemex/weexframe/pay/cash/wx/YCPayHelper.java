/*
 * Static helpers that build payment requests, post them to the payment service through
 * HttpManager, and pass the parsed result to listeners supplied by the caller. Each order-creating
 * method starts from getPrepayRequestParams, which turns RequestPayParams plus optional business
 * JSON into one form map. Some of them then add channel-specific keys before posting. Replies
 * arrive in HttpManager.HttpCallback, where success bodies are cast or parsed into models, and
 * failures are reduced to a message from the response or a fixed fallback. Alongside these are
 * format validators for amounts, order numbers, merchant numbers and channel lists, a launcher
 * that hands a PayReq to the WeChat SDK, and an EventBus post that marks the start of payment.
 */
package com.aldemex.weexframe.pay.cash.wx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.utils.FileIOUtils;
import com.bellelia.utils.net.NetUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayConstant;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.dtc.DTCServerResponseParse;
import com.aldemex.weexframe.pay.cash.listener.GetPrePayOrderListener;
import com.aldemex.weexframe.pay.cash.listener.OnDTCPayChannelCallback;
import com.aldemex.weexframe.pay.cash.listener.OnDTCRequestCallback;
import com.aldemex.weexframe.pay.cash.listener.OnGetWechatDirectPayOrderListener;
import com.aldemex.weexframe.pay.cash.listener.OnH5RequestCallback;
import com.aldemex.weexframe.pay.cash.listener.OnRequestPayChannelCallback;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.module.DTCPayChannel;
import com.aldemex.weexframe.pay.module.DTCPayOrder;
import com.aldemex.weexframe.pay.module.PreH5PayResult;
import com.aldemex.weexframe.pay.module.RequestPayParams;
import com.aldemex.weexframe.pay.module.ServerSettingPayChannel;
import com.aldemex.weexframe.pay.module.WXPayInfo;
import com.aldemex.weexframe.pay.module.YCNativePrePayInfo;
import com.aldemex.weexframe.pay.module.YCPayResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state: every member is static and the only fields are the form key constants at the
 * end, so any method can be called without setup.
 */
public class YCPayHelper {

    /**
     * Null params or a null context are reported through onPrePayOrderFail before any network
     * call. The amount is sent as the string already held in requestPayParams, not reformatted.
     */
    public static void createNativeWXPrePayOrder(final Context context, RequestPayParams requestPayParams, JSONObject requestPayBusinessParams, final GetPrePayOrderListener prePayOrderListener) {
        if (requestPayParams == null) {
            if (prePayOrderListener != null) {
                prePayOrderListener.onPrePayOrderFail("支付信息不能为空");
            }
            return;
        }
        if (context == null) {
            if (prePayOrderListener != null) {
                prePayOrderListener.onPrePayOrderFail("获取预付单信息失败");
            }
            return;
        }

        // The body is cast to YCNativePrePayInfo because that class is passed here as the parse
        // target.
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.pay-service.example/payservice/payment/adapt/appPay", getPrepayRequestParams(PayConstant.Channel.SERVICE_PAY_METHOD_WX, requestPayParams.getAmount(), requestPayParams, requestPayBusinessParams), YCNativePrePayInfo.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // With no listener there is nowhere to report, so the reply is dropped even though
                // the request has already gone out.
                if (prePayOrderListener == null) {
                    return;
                }
                if (responseModel != null && responseModel.isSuccess()) {
                    YCNativePrePayInfo prePayInfo = (YCNativePrePayInfo) responseModel.getBody();
                    if (prePayInfo != null) {
                        prePayOrderListener.onPrePayOrderSuccess(prePayInfo);
                    } else {
                        prePayOrderListener.onPrePayOrderFail("获取预付单信息失败");
                    }
                } else {
                    // The server message is used when present. If the response, its res block or
                    // the message is missing or empty, the fixed fallback text is sent instead.
                    String res = null;
                    if (responseModel != null && responseModel.getRes() != null) {
                        res = responseModel.getRes().getMsg();
                    }
                    res = TextUtils.isEmpty(res) ? "支付失败" : res;
                    prePayOrderListener.onPrePayOrderFail(res);
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                // Transport failures go to a separate callback so callers can tell a network error
                // from an order the server refused.
                if (prePayOrderListener != null) {
                    prePayOrderListener.onPayNetErrorListener();
                }
            }
        });
    }

    /**
     * Posts an H5 prepay order for the payMethod the caller chose. params must not be null,
     * because its amount is read while the request is built.
     */
    public static void createH5PrePayOrder(Context context, RequestPayParams params, String payMethod, JSONObject requestPayBusinessParams, final OnH5RequestCallback callback) {
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.pay-service.example/payservice/payment/adapt/h5Pay", getPrepayRequestParams(payMethod, params.getAmount(), params, requestPayBusinessParams), PreH5PayResult.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel t) {
                // Success and failure replies share createH5PayPreOrderBack with the Huiyu path,
                // so both report through the same callback contract.
                createH5PayPreOrderBack(t, callback);
            }

            @Override
            public void onError(ResponseModel t) {
                if (callback != null) {
                    callback.onPayNetErrorListener();
                }
            }
        });
    }

    /**
     * Unlike the other order methods, the amount comes from the double argument formatted to two
     * decimals, not from requestPayParams. For example, 12.5 is sent as 12.50.
     */
    public static void createHuiyuPrePayOrder(Context context, double val, RequestPayParams requestPayParams, JSONObject requestPayBusinessParams, final OnH5RequestCallback callback) {
        String amount = double2String2Decimal(val);
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.pay-service.example/payservice/payment/adapt/huiYuPay", getPrepayRequestParams(PayConstant.Channel.SERVICE_PAY_METHOD_HUIYU, amount, requestPayParams, requestPayBusinessParams), PreH5PayResult.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                createH5PayPreOrderBack(responseModel, callback);
            }

            @Override
            public void onError(ResponseModel t) {
                if (callback != null) {
                    callback.onPayNetErrorListener();
                }
            }
        });
    }

    /**
     * Only a successful response with a non-null body reaches onH5RequestBack. A success without a
     * body and any failure both go to createH5PayPreOrderFailed.
     */
    private static void createH5PayPreOrderBack(ResponseModel responseModel, OnH5RequestCallback callback) {
        if (responseModel != null && responseModel.isSuccess()) {
            if (responseModel.getBody() == null) {
                createH5PayPreOrderFailed(responseModel, callback);
            } else {
                if (callback != null) {
                    // An exception from the cast or from the caller's handler is caught and
                    // printed here, so it does not reach HttpManager and no error callback follows
                    // it.
                    try {
                        callback.onH5RequestBack((PreH5PayResult) responseModel.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            createH5PayPreOrderFailed(responseModel, callback);
        }
    }

    /**
     * Builds the error text the same way as the native path: the server message if it is
     * non-empty, otherwise the fixed fallback. A null callback drops it.
     */
    private static void createH5PayPreOrderFailed(ResponseModel responseModel, OnH5RequestCallback callback) {
        if (callback != null) {
            String res = null;
            if (responseModel != null && responseModel.getRes() != null) {
                res = responseModel.getRes().getMsg();
            }
            res = TextUtils.isEmpty(res) ? "支付失败" : res;
            callback.onH5RequestError(res);
        }
    }

    /*********************************************直连不直连共用接口***********************************************************/

    public static void queryPayResult(Context context, String merchantNo, String orderNo, final QueryPayResultListener listener) {
        // Without a listener nothing can be reported, so it returns before any validation. Each
        // later guard reports res -1 with a fixed message and skips the request.
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.onQueryNativePayResultCallback(new YCPayResult(-1, "查询支付结果失败"));
            return;
        }
        if (TextUtils.isEmpty(merchantNo)) {
            listener.onQueryNativePayResultCallback(new YCPayResult(-1, "商户号不能为空"));
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            listener.onQueryNativePayResultCallback(new YCPayResult(-1, "业务订单号不能为空"));
            return;
        }
        // The query carries only the merchant number and order number.
        Map<String, Object> params = new HashMap<>(3);
        params.put(KEY_MERCHANT_NO, merchantNo);
        params.put(KEY_ORDER_NO, orderNo);

        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.pay-service.example/payservice/payment/adapt/order/query", params, YCPayResult.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    YCPayResult nativePayResult = (YCPayResult) responseModel.getBody();
                    if (nativePayResult == null) {
                        nativePayResult = new YCPayResult(-1, "查询支付结果失败");
                    } else {
                        // A parsed body is marked res 0 here so the listener can tell a returned
                        // result from the -1 failures built in this method. The body's other
                        // fields are left as parsed.
                        nativePayResult.setRes(0);
                    }
                    listener.onQueryNativePayResultCallback(nativePayResult);
                } else {
                    // A refused reply with a res block passes its message on unchanged, even if it
                    // is empty. Only a missing res block uses the fixed text.
                    if (responseModel.getRes() != null) {
                        listener.onQueryNativePayResultCallback(new YCPayResult(-1, responseModel.getRes().getMsg()));
                    } else {
                        listener.onQueryNativePayResultCallback(new YCPayResult(-1, "查询支付结果失败"));
                    }
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                listener.onQueryNativePayResultCallback(new YCPayResult(-1, "查询支付结果失败"));
            }
        });
    }

    /**
     * Asks the server which pay channels to offer for this merchant, park and amount. Only
     * merchantNo is required. parkId is put even when null, and orderSource is added only when
     * non-null.
     */
    public static void getPayChannelFromServer(Context context, String merchantNo, String parkId, double paymentAmount, String orderSource, boolean hyCloseSwitch, final OnRequestPayChannelCallback listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(merchantNo)) {
            listener.onRequestChannelError(new Throwable("商户号不能为空"));
            return;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put(KEY_MERCHANT_NO, merchantNo);
        params.put(KEY_PARK_ID, parkId);
        //额外增加支付金额入参
        params.put("paymentAmount", paymentAmount);
        //增加下单方式
        if (orderSource != null) {
            params.put(KEY_ORDER_SOURCE, orderSource);
        }
        params.put("hyCloseSwitch", hyCloseSwitch);

        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.pay-service.example/payservice/payment/adapt/listPayMethod", params, ServerSettingPayChannel.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    // The cast is unchecked, so element types are only checked when the listener
                    // reads items from the list.
                    List<ServerSettingPayChannel> payChannels = (List<ServerSettingPayChannel>) responseModel.getBody();
                    listener.onRequestChannelBack(payChannels);
                } else {
                    // A refused reply and a transport error both hand over the Throwable stored in
                    // the response, which the listener receives as its error.
                    listener.onRequestChannelError(responseModel.getException());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                listener.onRequestChannelError(responseModel.getException());
            }
        });
    }


    /*********************************************微信不直连***********************************************************/

    public static boolean isInstallWX(Context context) {
        // Any exception from the SDK is printed and treated as not installed, so the method
        // returns false instead of throwing.
        try {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            return iwxapi.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the server's prepay fields into a WeChat SDK PayReq. A null info is reported through
     * YCPayUtil.nativeWXPayFail, not a listener, and nothing is sent.
     */
    public static void nativeWXPay(Context context, WXPayInfo wxPayInfo) {
        if (wxPayInfo == null) {
            YCPayUtil.nativeWXPayFail("支付信息不能为空");
        } else {
            PayReq request = new PayReq();
            // The chained assignment sets the request's appId and keeps the same value to register
            // the app in startNativeWXPay.
            String appid = request.appId = wxPayInfo.getAppId();
            request.nonceStr = wxPayInfo.getNonceStr();
            request.packageValue = wxPayInfo.getPackageValue();
            request.partnerId = wxPayInfo.getPartnerId();
            request.prepayId = wxPayInfo.getPrepayId();
            request.sign = wxPayInfo.getSign();
            request.timeStamp = wxPayInfo.getTimeStamp();
            startNativeWXPay(context, appid, request);
        }
    }

    private static void startNativeWXPay(Context context, String appId, PayReq payReq) {
        // All seven PayReq fields must be non-empty. If any is null or empty, nothing is sent to
        // the SDK and the same failure path as a null info is used.
        if (TextUtils.isEmpty(payReq.appId) || TextUtils.isEmpty(payReq.partnerId) || TextUtils.isEmpty(payReq.prepayId) || TextUtils.isEmpty(payReq.nonceStr) || TextUtils.isEmpty(payReq.timeStamp) || TextUtils.isEmpty(payReq.packageValue) || TextUtils.isEmpty(payReq.sign)) {
            YCPayUtil.nativeWXPayFail("支付信息不能为空");
        } else {
            // The API is created without an app id and then registered with the id from the order,
            // so this path uses the id in the server reply.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
            iwxapi.registerApp(appId);
            iwxapi.sendReq(payReq);
            // The event is posted right after sendReq hands the request to the SDK. It marks that
            // payment has started, not that it succeeded.
            sendPayStartEvent();
        }
    }


    /**********************************************DTC支付********************************************************/

    public static void getDTCPayChannelFromServer(Context context, String dtcMerchantNo, String parkId, String merchantNo, final OnDTCPayChannelCallback listener) {
        // Fetches channel ways with a GET whose only parameter is the DTC merchant number,
        // appended to the URL. parkId and merchantNo are not sent; they are attached to each
        // parsed channel instead.
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(dtcMerchantNo)) {
            listener.onRequestChannelError(new Throwable("商户号不能为空"));
            return;
        }

        HttpManager.RequestAsyncManager.requestGetString(context, "https://api.pay-service.example/payservice/dtcPay/dtcPayChannelWaysQuery?platformMerNo=" + dtcMerchantNo, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    // The raw response text is parsed by DTCServerResponseParse, then each entry
                    // is converted to a PayChannel.
                    List<DTCPayChannel> payChannels = DTCServerResponseParse.parseDtcPayChannel(responseModel.getResponseContent());
                    listener.onRequestChannelBack(parseDTCPayChannel(payChannels, dtcMerchantNo, parkId, merchantNo));
                } else {
                    listener.onRequestChannelError(responseModel.getException());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                listener.onRequestChannelError(responseModel.getException());
            }
        });
    }

    /**
     * Converts each DTC channel with YCPayUtil.parseDTCPayChannel and drops any that come back
     * null. A null input list yields an empty list, never null.
     */
    private static List<PayChannel> parseDTCPayChannel(List<DTCPayChannel> dtcPayChannels, String dtcMerchantNo, String parkId, String merchantNo) {
        List<PayChannel> channels = new ArrayList<>();
        if (dtcPayChannels != null) {
            for (DTCPayChannel dtcPayChannel : dtcPayChannels) {
                PayChannel payChannel = YCPayUtil.parseDTCPayChannel(dtcMerchantNo, dtcPayChannel, parkId, merchantNo);
                if (payChannel != null) {
                    channels.add(payChannel);
                }
            }
        }
        return channels;
    }

    /**
     * The pattern is applied with matches(), so the whole string must be a run of digits with an
     * optional dot and up to two decimals. 12, 12.5 and 12.50 pass; 12.505, .5 and -1 fail.
     */
    public static boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        Pattern pattern = Pattern.compile("([0-9]{1}\\d*)(\\.(\\d){0,2})?$");
        Matcher matcher = pattern.matcher(amount);
        return matcher.matches();
    }

    /**
     * Only digits are allowed, but \d* also matches the empty string, so an empty amount returns
     * true while null returns false.
     */
    public static boolean isValidNumber(String amount) {
        if (amount == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\d*");
        Matcher matcher = pattern.matcher(amount);
        return matcher.matches();
    }

    /**
     * Always gives two decimal places: 3 becomes 3.00 and 0.5 becomes 0.50. Extra digits are
     * rounded by DecimalFormat's default HALF_EVEN mode.
     */
    public static String double2String2Decimal(double val) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(val);
    }

    public static boolean isValidTradeOrderNo(String tradeOrderNo) {
        if (TextUtils.isEmpty(tradeOrderNo)) {
            return false;
        }
        //数字、字母、下划线组合，长度不超过32
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{1,32}$");
        Matcher matcher = pattern.matcher(tradeOrderNo);
        return matcher.matches();
    }

    /**
     * Length is counted in chars after the empty check, so any 1 to 32 characters pass, with no
     * check on their kind.
     */
    public static boolean isValidMerchantNo(String merchantNo) {
        if (TextUtils.isEmpty(merchantNo)) {
            return false;
        }
        return merchantNo.length() <= 32;
    }

    /**
     * Blank entries are skipped. Every other entry must be wxNative, wxH5 or aliH5, or the whole
     * list is rejected. At least one known channel is needed, and the list may not hold both
     * WeChat forms. So [wxNative, aliH5] passes, while [wxNative, wxH5] and [" "] fail.
     */
    public static boolean isValidPayChannel(List<String> payChannels) {
        if (payChannels == null || payChannels.size() == 0) {
            return false;
        }
        boolean wxNatv = false;
        boolean wxH5 = false;
        boolean aliH5 = false;
        for (String channel : payChannels) {
            String trimChannel = channel.trim();
            if (trimChannel.length() == 0) {
                continue;
            }
            if ("wxNative".equals(trimChannel)) {
                wxNatv = true;
            } else if ("wxH5".equals(trimChannel)) {
                wxH5 = true;
            } else if ("aliH5".equals(trimChannel)) {
                aliH5 = true;
            } else {
                return false;
            }
        }
        if (!wxNatv && !wxH5 && !aliH5) {
            return false;
        }
        // At least one flag is set by now, so this is false only when wxNative and wxH5 are both
        // present.
        return !wxNatv || !wxH5;
    }

    /**
     * Returns true as soon as a trimmed entry equals wxNative. Other entries are not checked, so
     * this does not validate the list.
     */
    public static boolean isNativeWXPayChannel(List<String> params) {
        if (params == null || params.size() == 0) {
            return false;
        }
        for (String channel : params) {
            if ("wxNative".equals(channel.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isNativeWXPayChannel, looking for wxH5 instead.
     */
    public static boolean isH5WXPayChannel(List<String> params) {
        if (params == null || params.size() == 0) {
            return false;
        }
        for (String channel : params) {
            if ("wxH5".equals(channel.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isNativeWXPayChannel, looking for aliH5 instead.
     */
    public static boolean isH5AliPayChannel(List<String> params) {
        if (params == null || params.size() == 0) {
            return false;
        }
        for (String channel : params) {
            if ("aliH5".equals(channel.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the body in a minimal UTF-8 HTML page. The body is inserted unchanged, so it is
     * expected to be markup ready to render.
     */
    public static String buildingAliPay(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付宝</title></head><body>" + (body) + "</body></html>";
    }

    /**
     * Writes to the fixed path YCPayUtil.ALI_PAY_HTML_FILE_COMMON_PATH and returns the success
     * flag FileIOUtils reports.
     */
    public static boolean writeAliPayHtmlFile(String body) {
        return FileIOUtils.writeString2File(body, YCPayUtil.ALI_PAY_HTML_FILE_COMMON_PATH);
    }

    /**
     * Posts through the default EventBus, so only subscribers registered on that bus receive it.
     */
    public static void sendPayStartEvent() {
        YCPayEvent ycPayEvent = new YCPayEvent(YCPayEvent.ACTION_PAY_START);
        EventBus.getDefault().post(ycPayEvent);
    }

    /************************************************DTC支付*********************************************************************/


    public static void createDTCPayOrder(final Activity activity, final PayChannel payChannel, RequestPayParams requestPayParams, JSONObject requestPayBusinessParams, final OnDTCRequestCallback dtcRequestCallback) {
        // Without a callback this is a no-op. With one, a missing channel or an empty way code is
        // reported at once and no request is made.
        if (dtcRequestCallback == null) {
            return;
        }
        if (payChannel != null && !TextUtils.isEmpty(payChannel.getDtcPayChannelWayCode())) {
            Map<String, Object> prepayRequestParams = getPrepayRequestParams(PayConstant.Channel.SERVICE_PAY_METHOD_DTC, requestPayParams.getAmount(), requestPayParams, requestPayBusinessParams);
            // A non-empty goods description replaces the orderDesc that getPrepayRequestParams
            // filled from the order remark. requestPayParams must not be null, since its amount is
            // read above.
            if (!TextUtils.isEmpty(requestPayParams.getGoodsDesc())) {
                prepayRequestParams.put(KEY_ORDER_DESC, requestPayParams.getGoodsDesc());
            }
            prepayRequestParams.put("channelMerchantNo", payChannel.getDtcMerchantNo());
            prepayRequestParams.put("dtcPayWayCode", payChannel.getDtcPayChannelWayCode());
            prepayRequestParams.put("deviceIp", NetUtils.getIpAddress(activity.getApplicationContext()));
            prepayRequestParams.put("payScene", "");

            // No parse class is passed, so the reply is parsed from raw text by
            // DTCServerResponseParse below.
            HttpManager.RequestAsyncManager.requestPostMap(activity, "https://api.pay-service.example/payservice/dtcPay/unifiedOrder", prepayRequestParams, null, new HttpManager.HttpCallback() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    if (!responseModel.isSuccess()) {
                        // The error text prefers the server's res message and falls back to the
                        // HTTP layer's error message when that is empty.
                        dtcRequestCallback.onDTCRequestError(TextUtils.isEmpty(responseModel.getResMessage()) ? responseModel.getErrorMessage() : responseModel.getResMessage());
                        return;
                    }
                    DTCPayOrder payOrder = DTCServerResponseParse.parseDtcPayOrder(responseModel.getResponseContent());
                    if (payOrder != null) {
                        // The order is kept only if it has what the channel's pay type needs: the
                        // WeChat type needs minAppId and path, and the Ali type needs payInfo. Any
                        // other type or a missing field becomes the generic failure. The aliPay
                        // flag is set here from the type, not from the reply.
                        switch (payChannel.getPayType()) {
                            case PayConstant.DTCChannel.PAY_VALUE_DTC_WX:
                                if (TextUtils.isEmpty(payOrder.getMinAppId()) || TextUtils.isEmpty(payOrder.getPath())) {
                                    payOrder = null;
                                } else {
                                    payOrder.setAliPay(false);
                                }
                                break;
                            case PayConstant.DTCChannel.PAY_VALUE_DTC_ALI:
                                if (TextUtils.isEmpty(payOrder.getPayInfo())) {
                                    payOrder = null;
                                } else {
                                    payOrder.setAliPay(true);
                                }
                                break;
                            default:
                                payOrder = null;
                                break;
                        }
                    }
                    if (payOrder != null) {
                        dtcRequestCallback.onDTCRequestBack(payOrder);
                    } else {
                        dtcRequestCallback.onDTCRequestError("支付失败");
                    }
                }

                @Override
                public void onError(ResponseModel responseModel) {
                    dtcRequestCallback.onDTCRequestError(TextUtils.isEmpty(responseModel.getResMessage()) ? responseModel.getErrorMessage() : responseModel.getResMessage());
                }
            });
        } else {
            dtcRequestCallback.onDTCRequestError("支付渠道或者订单号不存在");
        }
    }

    /**********************************************微信直连支付************************************************************/

    public static void createWechatDirectPayOrder(final Activity activity, final PayChannel payChannel, RequestPayParams requestPayParams, JSONObject requestPayBusinessParams, final OnGetWechatDirectPayOrderListener getWechatDirectPayOrderListener) {
        // Success carries no data, so the listener only learns whether the server accepted the
        // order. payChannel and requestPayParams must not be null, as both are read while building
        // the request.
        if (getWechatDirectPayOrderListener == null) {
            return;
        }
        Map<String, Object> prepayRequestParams = getPrepayRequestParams(PayConstant.Channel.SERVICE_PAY_METHOD_YC_WECHAT_DIRECT, requestPayParams.getAmount(), requestPayParams, requestPayBusinessParams);
        // As in the DTC path, a non-empty goods description replaces the remark-based orderDesc.
        // orderSource is then forced to wxmp, whatever requestPayParams held.
        if (!TextUtils.isEmpty(requestPayParams.getGoodsDesc())) {
            prepayRequestParams.put(KEY_ORDER_DESC, requestPayParams.getGoodsDesc());
        }
        prepayRequestParams.put(KEY_ORDER_SOURCE, "wxmp");
        prepayRequestParams.put("subMchId", payChannel.getSubMchId());
        prepayRequestParams.put("subMchName", payChannel.getSubMchName());

        HttpManager.RequestAsyncManager.requestPostMap(activity, "https://api.pay-service.example/payservice/wechat/generateOrder", prepayRequestParams, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A refused reply reports only a fixed message, while a transport error uses the
                // res message or the error message.
                if (responseModel.isSuccess()) {
                    getWechatDirectPayOrderListener.onPrePayOrderSuccess();
                } else {
                    getWechatDirectPayOrderListener.onPrePayOrderFail("支付失败");
                }
            }

            @Override
            public void onError(ResponseModel t) {
                getWechatDirectPayOrderListener.onPrePayOrderFail(TextUtils.isEmpty(t.getResMessage()) ? t.getErrorMessage() : t.getResMessage());
            }
        });
    }

    /**
     * Always adds exactly one businessParams entry and uses an empty JSONObject for null, so the
     * request always includes that key.
     */
    private static Map<String, Object> getPrePayCommonParams(Object businessParams) {
        Map<String, Object> map = new HashMap<>();
        if (businessParams != null) {
            map.put("businessParams", businessParams);
        } else {
            map.put("businessParams", new JSONObject());
        }
        return map;
    }

    /**
     * Builds the form shared by all order-creating methods. payAmount is passed separately so the
     * Huiyu path can send a reformatted amount. orderDesc, guaranteeType and orderSource become
     * empty strings when null, while notifyUrl, expireTime and the subject are put as returned.
     */
    private static Map<String, Object> getPrepayRequestParams(String payMethod, String payAmount, RequestPayParams requestPayParams, JSONObject requestPayBusinessParams) {
        Map<String, Object> map = new HashMap<>(8);
        map.put(KEY_MERCHANT_NO, requestPayParams.getMerchantNo());
        map.put(KEY_ORDER_NO, requestPayParams.getTradeOrderNo());
        map.put(KEY_ORDER_SUBJECT, requestPayParams.getGoodsDesc());
        map.put(KEY_ORDER_AMOUNT, payAmount);
        map.put(KEY_PAY_METHOD, payMethod);
        map.put(KEY_NOTIFY_URL, requestPayParams.getNotifyUrl());
        map.put(KEY_EXPIRE_TIME, requestPayParams.getPayExpireTime());
        map.put(KEY_ORDER_DESC, requestPayParams.getOrderRemark() == null ? "" : requestPayParams.getOrderRemark());
        map.put(KEY_GUARANTEE_TYPE, requestPayParams.getGuaranteeType() == null ? "" : requestPayParams.getGuaranteeType());
        map.put(KEY_ORDER_SOURCE, requestPayParams.getOrderSource() == null ? "" : requestPayParams.getOrderSource());
        // The map is returned mutable, and the DTC and direct WeChat paths add or replace keys on
        // it after this returns.
        map.putAll(getPrePayCommonParams(requestPayBusinessParams));
        return map;
    }

    /**
     * Form field names used across the request builders. Changing one changes the key sent in
     * every request that uses it.
     */
    private static final String KEY_MERCHANT_NO = "merchantNo";
    private static final String KEY_ORDER_NO = "orderNo";
    private static final String KEY_ORDER_SUBJECT = "orderSubject";
    private static final String KEY_ORDER_DESC = "orderDesc";
    private static final String KEY_ORDER_AMOUNT = "orderAmount";
    private static final String KEY_PAY_METHOD = "payMethod";
    private static final String KEY_NOTIFY_URL = "notifyUrl";
    private static final String KEY_EXPIRE_TIME = "expireTime";
    private static final String KEY_GUARANTEE_TYPE = "guaranteeType";
    private static final String KEY_PARK_ID = "parkId";
    private static final String KEY_ORDER_SOURCE = "orderSource";

}
