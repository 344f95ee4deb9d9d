/*
 * Feeds YCPayUtil.checkPayParams a JSON request built from PARAMS, with only the amount varying,
 * and also an empty string. It checks the CheckPayParamsInfo returned: the parsed amount, expiry
 * and display form on success, and the error message and echoed request on failure.
 */
package com.aldemex.weexframe.pay;

import com.aldemex.weexframe.pay.module.CheckPayParamsInfo;

import com.bellelia.base.YCBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YCPayUtilTest {
    /**
     * %s takes the amount, so each case differs from a valid request in that field alone.
     */
    private static final String PARAMS = "{\"merchantNo\":\"M1\",\"tradeOrderNo\":\"T_001\",\"amount\":\"%s\",\"goodsDesc\":\"停车费\",\"expireTimeMinute\":\"30\"}";

    @Before
    public void setUp() {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void checkPayParamsParsesAValidRequestAndNamesTheFirstFault() {
        CheckPayParamsInfo info = YCPayUtil.checkPayParams(String.format(PARAMS, "12.5"));
        assertTrue(info.isCheckSuccess());
        assertEquals(12.5, info.getPayInfo().getDoubleAmount(), 0);
        // expireTimeMinute 30 becomes 30 × 60 = 1800 seconds.
        assertEquals(1800, info.getPayInfo().getExpireTimeSeconds());
        // 12.5 is displayed with two decimals, as 12.50.
        assertEquals("12.50", info.getPayInfo().getDisplayAmount());

        // Three decimals break the rule of at most two decimals named in the message.
        info = YCPayUtil.checkPayParams(String.format(PARAMS, "12.345"));
        assertFalse(info.isCheckSuccess());
        assertEquals("支付失败！支付金额必须为数字，且小数不多于2位", info.getErrMsg());
        // The error result echoes the request, so the bad amount comes back exactly as it was
        // sent.
        assertEquals("12.345", info.getErrResult().getString("amount"));

        // An empty request fails before any parsing, so there is no request to echo and errResult
        // is null.
        info = YCPayUtil.checkPayParams("");
        assertEquals("支付失败！请求参数不能为空", info.getErrMsg());
        assertNull(info.getErrResult());
    }
}
