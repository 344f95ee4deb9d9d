/*
 * Drives the home service screen: it finds the selected park for the current user, shows cached
 * banner, weather, activity and service-category data at once, then requests fresh data and writes
 * it back to a local cache keyed by park, user and a type number. The fields parkModule and userId
 * are shared state, set by loadPark and checkUserInfo and read again inside the async callbacks,
 * so most callbacks keep the park id they started with and drop the result if the selected park
 * has changed since. Notices take a separate path: the server reply is merged into a notice table
 * on a worker thread, then regrouped into pages and announced over EventBus. The payment-way
 * methods query the QR payment options for the park and send the user's choice back.
 */
package com.aldemex.weexframe.business.service.mvp;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.business.service.HomeFragmentEvent;
import com.aldemex.weexframe.business.service.model.ImageAdModel;
import com.aldemex.weexframe.business.service.model.MainHotActiveListModel;
import com.aldemex.weexframe.business.service.model.NoticeBean;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;
import com.aldemex.weexframe.business.service.model.PayWayItemModel;
import com.aldemex.weexframe.business.service.model.PayWayResultModel;
import com.aldemex.weexframe.business.service.model.ServiceCategoryModel;
import com.aldemex.weexframe.business.service.model.weather.ParkWeather;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.shop.ShopActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.cache.DataCacheModel;
import com.aldemex.weexframe.cache.ParkCommConfig;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.NoticeDataModelDao;
import com.aldemex.weexframe.db.util.DataCacheUtil;
import com.aldemex.weexframe.qrcode.HomeQrcodeInfo;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServicePresenterImpl extends ServiceContract.Presenter {
    private static final String TAG = "ServicePresenterImpl";
    /**
     * Only the banner and activity requests use this key; the notice and category requests write
     * the same "parkId" literal directly.
     */
    private static final String KEY_PARK_ID = "parkId";

    /**
     * Null until the first refreshBanner call; after that the same list instance is cleared and
     * refilled, never replaced.
     */
    private List<ImageAdModel> bannerList;
    /**
     * Outer list holds pages in ascending page-number order and each inner list holds that page's
     * notices; it is replaced as a whole on a worker thread by loadShowCacheNoticeInThirdThread.
     */
    private List<List<NoticeDataModel>> noticeDataList;
    /**
     * Filled either from the weather cache, which restores only the display text, or from the
     * server response.
     */
    private ParkWeather parkWeather;
    private Context context;
    /**
     * Overwritten by every checkUserInfo call; most callbacks read this field when they finish,
     * not the value it had when the request was sent.
     */
    private String userId;
    private MainHotActiveListModel hotActiveListModel;
    /**
     * Set by loadPark; callbacks compare their captured park id against this field to detect a
     * park switch while a request was in flight.
     */
    private ParkModule parkModule;

    public ServicePresenterImpl(Context context) {
        // The context is passed to every HTTP request and to ShopActivity; onDestroy clears it.
        this.context = context;
    }

    @Override
    public ServiceContract.View getView() {
        // The base view is cast to the contract type, and null is returned when none is attached,
        // so every caller must check for null.
        if (super.getView() != null) {
            return (ServiceContract.View) super.getView();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Only the context is released; the view reference and the cached data fields are left as
        // they are.
        context = null;
    }

    /**
     * 更新社区
     */
    @Override
    public void loadPark() {
        // With no logged-in user, parkModule keeps its previous value rather than being cleared.
        if (!checkUserInfo()) {
            return;
        }
        parkModule = ParkHelper.getSelectPark(userId);
    }

    /**
     * 获取社区Module
     *
     * @return park module
     */
    @Override
    public ParkModule getParkModule() {
        // Each call reads the selection again and, through checkUserInfo, also refreshes the
        // userId field.
        loadPark();
        return parkModule;
    }

    /**
     * 更新服务端数据
     */
    @Override
    public void loadServerData() {
        // Only weather goes over the network here; banner and service category are shown from
        // cache or hidden, and their network loads are separate methods.
        if (getParkModule() == null) {
            return;
        }

        if (!checkUserInfo()) {
            return;
        }

        getView().showLoading();
        // The cached weather is restored before the request so getWeather has display text while
        // the response is pending.
        loadWeatherCache();
        loadWeather();

        ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
        if (parkModule != null) {
            String parkId = parkModule.getId();
            //banner
            if (ParkCommConfig.isItemEnable(parkId, 8)) {
                showBannerCache();
            } else {
                if (getView() != null) {
                    getView().hideBanner();
                }
            }

            //服务分类
            if (ParkCommConfig.isItemEnable(parkId, 9)) {
                loadServiceCategoryCache();
            } else {
                if (getView() != null) {
                    getView().hideServiceCategory();
                }
            }
        }

    }

    /**
     * 重新获取banner
     */
    @Override
    public void loadServiceBanner() {
        Map<String, String> httpVars = new HashMap<>();
        // The park id is captured before sending so the callback can tell whether the selection
        // changed meanwhile.
        final String bannerParkId = parkModule.getId();
        httpVars.put(KEY_PARK_ID, bannerParkId);
        httpVars.put("type", "banner");
        httpVars.put("position", "top");
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/cmsservice/cmsAd/adList", httpVars, ImageAdModel.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // Example: a request sent for park "A" returns after the user switched to
                        // "B"; the ids differ, so the banner is left alone but loading is still
                        // hidden.
                        if (parkModule != null && TextUtils.equals(bannerParkId, parkModule.getId())) {
                            requestBannerBack(responseModel);
                        }
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });
    }

    @Override
    public void loadServerActiveData() {
        if (getParkModule() == null) {
            return;
        }
        if (!checkUserInfo()) {
            return;
        }
        // Cached activities are shown first, so the view has content even if the request fails.
        showActiveCache();

        Map<String, String> httpVars = new HashMap<>();
        final String activeParkId = parkModule.getId();
        httpVars.put(KEY_PARK_ID, activeParkId);
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/cmsservice/activityInfo/list/hotV2", httpVars, MainHotActiveListModel.class,
                new BasePresenter.BaseHttpCallback() {
                    @Override
                    protected void onServerError(ResponseModel responseModel) {
                        super.onServerError(responseModel);
                        // A server-side failure clears the activity model, while a network error
                        // only refreshes the view and keeps what was there.
                        hotActiveListModel = null;
                    }

                    @Override
                    public void onServerSuccess(ResponseModel responseModel) {
                        super.onServerSuccess(responseModel);
                        hotActiveListModel = (MainHotActiveListModel) responseModel.getBody();
                        //缓存
                        DataCacheModel dataCacheModel = new DataCacheModel();
                        dataCacheModel.setParkId(activeParkId);
                        dataCacheModel.setUserId(userId);
                        dataCacheModel.setType(6);
                        dataCacheModel.setData(hotActiveListModel == null ? "" : JSON.toJSONString(hotActiveListModel));
                        DataCacheUtil.insertOrUpdate(dataCacheModel);

                        if (getView() != null) {
                            getView().refreshActive();
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        super.onError(errorModel);
                        if (getView() != null) {
                            getView().refreshActive();
                        }
                    }
                });
    }

    /**
     * 查询天气
     */
    @Override
    public void loadWeather() {
        // Unlike the other loaders this request sends the park code; the park id is captured only
        // for the stale-response check.
        if (parkModule == null) {
            return;
        }

        // "parkCode" : "string"
        Map<String, String> httpVars = new HashMap<>();
        final String weatherParkId = parkModule.getId();
        httpVars.put("parkCode", parkModule.getCode());
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/platformservice/weather/queryEnvironment", httpVars, ParkWeather.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if (parkModule != null && TextUtils.equals(weatherParkId, parkModule.getId())) {
                            requestParkWeatherBack(responseModel);
                        }
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });
    }

    /**
     * 获取通知
     *
     * @param needLoadLocal 是否需要加载本地的数据
     */
    @Override
    public void getNoticeList(boolean needLoadLocal) {
        if (parkModule == null) {
            return;
        }

        //加载本地通知
        if (needLoadLocal) {
            // Loading from the database runs on a worker thread, not on the caller's thread.
            YCThreadManager.getInstance().execute(new YCRunnable() {
                @Override
                public void run() {
                    loadShowCacheNoticeInThirdThread();
                }
            });
        }

        //从服务器加载通知
        Map<String, String> httpVars = new HashMap<>();
        final String noticeParkId = parkModule.getId();
        // The user id is captured too, so a reply that arrives after a user switch is not written
        // under the new user.
        final String noticeUserId = userId;
        httpVars.put("parkId", noticeParkId);
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/cmsservice/cmsAnnounce/getAnnounceInfoToApp", httpVars, null, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(final ResponseModel responseModel) {
                        // The reply is handled on a worker thread because saving and reloading
                        // both hit the notice table.
                        YCThreadManager.getInstance().execute(new YCRunnable() {
                            @Override
                            public void run() {
                                ParkModule currentPark = parkModule;
                                // The field is read once into a local so that a null check and the
                                // id comparison see the same object.
                                if (currentPark == null || !TextUtils.equals(noticeParkId, currentPark.getId())
                                        || !TextUtils.equals(noticeUserId, userId)) {
                                    return;
                                }
                                saveResponseNoticeData2DB(responseModel);
                                loadShowCacheNoticeInThirdThread();
                            }
                        });
                    }

                    // Network errors are ignored; the notices already in noticeDataList stay
                    // shown.
                    @Override
                    public void onError(ResponseModel errorModel) {

                    }
                });
    }

    /**
     * 获取天气
     *
     * @return 显示天气的字段
     */
    @Override
    public ParkWeather getWeather() {
        return parkWeather;
    }

    /**
     * 获取通知
     *
     * @return 通知内容
     */
    @Override
    public List<List<NoticeDataModel>> getNoticeData() {
        return noticeDataList;
    }

    /**
     * 进入活动详情页
     *
     * @param activity 当前activity
     * @param activeId 活动id
     */
    @Override
    public void toActiveDetail(Activity activity, String activeId) {
        // isFastClick debounces repeated taps so one tap opens the page once.
        if (!FastClickUtil.isFastClick()) {
            //跳转到活动详情
            YCWeexJump.toWeexPage(activity, YCWeexJump.getActiveWeexUrl(activeId));
        }
    }

    /**
     * 进入通知详情页
     *
     * @param activity activity
     * @param dataModel 通知数据对象
     */
    @Override
    public void toNoticeDetail(Activity activity, NoticeDataModel dataModel) {
        if (!FastClickUtil.isFastClick()) {
            // A value of 0 is treated as unread; the flag is set on the shared object and written
            // to the database before opening, so the list shows it as read on its next refresh.
            if (dataModel.getIsRead() == 0) {
                dataModel.setIsRead(1);
                updateNotice2Database(dataModel);
            }

            // 事件埋点
            YCTrackEventHelper.getInstance().event(activity.getApplicationContext(), "Open_Notice", "首页");

            //跳转到通知详情
            YCWeexJump.toWeexPage(activity, YCWeexJump.getNoticeWeexUrl(String.valueOf(dataModel.getConId())));
        }
    }

    @Override
    public List<ImageAdModel> getBannerList() {
        return bannerList;
    }

    @Override
    public MainHotActiveListModel getActiveList() {
        return hotActiveListModel;
    }

    /**
     * 点击banner
     *
     * @param activity  当前的activity
     * @param imageAdModel 点击的广告对象
     */
    @Override
    public void clickBanner(Activity activity, ImageAdModel imageAdModel) {
        // A null activity is logged and ignored; the tracking event below is sent before the jump
        // type is checked, so taps on banners with no jump type are still counted.
        if (activity == null) {
            Logger.t(TAG).e("点击Banner，activity为空");
            return;
        }

        // 事件埋点
        YCTrackEventHelper.getInstance().event(activity.getApplicationContext(), "Home_Banner");

        if (TextUtils.isEmpty(imageAdModel.getJumpType())) {
            return;
        }

        int type;
        // The string jump type is first mapped to an int; any unknown value becomes -1, which the
        // second switch has no case for, so nothing opens.
        switch (imageAdModel.getJumpType()) {
            case "activity":
                type = 0;
                break;
            case "url":
                type = 1;
                break;
            case "service":
                type = 2;
                break;
            case "goods":
                type = 3;
                break;
            case "shop":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0:
                //跳转到活动详情
                toActiveDetail(activity, imageAdModel.getJumpValue());

                // 事件埋点
                YCTrackEventHelper.getInstance().event(activity.getApplicationContext(), "Open_Active", "首页Banner");
                break;
            case 1:
                // A null jump value is turned into an empty string before it is passed as the page
                // address.
                WebViewActivity.newInstance(activity, "", imageAdModel.getJumpValue() == null ? "" : imageAdModel.getJumpValue(), "", "", "", "");
                break;
            case 2:
                //跳转到服务详情
                if (imageAdModel.isServiceEnable()) {
                    ServiceAppUtil.openRouteServiceDetailPage(activity, imageAdModel.getJumpValue(), "", "");
                }
                break;
            // Goods and shop banners share one branch and both open ShopActivity with the jump
            // value; an empty value opens nothing.
            case 4:
            case 3:
                if (!TextUtils.isEmpty(imageAdModel.getJumpValue())) {
                    ShopActivity.newInstance(context, imageAdModel.getJumpValue());
                }
                break;
        }
    }

    /**
     * 点击更多活动
     *
     * @param activity 当前activity
     */
    @Override
    public void clickMoreActive(Activity activity) {
        if (activity == null) {
            Logger.t(TAG).e("点击更多活动，activity为空");
            return;
        }

        // 事件埋点
        YCTrackEventHelper.getInstance().event(activity.getApplicationContext(), "Home_Active_More");

        //跳转到活动列表
        YCWeexJump.toWeexPage(activity, "views/discover/activtityList.js");
    }

    /**
     * 更新banner
     *
     * @param responseModel 请求的服务器的对象
     */
    private void requestBannerBack(ResponseModel responseModel) {
        // A failed response leaves the current banners and the cache untouched.
        if (responseModel == null || !responseModel.isSuccess()) {
            return;
        }
        List<ImageAdModel> imageAdModelList = (List<ImageAdModel>) responseModel.getBody();
        // A successful response with a null body skips the cache write, but refreshBanner(null)
        // still empties the shown banner list.
        if (imageAdModelList != null) {
            DataCacheModel cacheModel = new DataCacheModel();
            // Stored as type 1 under the current park and user; the caller has already checked
            // that this park matches the one the request was sent for.
            cacheModel.setParkId(parkModule.getId());
            cacheModel.setUserId(userId);
            cacheModel.setType(1);
            cacheModel.setData(JSON.toJSONString(imageAdModelList));
            DataCacheUtil.insertOrUpdate(cacheModel);
        }
        refreshBanner(imageAdModelList);
    }

    /**
     * 更新天气
     *
     * @param responseModel 响应对象
     */
    private void requestParkWeatherBack(ResponseModel responseModel) {
        // A missing body sets parkWeather to null, and the cache entry is then written with empty
        // data, so a later loadWeatherCache also gives null.
        if (responseModel != null && responseModel.getBody() != null) {
            parkWeather = (ParkWeather) responseModel.getBody();
        } else {
            parkWeather = null;
        }
        DataCacheModel cacheModel = new DataCacheModel();
        cacheModel.setParkId(parkModule.getId());
        // Weather is written with an empty user id, and loadWeatherCache reads it with an empty
        // user id too, unlike the banner and activity entries, which use userId.
        cacheModel.setUserId("");
        cacheModel.setType(3);
        if (parkWeather != null && !TextUtils.isEmpty(parkWeather.getDisplay())) {
            // Only the display text is cached; the park code is stamped on the live object but is
            // not restored from cache.
            parkWeather.setParkCode(parkModule.getCode());
            cacheModel.setData(parkWeather.getDisplay());
        } else {
            cacheModel.setData("");
        }

        DataCacheUtil.insertOrUpdate(cacheModel);

        if (getView() != null) {
            getView().refreshWeather();
        }
    }

    private void saveResponseNoticeData2DB(ResponseModel responseModel) {
        Log.d("ResponseModel", "responseModel  = " + responseModel);

        List<List<NoticeDataModel>> dataModelList = null;
        // The request was sent with no model class, so the raw content is parsed here; only a ret
        // of "0" yields data, and any other result or a parse error leaves dataModelList null.
        if (responseModel != null && !TextUtils.isEmpty(responseModel.getResponseContent())) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(responseModel.getResponseContent());
                NoticeBean noticeBean = JSON.toJavaObject(jsonObject, NoticeBean.class);

                String result = noticeBean.getRet();
                if (!TextUtils.isEmpty(result) && result.equals("0")) {
                    dataModelList = noticeBean.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ParkModule park = parkModule;
        if (park == null) {
            return;
        }
        // A null list still reaches the save step, which then deletes the stored notices for this
        // user and park and inserts nothing.
        saveNoticeData2Database(userId, park.getId(), dataModelList);
    }

    private void loadWeatherCache() {
        // With no park selected, parkWeather keeps whatever value it already had.
        if (parkModule != null) {
            DataCacheModel cacheModel = DataCacheUtil.queryDataCache("", parkModule.getId(), 3);
            if (cacheModel != null && !TextUtils.isEmpty(cacheModel.getData())) {
                parkWeather = new ParkWeather();
                parkWeather.setDisplay(cacheModel.getData());
            } else {
                parkWeather = null;
            }
        }
    }

    /**
     * 显示缓存的Banner
     */
    private void showBannerCache() {
        if (parkModule == null) {
            return;
        }
        // Banners are cached per user as well as per park, under type 1.
        DataCacheModel cacheModel = DataCacheUtil.queryDataCache(userId, parkModule.getId(), 1);
        if (cacheModel != null && cacheModel.getData() != null) {
            List<ImageAdModel> imageAdModelList = JSON.parseArray(cacheModel.getData(), ImageAdModel.class);
            refreshBanner(imageAdModelList);
        }
    }

    /**
     * Synchronized on the presenter so the clear and addAll from the cache path and the HTTP
     * callback cannot interleave.
     */
    private synchronized void refreshBanner(List<ImageAdModel> imageAdModelList) {
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        } else {
            bannerList.clear();
        }
        if (imageAdModelList != null) {
            bannerList.addAll(imageAdModelList);
        }
        if (getView() != null) {
            getView().refreshBanner();
        }
    }

    private void showActiveCache() {
        if (parkModule == null) {
            return;
        }
        DataCacheModel cacheModel = DataCacheUtil.queryDataCache(userId, parkModule.getId(), 6);
        // An empty cache entry leaves hotActiveListModel unchanged and does not refresh the view.
        if (cacheModel != null && !TextUtils.isEmpty(cacheModel.getData())) {
            hotActiveListModel = JSON.parseObject(cacheModel.getData(), MainHotActiveListModel.class);
            if (getView() != null) {
                getView().refreshActive();
            }
        }
    }

    /**
     * 校验用户信息
     */
    private boolean checkUserInfo() {
        // Side effect: every entry point that checks the user also refreshes the userId field used
        // by later callbacks.
        userId = UserHelper.getUserId();
        return !TextUtils.isEmpty(userId);
    }

    private void saveNoticeData2Database(String userId, String parkId, List<List<NoticeDataModel>> dataModelList) {
        // Notices are stored per user and park, so a blank value for either skips the write
        // entirely.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(parkId)) {
            return;
        }
        List<NoticeDataModel> newNoticeDataModelList = new ArrayList<>();

        //把所有NoticeData对象加入一个List
        if (dataModelList != null) {
            // Each outer index becomes the page number: [[a, b], [c]] stamps a and b with page 0
            // and c with page 1, plus the user and park ids.
            for (int i = 0; i < dataModelList.size(); i++) {
                for (NoticeDataModel dataModel : dataModelList.get(i)) {
                    if (dataModel != null) {
                        dataModel.setPageNum(i);
                        dataModel.setUserId(userId);
                        dataModel.setParkId(parkId);
                        newNoticeDataModelList.add(dataModel);
                    }
                }
            }
        }

        //获取数据库中已保存的通知列表
        List<NoticeDataModel> cacheDatabaseNotice = getCacheDatabaseNotice(userId, parkId);
        // Stored read flags are carried over only when stored rows exist; with none, the new
        // notices keep the flags the server sent.
        if (cacheDatabaseNotice != null && cacheDatabaseNotice.size() > 0) {
            //判断时候相同的对象，相同的话把是否已读同步过来
            for (NoticeDataModel newDataModel : newNoticeDataModelList) {
                if (newDataModel == null) {
                    continue;
                }
                for (int i = 0; i < cacheDatabaseNotice.size(); i++) {
                    NoticeDataModel oldNoticeDataModel = cacheDatabaseNotice.get(i);
                    // The first stored row that isEquals the new notice gives its read flag and is
                    // removed from the local list, so one stored row can match at most one new
                    // notice.
                    if (newDataModel.isEquals(oldNoticeDataModel)) {
                        newDataModel.setIsRead(oldNoticeDataModel.getIsRead());
                        //把相同的对象从数据库缓存列表中删除。剩下的缓存列表中的对象均为和新数据不同的对象，统一删除
                        cacheDatabaseNotice.remove(i);
                        break;
                    }
                }
            }

            //删除
            DaoManager.getInstance()
                    .getDaoSession()
                    .getNoticeDataModelDao()
                    .queryBuilder().where(
                    NoticeDataModelDao.Properties.UserId.eq(userId),
                    NoticeDataModelDao.Properties.ParkId.eq(parkId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }

        //插入新数据
        if (newNoticeDataModelList.size() > 0) {
            // insertInTx writes the whole batch in one transaction; when the server sent no
            // notices the table is left with no rows for this user and park.
            DaoManager.getInstance()
                    .getDaoSession()
                    .getNoticeDataModelDao()
                    .insertInTx(newNoticeDataModelList);
        }
    }

    /**
     * 从缓存数据库中读取通知，并转换为分页的数据格式
     *
     * @param userId 用户id
     * @param parkId 社区id
     * @return 缓存数据列表
     */
    private List<List<NoticeDataModel>> getLocalNoticeDataList(String userId, String parkId) {
        // Reads the rows that saveNoticeData2Database wrote, each tagged with its page number.
        List<NoticeDataModel> cacheDatabaseNotice = getCacheDatabaseNotice(userId, parkId);
        List<List<NoticeDataModel>> result;

        // SparseArray keeps its keys sorted, so valueAt walks pages in ascending order; gaps
        // collapse, so rows on pages 0 and 2 give a two-element list. The capacity of 5 is only an
        // initial size.
        SparseArray<List<NoticeDataModel>> sparseArray = new SparseArray<>(5);
        if (cacheDatabaseNotice != null) {
            //按照NoticeData是第几页的规则，把通知放入指定Notice列表
            for (NoticeDataModel dataModel : cacheDatabaseNotice) {
                if (dataModel == null) {
                    continue;
                }
                List<NoticeDataModel> itemList = sparseArray.get(dataModel.getPageNum());
                if (itemList == null) {
                    itemList = new ArrayList<>(3);
                    sparseArray.put(dataModel.getPageNum(), itemList);
                }
                itemList.add(dataModel);
            }

            //把SpareArray的通知批次，转换为List
            result = new ArrayList<>(sparseArray.size());
            for (int pageIndex = 0; pageIndex < sparseArray.size(); pageIndex++) {
                result.add(sparseArray.valueAt(pageIndex));
            }

        } else {
            // A null query result gives an empty list rather than null.
            result = new ArrayList<>(0);
        }
        return result;
    }

    /**
     * 获取缓存数据库中的通知列表
     *
     * @return NoticeDataModel 的数组
     */
    private List<NoticeDataModel> getCacheDatabaseNotice(String userId, String parkId) {
        // Returns every notice row whose user id and park id both match.
        return DaoManager.getInstance()
                .getDaoSession()
                .getNoticeDataModelDao()
                .queryBuilder().where(
                        NoticeDataModelDao.Properties.UserId.eq(userId),
                        NoticeDataModelDao.Properties.ParkId.eq(parkId)
                ).list();
    }

    private void updateNotice2Database(NoticeDataModel dataModel) {
        if (dataModel == null) {
            return;
        }
        // The update matches on the entity key, so dataModel is expected to be a row read from the
        // table, as the entries of noticeDataList are.
        DaoManager.getInstance()
                .getDaoSession()
                .getNoticeDataModelDao()
                .update(dataModel);
    }

    /**
     * 加载显示本地缓存的通知
     */
    private void loadShowCacheNoticeInThirdThread() {
        // Runs on a worker thread; the field is read once into a local so a park switch during the
        // call cannot cause a null dereference.
        ParkModule park = parkModule;
        if (park == null) {
            return;
        }
        noticeDataList = getLocalNoticeDataList(userId, park.getId());

        // The view is told through an EventBus event rather than a direct call, so this can be
        // posted from the worker thread.
        EventBus.getDefault().post(new HomeFragmentEvent(1));
    }

    /**
     * 加载缓存的服务分类数据
     */
    private void loadServiceCategoryCache() {
        // The park is read again from ParkHelper rather than from the field; categories are cached
        // as type 7 with an empty user id.
        ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
        if (parkModule == null) {
            return;
        }
        DataCacheModel cacheModel = DataCacheUtil.queryDataCache("", parkModule.getId(), 7);

        if (cacheModel != null && !TextUtils.isEmpty(cacheModel.getData())) {
            List<ServiceCategoryModel> serviceCategoryModelList = JSON.parseArray(cacheModel.getData(), ServiceCategoryModel.class);
            refreshServiceCategory(serviceCategoryModelList);
        }
    }

    /**
     * 加载服务分类
     */
    @Override
    public void loadServiceCategory() {
        // This request has no stale-park check; the captured parkId decides which cache entry the
        // reply updates.
        ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
        if (parkModule == null) {
            return;
        }
        final String parkId = parkModule.getId();
        Map<String, String> httpVars = new HashMap<>();
        httpVars.put("parkId", parkId);

        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/appservice/categoryInfo/index/getCategoryList", httpVars, ServiceCategoryModel.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // An unsuccessful reply and a network error both change nothing; only a
                        // successful reply with a null body clears the cache and hides the
                        // section.
                        if (responseModel.isSuccess()) {
                            if (responseModel.getBody() != null) {
                                List<ServiceCategoryModel> serviceCategoryModelList = (List<ServiceCategoryModel>) responseModel.getBody();
                                cacheServiceCategory(parkId, serviceCategoryModelList);
                                refreshServiceCategory(serviceCategoryModelList);
                            } else {
                                clearParkServiceCategoryCache(parkId);
                                if (getView() != null) {
                                    getView().hideServiceCategory();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {

                    }
                });
    }

    /**
     * 缓存用户社区的服务分类
     *
     * @param serviceCategoryModelList 服务分类列表
     */
    private void cacheServiceCategory(String parkId, List<ServiceCategoryModel> serviceCategoryModelList) {
        // An empty or null list clears the cache instead of storing "[]", yet the caller still
        // passes that empty list to the view.
        if (serviceCategoryModelList == null || serviceCategoryModelList.size() <= 0) {
            clearParkServiceCategoryCache(parkId);
        } else {
            DataCacheModel cacheModel = new DataCacheModel();
            cacheModel.setParkId(parkId);
            cacheModel.setUserId("");
            cacheModel.setType(7);
            cacheModel.setData(JSON.toJSONString(serviceCategoryModelList));
            DataCacheUtil.insertOrUpdate(cacheModel);
        }
    }

    /**
     * 更新服务分类界面
     *
     * @param serviceCategoryModelList 服务分类
     */
    private void refreshServiceCategory(List<ServiceCategoryModel> serviceCategoryModelList) {
        ServiceContract.View view = getView();
        if (view != null) {
            view.refreshServiceCategory(serviceCategoryModelList);
        }
    }

    /**
     * 清除社区服务分类缓存
     *
     * @param parkId 社区id
     */
    @Override
    public void clearParkServiceCategoryCache(String parkId) {
        // Clearing writes an entry with empty data rather than deleting it, and
        // loadServiceCategoryCache skips entries with empty data.
        DataCacheModel cacheModel = new DataCacheModel();
        cacheModel.setParkId(parkId);
        cacheModel.setUserId("");
        cacheModel.setType(7);
        cacheModel.setData("");
        DataCacheUtil.insertOrUpdate(cacheModel);
    }

    /**
     * 获取扫码支付方式
     */
    @Override
    public void queryQRCodePaymentWay() {
        // Every path except a successful reply with isShowPaymentWay set ends by hiding the
        // payment-way control.
        loadPark();
        if (parkModule == null || TextUtils.isEmpty(parkModule.getId())) {
            return;
        }

        final String parkId = parkModule.getId();
        Map<String, String> httpVars = new ArrayMap<>();
        httpVars.put("parkId", parkId);
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/payservice/pkcard/queryQRCodePaymentWay", httpVars, PayWayResultModel.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (responseModel.getBody() != null) {
                                PayWayResultModel resultModel = (PayWayResultModel) responseModel.getBody();
                                if (resultModel.isShowPaymentWay()) {
                                    PayWayItemModel selectPayWay = resultModel.getSelectPayWay();
                                    if (getView() != null) {
                                        getView().showQrCodePayWay(selectPayWay);
                                    }
                                } else {
                                    if (getView() != null) {
                                        getView().hideQrCodePayWay();
                                    }
                                }
                            } else {
                                if (getView() != null) {
                                    getView().hideQrCodePayWay();
                                }
                            }
                        } else {
                            if (getView() != null) {
                                getView().hideQrCodePayWay();
                            }
                        }

                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        if (getView() != null) {
                            getView().hideQrCodePayWay();
                        }
                    }
                });
    }

    /**
     * 获取支付列表
     */
    @Override
    public void getQrCodePayWayList() {
        loadPark();
        if (parkModule == null || TextUtils.isEmpty(parkModule.getId())) {
            return;
        }

        // requestQrPayWayListStart is paired with requestQrPayWayListEnd, which each callback
        // calls first whatever the outcome.
        getView().requestQrPayWayListStart();

        final String parkId = parkModule.getId();
        Map<String, String> httpVars = new ArrayMap<>();
        httpVars.put("parkId", parkId);
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/payservice/pkcard/queryQRCodePaymentWay", httpVars, PayWayResultModel.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if (getView() != null) {
                            getView().requestQrPayWayListEnd();
                        }
                        if (responseModel.isSuccess()) {
                            if (responseModel.getBody() != null) {
                                PayWayResultModel resultModel = (PayWayResultModel) responseModel.getBody();
                                // A successful reply with no payment ways shows nothing and gives
                                // no error tip.
                                if (resultModel.getPaymentWays() != null && resultModel.getPaymentWays().size() > 0) {
                                    if (getView() != null) {
                                        getView().showQrPayWayList(resultModel.getPaymentWays());
                                    }
                                }
                            }
                        } else {
                            if (getView() != null) {
                                getView().showServerErrorTip(responseModel.getResMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        if (getView() != null) {
                            getView().requestQrPayWayListEnd();
                            getView().showNetErrorTip(errorModel);
                        }
                    }
                });
    }

    /**
     * 切换支付方式
     *
     * @param selectPayWay 选择的支付方式
     */
    @Override
    public void updateSelectPayWay(final PayWayItemModel selectPayWay) {
        // Sends the chosen way's id for the selected park; the view is updated only on success.
        loadPark();
        if (parkModule == null || TextUtils.isEmpty(parkModule.getId())) {
            return;
        }

        final String parkId = parkModule.getId();
        Map<String, String> httpVars = new ArrayMap<>();
        httpVars.put("parkId", parkId);
        httpVars.put("id", selectPayWay.getId());
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.service.example/payservice/pkcard/updateQRCodePaymentWay", httpVars, HomeQrcodeInfo.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // The instanceof test also rejects a null body; network errors are
                        // ignored, so the view keeps its previous payment way.
                        if (responseModel.isSuccess() && responseModel.getBody() instanceof HomeQrcodeInfo) {
                            HomeQrcodeInfo qrcodeInfo = (HomeQrcodeInfo) responseModel.getBody();
                            if (getView() != null) {
                                getView().updatePayWaySuccess(selectPayWay, qrcodeInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                    }
                });
    }
}
