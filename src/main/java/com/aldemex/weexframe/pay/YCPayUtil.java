/*
 * Validates incoming JSON payment and payment-result-query requests into CheckPayParamsInfo
 * results. It turns server-side channel settings into PayChannel entries, caches those entries per
 * merchant number and park id through the greenDAO PayChannelDao, and posts payment-failure events
 * on EventBus. For a payment request, checkPayParams parses the JSON with fastjson, then
 * checkPayParamsValid runs its checks in a fixed order and writes the parsed amount and the expiry
 * in seconds back into the request object. For channels, getPayChannelFromServerSettingPayChannel
 * sends each entry to parsePayChannel, which picks a per-method builder by pay method.
 */
package com.aldemex.weexframe.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.FileUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.PayChannelDao;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.pay.module.CheckPayParamsInfo;
import com.aldemex.weexframe.pay.module.DTCPayChannel;
import com.aldemex.weexframe.pay.module.QueryPayResultInfo;
import com.aldemex.weexframe.pay.module.RequestPayParams;
import com.aldemex.weexframe.pay.module.ServerSettingPayChannel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YCPayUtil {
    public static final String PAY_CHANNEL_H5_WX = "wxH5";
    public static final String PAY_CHANNEL_H5_ALI = "aliH5";
    public static final String PAY_CHANNEL_NATIVE_WX = "wxNative";

    /**
     * Extra keys for the YCPayEvent objects posted by the failure methods below; every one of
     * those methods puts -1 under the status key.
     */
    public static final String KEY_PAY_STATUS = "payStatus";
    public static final String KEY_PAY_MSG = "payMsg";

    public static final String FUXUN_WX_PAY_CALLBACK_URL = "https://fuxunpay.com";

    /**
     * Resolved once, when the class loads, through FileUtil's cache path for this file name.
     */
    public static final String ALI_PAY_HTML_FILE_COMMON_PATH = FileUtil.getCacheFilePath("yc_ali_pay.html");

    /**
     * Fallback text used when a null message reaches nativeWXPayFail, h5PayFail or huiyuPayFail.
     */
    private static final String PAY_ERROR = "支付失败";
    /**
     * Split-account flag values; -1 stands for "no flag given" and is never parsed from input.
     */
    private static final int SPLIT_ACCOUNT_TYPE_NON = -1;
    private static final int SPLIT_ACCOUNT_TYPE_NO = 0;
    private static final int SPLIT_ACCOUNT_TYPE_DEFINITION = 2;

    /**
     * The two accepted guarantee types; input is upper-cased before comparison, so
     * "platform_guarantee" is also accepted.
     */
    private static final String GUARANTEE_TYPE_NON = "NON_GUARANTEE";
    private static final String GUARANTEE_TYPE_PLATFORM = "PLATFORM_GUARANTEE";

    /**
     * 检查支付信息
     *
     * @param jsonParams 待检查的支付json字符串
     * @return {@link CheckPayParamsInfo}
     */
    public static CheckPayParamsInfo checkPayParams(String jsonParams) {
        // The same info object is returned on every path; its success or failure state is set only
        // through checkPayFailure or checkPaySuccess.
        CheckPayParamsInfo info = new CheckPayParamsInfo();
        try {
            if (TextUtils.isEmpty(jsonParams)) {
                info.checkPayFailure("支付失败！请求参数不能为空", jsonParams);
                return info;
            }
            RequestPayParams params = JSON.parseObject(jsonParams, RequestPayParams.class);
            if (params == null) {
                info.checkPayFailure("支付失败！请求参数错误", jsonParams);
                return info;
            }

            // When this returns false, checkPayParamsValid has already recorded the specific
            // reason in info, so the result is returned as is.
            if (!checkPayParamsValid(params, info)) return info;

            // Reached only after every check has passed, so params now also carries the double
            // amount and the expiry in seconds.
            info.checkPaySuccess(params);
        } catch (Exception e) {
            // Any exception, including one thrown while fastjson parses malformed JSON, ends in
            // the generic failure message with the raw string attached.
            e.printStackTrace();
            Log.e("TAG", "payOrder error:\n" + jsonParams);
            info.checkPayFailure("支付失败！参数错误", jsonParams);
        }
        return info;
    }

    /**
     * Checks run top to bottom and the first failure wins, recording its message in info. On
     * success, params is changed as a side effect: setDoubleAmount and setExpireTimeSeconds are
     * filled in.
     */
    private static boolean checkPayParamsValid(RequestPayParams params, CheckPayParamsInfo info) {
        if (!YCPayHelper.isValidMerchantNo(params.getMerchantNo())) {
            info.checkPayFailure("支付失败！商户号不能为空或者不能多于32位", params);
            return false;
        }

        if (!YCPayHelper.isValidTradeOrderNo(params.getTradeOrderNo())) {
            info.checkPayFailure("支付失败！业务订单号只能由英文和数字或下划线组成，长度为1到32位", params);
            return false;
        }

        if (!YCPayHelper.isValidAmount(params.getAmount())) {
            info.checkPayFailure("支付失败！支付金额必须为数字，且小数不多于2位", params);
            return false;
        }

        double amount;
        // Parsing is still guarded even after isValidAmount, so an amount string that passes the
        // pattern check but is rejected by Double.parseDouble fails here and not in the caller.
        try {
            amount = Double.parseDouble(params.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
            info.checkPayFailure("支付失败！支付金额必须为数字", params);
            return false;
        }

        // Valid range is (0, 20000]: "20000.00" passes, while "0" and "20000.01" fail.
        if (amount <= 0) {
            info.checkPayFailure("支付失败！支付金额必须大于0", params);
            return false;
        }
        if (amount > 20000) {
            info.checkPayFailure("支付失败！支付金额不能超过20000", params);
            return false;
        }
        params.setDoubleAmount(amount);

        if (TextUtils.isEmpty(params.getGoodsDesc())) {
            info.checkPayFailure("支付失败！商品描述不能为空", params);
            return false;
        }
        // Counts UTF-16 chars, so 20 Chinese characters fit exactly.
        if (params.getGoodsDesc().length() > 20) {
            info.checkPayFailure("支付失败！商品描述最多20个字符", params);
            return false;
        }

        if (!YCPayHelper.isValidNumber(params.getExpireTimeMinute())) {
            info.checkPayFailure("支付失败！订单过期时间必须为数字", params);
            return false;
        }

        int intPayExpireMinute;
        // A digit string that isValidNumber accepts but that is outside int range falls back to 0
        // here, and the range check below then rejects it.
        try {
            intPayExpireMinute = Integer.parseInt(params.getExpireTimeMinute());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            intPayExpireMinute = 0;
        }
        // Accepted window is 5 to 1440 minutes; for example "30" becomes 1800 seconds, and the
        // maximum gives 86400, well within int.
        if (intPayExpireMinute < 5 || intPayExpireMinute > 1440) {
            info.checkPayFailure("支付失败！订单过期时间不小于5分钟，并且不大于1440分钟", params);
            return false;
        } else {
            // 转换成秒
            params.setExpireTimeSeconds(intPayExpireMinute * 60);
        }

        // 订单备注可选
        if (!TextUtils.isEmpty(params.getOrderRemark())) {
            if (params.getOrderRemark().length() > 50) {
                info.checkPayFailure("支付失败！订单备注最多50个字符", params);
                return false;
            }
        }

        // Optional field; any value other than the two constants (compared case-insensitively)
        // rejects the request.
        if (!TextUtils.isEmpty(params.getGuaranteeType())) {
            String type = params.getGuaranteeType().toUpperCase();
            if (!GUARANTEE_TYPE_PLATFORM.equals(type) && !GUARANTEE_TYPE_NON.equals(type)) {
                info.checkPayFailure("支付失败！担保交易类型错误", params);
                return false;
            }
        }

        return true;
    }

    // 分账校验，输入金额总和必须和支付金额相同
    private static boolean checkSplitAccount(String splitAccountFlag, double amount, List<CustomSplitAccountInfo> splitAccountList, RequestPayParams params, CheckPayParamsInfo info) {
        int flag = SPLIT_ACCOUNT_TYPE_NON;
        if (!TextUtils.isEmpty(splitAccountFlag)) {
            try {
                flag = Integer.parseInt(splitAccountFlag);
            } catch (Exception e) {
                e.printStackTrace();
                info.checkPayFailure("支付失败！分账标识有误，只能为0或者2", params);
                return false;
            }
        }
        if (flag == SPLIT_ACCOUNT_TYPE_NON) {
            if (splitAccountList != null && splitAccountList.size() != 0) {
                info.checkPayFailure("支付失败！有分账账号信息，没有配置分账标识", params);
                return false;
            }
        } else if (flag == SPLIT_ACCOUNT_TYPE_NO) {
            if (splitAccountList != null && splitAccountList.size() != 0) {
                info.checkPayFailure("支付失败！分账账号信息和分账标识不匹配", params);
                return false;
            }
        } else if (flag == SPLIT_ACCOUNT_TYPE_DEFINITION) {
            if (splitAccountList == null || splitAccountList.size() == 0) {
                info.checkPayFailure("支付失败！分账账号信息和分账标识不匹配", params);
                return false;
            }
            double checkAmount = 0;
            // Each entry must be non-empty, match the amount pattern and parse as a non-negative
            // number; zero shares are allowed.
            for (CustomSplitAccountInfo userInfo : splitAccountList) {
                String splitAmount = userInfo.getSplitAmount();
                if (TextUtils.isEmpty(splitAmount)) {
                    info.checkPayFailure("支付失败！分账金额不能为空", params);
                    return false;
                }
                if (!YCPayHelper.isValidAmount(splitAmount)) {
                    info.checkPayFailure("支付失败！分账金额必须为数字，且小数不多于2位", params);
                    return false;
                }
                double currentAmount;
                try {
                    currentAmount = Double.parseDouble(splitAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.checkPayFailure("支付失败！分账金额必须为数字", params);
                    return false;
                }
                if (currentAmount < 0) {
                    info.checkPayFailure("支付失败！分账金额必须大于或者等于0", params);
                    return false;
                } else {
                    checkAmount += currentAmount;
                }
            }
            // The comparison is done in rounded cents, so floating error does not matter: 0.1 +
            // 0.2 gives 0.30000000000000004, which rounds to 30 and equals 0.30 rounded to 30.
            if (Math.round(checkAmount * 100) != Math.round(amount * 100)) {
                info.checkPayFailure("支付失败！分账金额总和必须和支付金额相等", params);
                return false;
            }
        } else {
            info.checkPayFailure("支付失败！分账标识配置错误，只能配置0或者2；也可以不配置", params);
            return false;
        }
        return true;
    }

    /**
     * 检查查询支付结果信息
     *
     * @param jsonParams 待检查的支付json字符串
     * @return {@link CheckPayParamsInfo}
     */
    public static CheckPayParamsInfo checkQueryPayParams(String jsonParams) {
        // Only tradeOrderNo is required; merchantNo is copied through even when it is absent
        // (null).
        CheckPayParamsInfo info = new CheckPayParamsInfo();
        try {
            if (TextUtils.isEmpty(jsonParams)) {
                info.checkQueryResultFailure("查询支付结果失败，请求参数不能为空", jsonParams);
                return info;
            }
            JSONObject jsonObject = JSONObject.parseObject(jsonParams);
            if (jsonObject == null) {
                info.checkQueryResultFailure("查询支付结果失败，请求参数错误", jsonParams);
                return info;
            }

            String merchantNo = jsonObject.getString("merchantNo");
            String tradeOrderNo = jsonObject.getString("tradeOrderNo");

            if (TextUtils.isEmpty(tradeOrderNo)) {
                info.checkQueryResultFailure("查询支付结果失败，业务订单号不能为空", jsonObject);
                return info;
            }

            QueryPayResultInfo resultInfo = new QueryPayResultInfo();
            resultInfo.setMerchantNo(merchantNo);
            resultInfo.setTradeOrderNo(tradeOrderNo);

            info.checkPayResultSuccess(resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TAG", "payOrder error:\n" + jsonParams);
            info.checkQueryResultFailure("查询支付结果失败，参数错误", jsonParams);
        }
        return info;
    }

    /**
     * Returns null for a null or empty input list, but an empty list when every entry is null or
     * unsupported. Input order is kept.
     */
    public static List<PayChannel> getPayChannelFromServerSettingPayChannel(String merchantNo, String parkId, List<ServerSettingPayChannel> list) {
        if (list == null || list.size() == 0) return null;
        List<PayChannel> channelList = new ArrayList<>(list.size());
        PayChannel channel;
        for (ServerSettingPayChannel serverChannel : list) {
            if (serverChannel == null) continue;
            channel = parsePayChannel(serverChannel, merchantNo, parkId);
            if (channel != null) {
                channelList.add(channel);
            }
        }
        return channelList;
    }

    /**
     * A pay method that matches no case leaves channel null, and the caller then drops it. A null
     * pay method makes the String switch throw NullPointerException.
     */
    private static PayChannel parsePayChannel(ServerSettingPayChannel serverChannel, String merchantNo, String parkId) {
        PayChannel channel = null;
        String payMethod = serverChannel.getPayMethod();
        switch (payMethod) {
            case PayConstant.Channel.SERVICE_PAY_METHOD_WX:
                channel = getWXPayChannel(serverChannel, merchantNo, parkId);
                break;
            case PayConstant.Channel.SERVICE_PAY_METHOD_ALI:
                channel = getAliPayChannel(serverChannel, merchantNo, parkId);
                break;
            case PayConstant.Channel.SERVICE_PAY_METHOD_UNION_PAY:
                channel = getUnionPayChannel(serverChannel, merchantNo, parkId);
                break;
            case PayConstant.Channel.SERVICE_PAY_METHOD_HUIYU:
                channel = getHuiyuPayChannel(serverChannel, merchantNo, parkId);
                break;
            case PayConstant.Channel.SERVICE_PAY_METHOD_DTC:
                channel = getDTCPayChannel(serverChannel);
                break;
            case PayConstant.Channel.SERVICE_PAY_METHOD_YC_WECHAT_DIRECT:
                channel = getWXDirectPayChannel(serverChannel, merchantNo, parkId);
                break;
            default:
                break;
        }
        return channel;
    }

    /**
     * Only "H5" and "APP" pay types (case-sensitive) produce a channel: H5 maps to the H5 WeChat
     * value and APP to the native WeChat value, and anything else yields null.
     */
    private static PayChannel getWXPayChannel(ServerSettingPayChannel serverChannel, String merchantNo, String parkId) {
        PayChannel channel = null;
        String payType = serverChannel.getPayType();
        if ("H5".equals(payType)) {
            channel = new PayChannel(merchantNo, parkId, "微信", R.drawable.icon_wechat_pay, PayConstant.Channel.PAY_VALUE_H5_WECHAT_PAY, serverChannel.getRemark());
        } else if ("APP".equals(payType)) {
            channel = new PayChannel(merchantNo, parkId, "微信", R.drawable.icon_wechat_pay, PayConstant.Channel.PAY_VALUE_NATIVE_WECHAT_PAY, serverChannel.getRemark());
        }
        return channel;
    }

    /**
     * Always builds a channel whatever the pay type is, and carries the sub-merchant id and name
     * from the server entry.
     */
    private static PayChannel getWXDirectPayChannel(ServerSettingPayChannel serverChannel, String merchantNo, String parkId) {
        PayChannel channel = new PayChannel(merchantNo, parkId, "微信直连支付", R.drawable.icon_wechat_pay, PayConstant.Channel.PAY_VALUE_WECHAT_DIRECT, serverChannel.getRemark());
        channel.setSubMchId(serverChannel.getSubMchId());
        channel.setSubMchName(serverChannel.getSubMchName());
        return channel;
    }

    /**
     * Any pay type other than "H5" yields null, so such Alipay entries are skipped.
     */
    private static PayChannel getAliPayChannel(ServerSettingPayChannel serverChannel, String merchantNo, String parkId) {
        PayChannel channel = null;
        String payType = serverChannel.getPayType();
        // 只处理H5
        if ("H5".equals(payType)) {
            channel = new PayChannel(merchantNo, parkId, "支付宝", R.drawable.icon_ali_pay, PayConstant.Channel.PAY_VALUE_H5_ALI_PAY, serverChannel.getRemark());
        }
        return channel;
    }

    private static PayChannel getUnionPayChannel(ServerSettingPayChannel serverChannel, String merchantNo, String parkId) {
        return new PayChannel(merchantNo, parkId, "银联支付", R.drawable.icon_union_pay, PayConstant.Channel.PAY_VALUE_UNION_PAY, serverChannel.getRemark());
    }

    private static PayChannel getHuiyuPayChannel(ServerSettingPayChannel serverChannel, String merchantNo, String parkId) {
        return new PayChannel(merchantNo, parkId, "惠余支付", R.drawable.icon_huiyu_pay, PayConstant.Channel.PAY_VALUE_HUI_YU, serverChannel.getRemark());
    }

    /**
     * The merchant number, park id, name and remark are empty strings and the icon is 0; only the
     * DTC merchant number from the server entry is kept.
     */
    private static PayChannel getDTCPayChannel(ServerSettingPayChannel serverChannel) {
        // 不设置DTC的支付渠道名称，只记录DTC商户号
        PayChannel channel = new PayChannel("", "", "", 0, PayConstant.Channel.PAY_VALUE_DTC, "");
        channel.setDtcMerchantNo(serverChannel.getChannelMerchantNo());
        return channel;
    }

    /**
     * Returns null for an empty merchant number; otherwise it returns the rows whose merchant
     * number and park id both equal the arguments.
     */
    public static List<PayChannel> getCachePayChannelList(String merchantNo, String parkId) {
        if (TextUtils.isEmpty(merchantNo)) return null;
        return DaoManager.getInstance().getDaoSession().getPayChannelDao().queryBuilder()
                .where(PayChannelDao.Properties.MerchantNo.eq(merchantNo),
                        PayChannelDao.Properties.ParkId.eq(parkId))
                .list();
    }

    /**
     * Replaces the cache for one merchant/park pair: the matching rows are deleted first, then the
     * new list is inserted in a transaction. A call with an empty merchant number does nothing.
     */
    public static void savePayChannelToDB(String merchantNo, String parkId, List<PayChannel> channelList) {
        if (TextUtils.isEmpty(merchantNo)) return;
        // The bulk delete does not detach entities already loaded in the DAO session.
        DaoManager.getInstance().getDaoSession().getPayChannelDao().queryBuilder()
                .where(PayChannelDao.Properties.MerchantNo.eq(merchantNo),
                        PayChannelDao.Properties.ParkId.eq(parkId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        DaoManager.getInstance().getDaoSession().getPayChannelDao().insertInTx(channelList);
    }

    /**
     * Posts the native WeChat failure event; subscribers read the status and message from the
     * extras.
     */
    public static void nativeWXPayFail(String msg) {
        YCPayEvent eventInfo = new YCPayEvent(YCPayEvent.ACTION_NATIVE_WX_PAY_BACK);
        eventInfo.addExtra(KEY_PAY_STATUS, -1);
        eventInfo.addExtra(KEY_PAY_MSG, msg == null ? PAY_ERROR : msg);
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * The caller picks the event id, so one method serves several H5 payment flows.
     */
    public static void h5PayFail(int eventId, String msg) {
        YCPayEvent eventInfo = new YCPayEvent(eventId);
        eventInfo.addExtra(KEY_PAY_STATUS, -1);
        eventInfo.addExtra(KEY_PAY_MSG, msg == null ? PAY_ERROR : msg);
        EventBus.getDefault().post(eventInfo);
    }

    public static void huiyuPayFail(String msg) {
        YCPayEvent eventInfo = new YCPayEvent(YCPayEvent.ACTION_HUIYU_PAY_BACK);
        eventInfo.addExtra(KEY_PAY_STATUS, -1);
        eventInfo.addExtra(KEY_PAY_MSG, msg == null ? PAY_ERROR : msg);
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Unlike the three methods above, a null message is posted as is, with no fallback.
     */
    public static void dtcPayFail(String msg) {
        YCPayEvent eventInfo = new YCPayEvent(YCPayEvent.ACTION_DTC_PAY_BACK);
        eventInfo.addExtra(KEY_PAY_STATUS, -1);
        eventInfo.addExtra(KEY_PAY_MSG, msg);
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * The event action here is ACTION_WECHAT_DIRECT_PAY with status -1; a null message is also
     * passed through unchanged.
     */
    public static void wechatDirectPayFail(String msg) {
        YCPayEvent eventInfo = new YCPayEvent(YCPayEvent.ACTION_WECHAT_DIRECT_PAY);
        eventInfo.addExtra(KEY_PAY_STATUS, -1);
        eventInfo.addExtra(KEY_PAY_MSG, msg);
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * 解析DTC聚合渠道信息
     *
     * @param dtcMerchantNo DTC商户号
     * @param info          DTC支付渠道
     * @param merchantNo    商户号
     * @param parkId        园区id
     * @return 支付渠道，不支持的支付方式返回null
     */
    public static PayChannel parseDTCPayChannel(String dtcMerchantNo, DTCPayChannel info, String merchantNo, String parkId) {
        PayChannel channel = null;
        String code = info.getPayWayCode();
        // A null pay-way code makes the switch throw NullPointerException; codes other than the
        // two mini-program codes return null.
        switch (code) {
            case PayConstant.DTCChannel.WX_PAY_WAY_CODE_APP_MINI:
                channel = new PayChannel(merchantNo, parkId, "微信（万物云聚合支付）", R.drawable.icon_wechat_pay, PayConstant.DTCChannel.PAY_VALUE_DTC_WX, "");
                break;
            case PayConstant.DTCChannel.ALI_PAY_WAY_CODE_LITE_MINI:
                channel = new PayChannel(merchantNo, parkId, "支付宝（万物云聚合支付）", R.drawable.icon_ali_pay, PayConstant.DTCChannel.PAY_VALUE_DTC_ALI, "");
                break;
            default:
                break;
        }
        // The DTC merchant number and channel way code are set only on a channel that was created,
        // so the null result for unsupported codes is returned untouched.
        if (channel != null) {
            channel.setDtcMerchantNo(dtcMerchantNo);
            channel.setDtcPayChannelWayCode(info.getPayChannelWayCode());
        }
        return channel;
    }
}
