/*
 * Defines the cashier screen's MVP pair. The View shows the amount, channel state, dialogs,
 * loading and the countdown text. The Presenter holds this payment's parameters and drives paying,
 * manual result queries and pausing the countdown. The presenter receives its parameters through
 * setPayParams and hands them back through getPayInfo. pay and queryPayResult take the position of
 * the chosen pay method, and the view is updated through the View methods.
 */
package com.aldemex.weexframe.pay.cash.mvp;

import android.app.Activity;

import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;
import com.bellelia.dialog.YCCustomDialogType;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.module.RequestPayParams;

import java.util.List;

/**
 * Desc: 收银台mvp泛型接口
 */
public interface PayContract {
    /**
     * These are the operations the presenter uses to update the cashier screen. Every one returns
     * void, so no data flows back to the presenter through this interface.
     */
    interface View extends BaseView {
        /**
         * 显示支付费用
         *
         * @param payAmount 金额，单位：分
         */
        void showPayAmount(String payAmount);

        /**
         * 刷新支付通道显示状态
         *
         * @param needPrePay 此次支付是否需要预支付
         */
        void updatePayChannel(boolean needPrePay);

        /**
         * 显示「立即开通」页面
         */
        void displayEnterpriseCertification();

        /**
         * 自定义弹窗
         *
         * @param titleMsg        自定义标题
         * @param dialogType      弹窗类型
         * @param countDownSecond 倒计时秒数
         */
        void showCustomDialog(String titleMsg, YCCustomDialogType dialogType, float countDownSecond);

        /**
         * 开始支付网络请求时显示Loading弹窗
         *
         * @param payChannelName 支付渠道的名字
         */
        void showLoading(String payChannelName);

        /**
         * 支付失败时的网络弹窗
         */
        void showNetErrorDialog();

        /**
         * 展示确认支付弹窗
         */
        void showCustomPayConfirmDialog(int payType);

        /**
         * 更新支付倒计时
         */
        void updatePayTimeLeft(String payTimeLeft);

        /**
         * 操作过频繁，临时禁用支付按钮
         */
        void disablePayButton();
    }

    /**
     * It is declared as an abstract class because it extends the BasePresenter class, which a Java
     * interface cannot do.
     */
    abstract class Presenter extends BasePresenter {
        /**
         * 此次支付相关信息
         */
        public abstract void setPayParams(RequestPayParams payParams, String payAmount, String payDesc, String platformOrderNo);

        /**
         * 获取此次支付相关信息
         */
        public abstract RequestPayParams getPayInfo();

        /**
         * Returns the pay channels the presenter offers for this payment, for the screen to list.
         */
        public abstract List<PayChannel> getSupportPayChannels();
        /**
         * 支付
         *
         * @param activity   mvp.BaseActivity
         * @param mPosition  当前支付方式选中位置
         */
        public abstract boolean pay(Activity activity, int mPosition);

        /**
         * 手动主动查询支付结果
         */
        public abstract void queryPayResult(int clickPosition, Activity context, QueryPayResultListener queryPayResultListener);

        /**
         * 调起确认支付弹窗时，暂停倒计时
         *
         * @param isPause 是否暂停
         */
        public abstract void resumePauseCountdown(boolean isPause);
    }
}
