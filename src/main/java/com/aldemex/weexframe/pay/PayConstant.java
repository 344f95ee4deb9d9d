/*
 * Holds integer and string constants for the payment flow: result codes, and under Channel and
 * DTCChannel the numeric channel values alongside string method and way codes. There is no logic
 * here; any code comparing against these values depends on their exact numbers and strings.
 */
package com.aldemex.weexframe.pay;

public class PayConstant {

    // error: -1   cancel: 0   success: 1
    public static final int PAY_RESULT_FAIL = -1;
    public static final int PAY_RESULT_CANCEL_NO_PAY = 0;
    public static final int PAY_RESULT_SUCCESS = 1;


    /**
     * Where a channel has both, an int value is paired with a string method name; plain WX has
     * only a string, while its H5 and native variants have only ints.
     */
    public static class Channel {
        // 银联
        public static final int PAY_VALUE_UNION_PAY = 5;
        public static final String SERVICE_PAY_METHOD_UNION_PAY = "UNIONPAY";

        // 支付宝H5支付
        public static final int PAY_VALUE_H5_ALI_PAY = 3;
        public static final String SERVICE_PAY_METHOD_ALI = "ALIPAY";

        // 微信支付
        public static final String SERVICE_PAY_METHOD_WX = "WXPAY";

        // 微信H5/Native支付
        public static final int PAY_VALUE_H5_WECHAT_PAY = 2;
        public static final int PAY_VALUE_NATIVE_WECHAT_PAY = 1;

        // 微信直连模式
        public static final String SERVICE_PAY_METHOD_YC_WECHAT_DIRECT = "WECHAT_DIRECT";
        public static final int PAY_VALUE_WECHAT_DIRECT = 8;

        // dtc支付
        public static final int PAY_VALUE_DTC = 70;
        public static final String SERVICE_PAY_METHOD_DTC = "ALDEMEX_DTC_PAY";

        // HUIYU支付
        public static final int PAY_VALUE_HUI_YU = 6;
        public static final String SERVICE_PAY_METHOD_HUIYU = "HUIYUPAY";

        // 客户端调用类型
        public static final String SERVICE_PAY_TYPE_H5 = "H5";
        public static final String SERVICE_PAY_TYPE_APP = "APP";
    }

    /**
     * Way codes for jumping to mini programs, plus two DTC sub-channel ints, 702 and 701, which
     * are kept distinct from the base DTC value 70 in Channel.
     */
    public static class DTCChannel {
        /**
         * 支持小程序支付
         */
        public static final String ALI_PAY_WAY_CODE_LITE_MINI = "alipay-lite-jump";
        public static final String WX_PAY_WAY_CODE_APP_MINI = "wechat-app-jump";

        // dtc支付方式
        public static final int PAY_VALUE_DTC_ALI = 702;
        public static final int PAY_VALUE_DTC_WX = 701;
    }
}
