/*
 * Pairs an abstract Presenter, built on BasePresenter, with a View interface, built on BaseView,
 * for the service home screen. Presenter methods start loads for the park, weather, banners,
 * activities, categories, notices and QR payment ways, and its getters return the data the
 * presenter holds. The View methods are the callbacks through which those results reach the
 * screen, each as a refresh, show or hide call.
 */
package com.aldemex.weexframe.business.service.mvp;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;
import com.aldemex.weexframe.business.service.model.ImageAdModel;
import com.aldemex.weexframe.business.service.model.MainHotActiveListModel;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;
import com.aldemex.weexframe.business.service.model.PayWayItemModel;
import com.aldemex.weexframe.business.service.model.ServiceCategoryModel;
import com.aldemex.weexframe.business.service.model.weather.ParkWeather;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.qrcode.HomeQrcodeInfo;

import java.util.List;

public interface ServiceContract {
    abstract class Presenter extends BasePresenter {
        public abstract void loadServerData();

        public abstract ParkModule getParkModule();

        public abstract void loadPark();

        /**
         * Kept in the contract but marked deprecated, while getWeather() and the View's
         * refreshWeather() remain.
         */
        @Deprecated
        public abstract void loadWeather();

        public abstract ParkWeather getWeather();

        public abstract List<ImageAdModel> getBannerList();

        public abstract void loadServiceBanner();

        public abstract void clickBanner(Activity context, ImageAdModel adModel);

        public abstract MainHotActiveListModel getActiveList();

        public abstract void loadServerActiveData();

        public abstract void clickMoreActive(Activity context);

        public abstract void toActiveDetail(Activity context, String contentId);

        public abstract void loadServiceCategory();

        public abstract void clearParkServiceCategoryCache(String parkId);

        /**
         * The loadMore flag tells this call whether it requests a further page of notices;
         * getNoticeData returns them grouped as a list of lists.
         */
        public abstract void getNoticeList(boolean loadMore);

        public abstract List<List<NoticeDataModel>> getNoticeData();

        public abstract void toNoticeDetail(Activity context, NoticeDataModel item);

        /**
         * The QR payment-way methods pair with the View's requestQrPayWayListStart/End,
         * showQrPayWayList, showQrCodePayWay, hideQrCodePayWay and updatePayWaySuccess callbacks.
         */
        public abstract void getQrCodePayWayList();

        public abstract void queryQRCodePaymentWay();

        public abstract void updateSelectPayWay(PayWayItemModel model);
    }

    interface View extends BaseView {
        void beginLoadParkCardData();

        void refreshWeather();

        void refreshBanner();

        void hideBanner();

        void refreshActive();

        /**
         * Takes the same list type that ServiceCategoryViewPresenter.refreshCategory accepts, and
         * hideServiceCategory matches that class's hide().
         */
        void refreshServiceCategory(List<ServiceCategoryModel> categoryModels);

        void hideServiceCategory();

        /**
         * 加载动画可见
         */
        void requestQrPayWayListStart();

        /**
         * 加载动画隐藏
         */
        void requestQrPayWayListEnd();

        /**
         * 更新支付二维码的支付列表
         *
         * @param parkPayWay 支付方式列表
         */
        void showQrPayWayList(List<PayWayItemModel> parkPayWay);

        /**
         * 显示二维码支付view
         *
         * @param selectedPayWay 选中支付方式
         */
        void showQrCodePayWay(@Nullable PayWayItemModel selectedPayWay);

        /**
         * 隐藏二维码支付view
         */
        void hideQrCodePayWay();

        /**
         * 更新选项结果回调
         *
         * @param selectedPayWayItem 选中支付方式
         * @param qrCodeInfo         二维码数据
         */
        void updatePayWaySuccess(PayWayItemModel selectedPayWayItem, HomeQrcodeInfo qrCodeInfo);
    }
}
