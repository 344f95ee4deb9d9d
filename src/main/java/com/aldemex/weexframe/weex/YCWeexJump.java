/*
 * Builds weex page paths with query strings and launches them through WeexCoreManager. Each launch
 * resolves the path through WeexConfig's default source and sends a JSON parameter string that
 * getToWeexParams builds once and caches. The Map variant of toWeexPage also adds the caller's
 * values under "params". isFirstOpenWeex is passed as true only on the first Activity-based launch
 * and is cleared after each one, while the Context-based launch neither reads nor clears it.
 * toNextPageBySystemInform maps a notification's JSON extra to a page path, or to null.
 */
package com.aldemex.weexframe.weex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.Utils;
import com.wx.aldemex.core.WeexCoreManager;

import java.util.Map;

public class YCWeexJump {
    /**
     * Paths ending in "=" need an id or value appended, which the getters below do by plain
     * concatenation.
     */
    private static final String JUMP_WEEX_ACTIVE_DETAIL = "views/discover/activityDetail.js?id=";
    private static final String JUMP_WEEX_SELECTED_COMPANY = "views/setting/company.js?parkId=";
    public static final String JUMP_WEEX_USER_AUTH = "views/enterpriseAuth/index.js?parkId=";
    private static final String JUMP_WEEX_BUSINESS = "views/discover/opportunityDetail.js?id=";
    private static final String JUMP_WEEX_NOTICE_DETAIL = "views/discover/noticeDetail.js?id=";
    private static final String JUMP_WEEX_FEED_BACK_DETAIL = "views/setting/feedbackDetail.js?id=";
    private static final String JUMP_WEEX_NEIGHBOR = "views/discover/friendDetail.js?id=";
    private static final String JUMP_WEEX_SERVICE_CATEGORY = "views/service/index.js";
    private static final String JUMP_WEEX_VERIFY_ACTIVITY = "views/discover/verifyStatus.js?data=";
    private static final String JUMP_WEEX_COMPANY_DETAIL = "views/setting/companyInfor.js?companyId=";
    private static final String JUMP_WEEX_PUBLIC_CIRCLE = "views/discover/publishCircle.js";
    private static final String JUMP_WEEX_MY_QR_CODE_ACTIVITY = "views/user/myQRCode.js";
    private static final String JUMP_WEEX_COMPLAINT_FEED_BACK = "views/discover/complaintFeedback.js?id=";
    private static final String JUMP_WEEX_COMMUNITY_SAVE = "views/discover/communitySave.js?id=";
    public static final String JUMP_WEEX_BUSINESS_ASSISTANT = "views/enterpriseAuth/officeAssistant.js";
    public static final String JUMP_WEEX_LOGIN = "views/user/login.js";
    public static final String JUMP_WEEX_OPEN_PARK_DETAIL = "views/user/parkDetails.js";
    public static final String JUMP_WEEX_SELECT_PARK = "views/user/choosePack.js";
    public static final String JUMP_WEEX_MY = "views/setting/mine.js";
    public static final String JUMP_WEEX_SETTING = "views/setting/setting.js";
    public static final String JUMP_WEEX_FEEDBACK = "views/setting/feedback.js";
    public static final String JUMP_WEEX_DISCOVER = "views/discover/discover.js";
    public static final String JUMP_WEEX_PUBLISH = "views/discover/publish.js";
    public static final String JUMP_WEEX_ACTIVE_LIST = "views/discover/activtityList.js";
    public static final String JUMP_WEEX_MY_ACTIVE = "views/discover/myActivity.js";
    public static final String JUMP_WEEX_MY_PUBLISH = "views/discover/myPublish.js";
    public static final String JUMP_WEEX_PERSONAL_PUBLISH = "views/discover/personalPublish.js";
    private static final String JUMP_WEEX_INVOICE = "views/invoice/invoiceEditing.js";
    public static final String JUMP_WEEX_ABOUT = "views/setting/about.js";
    public static final String JUMP_WEEX_USER_INFO = "views/user/userInfor.js";
    private static final String SYSTEM_NOTIFICATION_ROUTE_TARGET_KEY = "target";
    private static final String SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_KEY = "subMessageType";
    private static final String SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_FEED_BACK_REPLY = "feedbackReply";
    private static final String SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_FEED_BACK_COMPLAINT = "feedbackComplaint";
    private static final String SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_COMMUNITY_SAFEGUARD = "communitySafeguard";
    private static final Object lock = new Object();
    /**
     * The cached JSON from getToWeexParams: null until its first call and never reset after that.
     */
    private static String toWeexParams = null;
    /**
     * Shared by both Activity overloads of toWeexPage and changed without synchronization.
     */
    private static boolean isFirstOpenWeex = true;

