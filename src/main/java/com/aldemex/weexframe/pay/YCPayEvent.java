/*
 * Event describing one step or result of a payment: an int action code, with the ACTION_*
 * constants defining the known codes, plus an optional map of string extras. The map is created on
 * the first addExtra, so getExtra returns null for an event that never received any extras.
 */
package com.aldemex.weexframe.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付事件
 */
public class YCPayEvent {

    // 支付开始
    public static final int ACTION_PAY_START = 32;

    // native wx支付返回结果
    public static final int ACTION_NATIVE_WX_PAY_BACK = 10;

    // 支付宝wap支付出结果
    public static final int ACTION_ALI_H5_PAY_BACK = 13;

    // 微信wap支付出结果
    public static final int ACTION_WX_H5_PAY_BACK = 12;

    // 恢复暂停的倒计时
    public static final int ACTION_RESUME_PAUSE_COUNTDOWN = 31;

    // 银联支付结果
    public static final int ACTION_UNION_PAY_BACK = 15;

    // HUIYU支付结果
    public static final int ACTION_HUIYU_PAY_BACK = 16;

    // DTC支付结果
    public static final int ACTION_DTC_PAY_BACK = 17;

    // 微信直连支付
    public static final int ACTION_WECHAT_DIRECT_PAY = 18;

    // 支付回调
    public static final int ACTION_YC_PAY_CALLBACK = 20;

    /**
     * Public and mutable; the constructor stores the given code with no check against the ACTION_*
     * list.
     */
    public int actionType;

    public YCPayEvent(int action) {
        actionType = action;
    }

    private Map<String, String> extra;

    public Map<String, String> getExtra() {
        return extra;
    }

    public void addExtra(String key, String value) {
        if(extra == null) {
            extra = new HashMap<>();
        }
        // A repeated key overwrites the earlier value.
        extra.put(key, value);
    }

    public void addExtra(String key, int value) {
        // Int values are stored as their decimal string, for example 17 becomes "17", so readers
        // must parse them back.
        addExtra(key, String.valueOf(value));
    }

}
