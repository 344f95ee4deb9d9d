/*
 * Base presenter for the home search screen that runs a paged server search and, on the first page
 * of some search types, a parallel search of local IM contacts, then merges the two in a
 * TMPSearchResult. Whichever result arrives second triggers handleSearchBack, which groups the
 * data, passes it to the subclass hook and posts an UpdateSearchEvent. Tap handlers route each
 * kind of result item to a native activity, a Weex page or a chat, and can send an invitation SMS
 * for unregistered colleagues. The user id, selected park id and park code are read once at
 * construction. A location fix obtained through location() is kept so that shop results can carry
 * distances.
 */
package com.aldemex.weexframe.business.search.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.Utils;
import com.bellelia.utils.permission.PermissionManager;
import com.bellelia.widget.CustomDialog;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.business.message.view.activity.FriendshipManageMessageActivity;
import com.aldemex.weexframe.business.message.view.activity.SystemInformListActivity;
import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.model.UpdateSearchEvent;
import com.aldemex.weexframe.business.search.model.receive.SearchResultReceiveModel;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveContactInfo;
import com.aldemex.weexframe.business.search.model.receive.child.SearchReceiveShopInfo;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModelExtraData;
import com.aldemex.weexframe.business.search.util.SearchHandler;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceprovider.ServiceNumberDetailActivity;
import com.aldemex.weexframe.business.serviceprovider.ServiceProviderActivity;
import com.aldemex.weexframe.business.shop.ShopActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.solmera.plugin.amap.GaoDeLocAdatper;
import org.solmera.plugin.amap.LocationManager;
import org.solmera.plugin.amap.pojo.MapLocation;

public abstract class HomeSearchPresenterImpl extends HomeSearchContract.Presenter {

    /**
     * Logger tag; getClass() yields the concrete subclass name, so log lines name the actual
     * screen.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Request value for the "searchType" parameter, set by the subclass through setSearchTypes
     * before searchServer runs.
     */
    private String searchTypes;

    /**
     * Captured once in the constructor; a later login change is not reflected here.
     */
    private String userId;
    /**
     * Both park values stay null when no park is selected at construction; parkId is then sent as
     * null in the search request and used in the user-info and park links.
     */
    private String parkId;
    private String parkCode;

    /**
     * Used for resources, HTTP calls and distance calculation; onDestroy sets it to null.
     */
    Context context;

    /**
     * Package-visible and returned by getSearchResult without a copy, so the caller sees whatever
     * list the subclass keeps here.
     */
    List<SearchGroupModel> searchAllResultData;

    /**
     * Paging flag, false by default; it is only read and written through hasMoreData and
     * setHasMoreData.
     */
    private boolean hasMoreData = false;

    HomeSearchPresenterImpl(Context context) {
        this.context = context;

        userId = UserHelper.getUserId();

        // The selected park is looked up for the current user id; without one, parkId and parkCode
        // keep their null defaults.
        ParkModule parkModule = ParkHelper.getSelectPark(userId);
        if (null != parkModule) {
            parkId = parkModule.getId();
            parkCode = parkModule.getCode();
        } else {
            return;
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.data_empty_hint);
    }

    @Override
    public HomeSearchContract.View getView() {
        // Narrows the base view to the contract view type; callers still null-check it because the
        // view may be detached.
        return super.getView() != null ? (HomeSearchContract.View)super.getView() : null;
    }

    @Override
    public void onDestroy() {
        // The dialog is cancelled first so it does not outlive the screen; context is cleared
        // afterwards, so no context-based call should follow onDestroy.
        if (unRegisteredDialog != null && unRegisteredDialog.isShowing()) {
            unRegisteredDialog.cancel();
        }

        context = null;
    }

    void setSearchTypes(String searchTypes) {
        this.searchTypes = searchTypes;
    }

    String getSearchTypes() {
        return searchTypes;
    }

    /******************************************************************************************************************
     *
     *      以下是搜索框操作逻辑
     */
    @Override
    public List<SearchGroupModel> getSearchResult() {
        return searchAllResultData;
    }

    /**
     * 当前正在搜索
     */
    void searchServerBefore() {}

    /**
     * 当前搜索完成
     * @param isSuccess 当前执行搜索是否成功
     */
    void searchServerAfter(boolean isSuccess) {}

    /**
     * 获取当前的搜索的页码
     */
    abstract int getSearchPageIndex();

