/*
 * Defines the MVP contract for the main screen. The view needs only showPrivacyAgreement, while
 * the abstract Presenter extends BasePresenter with park, update check, notification, navigation,
 * IM and setup operations. MainActivity calls init, loadPark, getParkModule, checkGrayUpdate,
 * checkOpenNotification, the notify-authentication dialog methods and shareFileToIm through its
 * presenter.
 */
package com.aldemex.weexframe.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.privacy.PrivacyAgreementModule;

public interface MainContract {
    interface View extends BaseView {
        /**
         * 显示隐私协议
         *
         * @param privacyAgreementModule
         */
        void showPrivacyAgreement(PrivacyAgreementModule privacyAgreementModule);

    }

    abstract class Presenter extends BasePresenter {
        /**
         * 加载首页车库数据（展示）
         */
        public abstract void loadPark();

        /**
         * 获取当前车库Model对象
         */
        public abstract ParkModule getParkModule();

        public abstract void checkGrayUpdate(Activity activity);


        /**
         * 检测Weex文件
         *
         * @param context
         */
        public abstract void checkWeexFile(Context context);


        /**
         * 检查前端权限
         *
         * @param activity
         */
        public abstract void checkOpenNotification(Activity activity);

        /**
         * Returns a boolean, letting callers know whether a page was actually opened.
         */
        public abstract boolean openStartActivity(Activity activity, int requestCode, Intent intent);

        /**
         * 打开登录页面
         *
         * @param activity
         */
        public abstract boolean openLoginActivity(Activity activity, int requestCode);

        public abstract void openParkDetailActivity(Activity activity);

        /**
         * 打开选择车场页面
         *
         * @param activity
         */
        public abstract void openSelectParkActivity(Activity activity, int requestCode);

        /**
         * 点击首页弹窗授权链接弹出层
         *
         * @param activity
         */
        public abstract void openNotifyAuthenticationDialog(Activity activity, Intent intent);

        /**
         * 点击首页弹窗授权取消按钮，关闭首页授权弹窗层
         */
        public abstract void closeNotifyAuthenticationDialog();

        public abstract void autoLoginIM(Context context);

        /**
         * 初始化
         */
        protected abstract void init();

        /**
         * The int is used as a permission request code. MainActivity passes 1002 on every resume,
         * and again when that storage request is granted.
         */
        public abstract void shareFileToIm(Activity activity, int permisson);
    }
}
