/*
 * Runs either a payment or a payment status query from parameters in its launch intent and prints
 * the outcome as JSON in a text view. For a payment it validates the parameters, registers with
 * EventBus and starts PayActivity with the pay info and the selected park; the outcome comes back
 * later as a YCPayEvent, whose map payResult turns into a status object. For a query it validates,
 * takes the merchant and trade order numbers and asks YCPayHelper for the result through a
 * listener. Results are passed to callback, which wraps them as code, msg and data, unregisters
 * from EventBus and shows the text.
 */
package com.aldemex.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.PayActivity;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.pay.module.CheckPayParamsInfo;
import com.aldemex.weexframe.pay.module.QueryPayResultInfo;
import com.aldemex.weexframe.pay.module.YCPayResult;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class TestPayResultActivity extends BaseActivity {

    /**
     * Only written in callback.
     */
    private TextView pay_info_result_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pay);

        View payController = findViewById(R.id.pay_control);
        // Reuses the input screen's layout with its controls hidden, so only the result area
        // shows.
        payController.setVisibility(View.GONE);

        pay_info_result_back = (TextView) findViewById(R.id.pay_info_result_back);

        // Defaults to 0, so a missing extra is handled as a payment.
        int actionType = getIntent().getIntExtra("actionType",0);//判断是支付还是查询操作
        if (actionType == 0){
            String payParams = getIntent().getStringExtra("payParams");
            pay(payParams);
        }else{
            String payQueryInfo = getIntent().getStringExtra("payQueryInfo");
            query(payQueryInfo);
        }

    }

    @Override
    protected void onDestroy() {
        // Guarded because callback may already have unregistered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void pay(String payParams){
        // Registered before PayActivity starts so its YCPayEvent is delivered here; the guard
        // matters because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        final CheckPayParamsInfo payParamsInfo = YCPayUtil.checkPayParams(payParams);
        if (!payParamsInfo.isCheckSuccess()) {//检查失败，则直接回调
            String actionType = "支付";
            String msg = payParamsInfo.getErrMsg();
            Object result = payParamsInfo.getErrResult();
            callback(actionType, false, msg, result);
            return;
        }

        String userId = UserHelper.getUserId();
        if (userId == null) {
            // With no user the method stops before any callback, so the result view stays empty
            // and the registration lasts until onDestroy.
            return;
        }
        ParkModule parkModule = ParkHelper.getSelectPark(userId);

        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("KEY_PAY_INFO", payParamsInfo.getPayInfo());
        // The raw parameters go along so payResult can read them back from the event map under the
        // same key and echo them.
        intent.putExtra("KEY_YC_PAY_PARAMS", payParams);
        intent.putExtra("KEY_YC_PAY_PARK_ID", parkModule.getId());
        intent.putExtra("KEY_YC_PAY_PARK_CODE", parkModule.getCode());
        startActivity(intent);
    }

    private void query(final String payParams){

        final String actionType = "查询";

        final CheckPayParamsInfo payParamsInfo = YCPayUtil.checkQueryPayParams(payParams);
        if (!payParamsInfo.isCheckSuccess()) {//检查失败，则直接回调
            String msg = payParamsInfo.getErrMsg();
            Object result = payParamsInfo.getErrResult();
            callback(actionType, false, msg, result);
            return;
        }

        // Parsed here so every outcome, success or failure, can echo the original request.
        final JSONObject requestParams = JSONObject.parseObject(payParams);

        final QueryPayResultInfo queryPayResultInfo = payParamsInfo.getQueryPayResultInfo();

        // Validation can pass without producing order details; that case uses the same failure
        // message as a null query result.
        if (queryPayResultInfo == null) {
            payParamsInfo.checkQueryResultFailure("查询支付结果失败", requestParams);
            String msg = payParamsInfo.getErrMsg();
            Object result = payParamsInfo.getErrResult();
            callback(actionType, false, msg, result);
            return;
        }

        // Asynchronous; the outcome arrives through the listener below.
        YCPayHelper.queryPayResult(this, queryPayResultInfo.getMerchantNo(), queryPayResultInfo.getTradeOrderNo(), new QueryPayResultListener() {
            @Override
            public void onQueryNativePayResultCallback(YCPayResult ycPayResult) {

                if (ycPayResult == null) {
                    payParamsInfo.checkQueryResultFailure("查询支付结果失败", requestParams);
                    callback(actionType, false, payParamsInfo.getErrMsg(), payParamsInfo.getErrResult());
                    return;
                }

                com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
                params.put("res", ycPayResult.getRes());
                params.put("errorMsg", ycPayResult.getErrorMsg());
                params.put("payInfo", ycPayResult);
                params.put("requestParams", requestParams);

                // code "0" reports that the query itself succeeded; the payment state is in res
                // and payInfo inside data.
                callback(actionType, true, "查询支付结果成功", params);

            }
        });
    }


    /**
     * Delivered on the main thread, so payResult and callback may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(YCPayEvent event) {

        // Other event action types are ignored.
        if(event.actionType == YCPayEvent.ACTION_YC_PAY_CALLBACK){//触发支付结果回调
            Map<String, String> map = event.getExtra();

            try {
                payResult(map);
            }catch (Exception e){
                // An exception such as a failed payStatus parse is only printed: nothing is shown
                // and the subscription stays active.
                e.printStackTrace();
            }
        }

    }


    private void payResult(Map<String,String> result){
        if (result == null){
            String actionType = "支付";
            String msg = "支付失败";
            Object objResult = null;
            callback(actionType, false, msg, objResult);
            return;
        }
        String paymentOrderNo = result.get("paymentOrderNo");
        // A missing or non-numeric payStatus throws here, which onPayResult catches.
        int payStatus = Integer.valueOf(result.get("payStatus"));//支付状态，1：成功。0：取消。-1：失败
        String payParamsStr = result.get("KEY_YC_PAY_PARAMS");//原参数
        // Stays null when the parameters are missing or fail to parse, and is put into the output
        // as null.
        com.alibaba.fastjson.JSONObject requestParams = null;
        if (payParamsStr != null) {
            try {
                requestParams = JSON.parseObject(payParamsStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String msg = "";

        // Maps payStatus to the output status: 1 gives 0 with a success message, 0 gives -2 with a
        // cancel message, and -1 or any other value leaves -1 with a failure message.
        int status = -1;
        switch (payStatus) {
            case 1:
                msg = "支付成功";
                status = 0;
                break;
            case 0:
                msg = "支付取消";
                status = -2;
                break;
            case -1:
                msg = "支付失败";
                break;
            default:
                msg = "支付失败";
                break;
        }

        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();

        params.put("payStatus", status);
        params.put("payMsg", msg);
        params.put("paymentOrderNo", paymentOrderNo);
        params.put("requestParams", requestParams);

        String actionType = "支付";
        // The outer message is emptied and code is "0" even for a cancelled or failed payment; the
        // payment outcome is carried in data.payStatus and data.payMsg.
        msg = "";
        callback(actionType, true, msg, params);
    }


    private void callback(String actionType, boolean success, String msg, Object result) {
        // Stops further YCPayEvents once a result is shown.
        EventBus.getDefault().unregister(this);

        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        // code is the string "0" or "-1"; a null msg becomes "".
        params.put("code", success?"0":"-1");
        params.put("msg", msg==null?"":msg);
        params.put("data", result);
        String resultStr = params.toJSONString();

        try {//格式化JSON
            resultStr = resultStr.trim();
            if (resultStr.startsWith("{")) {
                // Round-trips the fastjson text through org.json; if parsing throws, the fastjson
                // text is shown unchanged, and finally sets the view in both cases.
                resultStr = new org.json.JSONObject(resultStr).toString();
            }else if (resultStr.startsWith("[")){
                resultStr = new JSONArray(resultStr).toString();
            }
        }catch (JSONException e){
            // show the unformatted text
        }finally {
            pay_info_result_back.setText(resultStr);
        }

    }
}