    /**
     * Starts the HTTP request and, when allowed, a local contact search on a pool thread; both
     * report into one TMPSearchResult, and only the call that completes the pair reaches
     * handleSearchBack, so a search produces one callback.
     */
    void searchServer(boolean isLoadMore, String searchContent) {
        searchServerBefore();

        String url = "https://api.portal.example/platformservice/homeSearch/all";
        // Copied into a local so the callbacks use the type this request was made with, even if
        // setSearchTypes changes the field before the response arrives.
        String searchTypes = this.searchTypes;// 搜索类型
        String searchContext = searchContent;
        int currentPageIndex = getSearchPageIndex();

        Map<String, Object> stringObjectMap = new HashMap<>(6);
        stringObjectMap.put("searchType", searchTypes);
        stringObjectMap.put("searchContent", searchContext);
        stringObjectMap.put("parkId", parkId);
        stringObjectMap.put("platform_type", "android");
        stringObjectMap.put("pageSize", 20);
        stringObjectMap.put("pageNum", currentPageIndex);

        // Local contacts join only the first page, so loading more pages never repeats them; for
        // example page 2 of a contact search uses the server list alone.
        boolean useLocalSearch = currentPageIndex == 1
                && SearchHandler.isSearchLocalDatabase(searchTypes);

        TMPSearchResult searchResult = new TMPSearchResult(useLocalSearch);

        // Both callback branches feed the merge; a failed response merges as an empty list, so the
        // local half is still delivered.
        HttpManager.HttpCallback httpCallback = new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                List<SearchResultReceiveModel> searchGroupModels = null;
                if (responseModel.isSuccess()) {
                    searchGroupModels = (List<SearchResultReceiveModel>) responseModel.getBody();
                }

                // Runs before the merge, so the subclass hears of success or failure even when the
                // local half is still pending and no result is shown yet.
                searchServerAfter(responseModel.isSuccess());

                // Adds distances to shop entries before grouping; it does nothing when the body is
                // null or no valid location fix exists.
                measureShopDistance(searchGroupModels);

                if (searchResult.mergeServerSearchResult(searchGroupModels)) {
                    handleSearchBack(isLoadMore, searchTypes, searchContext, searchResult.serverSearchResult);
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                // Null is replaced by an empty list inside the merge, so an error still completes
                // the pair and shows local contacts alone.
                boolean mergeSuccess = searchResult.mergeServerSearchResult(null);
                searchServerAfter(false);

                if (mergeSuccess) {
                    handleSearchBack(isLoadMore, searchTypes, searchContext, searchResult.serverSearchResult);
                }
            }
        };

        // The body is parsed as SearchResultReceiveModel and read back as a list of them in
        // onSuccess.
        HttpManager.RequestAsyncManager.requestPostMap(context, url, stringObjectMap,
                SearchResultReceiveModel.class, httpCallback);

