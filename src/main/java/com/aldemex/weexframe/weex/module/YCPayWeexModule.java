/*
 * Bridges Weex JavaScript calls to native payment screens and sends results back through stored
 * JSCallbacks, held in a SparseArray under one fixed key per operation. pay checks the request,
 * subscribes the module to EventBus and opens PayActivity. YCPayEvent posts later deliver
 * countdown updates and the final result. queryPayResult asks YCPayHelper for a result through a
 * listener. rechargeParkCard opens PayH5Activity and answers in onActivityResult. Most replies are
 * wrapped by callback() in a {code, msg, data} object, and only countdown updates keep the JS
 * callback alive.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.PayActivity;
import com.aldemex.weexframe.pay.cash.PayH5Activity;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.pay.module.CheckPayParamsInfo;
import com.aldemex.weexframe.pay.module.QueryPayResultInfo;
import com.aldemex.weexframe.pay.module.YCPayResult;

import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YCPayWeexModule extends WXModule {

    /**
     * Slot keys in jsCallbackMap. A new call for the same operation replaces the callback still
     * stored under its key, and only the newer one gets answered.
     */
    private final int JS_KEY_PAY = 10000;
    private final int JS_KEY_QUERY_PAY_RESULT = 10001;
    private final int JS_KEY_CHARGE_PARK_CARD = 10002;

    /**
     * Created lazily by whichever JS method runs first. callback() returns quietly while it is
     * null.
     */
    private SparseArray<JSCallback> jsCallbackMap;

    private final String KEY_REQUESTPARAMS = "requestParams";
    private final String KEY_BACK_TYPE = "backType";

    /**
     * Written as backType into the data object. JS uses it to tell the final result (0) from a
     * countdown update (1), since both reach the same pay callback.
     */
    private int PAY_CALLBACK_TYPE_RESULT = 0;
    private int PAY_CALLBACK_TYPE_COUNTDOWN = 1;

    /**
     * Request code matched in onActivityResult to recognise the return from the park card charge
     * page.
     */
    private final int REQUEST_CODE_2_PARK_CARD_CHARGE = 4496;

    @JSMethod(uiThread = true)
    public void pay(String requestParamsJson, JSCallback jsCallback) {
        // The pay result arrives later as a YCPayEvent, so the module must be subscribed before
        // PayActivity starts. The guard avoids registering twice, which EventBus rejects.
        // payResult, a failed check or the activity being destroyed unregisters again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>();
        }
        // Stored before validation, so a failed check can still be answered through callback().
        jsCallbackMap.append(JS_KEY_PAY, jsCallback);

        final CheckPayParamsInfo checkPayParamsInfo = YCPayUtil.checkPayParams(requestParamsJson);
        // A missing instance or context is reported through the check object. The failure branch
        // below then returns before mWXSDKInstance is used to start the activity.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            checkPayParamsInfo.checkPayFailure("支付失败", checkPayParamsInfo.getErrResult());
        }
        if (!checkPayParamsInfo.isCheckSuccess()) {
            JSONObject errObject = checkPayParamsInfo.getErrResult();
            if (errObject == null) {
                errObject = new JSONObject();
            }
            // backType 0 tells JS this reply is final and no countdown updates will follow.
            errObject.put(KEY_BACK_TYPE, PAY_CALLBACK_TYPE_RESULT);

            callback(JS_KEY_PAY, false, checkPayParamsInfo.getErrMsg(), errObject);
            // No PayActivity was started, so no YCPayEvent will come for this call.
            EventBus.getDefault().unregister(this);
            return;
        }

        Intent intent = new Intent(mWXSDKInstance.getContext(), PayActivity.class);
        // The raw request JSON is passed along as KEY_YC_PAY_PARAMS, the same key that payResult
        // and payResumePauseCountdown read from the event map to echo the request back.
        intent.putExtra("KEY_PAY_INFO", checkPayParamsInfo.getPayInfo());

        intent.putExtra("KEY_YC_PAY_PARAMS", requestParamsJson);
        // Park id and code are added only when a user id is available.
        String userId = UserHelper.getUserId();
        if (userId != null) {
            ParkModule parkModule = ParkHelper.getSelectPark(userId);
            intent.putExtra("KEY_YC_PAY_PARK_ID", parkModule.getId());
            intent.putExtra("KEY_YC_PAY_PARK_CODE", parkModule.getCode());
        }

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mWXSDKInstance.getContext().startActivity(intent);

    }

    /**
     * MAIN delivery runs the handlers, and so the JS callbacks, on the UI thread. Each handler is
     * wrapped in try/catch, so a malformed event map is logged rather than thrown back into
     * EventBus. Other action types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYCPayCallbackEvent(YCPayEvent ycPayEvent) {
        // 20: pay result, 31: countdown paused/resumed
        switch (ycPayEvent.actionType) {
            case YCPayEvent.ACTION_YC_PAY_CALLBACK:
                try {
                    payResult(ycPayEvent.getExtra());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case YCPayEvent.ACTION_RESUME_PAUSE_COUNTDOWN:
                try {
                    payResumePauseCountdown(ycPayEvent.getExtra());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @JSMethod(uiThread = true)
    public void queryPayResult(String requestParamsJson, JSCallback jsCallback) {
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>();
        }
        // Unlike pay, no EventBus registration is needed here, because the answer comes through
        // the listener passed below.
        jsCallbackMap.append(JS_KEY_QUERY_PAY_RESULT, jsCallback);

        final CheckPayParamsInfo checkPayParamsInfo = YCPayUtil.checkQueryPayParams(requestParamsJson);
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            checkPayParamsInfo.checkQueryResultFailure("查询支付结果失败", checkPayParamsInfo.getErrResult());
        }
        if (!checkPayParamsInfo.isCheckSuccess()) {
            callback(JS_KEY_QUERY_PAY_RESULT, false, checkPayParamsInfo.getErrMsg(), checkPayParamsInfo.getErrResult());
            return;
        }

        // Parsed again so the original request can be echoed inside the success or failure data.
        final JSONObject requestParamsObject = JSONObject.parseObject(requestParamsJson);

        QueryPayResultInfo queryPayResultInfo = checkPayParamsInfo.getQueryPayResultInfo();
        if (queryPayResultInfo == null) {
            checkPayParamsInfo.checkQueryResultFailure("查询支付结果失败", requestParamsObject);
            callback(JS_KEY_QUERY_PAY_RESULT, false, checkPayParamsInfo.getErrMsg(), checkPayParamsInfo.getErrResult());
            return;
        }
        // The listener answers the stored query callback once. A null result is turned into a
        // failure that carries the request object as its error data.
        YCPayHelper.queryPayResult(mWXSDKInstance.getContext(), queryPayResultInfo.getMerchantNo(), queryPayResultInfo.getTradeOrderNo(), new QueryPayResultListener() {
            @Override
            public void onQueryNativePayResultCallback(YCPayResult payResult) {
                if (payResult == null) {
                    checkPayParamsInfo.checkQueryResultFailure("查询支付结果失败", requestParamsObject);
                    YCPayWeexModule.this.callback(JS_KEY_QUERY_PAY_RESULT, false, checkPayParamsInfo.getErrMsg(), checkPayParamsInfo.getErrResult());
                    return;
                }
                JSONObject resultObject = new JSONObject();
                resultObject.put("res", payResult.getRes());
                resultObject.put("errorMsg", payResult.getErrorMsg());
                // The whole YCPayResult object is sent alongside its res and errorMsg fields.
                resultObject.put("payInfo", payResult);
                resultObject.put(KEY_REQUESTPARAMS, requestParamsObject);

                YCPayWeexModule.this.callback(JS_KEY_QUERY_PAY_RESULT, true, "查询支付结果成功", resultObject);
            }
        });

    }

    @JSMethod(uiThread = true)
    public void rechargeParkCard(String params, JSCallback callback) {
        // Errors before the callback is stored are answered directly with callback.invoke, in the
        // same {code "-1", msg} shape that callback() builds.
        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                JSONObject returnResultObject = new JSONObject();
                returnResultObject.put("code", "-1");
                returnResultObject.put("msg", "参数不能为空");
                callback.invoke(returnResultObject);
            }
            return;
        }

        try {
            JSONObject paramsObject = JSON.parseObject(params);
            if (paramsObject == null) {
                if (callback != null) {
                    JSONObject returnResultObject = new JSONObject();
                    returnResultObject.put("code", "-1");
                    returnResultObject.put("msg", "参数错误");
                    callback.invoke(returnResultObject);
                }
                return;
            }
            String url = paramsObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    JSONObject returnResultObject = new JSONObject();
                    returnResultObject.put("code", "-1");
                    returnResultObject.put("msg", "URL不能为空");
                    callback.invoke(returnResultObject);
                }
                return;
            }
            if (jsCallbackMap == null) {
                jsCallbackMap = new SparseArray<>();
            }
            // Only the Activity branch below requests a result. onActivityResult takes this stored
            // callback out and answers it.
            if (callback != null) {
                jsCallbackMap.append(JS_KEY_CHARGE_PARK_CARD, callback);
            }

            Bundle bundle = new Bundle();
            // Source type 1 with the charge URL as its data.
            bundle.putInt("KEY_SOURCE_TYPE", 1);
            bundle.putString("KEY_SOURCE_DATA", url);
            if (mWXSDKInstance.getContext() instanceof Activity) {
                PayH5Activity.startActivityForResult((Activity) mWXSDKInstance.getContext(), bundle, REQUEST_CODE_2_PARK_CARD_CHARGE);
            } else if (mWXSDKInstance.getContext() != null) {
                PayH5Activity.startActivity(mWXSDKInstance.getContext(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject returnResultObject = new JSONObject();
                returnResultObject.put("code", "-1");
                returnResultObject.put("msg", "充值失败");
                callback.invoke(returnResultObject);
            }
        }

    }

    /**
     * Drops the EventBus subscription when the host activity goes away, so a pay flow left open no
     * longer calls into this module.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply is code "0" whatever resultCode is. Its msg only says the page returned, so JS
        // has to check the charge outcome itself.
        if (requestCode == REQUEST_CODE_2_PARK_CARD_CHARGE) {
            JSCallback jsCallback = jsCallbackMap.get(JS_KEY_CHARGE_PARK_CARD);
            if (jsCallback != null) {
                jsCallbackMap.remove(JS_KEY_CHARGE_PARK_CARD);
                JSONObject returnResultObject = new JSONObject();
                returnResultObject.put("code", "0");
                returnResultObject.put("msg", "充值返回，请检查充值结果");
                jsCallback.invoke(returnResultObject);
            }
        }
    }

    /**
     * Maps the event's string payStatus to the value sent to JS. For example, "1" becomes 0
     * (paid), "0" becomes -2 (cancelled), and a missing, non-numeric (like "abc") or other value
     * (like "2") becomes -1 (failed). A null map still sends a failure with backType 0, so JS is
     * not left waiting.
     */
    private void payResult(Map<String, String> resultMap) {
        if (resultMap == null) {
            JSONObject errObject = new JSONObject();
            errObject.put(KEY_BACK_TYPE, PAY_CALLBACK_TYPE_RESULT);
            callback(JS_KEY_PAY, false, "支付失败", errObject);
            EventBus.getDefault().unregister(this);
            return;
        }

        // Passed on as it is, and it may be null if the map has no entry for it.
        String paymentOrderNo = resultMap.get("paymentOrderNo");

        int payStatus;
        try {
            String PAY_STATUS = resultMap.get("payStatus");
            if (PAY_STATUS != null) {
                payStatus = Integer.parseInt(PAY_STATUS);
            } else {
                payStatus = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            payStatus = -1;
        }

        // The echoed request stays null when the entry is missing or is not valid JSON.
        String requestParamsJson = resultMap.get("KEY_YC_PAY_PARAMS");
        JSONObject requestParamsObject = null;
        if (requestParamsJson != null) {
            try {
                requestParamsObject = JSON.parseObject(requestParamsJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int payStatusResult;
        String payMsg;
        switch (payStatus) {
            case 1:
                payStatusResult = 0;
                payMsg = "支付成功";
                break;

            case 0:
                payStatusResult = -2;
                payMsg = "支付取消";
                break;

            case -1:
            default:
                payStatusResult = -1;
                payMsg = "支付失败";
                break;
        }

        JSONObject resultObject = new JSONObject();
        resultObject.put("payStatus", payStatusResult);
        resultObject.put("payMsg", payMsg);
        resultObject.put("paymentOrderNo", paymentOrderNo);
        resultObject.put(KEY_REQUESTPARAMS, requestParamsObject);
        resultObject.put(KEY_BACK_TYPE, PAY_CALLBACK_TYPE_RESULT);

        // The envelope code is always "0" here; the payment outcome is in data.payStatus. This
        // one-shot call removes the pay callback, and unregistering ends the EventBus subscription
        // for this payment.
        callback(JS_KEY_PAY, true, "", resultObject);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards a countdown pause/resume notice without ending the payment. If countdown is missing
     * or not numeric, Integer.valueOf throws. onYCPayCallbackEvent then catches it and no update
     * is sent.
     */
    private void payResumePauseCountdown(Map<String, String> resultMap) {
        if (resultMap == null) {
            return;
        }
        int countdown = Integer.valueOf(resultMap.get("countdown"));
        String requestParamsStr = resultMap.get("KEY_YC_PAY_PARAMS");
        String msg = resultMap.get("msg");

        JSONObject requestParamsJson = null;
        if (requestParamsStr != null) {
            try {
                requestParamsJson = JSON.parseObject(requestParamsStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject resultObject = new JSONObject();
        resultObject.put("countdownStatus", countdown);
        resultObject.put(KEY_REQUESTPARAMS, requestParamsJson);
        resultObject.put("countdownMsg", msg);
        resultObject.put(KEY_BACK_TYPE, PAY_CALLBACK_TYPE_COUNTDOWN);

        // The callback is kept alive, so the same JS pay callback can still receive later updates
        // and the final result.
        callback(JS_KEY_PAY, true, true, msg, resultObject);
    }

    /**
     * One-shot form: the callback is removed from the map after this reply.
     */
    private void callback(int jsCallbackKey, boolean res, String msg, Object data) {
        callback(jsCallbackKey, false, res, msg, data);
    }

    /**
     * Builds the envelope: code "0" when res is true, else "-1", with a null msg sent as "". With
     * no callback stored for the key, the reply is dropped. A one-shot callback is removed before
     * it is invoked, so later replies for that key find nothing.
     */
    private void callback(int jsCallbackKey, boolean isKeepAlive, boolean res, String msg, Object data) {
        if (jsCallbackMap == null) {
            return;
        }

        JSONObject returnResultObject = new JSONObject();
        returnResultObject.put("code", res ? "0" : "-1");
        returnResultObject.put("msg", msg == null ? "" : msg);
        returnResultObject.put("data", data);

        JSCallback jsCallback = jsCallbackMap.get(jsCallbackKey);
        if (jsCallback == null) {
            return;
        }
        if (isKeepAlive) {
            jsCallback.invokeAndKeepAlive(returnResultObject);
            return;
        }

        jsCallbackMap.remove(jsCallbackKey);
        jsCallback.invoke(returnResultObject);
    }

}
