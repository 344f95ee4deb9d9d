/*
 * Drives a cash-register payment screen. setPayParams stores the order and its business
 * parameters, fetches the payable channels from the server, and pushes the amount and time left to
 * the view; a DTC entry is expanded into its sub-channels and an invalid Huiyu entry is dropped.
 * pay maps the selected list position to a channel and starts that channel's flow, which creates a
 * pre-pay order through YCPayHelper and then opens an H5 page, a mini program or the native WeChat
 * SDK. A java.util.Timer counts the expiry seconds down on its own thread and posts the text to
 * the main thread; it is started, paused and cancelled under the presenter's monitor. The order,
 * the cached pre-pay info and the remaining time survive process death through onSaveInstanceState
 * and restoreSaveInstanceState.
 */
package com.aldemex.weexframe.pay.cash.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.dialog.YCCustomDialogType;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayConstant;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.PayH5Activity;
import com.aldemex.weexframe.pay.cash.listener.GetPrePayOrderListener;
import com.aldemex.weexframe.pay.cash.listener.H5PrePayBackHandler;
import com.aldemex.weexframe.pay.cash.listener.OnDTCPayChannelCallback;
import com.aldemex.weexframe.pay.cash.listener.OnDTCRequestCallback;
import com.aldemex.weexframe.pay.cash.listener.OnGetWechatDirectPayOrderListener;
import com.aldemex.weexframe.pay.cash.listener.OnH5RequestCallback;
import com.aldemex.weexframe.pay.cash.listener.OnRequestPayChannelCallback;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.pay.module.DTCPayOrder;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;
import com.aldemex.weexframe.pay.module.PreH5PayResult;
import com.aldemex.weexframe.pay.module.RequestPayParams;
import com.aldemex.weexframe.pay.module.ServerSettingPayChannel;
import com.aldemex.weexframe.pay.module.YCNativePrePayInfo;
import com.aldemex.weexframe.util.ServiceAppUtil;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description Presenter for Pay
 */
public class PayPresenterImpl extends PayContract.Presenter {

    private final String TAG = "YCPay";
    /**
     * Channels currently offered, in server order; pay indexes into it by the view's selected
     * position. It is cleared and refilled in place and never set to null, so the list returned by
     * getSupportPayChannels sees later refreshes.
     */
    private List<PayChannel> supportPayChannels;

    /**
     * Active countdown timer, or null when none runs. onDestroy, resumePauseCountdown and the tick
     * that stops at zero read and write it under the presenter's monitor.
     */
    Timer timer;
    /**
     * Held weakly so the presenter does not keep the activity alive; only the channel request in
     * setPayParams reads it, and it may yield null once the activity is collected.
     */
    WeakReference<Activity> activityWeakReference;
    /**
     * Order being paid. Its expireTimeSeconds is the mutable countdown value, decremented by the
     * timer and rewritten on restore; most methods dereference it, so setPayParams or a successful
     * restore must come first.
     */
    RequestPayParams payParams;
    private String parkId;
    private String parkCode;
    private JSONObject businessParams;
    /**
     * Rebuilt from each channel response by initHuiyuPay; null when the server lists no Huiyu
     * method.
     */
    private HuiYuPayInfo huiYuPayInfo;
    /**
     * Cached pre-pay result shared by the native WeChat and DTC flows, tagged with the trade order
     * number it was created for so a retry on the same order can skip the request. Either flow
     * overwrites it, and it is saved across instance state.
     */
    private YCNativePrePayInfo wxDtcPrePayOrderInfo;

    public PayPresenterImpl(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        supportPayChannels = new ArrayList<>(3);
    }