        // Runs off the calling thread because searchImContact queries the database and the
        // conversation list; handleSearchBack may therefore run on this pool thread when the local
        // half finishes last.
        if(searchResult.useLocalSearch) {
            YCThreadManager.getInstance().execute(new YCRunnable() {
                @Override
                public void run() {
                    List<SearchReceiveContactInfo> resultLocalImContacts = searchImContact(searchContext);

                    if (searchResult.mergeLocalSearchResult(resultLocalImContacts)) {
                        handleSearchBack(isLoadMore, searchTypes, searchContext, searchResult.serverSearchResult);
                    }

                }
            });
        }
    }

    /**
     * Subclass hook that receives the grouped results of one finished search, with the load-more
     * flag, to update its list and paging state.
     */
    abstract void handleMergeOverSearchResult(boolean isLoadMore, String searchContent, List<SearchGroupModel> searchResults);

    /**
     * Turns the raw merged list into display groups for the type and query, hands them to the
     * subclass, then notifies listeners through EventBus.
     */
    void handleSearchBack(boolean isLoadMore, String searchType, String searchContent, List<SearchResultReceiveModel> searchResultReceiveModels) {
        List<SearchGroupModel> searchGroups = SearchHandler.handleSearchResult(searchType, searchContent, searchResultReceiveModels);
        handleMergeOverSearchResult(isLoadMore, searchContent, searchGroups);

        // The event carries only the load-more flag; listeners fetch the data themselves, for
        // example through getSearchResult.
        UpdateSearchEvent event = new UpdateSearchEvent();
        event.isLoadMoreBack = isLoadMore;
        EventBus.getDefault().post(event);
    }

    /**
     * 发送邀请注册短信
     * @param mobile 被邀请人手机号
     */
    @Override
    public void sendInvitationSMS(String mobile) {
        // An empty or null number is reported as a failure at once and no request is made.
        if (TextUtils.isEmpty(mobile)) {
            if (getView() != null) {
                getView().sendSMSResult(false, "手机号不存在");
            }
            return;
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("mobile", mobile);
        // A null response class is passed because only the success flag and message are used.
        HttpManager.RequestAsyncManager.requestPostMap(context,
                "https://api.portal.example/platformservice/orgUserInfo/inviteNote", stringObjectMap, null,
                new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (getView() != null) {
                    // The server's own success flag and message are passed on, so a handled but
                    // rejected invite shows the server's text.
                    getView().sendSMSResult(responseModel.isSuccess(), responseModel.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                if (getView() != null) {
                    getView().sendSMSResult(false, "邀请注册失败");
                }
            }
        });
    }

    /**
     * 跳转通信录搜索
     */
    public void onContactClick(Activity activity,
                               SearchItemModel searchItemModel) {
        // Without extra data, or for a non-service contact, the tap opens a one-to-one chat using
        // the business id and main content.
        SearchItemModelExtraData.ContactExtraData contactExtraData = (SearchItemModelExtraData.ContactExtraData)searchItemModel.getExtraData();
        if (contactExtraData != null && contactExtraData.isServiceAccount()) {
            // Three fixed service ids open their own screens; any other service account opens a
            // normal one-to-one chat.
            if (searchItemModel.getBusinessId().equals("SYSTEM_INFORM")) {
                // 系统消息
                Intent intent = new Intent(activity, SystemInformListActivity.class);
                activity.startActivity(intent);
            } else if (searchItemModel.getBusinessId().equals("SYSTEM_OFFICE")) {
                // 办公助手
                String offcialUri = "views/enterpriseAuth/officeAssistant.js";
                YCWeexJump.toWeexPageFromContext(activity,offcialUri);
            } else if (searchItemModel.getBusinessId().equals("FRIEND_INFORM")) {
                // 好友消息
                Intent intent = new Intent(activity, FriendshipManageMessageActivity.class);
                activity.startActivity(intent);
            } else {
                // 其他服务号直接进入会话
                YCNativeJump.jump2Chat(activity,
                        searchItemModel.getBusinessId(),
                        TIMConversationType.C2C,
                        searchItemModel.getMainContent());
            }
        } else {
            YCNativeJump.jump2Chat(activity,
                    searchItemModel.getBusinessId(),
                    TIMConversationType.C2C,
                    searchItemModel.getMainContent());
        }

    }

    public void onWidgetClick(Activity activity,
                              SearchItemModel searchItemModel) {
        // The cast assumes the adapter attached service extra data to this item type.
        SearchItemModelExtraData.ServiceItemExtraData serviceItemExtraData = (SearchItemModelExtraData.ServiceItemExtraData)searchItemModel.getExtraData();
        if (serviceItemExtraData == null) {
            Logger.t(TAG).e("打开小程序失败，extraData为空  名称：" + searchItemModel.getMainContent());
            return;
        }
        // A disabled service is not opened; its status message is shown as a toast only when the
        // server supplied one.
        if (!serviceItemExtraData.isServiceEnable()) {

            if (!TextUtils.isEmpty(serviceItemExtraData.getStatusMsg())) {
                Toast.makeText(activity, serviceItemExtraData.getStatusMsg(), Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // Only appkey, icon and name are filled, from the item, before the detail page opens.
        ThirdServiceInfo thirdServiceInfo = new ThirdServiceInfo();
        thirdServiceInfo.setAppkey(serviceItemExtraData.getAppkey());
        thirdServiceInfo.setIconLoc(searchItemModel.getIconPath());
        thirdServiceInfo.setName(searchItemModel.getMainContent());

        ServiceAppUtil.openServiceDetailPage(activity, thirdServiceInfo);
    }

    public void onColleagueClick(Activity activity, SearchItemModel searchItemModel) {
        // identityId为空 则是没有注册的普通用户
        if (TextUtils.isEmpty(searchItemModel.getBusinessId())) {
            // Extra data is needed for the name and mobile shown in the invite dialog; without it
            // the tap is logged and ignored.
            SearchItemModelExtraData.ColleagueExtraData extraData = (SearchItemModelExtraData.ColleagueExtraData)searchItemModel.getExtraData();
            if (extraData == null) {
                Logger.t(TAG).e("点击同事失败，extraData为空  名称：" + searchItemModel.getMainContent());
                return;
            }
            // An earlier dialog is cancelled so that only one invite dialog is on screen; the
            // field always holds the most recent one.
            if(unRegisteredDialog != null && unRegisteredDialog.isShowing()){
                unRegisteredDialog.cancel();
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(extraData.getUserName() + "尚未注册" +
                    Utils.getAppName(activity.getApplicationContext())
                    + ", 是否邀请进行注册？")
                    .setDialogCancelable(true)
                    .isNegativeShow(true)
                    .setPositive("邀请")
                    .setPositiveClickListener(view -> {
                        // Invite closes the dialog and sends the SMS; the outcome comes back
                        // through the view's sendSMSResult.
                        if(unRegisteredDialog != null && unRegisteredDialog.isShowing()){
                            unRegisteredDialog.cancel();
                        }
                        sendInvitationSMS(extraData.getMobile());
                    })
                    .setNegative("暂不邀请")
                    .setNegativeClickListener(view -> {
                        if(unRegisteredDialog != null && unRegisteredDialog.isShowing()){
                            unRegisteredDialog.cancel();
                        }
                    });
            unRegisteredDialog = builder.create();
            unRegisteredDialog.show();
        } else {
            // 跳转到个人详情
            if(searchItemModel.getBusinessId().equals(UserHelper.getUserIdentityId())){
                YCWeexJump.toWeexPageFromContext(activity,"views/user/userInfor.js?parkId=" + parkId);
            }else {
                ProfileActivityNew.navToProfile(activity, searchItemModel.getBusinessId());
            }
        }
    }

    /**
     * Shared by onColleagueClick, its button listeners and onDestroy.
     */
    private CustomDialog unRegisteredDialog = null;

    public void onParkClick(Activity activity, SearchItemModel searchItemModel) {
        SearchItemModelExtraData.ParkExtraData parkExtraData = (SearchItemModelExtraData.ParkExtraData)searchItemModel.getExtraData();
        // A park marked disabled only shows the view's dialog; missing extra data is treated as
        // enabled.
        if (parkExtraData != null && parkExtraData.disable()) {
            if (getView() != null) {
                getView().showParkDisableDialog();
            }
            return;
        }

        // The park-change event is posted before navigation.
        YCEvent event = new YCEvent(YCEvent.ACTION_SEARCH_CHANGE_PARK);
        EventBus.getDefault().post(event);

        // The flag tells the link builder whether the tapped park is the currently selected one;
        // it is false when no park is selected.
        String assetsUrl = YCWeexJump.getOpenParkDetailId(parkId != null && parkId.equals(searchItemModel.getBusinessId()), searchItemModel.getBusinessId());
        YCWeexJump.toWeexPage(activity, assetsUrl);
    }

    public void onNeighborClick(Activity activity, SearchItemModel searchItemModel) {
        String neighborWeexUrl = YCWeexJump.getNeighborWeexUrl(searchItemModel.getBusinessId());
        YCWeexJump.toWeexPage(activity, neighborWeexUrl);
    }

    /**
     * 用户商品
     */
    public void onShopGoodsClick(Activity activity, SearchItemModel searchItemModel) {
        // Items without a business id are ignored, since the shop page needs one.
        if (TextUtils.isEmpty(searchItemModel.getBusinessId())) {
            return;
        }
        ShopActivity.newInstance(activity, searchItemModel.getBusinessId());
    }

    /**
     * 群组
     */
    public void onIMGroupClick(Activity activity, SearchItemModel searchItemModel) {
        // Group chats are opened with an empty string as the last argument, unlike contact chats,
        // which pass the item's main content.
        YCNativeJump.jump2Chat(activity, searchItemModel.getBusinessId(), TIMConversationType.Group, "");
    }

    /**
     * 企业
     */
    public void onCompanyItemClick(Activity activity, SearchItemModel searchItemModel) {
        String companyDetail = YCWeexJump.getCompanyDetail(searchItemModel.getBusinessId());
        YCWeexJump.toWeexPage(activity, companyDetail);
    }

    /**
     * 业务
     */
    public void onBusinessClick(Activity activity, SearchItemModel searchItemModel) {
        String url = YCWeexJump.getBusinessWeexUrl(searchItemModel.getBusinessId());
        YCWeexJump.toWeexPage(activity, url);
    }

    /**
     * 群组成员
     */
    public void onGroupMemberClick(Activity activity, SearchItemModel searchItemModel) {
        // The selected park is read again here, falling back to the id captured at construction
        // when none is selected now.
        if (UserHelper.getUserIdentityId().equals(searchItemModel.getBusinessId())) {
            // 到我的
            ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
            String userUri = "views/user/userInfor.js?parkId=" + (selectPark != null ? selectPark.getId() : parkId);
            YCWeexJump.toWeexPageFromContext(activity, userUri);
        } else {
            ProfileActivityNew.navToProfile(activity, searchItemModel.getBusinessId());
        }
    }

    /**
     * 活动
     */
    public void onActiveClick(Activity activity, SearchItemModel searchItemModel) {
        String url = YCWeexJump.getActiveWeexUrl(searchItemModel.getBusinessId());
        YCWeexJump.toWeexPage(activity, url);
    }

    /**
     * 通知
     */
    public void onNoticeClick(Activity activity, SearchItemModel searchItemModel) {
        String url = YCWeexJump.getNoticeWeexUrl(searchItemModel.getBusinessId());
        YCWeexJump.toWeexPage(activity, url);
    }

    public void onIMFriendClick(Activity activity,
                                SearchItemModel searchItemModel) {
        ProfileActivityNew.navToProfile(activity, searchItemModel.getBusinessId());
    }

    /**
     * 服务商
     */
    public void onServiceProviderClick(Activity activity,
                                       SearchItemModel searchItemModel) {
        ServiceProviderActivity.newInstance(activity, searchItemModel.getBusinessId());
    }

    /**
     * 服务号
     */
    public void onServiceAccountClick(Activity activity,
                                      SearchItemModel searchItemModel) {
        // A null item is ignored; the other handlers do not check for one.
        if (searchItemModel != null) {
            ServiceNumberDetailActivity.newInstance(activity, searchItemModel.getBusinessId());
        }
    }

    /**
     * 前往认证
     */
    @Override
    public void openAuthPage(Activity activity) {
        // Uses the park code rather than the park id, and it is null when no park was selected at
        // construction.
        String enterpriseUri = "views/enterpriseAuth/index.js?parkId=" + parkCode;
        YCWeexJump.toWeexPageFromContext(activity,enterpriseUri);
    }

    /**
     * 该搜索类型是否需要校验用户认证
     */
    @Override
    public boolean searchIsCheckUserAuth(SearchType searchType) {
        // Only the address book type needs a verified user; null or any other type skips the
        // check.
        if (searchType == null) {
            return false;
        }
        String typeRequestValue = searchType.getTypeRequestValue();
        return "address_book".equals(typeRequestValue);
    }

    /**
     * 已有定位权限时开始定位
     */
    public void checkGPS(Activity activity) {
        // The subclass decides whether location is wanted at all.
        if (!needRequestGps()) {
            return;
        }
        // From Android 6.0 location needs runtime permission; without it this returns quietly and
        // never asks, while older versions go straight to location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissions = PermissionManager.getInstance().checkPermissions(activity, PermissionManager.LOCATION_PERMISSIONS);
            if (!permissions) {
                return;
            }
        }
        location(activity);
    }

    /**
     * Subclass hook: true when its search types need a location fix, such as for shop distances.
     */
    abstract boolean needRequestGps();

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * 合并服务器搜索结果与本地联系人搜索结果
     */
    private class TMPSearchResult {
        /**
         * Serialises the two merge calls, which can arrive on the HTTP callback thread and the
         * pool thread at the same time.
         */
        private final Object lock = new Object();
        /**
         * Fixed per search; when false the server half alone completes the merge.
         */
        private boolean useLocalSearch;
        /**
         * Null until the local search reports; non-null marks the local half as arrived.
         */
        private SearchResultReceiveModel localSearchImResult = null;
        /**
         * Null until the server half reports; the merge stores an empty list for a failure, so
         * non-null always means it has arrived.
         */
        private List<SearchResultReceiveModel> serverSearchResult = null;

        private TMPSearchResult(boolean useLocalSearch) {
            this.useLocalSearch = useLocalSearch;
        }

        /**
         * Returns true only for the call that completes the pair; the caller then passes
         * serverSearchResult on, now including any local group.
         */
        private boolean mergeServerSearchResult(List<SearchResultReceiveModel> serverSearchResult) {
            synchronized (lock) {
                Logger.t("SearchMerge").i("合并服务器搜索");
                this.serverSearchResult = serverSearchResult;
                if (this.serverSearchResult == null) {
                    this.serverSearchResult = new ArrayList<>(1);
                }
                return merge();
            }
        }

        private boolean mergeLocalSearchResult(List<SearchReceiveContactInfo> searchReceiveContactInfos) {
            synchronized (lock) {
                Logger.t("SearchMerge").i("合并本地搜索（联系人搜索）");
                // Local contacts are wrapped as one result group of type "yc_contact", so they
                // pass through the same grouping as server data.
                localSearchImResult = new SearchResultReceiveModel();
                localSearchImResult.setSearchType("yc_contact");
                localSearchImResult.setContactInfo(searchReceiveContactInfos);
                return merge();
            }
        }

        /**
         * Returns true only when all needed halves are present; with both present, the local group
         * is inserted once, by the call that arrived second.
         */
        private boolean merge() {
            if (useLocalSearch) {
                if (localSearchImResult == null || serverSearchResult == null) {
                    return false;
                }
                mergeLocalResult();
            } else {
                if (serverSearchResult == null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Inserts the local group before the first "group" entry; for example [shop, group, park]
         * becomes [shop, yc_contact, group, park], and a list with no group gets it appended at
         * the end.
         */
        private void mergeLocalResult() {
            // 本地结果插入到群组之前，没有群组时放在末尾
            int groupIndex = -1; // 群组index

            for (int i = 0; i < serverSearchResult.size(); i++) {
                SearchResultReceiveModel bean = serverSearchResult.get(i);
                // Null entries are skipped when looking for the group entry.
                if (bean == null) {
                    continue;
                }
                String searchType = bean.getSearchType();
                if ("group".equals(searchType)) {
                    groupIndex = i;
                    break;
                }
            }

            if (groupIndex == -1) {
                groupIndex = serverSearchResult.size();
            }
            serverSearchResult.add(groupIndex, localSearchImResult);
        }
    }

    /******************************************************************************************************************************************
     * 获取定位服务
     */

    private double[] gcj02Coordinate;

    /**
     * 获取GCJ02
     */
    void location(Activity activity) {
        // The location manager is re-initialised with an adapter for this activity on each call,
        // then asked to start.
        LocationManager.getInstance().initialize(new GaoDeLocAdatper(activity));
        LocationManager.getInstance().startLocation(new LocationManager.LocationListener() {
            @Override
            public void onSuccess(MapLocation mapLocation) {
                setGcj02Coordinate(mapLocation.getLatitude(), mapLocation.getLongitude());
                // A fix of 0.00 in either coordinate is kept but counts as invalid, so location
                // keeps running until a usable fix arrives.
                if (userPositionValid()) {
                    stopLocation();
                }
            }

            @Override
            public void onError(String s) {
                // 设置为无效
                setGcj02Coordinate(0.00, 0.00);
                stopLocation();
            }
        });
    }

    private void setGcj02Coordinate(double latitude, double longitude) {
        // The array is created once and then overwritten, so an array returned earlier by
        // getGcj02Coordinate shows later fixes.
        if (gcj02Coordinate == null) {
            gcj02Coordinate = new double[2];
        }
        gcj02Coordinate[0] = latitude;
        gcj02Coordinate[1] = longitude;
    }

    /**
     * 用户当前的GCJ02
     */
    public double[] getGcj02Coordinate() {
        // Index 0 is latitude and 1 is longitude; null until the first location callback.
        return gcj02Coordinate;
    }

    /**
     * 用户位置是否合法
     */
    private boolean userPositionValid() {
        // Null, or a zero latitude or longitude, counts as no position.
        return getGcj02Coordinate() != null
                && getGcj02Coordinate()[0] != 0.00
                && getGcj02Coordinate()[1] != 0.00;
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        LocationManager.getInstance().stopLocation();
    }

    /********************************************************************************************************************************************
     * 计算店铺距离信息
     */
    private void measureShopDistance(List<SearchResultReceiveModel> dataResult) {
        // No body or no valid fix leaves the shop entries without distances.
        if (dataResult == null) {
            return;
        }
        if (!userPositionValid()) {
            return;
        }
        // Only the first group whose shop list is non-null gets distances; the break after it
        // skips all later groups.
        for (SearchResultReceiveModel model : dataResult) {
            if (model.getShopResult() == null) {
                continue;
            }
            List<SearchReceiveShopInfo> shopResult = model.getShopResult();
            if (shopResult == null) {
                continue;
            }
            for (SearchReceiveShopInfo info : shopResult) {
                if (info == null) {
                    continue;
                }
                // Uses the user's GCJ02 fix and the shop's BD position as given to
                // SearchHandler.getShopDistance.
                info.setShopDistance(SearchHandler.getShopDistance(context, getGcj02Coordinate(), info.getShopBDPosition()));
            }
            break;
        }
    }

    // 搜索联系人

    /**
     * 句柄通讯录联系人
     */
    private List<SearchReceiveContactInfo> searchImContact(String action) {
        // Collects friends first, then contacts found through IM conversations that are not
        // friends, and service accounts whose name contains the query, in that order.
        List<SearchReceiveContactInfo> receiveImInfos = searchImFriend(action);

        List<String> imStrangers = new ArrayList<>();
        List<Conversation> serviceAccounts = new ArrayList<>();

        // A copy of the manager's conversation list is taken so that it can be iterated here off
        // the main thread.
        List<Conversation> conversationList = new ArrayList<>(IMConversationChatManager.getInstance().getConversationList());
        splitStrangerServiceAccount(conversationList, receiveImInfos, imStrangers, serviceAccounts);

        receiveImInfos.addAll(searchImStranger(action, imStrangers));
        receiveImInfos.addAll(searchServiceAccount(action, serviceAccounts));
        return receiveImInfos;
    }

    /**
     * 搜索本地好友
     */
    private List<SearchReceiveContactInfo> searchImFriend(String action) {
        // Friends matched by the database query are tagged with contact type 71; null rows are
        // skipped.
        List<FriendInfoNet> imFriendArray = FriendInfoNetUtil.searchImFriend(action);
        List<SearchReceiveContactInfo> result = new ArrayList<>();
        for (FriendInfoNet item : imFriendArray) {
            if (item == null) {
                continue;
            }
            SearchReceiveContactInfo receiveContactInfo = new SearchReceiveContactInfo();
            receiveContactInfo.setContactType(71);
            receiveContactInfo.setAliasName(item.getAliasName());
            receiveContactInfo.setFriendIdentifyId(item.getFriendIdentifyId());
            receiveContactInfo.setRemark(item.getRemark());
            receiveContactInfo.setHeadIconUrl(item.getHeadIconUrl());
            receiveContactInfo.setUserName(item.getUserName());
            result.add(receiveContactInfo);
        }
        return result;
    }

    /**
     * 将会话拆分为陌生人和服务号
     */
    private void splitStrangerServiceAccount(List<Conversation> conversationList,
                                             List<SearchReceiveContactInfo> receiveContactInfos,
                                             List<String> outStrangers,
                                             List<Conversation> outServiceAccounts) {
        // 使用已经搜索过的
        List<SearchReceiveContactInfo> receiveImFriend = new ArrayList<>(receiveContactInfos);
        // 填充需要的数据
        for (Conversation conversation : conversationList) {
            if (conversation == null) {
                continue;
            }
            // Group conversations are never treated as contacts.
            if (conversation.getType() == TIMConversationType.Group) {
                continue;
            }

            // Service-provider and platform service ids go to the service account list and are
            // never treated as friends or strangers.
            if (ConversationTools.isServiceProviderServiceNumber(conversation.getIdentify())
                    || ConversationTools.isPlatformServiceNumber(conversation.getIdentify())) {
                // 服务号
                outServiceAccounts.add(conversation);
                continue;
            }

            // A one-to-one conversation whose id matches a found friend is skipped, since that
            // friend is already in the result.
            boolean findImFriend = false;
            for (int i = 0; i < receiveImFriend.size(); i++) {
                if (conversation.getIdentify().equals(receiveImFriend.get(i).getFriendIdentifyId())) {
                    findImFriend = true;
                    receiveImFriend.remove(i);
                    break;
                }
            }

            if (findImFriend) {
                continue;
            }

            // 剩下的则是陌生人 需要从数据库中查询
            outStrangers.add(conversation.getIdentify());
        }
    }

    /**
     * 陌生人搜索
     */
    private List<SearchReceiveContactInfo> searchImStranger(String action,
                                                              List<String> imStrangers) {
        List<SearchReceiveContactInfo> result = new ArrayList<>();
        // With no strangers the profile query is skipped and an empty list is returned.
        if (imStrangers == null || imStrangers.size() ==  0) {
            return result;
        }
        // The profile query filters the stranger ids by the query text; matches are tagged with
        // contact type 72.
        List<ProfileInfo> profileInfos = ProfileInfoUtil.queryProfileByIdentifyIds(imStrangers, action);
        for (ProfileInfo item : profileInfos) {
            if (item == null) {
                continue;
            }
            SearchReceiveContactInfo receiveContactInfo = new SearchReceiveContactInfo();
            receiveContactInfo.setContactType(72);
            receiveContactInfo.setAliasName(item.getAliasName());
            receiveContactInfo.setFriendIdentifyId(item.getIdentityId());
            receiveContactInfo.setRemark(item.getRemark());
            receiveContactInfo.setHeadIconUrl(item.getHeadIconUrl());
            receiveContactInfo.setUserName(item.getUserName());
            result.add(receiveContactInfo);
        }
        return result;
    }

    /**
     * 服务账户搜索
     */
    private List<SearchReceiveContactInfo> searchServiceAccount(String action, List<Conversation> serviceAccounts) {
        List<SearchReceiveContactInfo> result = new ArrayList<>();
        if (serviceAccounts == null) {
            return result;
        }
        for (Conversation conversation : serviceAccounts) {
            if (conversation == null) {
                continue;
            }
            String name = conversation.getName();
            // Service accounts are filtered here by a case-sensitive substring match on the
            // conversation name; an empty query matches every named account.
            if (name != null && name.contains(action)) {
                result.add(handleServiceAccount(conversation));
            }
        }
        return result;
    }

    /**
     * 对服务账户进行格式化
     */
    private SearchReceiveContactInfo handleServiceAccount(Conversation conversation) {
        SearchReceiveContactInfo receiveContactInfo = new SearchReceiveContactInfo();
        // Service accounts get contact type 73 and keep the conversation name as their own field.
        receiveContactInfo.setContactType(73);
        receiveContactInfo.setFriendIdentifyId(conversation.getIdentify());
        receiveContactInfo.setServiceAccountName(conversation.getName());

        String headIconUrl = conversation.getAvatarUrl();

        // 默认不使用本地资源图片
        int headIconRes = -1;
        // Icon fallback: the conversation avatar, else the stored profile's URL, else a bundled
        // drawable for known ids; without a stored profile the empty URL is kept.
        if (TextUtils.isEmpty(headIconUrl)) {
            ProfileInfo profileInfo = ProfileInfoUtil.queryData(conversation.getIdentify());
            if (profileInfo != null) {
                headIconUrl = profileInfo.getHeadIconUrl();
                if (TextUtils.isEmpty(headIconUrl)) {
                    // 寻找本地资源图片
                    headIconRes = getServiceAccLocalResIcon(conversation.getIdentify());
                }
            }
        }

        // A drawable wins over the URL; -1 means none was found, so the URL, possibly empty, is
        // set.
        if (headIconRes != -1) {
            receiveContactInfo.setHeadIconRes(headIconRes);
        } else {
            receiveContactInfo.setHeadIconUrl(headIconUrl);
        }

        return receiveContactInfo;
    }

    /**
     * 获取服务号头像
     */
    private int getServiceAccLocalResIcon(String identifyId) {
        // -1 is returned for null and for any id not in the switch, which tells the caller to keep
        // the URL.
        int avatarRes = -1;
        if (identifyId == null) {
            return avatarRes;
        }
        switch (identifyId) {
            case "SYSTEM_OFFICE":
                avatarRes = R.drawable.icon_office_helper;
                break;
            case "SYSTEM_INFORM":
                avatarRes = R.drawable.icon_system_inform;
                break;
            case "SYSTEM_BACKLOG_INFORM":
                avatarRes = R.drawable.icon_message_todo;
                break;
            case "CLOUDCITY_ACTITY_INFORM":
                avatarRes = R.drawable.icon_cloud_city_actity_inform;
                break;
            case "CLOUDCITY_PAYMENT_INFORM":
                avatarRes = R.drawable.icon_cloud_city_payment_inform;
                break;
            case "FRIEND_INFORM":
                avatarRes = R.drawable.icon_system_add_friend;
                break;
        }
        return avatarRes;
    }
}
