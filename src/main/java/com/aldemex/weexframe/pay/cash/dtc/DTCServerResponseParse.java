/*
 * Turns raw JSON text from the DTC payment server into a list of pay channels or one pay order.
 * Both public parsers first call parseDTCRespData, which checks the response envelope and returns
 * its inner respData object. When a check fails or a key is missing, the public methods return
 * null.
 */
package com.aldemex.weexframe.pay.cash.dtc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.pay.module.DTCPayChannel;
import com.aldemex.weexframe.pay.module.DTCPayOrder;

import java.util.ArrayList;
import java.util.List;

public class DTCServerResponseParse {
    public static List<DTCPayChannel> parseDtcPayChannel(String response) {
        JSONObject respData = parseDTCRespData(response);
        if (respData == null)
            return null;

        // A missing key returns null, but an empty array gives an empty list.
        JSONArray payChannelArr = respData.getJSONArray("payChannelWays");
        if (payChannelArr == null)
            return null;

        List<DTCPayChannel> channelList = new ArrayList<>(payChannelArr.size());
        for (int i = 0; i < payChannelArr.size(); i++) {
            String channelString = payChannelArr.getString(i);
            // Empty entries are skipped, so the list can be shorter than the array.
            if (!TextUtils.isEmpty(channelString)) {
                channelList.add(JSON.parseObject(channelString, DTCPayChannel.class));
            }
        }

        return channelList;
    }

    public static DTCPayOrder parseDtcPayOrder(String response) {
        JSONObject respData = parseDTCRespData(response);
        if (respData == null)
            return null;

        String payOrderStr = respData.getString("expend");
        if (TextUtils.isEmpty(payOrderStr))
            return null;

        DTCPayOrder payOrder = JSON.parseObject(payOrderStr, DTCPayOrder.class);
        // platformOrderNo sits next to "expend" in respData rather than inside it, so it is copied
        // onto the parsed order separately.
        payOrder.setPlatformOrderNo(respData.getString("platformOrderNo"));
        return payOrder;
    }

    private static JSONObject parseDTCRespData(String response) {
        JSONObject responseJson = JSON.parseObject(response);

        // Success needs both ret equal to "0" and data.rtnCode equal to "SUCCESS". For example,
        // ret "1" returns null before data is ever read.
        if (responseJson == null || !"0".equals(responseJson.getString("ret")))
            return null;

        JSONObject data = responseJson.getJSONObject("data");
        if (data == null || !"SUCCESS".equals(data.getString("rtnCode")))
            return null;

        return data.getJSONObject("respData");
    }
}