    /**
     * The cached base JSON is parsed again on each call, so adding "params" never changes the
     * cached string. A null map leaves the base fields as they are. If building the JSON throws,
     * weexParams stays null and the page still starts. Example: a map {id=3} sends the base fields
     * plus "params":{"id":3}.
     */
    public static void toWeexPage(Activity activity, Map<String, Object> params, String toWeeuUrl) {
        String url = WeexConfig.getInstance().getDefaultWeexPage(activity.getApplicationContext(), toWeeuUrl);
        String weexParams = null;
        try {
            JSONObject object = JSONObject.parseObject(getToWeexParams());
            if(object == null){
                object = new JSONObject();
            }
            if (params != null) {
                JSONObject dataObject = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    dataObject.put(entry.getKey(), entry.getValue());
                }
                object.put("params", dataObject);
            }
            weexParams = object.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeexCoreManager.startWeex(activity, url, weexParams, isFirstOpenWeex, false);
        // Cleared after every launch, so only the very first Activity launch, from either
        // overload, passes true.
        isFirstOpenWeex = false;
    }

    public static void toWeexPage(Activity activity, String params, String toWeexUrl) {
        try {
            // A JSON object is itself a Map, so the parsed string is handed to the Map overload.
            // Invalid JSON is printed and no page starts.
            toWeexPage(activity, JSONObject.parseObject(params), toWeexUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void toWeexPage(Activity activity, String toWeexUrl) {
        String toUrl = WeexConfig.getInstance().getDefaultWeexPage(activity.getApplicationContext(), toWeexUrl);
        String weexParams = getToWeexParams();
        // Sends the cached base parameters with no "params" entry.
        WeexCoreManager.startWeex(activity, toUrl, weexParams, isFirstOpenWeex, false);
        isFirstOpenWeex = false;
    }

    public static void toWeexPageFromContext(Context context, String toWeexUrl) {
        // -1 is below the threshold in the comment below, so no result is requested.
        toWeexPageFromContext(context, toWeexUrl, -1);
    }

    /** A request code of 0 or more starts the page for a result when context is an activity. */
    public static void toWeexPageFromContext(Context context, String toWeexUrl, int requestCode) {
        // The application context is used only to resolve the URL; the page is started from the
        // caller's context, and isFirstOpenWeex is left alone.
        String toUrl = WeexConfig.getInstance().getDefaultWeexPage(context.getApplicationContext(), toWeexUrl);
        String weexParams = getToWeexParams();
        WeexCoreManager.startWeexFromContext(context, toUrl, weexParams, requestCode);
    }

    public static String getNoticeWeexUrl(String id) {
        // Ids are appended raw, so a null id gives "views/discover/noticeDetail.js?id=null".
        return JUMP_WEEX_NOTICE_DETAIL + id;
    }

    public static String getActiveWeexUrl(String id) {
        return JUMP_WEEX_ACTIVE_DETAIL + id;
    }

    public static String getNeighborWeexUrl(String id) {
        return JUMP_WEEX_NEIGHBOR + id;
    }

    public static String getSelectedCompanyWeexUrl(String parkId) {
        // A fixed fromPage=addFriend is added, so "5" gives
        // "views/setting/company.js?parkId=5&fromPage=addFriend".
        return JUMP_WEEX_SELECTED_COMPANY + parkId + "&fromPage=addFriend";
    }

    public static String getBusinessWeexUrl(String id) {
        return JUMP_WEEX_BUSINESS + id;
    }

    public static String getOpenParkDetailId(String id) {
        return getOpenParkDetailId(true, id);
    }

    public static String getOpenParkDetailId(boolean isSelected, String id) {
        // Example: getOpenParkDetailId("9") gives
        // "views/user/parkDetails.js?isSelected=true&id=9".
        return JUMP_WEEX_OPEN_PARK_DETAIL + "?isSelected=" + isSelected + "&id=" + id;
    }

    public static String getCompanyDetail(String companyId) {
        return JUMP_WEEX_COMPANY_DETAIL + companyId;
    }

    public static String getVerifyActivityDetail(String data) {
        return JUMP_WEEX_VERIFY_ACTIVITY + data;
    }

    /**
     * 服务分类
     *
     * @param parkId
     * @param id
     * @param name
     */
    public static String toServiceCategory(String parkId, String id, String name) {
        // Uri.Builder percent-encodes each query value, unlike the concatenating getters. With no
        // scheme or authority, toString gives the relative path plus a query, for example
        // "views/service/index.js?parkId=1&categoryId=2&cnName=x".
        Uri.Builder builder = new Uri.Builder();
        return builder
                .path(JUMP_WEEX_SERVICE_CATEGORY)
                .appendQueryParameter("parkId", parkId)
                .appendQueryParameter("categoryId", id)
                .appendQueryParameter("cnName", name).toString();
    }


    /**
     * 系统通知跳转页面
     *
     * @return
     */
    public static String toNextPageBySystemInform(String extra) {
        // Malformed JSON is not caught here. Both "target" and "subMessageType" must be non-empty,
        // and only three subtypes map to a path, with target appended. Everything else returns
        // null, which callers must handle. Example:
        // {"target":"12","subMessageType":"feedbackReply"} gives
        // "views/setting/feedbackDetail.js?id=12".
        JSONObject jsonObject = JSONObject.parseObject(extra);
        if (jsonObject != null) {
            String target = jsonObject.getString(SYSTEM_NOTIFICATION_ROUTE_TARGET_KEY); // 目标
            String subMessageType = jsonObject.getString(SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_KEY); // 子类型
            if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(subMessageType)) {
                if (SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_FEED_BACK_COMPLAINT.equals(subMessageType)) {
                    // 反馈投诉
                    return JUMP_WEEX_COMPLAINT_FEED_BACK + target;
                } else if (SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_FEED_BACK_REPLY.equals(subMessageType)) {
                    return JUMP_WEEX_FEED_BACK_DETAIL + target;
                } else if (SYSTEM_NOTIFICATION_SUB_MESSAGE_TYPE_COMMUNITY_SAFEGUARD.equals(subMessageType)) {
                    // 社区事务
                    return JUMP_WEEX_COMMUNITY_SAVE + target;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Synchronized so that concurrent first calls build the string only once. It is then reused
     * for the life of the process.
     */
    public static synchronized String getToWeexParams() {
        if (toWeexParams == null) {
            JSONObject object = new JSONObject();
            object.put("env", "zhyx");
            object.put("apiHost", "https://api.platform.example/");
            object.put("fileHost", "https://file.platform.example/");
            try {
                // If the version lookup throws, appVersion is left out, the rest is still cached,
                // and the lookup is never tried again.
                object.put("appVersion", Utils.changeBrandAppVersion2YCAppVersion(Utils.getAppLastVersion(null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            object.put("iCloudAppId", "YOUR_ICLOUD_APP_ID");
            toWeexParams = object.toJSONString();
        }
        return toWeexParams;
    }

    public static String toInvoice() {
        // Only the path is returned, so the caller must launch it, for example through toWeexPage.
        return JUMP_WEEX_INVOICE;
    }

    public static String toMyQRCodeActivity() {

        return JUMP_WEEX_MY_QR_CODE_ACTIVITY;
    }

    public static String toPublicCircle() {
        return JUMP_WEEX_PUBLIC_CIRCLE;
    }
}