    /**
     * Stores the order and parses businessParams into JSON. An empty string leaves the previous
     * value, and a parse failure is printed and ignored, which also keeps any earlier value. It
     * then clears and re-requests the channel list, passing a hyCloseSwitch of "1" as true. The
     * view gets the display amount and the remaining time, clamped at zero so a negative expiry
     * shows 00:00:00.
     */
    @Override
    public void setPayParams(RequestPayParams requestPayParams, String businessParams,
                             String parkId, String parkCode) {
        this.payParams = requestPayParams;
        this.parkId = parkId;
        this.parkCode = parkCode;
        if (!TextUtils.isEmpty(businessParams)) {
            try {
                this.businessParams = JSON.parseObject(businessParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getPayChannel reads payParams for the order source, so the field must be assigned before
        // this call.
        getPayChannel(activityWeakReference.get(), this.payParams.getMerchantNo(), parkId,
                this.payParams.getDoubleAmount(), "1".equals(this.payParams.getHyCloseSwitch()));
        if (getView() != null) {
            getView().showPayAmount(requestPayParams.getDisplayAmount());
            getView().updatePayTimeLeft(getDisplayTime(Math.max(0, requestPayParams.getExpireTimeSeconds())));
        }
    }

    /**
     * Returns false only when the position is outside the channel list or a WeChat channel is
     * picked without WeChat installed; every other case, including an unknown pay type, returns
     * true. showLoading is set when the chosen flow sends a network request, and each flow closes
     * the loading view from its callbacks. For example, with three channels, position 3 toasts and
     * returns false.
     */
    @Override
    public boolean pay(final Activity activity, int selectPosition) {
        boolean showLoading = false;
        if (supportPayChannels == null || selectPosition > supportPayChannels.size()-1 || selectPosition < 0) {
            Toast.makeText(activity, "请选择有效的支付方式", Toast.LENGTH_SHORT).show();
            Logger.t(TAG).e("收银台支付入口 selectPosition:"+selectPosition+"  size:"+
                                   (supportPayChannels == null ? "null" : supportPayChannels.size()));
            return false;
        } else {
            final PayChannel payChannel = supportPayChannels.get(selectPosition);
            switch (payChannel.getPayType()) {
                case PayConstant.Channel.PAY_VALUE_NATIVE_WECHAT_PAY:
                    if (!YCPayHelper.isInstallWX(activity)) {
                        if (getView() != null) {
                            getView().showCustomDialog("请先安装微信客户端", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, 1.0f);
                        }
                        return false;
                    }
                    // No loading is shown when a pre-pay order cached for this trade order is
                    // reused, since no request is sent.
                    showLoading = useNativeWXPay(activity);
                    break;
                case PayConstant.Channel.PAY_VALUE_H5_WECHAT_PAY:
                    if (!YCPayHelper.isInstallWX(activity)) {
                        if (getView() != null) {
                            getView().showCustomDialog("请先安装微信客户端", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, 1.0f);
                        }
                        return false;
                    }
                    // The handler runs only after a non-empty H5 pay info arrives; it opens the
                    // page first and then asks the view for the pay-confirm dialog of this channel
                    // type.
                    useH5Pay(activity, PayConstant.Channel.SERVICE_PAY_METHOD_WX, YCPayEvent.ACTION_WX_H5_PAY_BACK, new H5PrePayBackHandler() {
                        @Override
                        public void prePayBackHandler(PreH5PayResult result) {
                            launchWXPay(activity, result, payChannel);
                            if (getView() != null) {
                                getView().showCustomPayConfirmDialog(payChannel.getPayType());
                            }
                        }
                    });
                    showLoading = true;
                    break;
                case PayConstant.Channel.PAY_VALUE_H5_ALI_PAY:
                    useH5Pay(activity, PayConstant.Channel.SERVICE_PAY_METHOD_ALI, YCPayEvent.ACTION_ALI_H5_PAY_BACK, new H5PrePayBackHandler() {
                        @Override
                        public void prePayBackHandler(PreH5PayResult result) {
                            launchAliPay(activity, result, payChannel);
                        }
                    });
                    showLoading = true;
                    break;
                case PayConstant.Channel.PAY_VALUE_UNION_PAY:
                    useUnionPay(activity, payChannel);
                    showLoading = true;
                    break;
                case PayConstant.Channel.PAY_VALUE_HUI_YU:
                    useHuiyuPay(activity, payChannel);
                    showLoading = true;
                    break;
                case PayConstant.Channel.PAY_VALUE_WECHAT_DIRECT:
                    // wechatDirectPay always sends a request, so it always yields true here.
                    showLoading = wechatDirectPay(activity, payChannel);
                    break;
                case PayConstant.DTCChannel.PAY_VALUE_DTC_WX:
                case PayConstant.DTCChannel.PAY_VALUE_DTC_ALI:
                    // dtcPay yields false only when a cached DTC order of the matching kind is
                    // reused without a request.
                    showLoading = dtcPay(activity, payChannel);
                    break;
                default:
                    break;
            }
            if (showLoading
                    && getView() != null) {
                getView().showLoading("支付中...");
            }
        }
        return true;
    }

    @Override
    public List<PayChannel> getSupportPayChannels() {
        return supportPayChannels;
    }

    @Override
    public RequestPayParams getPayInfo() {
        return payParams;
    }

    public HuiYuPayInfo getHuiYuPayInfo() {
        return huiYuPayInfo;
    }

    /**
     * Stops the countdown; Timer.cancel discards any scheduled ticks, and dropping the reference
     * lets a later resume build a new timer.
     */
    @Override
    public synchronized void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Narrows the base view to PayContract.View, returning null when no view is attached; callers
     * check for null because callbacks and timer ticks may run when no view is attached.
     */
    @Override
    public PayContract.View getView() {
        if (super.getView() == null) {
            return null;
        } else {
            return (PayContract.View) super.getView();
        }
    }

    /**
     * Does nothing without a listener; otherwise it asks YCPayHelper to query by merchant number
     * and trade order number, so payParams must already be set.
     */
    @Override
    public void queryPayResult(int requestCode, final Activity activity, final QueryPayResultListener listener) {
        if (listener == null) {
            return;
        }
        YCPayHelper.queryPayResult(activity, payParams.getMerchantNo(), payParams.getTradeOrderNo(), listener);
    }

    /**
     * Called only from resumePauseCountdown, which holds the presenter's monitor, so the null
     * check and the assignment of timer cannot interleave with a stop. With no time left it shows
     * zero and disables paying instead of starting a timer. If a timer already runs the call does
     * nothing, so repeated resumes never stack timers. Ticks start one second after scheduling and
     * repeat each second.
     */
    private void startPayCountdown() {
        if (payParams.getExpireTimeSeconds() <= 0) {
            if (getView() != null) {
                getView().updatePayTimeLeft("00:00:00");
                getView().disablePayButton();
            }
            return;
        }
        if (timer != null) return;
        final Timer countdownTimer = new Timer();
        timer = countdownTimer;
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Formats the current value first, then decrements it. At "00:00:00" the timer
                // stops, but the decrement still runs, so the stored value ends at -1.
                // orderPayable is then false, and getOrderExpirationTime clamps it with max(0).
                // This runs on the Timer's own thread; the text is set on the main thread.
                final String time = getDisplayTime(payParams.getExpireTimeSeconds());
                // Only the timer that reaches zero cancels itself; the identity check keeps it
                // from clearing a newer timer created by a pause and resume in between.
                if (time.equals("00:00:00")) {
                    synchronized (PayPresenterImpl.this) {
                        countdownTimer.cancel();
                        if (timer == countdownTimer) {
                            timer = null;
                        }
                    }
                }
                payParams.setExpireTimeSeconds(payParams.getExpireTimeSeconds() - 1);
                // A new main-looper Handler per tick hands the formatted text to the view, since
                // Android views are updated on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().updatePayTimeLeft(time);
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(timerTask, 1000L, 1000L);
    }

    /**
     * true starts the countdown and does nothing if one is already running. false cancels it and
     * drops the reference so the next resume builds a fresh Timer, because a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    @Override
    @MainThread
    public synchronized void resumePauseCountdown(boolean resume) {
        if (resume) {
            startPayCountdown();
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Coarse text of the time left: hours and minutes when at least an hour remains, minutes alone
     * when at least a minute remains, else seconds. Negative values count as zero. For example
     * 3725 gives hour 1 and min 2, with the five seconds dropped; 125 gives 2 minutes; 45 gives 45
     * seconds.
     */
    public String getOrderExpirationTime() {
        int countTime = Math.max(0, payParams.getExpireTimeSeconds());
        int second = countTime % 60;
        int min = countTime/60 % 60;
        int hour = countTime/3600;
        if (hour > 0) {
            return hour+"小时"+min+"分钟";
        }
        if (min > 0) {
            return min+"分钟";
        }
        return second+"秒";
    }

    /**
     * True only while a positive number of seconds remains, so zero or the value left after the
     * last tick makes it false.
     */
    public boolean orderPayable() {
        return payParams.getExpireTimeSeconds() > 0;
    }

    /**
     * Reuses the cached pre-pay info only when it was made for the current trade order; otherwise
     * it requests a new one. The return value is the loading flag that pay uses.
     */
    private boolean useNativeWXPay(Context context) {
        if (wxDtcPrePayOrderInfo != null && wxDtcPrePayOrderInfo.equalsTradeOrder(payParams.getTradeOrderNo())) {
            startNativeWXPay(context);
            return false;
        } else {
            getNativeWXRepayInfo(context);
            return true;
        }
    }

    /**
     * Shared by the WeChat H5, Alipay H5 and UnionPay flows: payPlan selects the server pay method
     * and payEventAction tags failure events. Each callback first closes the loading view. A null
     * result or empty H5 pay info is reported as a failure with that action, and only a non-empty
     * one reaches the handler.
     */
    private void useH5Pay(final Activity activity, String payPlan, final int payEventAction, final H5PrePayBackHandler prePayBackHandler) {
        YCPayHelper.createH5PrePayOrder(activity, payParams, payPlan, businessParams, new OnH5RequestCallback() {
            @Override
            public void onH5RequestError(String errorMsg) {
                closeLoading();
                YCPayUtil.h5PayFail(payEventAction, errorMsg);
            }

            @Override
            public void onPayNetErrorListener() {
                closeLoading();
                if (getView() != null) {
                    getView().showNetErrorDialog();
                }
            }

            @Override
            public void onH5RequestBack(PreH5PayResult preH5PayResult) {
                closeLoading();
                if (preH5PayResult == null) {
                    YCPayUtil.h5PayFail(payEventAction, "支付失败");
                    return;
                }
                if (TextUtils.isEmpty(preH5PayResult.getH5PayInfo())) {
                    YCPayUtil.h5PayFail(payEventAction, "支付失败");
                    return;
                }
                if (prePayBackHandler != null) {
                    prePayBackHandler.prePayBackHandler(preH5PayResult);
                }
            }
        });
    }

    /**
     * Entry point used by setPayParams and the timer tick; it only delegates to generateTime.
     */
    final String getDisplayTime(int countTime) {
        return generateTime(countTime);
    }

    /**
     * Zero-padded hours, minutes and seconds, with hours not wrapped at 24. For example 3725 gives
     * 01:02:05 and 90000 gives 25:00:00.
     */
    private String generateTime(int countTime) {
        int second = countTime%60;
        int min = (countTime/60)%60;
        int hour = countTime/3600;
        //时间格式化
        return String.format(Locale.SIMPLIFIED_CHINESE, "%02d:%02d:%02d", hour, min, second);
    }

    /**
     * On success the returned info is cached and stamped with the current trade order number, so a
     * later tap on the same order can skip this request; then the WeChat SDK pay is started.
     * Failures close loading and report through YCPayUtil or the view's network-error dialog.
     */
    private void getNativeWXRepayInfo(final Context context) {
        YCPayHelper.createNativeWXPrePayOrder(context, payParams, businessParams, new GetPrePayOrderListener() {
            @Override
            public void onPrePayOrderFail(String errorMsg) {
                closeLoading();
                YCPayUtil.nativeWXPayFail(errorMsg);
            }

            @Override
            public void onPrePayOrderSuccess(YCNativePrePayInfo prePayOrderInfo) {
                closeLoading();
                wxDtcPrePayOrderInfo = prePayOrderInfo;
                wxDtcPrePayOrderInfo.setTradeOrderNo(payParams.getTradeOrderNo());
                startNativeWXPay(context);
            }

            @Override
            public void onPayNetErrorListener() {
                closeLoading();
                if (getView() != null) {
                    getView().showNetErrorDialog();
                }
            }
        });
    }

    /**
     * Reports failure instead of launching when nothing is cached or the cached info carries no
     * app pay info.
     */
    private void startNativeWXPay(Context context) {
        if (wxDtcPrePayOrderInfo == null) {
            YCPayUtil.nativeWXPayFail("支付失败");
            return;
        }
        if (wxDtcPrePayOrderInfo.getAppPayInfo() == null) {
            YCPayUtil.nativeWXPayFail("支付失败");
            return;
        }
        YCPayHelper.nativeWXPay(context, wxDtcPrePayOrderInfo.getAppPayInfo());
    }

    /**
     * Stores the expiry as an absolute wall-clock deadline in milliseconds rather than a second
     * count, so time spent while the process is gone is subtracted on restore. For example, 90
     * seconds left at save time t gives t + 90000. The optional strings and the cached pre-pay
     * info are written only when present.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_PAY_INFO", payParams);
        //对倒计时进行纠正
        outState.putLong("KEY_YC_PAY_EXPIRE_TIME", System.currentTimeMillis()+payParams.getExpireTimeSeconds() * 1000L);
        if (parkId != null) {
            outState.putString("KEY_YC_PAY_PARK_ID", parkId);
        }
        if (parkCode != null) {
            outState.putString("KEY_YC_PAY_PARK_CODE", parkCode);
        }
        if (businessParams != null) {
            outState.putString("KEY_YC_PAY_SAVE_PARAMS", businessParams.toJSONString());
        }
        if (wxDtcPrePayOrderInfo != null) {
            outState.putParcelable("KEY_WX_PAY_INFO", wxDtcPrePayOrderInfo);
        }
    }

    /**
     * Returns false for a null bundle or when no RequestPayParams was saved. A found order goes
     * through setPayParams, which re-requests channels and shows the parcelled time; the remaining
     * seconds are then recomputed from the saved deadline. Continuing the example, restoring 30
     * seconds after saving gives (t + 90000 - (t + 30000)) / 1000 = 60. A past or absent deadline
     * gives 0.
     */
    public boolean restoreSaveInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) return false;
        Object obj = savedInstanceState.getParcelable("KEY_PAY_INFO");
        RequestPayParams payInfo = null;
        if (obj instanceof RequestPayParams) {
            payInfo = (RequestPayParams) obj;
        }
        String savePayParkId = savedInstanceState.getString("KEY_YC_PAY_PARK_ID");
        String savePayParkCode = savedInstanceState.getString("KEY_YC_PAY_PARK_CODE");
        String saveBusinessParams = savedInstanceState.getString("KEY_YC_PAY_SAVE_PARAMS");
        if (payInfo != null) {
            setPayParams(payInfo, saveBusinessParams, savePayParkId, savePayParkCode);
        }
        //检测WX个人支付对象
        boolean result = payInfo != null;
        // The cached pre-pay info is restored even when the order is missing, and it does not
        // affect the return value.
        obj = savedInstanceState.getParcelable("KEY_WX_PAY_INFO");
        if (obj instanceof YCNativePrePayInfo) {
            wxDtcPrePayOrderInfo = (YCNativePrePayInfo) obj;
        }
        //对支付时间进行复原
        long saveExpireTime = savedInstanceState.getLong("KEY_YC_PAY_EXPIRE_TIME");
        if (payParams != null) {
            // Runs after setPayParams, so this corrected value is the one the countdown starts
            // from on the next resume.
            payParams.setExpireTimeSeconds((int) (Math.max(0, saveExpireTime - System.currentTimeMillis()) / 1000L));
        }
        return result;
    }

    /**
     * Payment order number of the cached pre-pay info, or null when no pre-pay order has been
     * created or restored.
     */
    public String getPaymentOrderNo() {
        if (wxDtcPrePayOrderInfo != null) {
            return wxDtcPrePayOrderInfo.getPaymentOrderNo();
        }
        return null;
    }

    /**
     * Empties the channel list before the request, so until the response arrives pay rejects every
     * position.
     */
    private void getPayChannel(final Context context, String merchantNo, final String parkId,
                               double amount, final boolean hyCloseSwitch) {
        if (supportPayChannels == null) {
            supportPayChannels = new ArrayList<>(3);
        } else {
            supportPayChannels.clear();
        }
        getPayChannelFromServer(context, merchantNo, parkId, amount, payParams.getOrderSource(), hyCloseSwitch);
    }

    /**
     * Errors show a network toast only for an unknown host or a timeout, and only when no channels
     * are listed yet; other errors leave the list unchanged. A response is converted to PayChannel
     * objects, with null becoming an empty list, then filtered and either saved or completed with
     * DTC sub-channels.
     */
    private void getPayChannelFromServer(final Context context, final String merchantNo, final String parkId,
                                         double amount, final String orderSource, final boolean hyCloseSwitch) {
        YCPayHelper.getPayChannelFromServer(context, merchantNo, parkId, amount, orderSource, hyCloseSwitch, new OnRequestPayChannelCallback() {
            @Override
            public void onRequestChannelError(Throwable e) {
                if ((e instanceof UnknownHostException || e instanceof SocketTimeoutException)
                        && (supportPayChannels == null || supportPayChannels.size() == 0)) {
                    Toast.makeText(context, R.string.str_networkerror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestChannelBack(List<ServerSettingPayChannel> payChannels) {
                List<PayChannel> channels = YCPayUtil.getPayChannelFromServerSettingPayChannel(parkId, merchantNo, payChannels);
                final List<PayChannel> serverPayChannels = channels == null ? new ArrayList<PayChannel>() : channels;
                //提取慧宇的支付信息,如果无效,则移除该支付方式
                initHuiyuPay(payChannels);
                // initHuiyuPay must run before this check because it rebuilds huiYuPayInfo from
                // the same response; only the first Huiyu entry is removed.
                if (huiYuPayInfo != null) {
                    if (!huiYuPayInfo.isHuiyuPayValid()) {
                        for (int i = 0; i < serverPayChannels.size(); i++) {
                            if (serverPayChannels.get(i).getPayType() == PayConstant.Channel.PAY_VALUE_HUI_YU) {
                                serverPayChannels.remove(i);
                                break;
                            }
                        }
                    }
                }
                //特殊处理DTC支付,如果有,则需要额外请求DTC的支付,拿到商家支持的DTC的支付方式
                PayChannel needDTCReqChannel = null;
                // The first DTC entry acts as a placeholder. It is removed from the list and used
                // only to request the merchant's DTC sub-channels, which are appended at the end
                // of the list.
                int len = serverPayChannels.size();
                for (int i = 0; i < len; i++) {
                    if (serverPayChannels.get(i).getPayType() == PayConstant.Channel.PAY_VALUE_DTC) {
                        needDTCReqChannel = serverPayChannels.remove(i);
                        break;
                    }
                }
                if (needDTCReqChannel == null) {
                    saveChannelDataAndRefresh(serverPayChannels);
                } else {
                    loadDTCPayChannel(context, serverPayChannels, needDTCReqChannel, parkId, merchantNo);
                }
            }
        });
    }

    /**
     * Refills the list in place and tells the view to refresh. This is the only place the channel
     * list receives entries, so every successful response path ends here.
     */
    private void saveChannelDataAndRefresh(List<PayChannel> serverPayChannels) {
        if (supportPayChannels == null) {
            supportPayChannels = new ArrayList<>(3);
        } else {
            supportPayChannels.clear();
        }
        if (serverPayChannels != null) {
            supportPayChannels.addAll(serverPayChannels);
        }
        if (getView() != null) {
            getView().updatePayChannel(true);
        }
    }

    private void useUnionPay(final Activity activity, final PayChannel payChannel) {
        useH5Pay(activity, PayConstant.Channel.SERVICE_PAY_METHOD_UNION_PAY, YCPayEvent.ACTION_UNION_PAY_BACK, new H5PrePayBackHandler() {
            @Override
            public void prePayBackHandler(PreH5PayResult result) {
                launchUnionPay(activity, result, payChannel);
            }
        });
    }

    /**
     * Reads the amount from huiYuPayInfo, so the channel response must have produced it. The
     * result's pkcard pay info, not its H5 pay info, is opened in the H5 page with the same bundle
     * layout as launchH5Activity.
     */
    private void useHuiyuPay(final Activity activity, final PayChannel payChannel) {
        YCPayHelper.createHuiyuPrePayOrder(activity, huiYuPayInfo.getHuiyuPayAmount(), payParams, businessParams, new OnH5RequestCallback() {
            @Override
            public void onH5RequestError(String errorMsg) {
                closeLoading();
                YCPayUtil.huiyuPayFail(errorMsg);
            }

            @Override
            public void onPayNetErrorListener() {
                closeLoading();
                if (getView() != null) {
                    getView().showNetErrorDialog();
                }
            }

            @Override
            public void onH5RequestBack(PreH5PayResult preH5PayResult) {
                closeLoading();
                if (preH5PayResult == null) {
                    YCPayUtil.huiyuPayFail("支付失败");
                    return;
                }
                if (TextUtils.isEmpty(preH5PayResult.getPkcardPayInfo())) {
                    YCPayUtil.huiyuPayFail("支付失败");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_SOURCE_TYPE", 1);
                bundle.putString("KEY_SOURCE_DATA", preH5PayResult.getPkcardPayInfo());
                bundle.putParcelable("KEY_PAY_CHANNEL", payChannel);
                PayH5Activity.startActivity(activity, bundle);
                YCPayHelper.sendPayStartEvent();
            }
        });
    }

    private void launchWXPay(Activity activity, PreH5PayResult preH5PayResult, PayChannel payChannel) {
        launchH5Activity(activity, preH5PayResult.getH5PayInfo(), payChannel);
    }

    private void launchAliPay(Activity activity, PreH5PayResult preH5PayResult, PayChannel payChannel) {
        // The Alipay pay info is wrapped into an HTML page, written to a shared file and opened by
        // file URL. If writing fails nothing is launched, and the callback has already closed
        // loading.
        boolean result = YCPayHelper.writeAliPayHtmlFile(YCPayHelper.buildingAliPay(preH5PayResult.getH5PayInfo()));
        if (result) {
            launchH5Activity(activity, "file:///" + YCPayUtil.ALI_PAY_HTML_FILE_COMMON_PATH, payChannel);
        }
    }

    private void launchUnionPay(Activity activity, PreH5PayResult preH5PayResult, PayChannel payChannel) {
        launchH5Activity(activity, preH5PayResult.getH5PayInfo(), payChannel);
    }

    /**
     * Bundle layout passed to PayH5Activity: source type 1 with the URL as source data, plus the
     * channel. A pay-start event is sent after the launch.
     */
    private void launchH5Activity(Activity activity, String url, PayChannel payChannel) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SOURCE_TYPE", 1);
        bundle.putString("KEY_SOURCE_DATA", url);
        bundle.putParcelable("KEY_PAY_CHANNEL", payChannel);
        PayH5Activity.startActivity(activity, bundle);
        YCPayHelper.sendPayStartEvent();
    }

    private void closeLoading() {
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    //=================慧宇支付================
    private void initHuiyuPay(List<ServerSettingPayChannel> payChannelList) {
        huiYuPayInfo = null;
        if (payChannelList == null) return;
        ServerSettingPayChannel huiYuPayChannel = null;
        for (ServerSettingPayChannel payChannel : payChannelList) {
            if (PayConstant.Channel.SERVICE_PAY_METHOD_HUIYU.equals(payChannel.getPayMethod())) {
                huiYuPayChannel = payChannel;
                break;
            }
        }
        if (huiYuPayChannel == null) return;
        huiYuPayInfo = new HuiYuPayInfo(huiYuPayChannel.getPayDetail());
    }

    /**
     * Either outcome ends in loadDTCPayChannelBack; on error the base channels are still saved,
     * just without DTC entries.
     */
    private void loadDTCPayChannel(final Context context, final List<PayChannel> baseChannelList,
                                   PayChannel needDTCReqChannel, String parkId, String merchantId) {
        YCPayHelper.getDTCPayChannelFromServer(context, needDTCReqChannel.getDtcMerchantNo(), parkId, merchantId, new OnDTCPayChannelCallback() {
            @Override
            public void onRequestChannelBack(List<PayChannel> dtcChannelList) {
                loadDTCPayChannelBack(baseChannelList, dtcChannelList);
            }

            @Override
            public void onRequestChannelError(Throwable e) {
                loadDTCPayChannelBack(baseChannelList, null);
            }
        });
    }

    private void loadDTCPayChannelBack(List<PayChannel> baseChannelList, List<PayChannel> dtcChannelList) {
        if (baseChannelList == null) baseChannelList = new ArrayList<>();
        if (dtcChannelList != null) baseChannelList.addAll(dtcChannelList);
        saveChannelDataAndRefresh(baseChannelList);
    }

    /**
     * A cached DTC order is reused only when it belongs to the current trade order and its Alipay
     * flag matches the chosen channel; choosing the other DTC channel logs and requests a new
     * order. A new order replaces the cached info and opens the mini program. Returns true exactly
     * when a request is sent.
     */
    private boolean dtcPay(final Activity activity, final PayChannel payChannel) {
        boolean useLoading = false;
        if (wxDtcPrePayOrderInfo != null && wxDtcPrePayOrderInfo.getDtcPayOrder() != null
                && wxDtcPrePayOrderInfo.equalsTradeOrder(payParams.getTradeOrderNo())) {
            if (wxDtcPrePayOrderInfo.getDtcPayOrder().isAliPay() == (payChannel.getPayType() == PayConstant.DTCChannel.PAY_VALUE_DTC_ALI)) {
                startDTCMiniProgressPay(activity, payChannel.getPayType());
            } else {
                Log.i(TAG, "DTC支付更换了渠道");
                useLoading = true;
            }

        } else {
            useLoading = true;
        }
        if (useLoading) {
            YCPayHelper.createDTCPayOrder(activity, payChannel, payParams, businessParams, new OnDTCRequestCallback() {
                @Override
                public void onDTCRequestError(String errorMsg) {
                    closeLoading();
                    YCPayUtil.dtcPayFail(errorMsg);
                }

                @Override
                public void onDTCRequestBack(DTCPayOrder dtcPayOrder) {
                    closeLoading();
                    wxDtcPrePayOrderInfo = new YCNativePrePayInfo();
                    wxDtcPrePayOrderInfo.setTradeOrderNo(payParams.getTradeOrderNo());
                    wxDtcPrePayOrderInfo.setDtcPayOrder(dtcPayOrder);
                    startDTCMiniProgressPay(activity, payChannel.getPayType());
                }

                @Override
                public void onPayNetErrorListener() {
                    closeLoading();
                    if (getView() != null) {
                        getView().showNetErrorDialog();
                    }
                }
            });
            useLoading = true;
        }
        return useLoading;
    }

    /**
     * Does nothing without a DTC order. Otherwise it shows the confirm dialog, then opens either
     * the Alipay mini program with the order's pay info or the WeChat mini program with its app id
     * and path.
     */
    private void startDTCMiniProgressPay(Activity activity, int payType) {
        if (wxDtcPrePayOrderInfo == null
                || wxDtcPrePayOrderInfo.getDtcPayOrder() == null) return;
        if (getView() != null) {
            getView().showCustomPayConfirmDialog(payType);
        }
        if (wxDtcPrePayOrderInfo.getDtcPayOrder().isAliPay()) {
            ServiceAppUtil.openAliPayMiniProgram(activity, wxDtcPrePayOrderInfo.getDtcPayOrder().getPayInfo());
        } else {
            ServiceAppUtil.openWechatMiniProgram(activity, wxDtcPrePayOrderInfo.getDtcPayOrder().getMinAppId(),
                    0, wxDtcPrePayOrderInfo.getDtcPayOrder().getPath());
        }
    }

    /**
     * The success callback carries no data, so the mini program is opened with the trade order
     * number from payParams.
     */
    private boolean wechatDirectPay(final Activity activity, final PayChannel payChannel) {
        YCPayHelper.createWechatDirectPayOrder(activity, payChannel, payParams, businessParams, new OnGetWechatDirectPayOrderListener() {
            @Override
            public void onPrePayOrderFail(String errorMsg) {
                closeLoading();
                YCPayUtil.wechatDirectPayFail(errorMsg);
            }

            @Override
            public void onPrePayOrderSuccess() {
                closeLoading();
                toWechatMiniPay(activity, payChannel.getPayType(), payParams.getTradeOrderNo());
            }

            @Override
            public void onPayNetErrorListener() {
                closeLoading();
                if (getView() != null) {
                    getView().showNetErrorDialog();
                }
            }
        });
        return true;
    }

    /**
     * The order number is appended as the orderNo query parameter of the mini program path, after
     * the confirm dialog is requested.
     */
    private void toWechatMiniPay(Activity activity, int payType, String orderNo) {
        if (getView() != null) {
            getView().showCustomPayConfirmDialog(payType);
        }
        ServiceAppUtil.openWechatMiniProgram(activity, "YOUR_MINI_PROGRAM_ID", 0, "pages/home/pay?orderNo="+orderNo);
    }

}
