/*
 * Drives a cashier screen that shows the amount, a countdown and a list of pay channels supplied
 * by the presenter. The pay button passes the selected adapter position to the presenter. Results
 * come back in two ways. Pay apps post YCPayEvent messages on the EventBus. Web payments instead
 * go through a confirm dialog and then repeated presenter queries for up to seven seconds. A
 * success result shows a short dialog whose dismissal finishes the page. finish then posts a
 * callback event with the status, both order numbers and the original params string. Dialogs live
 * in three shared fields and are closed before a replacement is shown.
 */
package com.aldemex.weexframe.pay.cash;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bellelia.base.MvpBaseActivity;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.widget.CustomDialog;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.router.service.auth.IAuthProvider;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayConstant;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.cash.mvp.PayContract;
import com.aldemex.weexframe.pay.cash.mvp.PayPresenterImpl;
import com.aldemex.weexframe.pay.cash.wx.PayAdapter;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;
import com.aldemex.weexframe.pay.module.RequestPayParams;
import com.aldemex.weexframe.pay.module.YCPayResult;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends MvpBaseActivity implements PayContract.View, View.OnClickListener {

    /**
     * Length of the web-payment result check, in seconds; it also sets how long the checking
     * dialog is shown.
     */
    private final int CHECK_h5_WXPAY_RESULT_MAX_TIME_S = 7;
    /**
     * Seconds that the success, failure and unpaid result dialogs are shown for.
     */
    public static final int PAY_RESULT_DIALOG_SHOW_TIME_S = 1;

    private PayAdapter adapter;
    private Button payButton;
    private TextView timeLeftView;
    private TextView payAmountView;
    /**
     * Last reported result, which finish sends back: 1 success, 0 or -1 failure, any other value
     * is stored but shows nothing. It stays 0 if no result arrived.
     */
    private int payStatus = 0;
    private View payNoticeLayout;
    private TextView huiyuPayNoticeView;
    @Nullable
    private String params = null;//原始入参
    /**
     * Set true by ACTION_PAY_START so that an order expiry during an external payment does not pop
     * the timeout dialog. It is cleared by most result events and when a showCustomDialog dialog
     * is cancelled.
     */
    private boolean stopShowPayTimeout = false;
    private String parkId;
    private String parkCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        // Views and the adapter are built before the data branch, so the adapter and button exist
        // when presenter callbacks update them.
        initView();

        // The presenter gets Intent data only on a fresh start, or when it cannot restore its own
        // saved state.
        if (savedInstanceState==null || !getPresenter().restoreSaveInstanceState(savedInstanceState)) {
            initData();
        } else {
            // Only params is saved by this class, so the park fields are read again from the
            // Intent, which survives recreation.
            params = savedInstanceState.getString("KEY_YC_PAY_PARAMS");
            parkId = getIntent().getStringExtra("KEY_YC_PAY_PARK_ID");
            parkCode = getIntent().getStringExtra("KEY_YC_PAY_PARK_CODE");
        }

        // Resumes the presenter countdown; onDestroy pauses it again.
        changeCountdown(true);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected BasePresenter createPresent() {
        return new PayPresenterImpl(this);
    }

    @Override
    public PayPresenterImpl getPresenter() {
        // The cast holds because createPresent always supplies a PayPresenterImpl.
        return (PayPresenterImpl) mPresent;
    }

    private void initData(){
        params = getIntent().getStringExtra("KEY_YC_PAY_PARAMS");
        parkId = getIntent().getStringExtra("KEY_YC_PAY_PARK_ID");
        parkCode = getIntent().getStringExtra("KEY_YC_PAY_PARK_CODE");
        // The presenter gets pay parameters only when this extra is a RequestPayParams; otherwise
        // it is left unconfigured.
        Parcelable parcelable = getIntent().getParcelableExtra("KEY_PAY_INFO");
        if (parcelable instanceof RequestPayParams) {
            getPresenter().setPayParams((RequestPayParams) parcelable, params, parkId, parkCode);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.display_all_back) {
            onBackPressed();
        } else if (id == R.id.pay_button) {
            // Repeated taps inside the FastClickUtil window are dropped so that one order is not
            // paid twice.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            // Only the row index is passed; the presenter maps it to a channel.
            getPresenter().pay(this, adapter.getSelectPosition());
        }
    }

    private void initView(){
        payButton = (Button) findViewById(R.id.pay_button);
        timeLeftView = (TextView) findViewById(R.id.time_left_view);
        payAmountView = (TextView) findViewById(R.id.pay_amount);
        //welfare invisible
        findViewById(R.id.welfare_info_layout).setVisibility(View.GONE);
        payNoticeLayout = findViewById(R.id.pay_notice_layout);
        huiyuPayNoticeView = (TextView)findViewById(R.id.huiyu_pay_notice);
        // The transparent highlight stops the "details" link from flashing a tinted background
        // when tapped, and LinkMovementMethod is what lets the ClickableSpan receive clicks at
        // all.
        huiyuPayNoticeView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        huiyuPayNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView payAmountUtilView = (TextView) findViewById(R.id.pay_amount_util);
        try {
            Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.dincond_bold);
            payAmountView.setTypeface(typeface);
            payAmountUtilView.setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
        }
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.pay_mode_list_view);//支付方式
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new PayAdapter(this, R.layout.pay_mode_item, getPresenter().getSupportPayChannels());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The selection change is followed by a refresh of the notice and the amount,
                // because the Huiyu channel can show a different amount.
                adapter.setSelectPosition(position);
                //do update UI
                updatePageUI(true);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(this);
        findViewById(R.id.display_all_back).setOnClickListener(this);
    }


    @Override
    public void updatePayChannel(boolean isDowngrade) {
        // Refreshes notice and amount before the button state, so the amount matches the current
        // selection.
        updatePageUI(true);
        List<PayChannel> payChannels = getPresenter().getSupportPayChannels();
        if (payChannels != null && payChannels.size()!=0) {
            // The button is re-enabled only if the order still has time left and was disabled, so
            // an expired order stays blocked.
            if (getPresenter().getPayInfo().getExpireTimeSeconds()>0 && !payButton.isEnabled()) {
                payButton.setBackgroundResource(R.drawable.bg_pay_btn);
                payButton.setEnabled(true);
            }
            adapter.updateHuiyuPayInfo(getPresenter().getHuiYuPayInfo());
            adapter.notifyDataSetChanged();
        } else {
            payButton.setBackgroundResource(R.drawable.bg_pay_disable_btn);
            payButton.setEnabled(false);
            // The "no valid payment method" dialog appears only when the presenter reports a
            // downgrade; otherwise the empty list just disables paying.
            if(isDowngrade){
                showNoPayChannelDialog();
            }
            adapter.refreshList();
        }
    }

    @Override
    public void updatePayTimeLeft(String timeLeftStr) {
        timeLeftView.setText("支付剩余时间 "+timeLeftStr);
    }

    @Override
    public void showPayAmount(String displayAmount) {
        payAmountView.setText(displayAmount);
    }

    @Override
    public void showLoading(String msg) {
        // Any open loading dialog is hidden first. A null message falls back to a default wait
        // text, and the dialog is given 15 seconds.
        hideLoadingProgress();
        if (msg == null) {
            msg = "请稍等...";
        }
        showCustomDialog(YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, msg, 15);
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void hideLoading() {
        hideLoadingProgress();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed while the window still exists, the countdown is paused, and the
        // subscriber is unregistered before the base teardown.
        closeAllDialog();
        changeCountdown(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //暂停或开启计时器
    @MainThread
    private void changeCountdown(boolean startOrStop) {
        getPresenter().resumePauseCountdown(startOrStop);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEventReceive(YCPayEvent event){
        switch (event.actionType){
            // These five results clear stopShowPayTimeout so a later expiry can warn again; the WX
            // H5 result leaves the flag as it was.
            case YCPayEvent.ACTION_NATIVE_WX_PAY_BACK:
            case YCPayEvent.ACTION_ALI_H5_PAY_BACK:
            case YCPayEvent.ACTION_UNION_PAY_BACK:
            case YCPayEvent.ACTION_HUIYU_PAY_BACK:
            case YCPayEvent.ACTION_WECHAT_DIRECT_PAY:
                stopShowPayTimeout = false;
                handlePayResult(event.getExtra());
                break;
            case YCPayEvent.ACTION_WX_H5_PAY_BACK:
                handlePayResult(event.getExtra());
                break;
            // A DTC result skips status parsing and always shows the single-button error dialog.
            case YCPayEvent.ACTION_DTC_PAY_BACK:
                showDTCPayErrorDialog(event.getExtra());
                break;
            case YCPayEvent.ACTION_PAY_START:
                stopShowPayTimeout = true;
                break;
            default:
                break;
        }
    }

    private void handlePayResult(Map<String, String> map) {
        // A missing or non-numeric "payStatus" makes Integer.valueOf throw. The catch then drops
        // the event, so payStatus keeps its previous value.
        if (map != null) {
            try {
                int payStatus = Integer.valueOf(map.get("payStatus"));
                String msg = map.get("payMsg");
                payResult(payStatus, msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void payResult(int payStatus, String msg) {
        // The status is stored before the switch, so finish reports even values that show no
        // dialog.
        this.payStatus = payStatus;
        switch (payStatus) {
            case 1:
                showCustomDialog("支付成功", YCCustomDialogType.CUSTOM_DIALOG_TYPE_SUCCESS, PAY_RESULT_DIALOG_SHOW_TIME_S);
                // Attaching the dismiss listener after showing ties finishing the page to the
                // success dialog going away.
                if (payCustomDialog!=null) {
                    payCustomDialog.setOnDismissListener(dialog -> {
                        stopShowPayTimeout = false;
                        finish();
                    });
                }
              break;
            case -1:
            // Failure keeps the user on the page so another channel or a retry can be chosen.
            case 0:
                showCustomDialog("支付失败", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, PAY_RESULT_DIALOG_SHOW_TIME_S);
                break;
            default:break;
        }
    }

    @Override
    public void finish() {
        // Dialogs are closed before the window goes away.
        closeAllDialog();
        // The callback event is built from presenter data. If that throws, the finally block still
        // finishes the activity, so leaving never depends on the event.
        try {
            YCPayEvent payEvent = new YCPayEvent(YCPayEvent.ACTION_YC_PAY_CALLBACK);
            payEvent.addExtra("payStatus", payStatus);
            payEvent.addExtra("tradeOrderNo", getPresenter().getPayInfo().getTradeOrderNo());
            payEvent.addExtra("paymentOrderNo", getPresenter().getPaymentOrderNo());
            payEvent.addExtra("KEY_YC_PAY_PARAMS", params);
            EventBus.getDefault().post(payEvent);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            super.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter saves its own state into the same bundle; onCreate asks it to restore
        // before deciding whether to read the Intent.
        getPresenter().onSaveInstanceState(outState);
        outState.putString("KEY_YC_PAY_PARAMS", params);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Once the order is no longer payable, back leaves at once without asking.
        if (!getPresenter().orderPayable()) {
            super.onBackPressed();
            return;
        }
        closeAllDialog();
        // The negative "continue paying" button has no listener and only closes the dialog.
        // PayActivity.super skips this override, so confirming does not reopen the dialog.
        showMoreButtonDialogView("确认要离开收银台？", "您的订单在"+getPresenter().getOrderExpirationTime()+"内未支付将过期，请尽快完成支付。",
                "继续支付", "确认离开", null, v -> {
                    PayActivity.super.onBackPressed();
                });
    }

    @Override
    public void disablePayButton() {
        payButton.setBackgroundResource(R.drawable.bg_pay_disable_btn);
        payButton.setText("支付已过期");
        payButton.setEnabled(false);
        // The timeout dialog is held back while an external payment started by ACTION_PAY_START is
        // in flight.
        if (!stopShowPayTimeout) {
            showSingleButtonTitleDialogView("很抱歉，支付超时，请重新提交",
                    "我知道了", getResources().getColor(R.color.btn_red_hover), b -> super.onBackPressed());
        }
    }

    @Override
    public void showCustomPayConfirmDialog(int payType) {
        closeAllDialog();
        showMoreButtonDialogView("提示？",
                "请确认支付是否已经完成", "未完成", "已完成",
                getResources().getColor(R.color.btn_red),
                l-> confirmH5PayResult(payType), l-> confirmH5PayResult(payType));
    }

    @Override
    public void displayEnterpriseCertification() {
        // On "go certify" the base-class title dialog is cancelled and the auth screen is reached
        // through ARouter with parkCode. If no IAuthProvider is found, nothing happens.
        showMoreButtonDialogView(getString(R.string.str_user_enterprise_authentication_prompt), "",
                "暂不认证", "去认证", null, l->{
                    if (titleConDialog != null && titleConDialog.isShowing()) {
                        titleConDialog.cancel();
                    }
                    IAuthProvider authProvider = ARouter.getInstance().navigation(IAuthProvider.class);
                    if (authProvider != null) {
                        authProvider.gotoUserAuth(this, parkCode);
                    }
                });
    }


    private void confirmH5PayResult(int payType) {
        // The start time is fixed here once, so every retry measures total time since the user
        // confirmed.
        showCheckingPayResultDialog();
        checkPayResult(payType, System.currentTimeMillis());
    }

    /**
     * Queries until the result is a trade success or seven seconds have passed. Retries run on a
     * pool thread after a 500 ms sleep. With instant replies, queries run at 0, 0.5, …, 7.0 s,
     * about fifteen in all. The reply at 7.0 s gives 7000, which is not under 7000, so the unpaid
     * dialog shows.
     */
    private void checkPayResult(int payType, long startCheckTime){
        getPresenter().queryPayResult(payType, this, new QueryPayResultListener() {
            @Override
            public void onQueryNativePayResultCallback(YCPayResult  payResult) {
                if (payResult!=null && payResult.tradeSuccess()) {
                    // The checking dialog is closed before the success dialog opens.
                    closeAllDialog();
                    payResult(1, "支付成功");
                } else {
                    long disTime = System.currentTimeMillis() - startCheckTime;
                    if (disTime<CHECK_h5_WXPAY_RESULT_MAX_TIME_S*1000) {
                        YCThreadManager.getInstance().execute(new YCRunnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                }catch (InterruptedException e){
                                    e.printStackTrace();
                                    // Restores the interrupt flag swallowed by the catch; the next
                                    // query still runs.
                                    Thread.currentThread().interrupt();
                                }
                                checkPayResult(payType, startCheckTime);
                            }
                        });
                    } else {
                        showCustomDialog("未支付，请重新支付", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, PAY_RESULT_DIALOG_SHOW_TIME_S);
                    }
                }
            }
        });
    }



    private void showNoPayChannelDialog(){
        closeAllDialog();
        showSingleButtonTitleDialogView("无有效的支付方式", "我知道了", null);
    }


    private void showCheckingPayResultDialog(){
        // The checking dialog cannot be cancelled, so the user waits out the query window.
        showPayCustomDialog("支付结果核实中", YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, CHECK_h5_WXPAY_RESULT_MAX_TIME_S);
        payCustomDialog.setCancelable(false);
    }


    @Override
    public void showNetErrorDialog() {
        // The network error dialog shows for 3 seconds and cannot be cancelled.
        showPayCustomDialog("网络异常，请稍后再试", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 3);
        payCustomDialog.setCancelable(false);
    }

    @Override
    public void showCustomDialog(String text, YCCustomDialogType type, float timeSeconds) {
        showPayCustomDialog(text, type, timeSeconds);
        // Cancelling a result dialog clears the timeout guard, so a later expiry will show its
        // dialog again.
        payCustomDialog.setOnCancelListener(d -> stopShowPayTimeout=false);
    }

    /**
     * Holds the latest toast-style dialog so later calls can close it or attach listeners to it.
     */
    private YCCustomDialog payCustomDialog;

    private void showPayCustomDialog(String text, YCCustomDialogType type, float timeSeconds){
        closeAllDialog();
        payCustomDialog = YCCustomDialogUtils.showCustomToast(this, text, type, timeSeconds);
    }

    private void closeAllDialog(){
        // titleConDialog and closeCustomDialog come from the base activity; closing them as well
        // means nothing from the base class stays over a new dialog.
        closeThisDialog(titleConDialog);
        closeThisDialog(payCustomDialog);
        closeThisDialog(payCustomButtonDialog);
        closeCustomDialog();
    }

    private void closeThisDialog(Dialog dialog) {
        // cancel rather than dismiss also fires cancel listeners, such as the one from
        // showCustomDialog that clears stopShowPayTimeout.
        if (dialog!=null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Holds the current button dialog; each show method cancels the previous one first so two
     * never stack.
     */
    private CustomDialog payCustomButtonDialog;

    /**
     * Single-button dialog with no negative button that cannot be cancelled, so the user must
     * press it. A null listener makes the button only close.
     */
    private void showSingleButtonTitleDialogView(String title, String positiveText, View.OnClickListener positive){
        closeThisDialog(payCustomButtonDialog);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title).setDialogCancelable(false).isNegativeShow(false);
        builder.setPositive(positiveText).setPositiveClickListener(positive);
        payCustomButtonDialog = builder.create();
        payCustomButtonDialog.show();
    }

    /**
     * Same as the plain single-button dialog, but with a custom colour on the positive button.
     */
    private void showSingleButtonTitleDialogView(String title, String positiveText, @ColorInt int positiveColor, View.OnClickListener positive){
        closeThisDialog(payCustomButtonDialog);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title).setDialogCancelable(false).isNegativeShow(false);
        builder.setPositiveColor(positiveColor).setPositive(positiveText).setPositiveClickListener(positive);
        payCustomButtonDialog = builder.create();
        payCustomButtonDialog.show();
    }

    /**
     * Two-button dialog with a message body that cannot be cancelled; a null click listener leaves
     * that button doing only its default close.
     */
    private void showMoreButtonDialogView(String title, String msg, String negativeText, String positiveText,
                                        View.OnClickListener negativeClick,
                                        View.OnClickListener positiveClick){
        closeThisDialog(payCustomButtonDialog);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title).setConMsg(msg).setDialogCancelable(false).isNegativeShow(true);
        builder.setPositive(positiveText).setPositiveClickListener(positiveClick);
        builder.setNegative(negativeText).setNegativeClickListener(negativeClick);
        payCustomButtonDialog = builder.create();
        payCustomButtonDialog.show();
    }

    /**
     * Same as the plain two-button dialog, but with a custom colour on the negative button, used
     * for "not finished".
     */
    private void showMoreButtonDialogView(String title, String msg, String negativeText, String positiveText, @ColorInt int negativeTextColor,
                                          View.OnClickListener negativeClick,
                                          View.OnClickListener positiveClick){
        closeThisDialog(payCustomButtonDialog);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title).setConMsg(msg).setDialogCancelable(false).isNegativeShow(true);
        builder.setPositive(positiveText).setPositiveClickListener(positiveClick);
        builder.setNegative(negativeText).setNegativeColor(negativeTextColor).setNegativeClickListener(negativeClick);
        payCustomButtonDialog = builder.create();
        payCustomButtonDialog.show();
    }

    private void updatePageUI(boolean channelChange) {
        updateHuiyuPayInfo();
        //通知条随惠余提示一起显示
        boolean shouldDisplayNotice = huiyuPayNoticeView.getVisibility()==View.VISIBLE;
        payNoticeLayout.setVisibility(shouldDisplayNotice?View.VISIBLE:View.INVISIBLE);

        if (channelChange) {
            List<PayChannel> payChannels = getPresenter().getSupportPayChannels();
            if (payChannels == null || payChannels.isEmpty()) {
                return;
            }
            // The index is clamped into the list. An unselected -1 becomes 0, and a stale 5 on a
            // three-item list becomes 2.
            PayChannel payChannel = payChannels.get(Math.min(Math.max(0, adapter.getSelectPosition()), payChannels.size()-1));
            HuiYuPayInfo huiyuPayInfo = getPresenter().getHuiYuPayInfo();
            // The Huiyu amount, which can include a service fee, is shown only when that channel
            // is selected and Huiyu info exists; otherwise the order's own display amount is
            // shown.
            String displayAmount = huiyuPayInfo!=null && payChannel!=null && payChannel.getPayType() == PayConstant.Channel.PAY_VALUE_HUI_YU
                    ? huiyuPayInfo.getDisplayHuiyuPayAmount()
                    : getPresenter().getPayInfo().getDisplayAmount();
            payAmountView.setText(displayAmount);
        }
    }

    private void updateHuiyuPayInfo() {
        List<PayChannel> payChannels = getPresenter().getSupportPayChannels();
        if (payChannels == null || payChannels.size()==0) {
            huiyuPayNoticeView.setVisibility(View.GONE);
            return;
        }
        PayChannel payChannel = payChannels.get(Math.min(Math.max(0, adapter.getSelectPosition()), payChannels.size()-1));
        HuiYuPayInfo huiyuPayInfo = getPresenter().getHuiYuPayInfo();
        // The notice needs Huiyu info that asks for the service charge and the Huiyu channel
        // selected; any other case hides it.
        if (huiyuPayInfo == null || !huiyuPayInfo.isDisplayServiceCharge() || payChannel==null
                || payChannel.getPayType() != PayConstant.Channel.PAY_VALUE_HUI_YU) {
                huiyuPayNoticeView.setVisibility(View.GONE);
        } else {
            huiyuPayNoticeView.setVisibility(View.VISIBLE);
            String msg = String.format("合作外卖平台选择惠余支付加收%s服务费", huiyuPayInfo.getHuiyuRate());
            // n marks where the fee text ends. The appended text is a space plus four characters,
            // so the link covers n+1 to n+5 and skips the space. For a 20-character message, the
            // fee text is coloured over 0–20 and the link over 21–25.
            int targetEndIndex = msg.length();
            final SpannableString spannableString = new SpannableString(msg + " 查看明细");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showHuiyuServiceChargeDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colours the link text and removes the default underline from ClickableSpan.
                    ds.setColor(getResources().getColor(R.color.app_text_color_level1));
                    //设置文字的颜色
                    ds.setUnderlineText(false);
                }
            }, targetEndIndex+1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color_brand)), 0, targetEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            huiyuPayNoticeView.setText(spannableString);
        }
    }

    private void showHuiyuServiceChargeDialog() {
        HuiYuPayInfo huiyuPayInfo = getPresenter().getHuiYuPayInfo();
        Bundle bundle = new Bundle();
        // The Huiyu info reaches the dialog fragment through its arguments, so it is kept if the
        // fragment is recreated.
        bundle.putParcelable("HUIYU_PAY_INFO", huiyuPayInfo);
        HuiyuServiceChargeDialog serviceChargeDialog = new HuiyuServiceChargeDialog();
        serviceChargeDialog.setArguments(bundle);
        serviceChargeDialog.show(getSupportFragmentManager(), "ServiceChargeDialog");
    }

    private void showDTCPayErrorDialog(Map<String, String> extra) {
        String payMsg = null;
        if (extra != null) {
            payMsg = extra.get("payMsg");
        }
        // An empty or missing message falls back to the generic "payment failed" text. The OK
        // button leaves through the Activity's own back handling, which skips the leave
        // confirmation.
        String actualMsg = TextUtils.isEmpty(payMsg)?"支付失败":payMsg;
        showSingleButtonTitleDialogView(actualMsg,
                "确定", b -> super.onBackPressed());
    }

}
