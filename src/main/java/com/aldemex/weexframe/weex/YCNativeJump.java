/*
 * Routes requests from weex pages and chat entry points to native screens. jumpNative parses a
 * JSON extra, reads its "pageName" and hands the same parsed object to a private helper for that
 * page, which reads its own fields from it. jump2Chat opens ChatActivity with an id, a chat type,
 * a dialog flag and an optional name. Platform service numbers are the exception: they are first
 * looked up over HTTP, and the reply decides whether a weex page or a native activity named by the
 * server opens. Most failures are printed, logged or shown as a short toast instead of being
 * thrown.
 */
package com.aldemex.weexframe.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.contact.view.activity.AddFriendActivity;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.message.model.SpecialServiceNumModel;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.business.search.util.SearchHelper;
import com.aldemex.weexframe.business.serviceprovider.ServiceProviderActivity;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.util.MapUtil;
import com.wx.aldemex.core.activity.WXPageActivity;

import java.util.HashMap;
import java.util.Map;

public class YCNativeJump {
    /**
     * These are the values of "pageName" that jumpNative dispatches on, and a name that matches
     * none of them does nothing.
     */
    private static final String JUMP_ACTIVITY_MAIN_PAGE = "MAIN_PAGE";
    private static final String JUMP_ACTIVITY_DISCOVER_TO_PERSONAL = "DISCOVER_TO_PERSONAL";
    private static final String JUMP_ACTIVITY_DISCOVER_TO_ADDFRIEND = "DISCOVER_TO_ADDFRIEND";
    private static final String JUMP_ACTIVITY_COMPANY_DETAIIL = "COMPANY_DETAIL";
    private static final String JUMP_ACTIVITY_GO_TO_MAP = "GO_TO_MAP";
    private static final String JUMP_ACTIVITY_GO_TO_CHAT = "GO_TO_CHAT";
    private static final String JUMP_ACTIVITY_DISCOVER_SEARCH = "DISCOVER_SEARCH";
    private static final String JUMP_ACTIVITY_SERVICE_PROVIDER_DETAIL = "SERVICE_PROVIDER_DETAIL";
    private static final String TAG = YCNativeJump.class.getSimpleName();
    /**
     * Intent extra keys shared by both jump2Chat overloads and the native service-number path, so
     * every chat screen reads the same names.
     */
    private static final String KEY_IDENTIFY = "identify";
    private static final String KEY_CHAT_TYPE = "chatType";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_IDENTITY_ID = "identityId";
    private static final String KEY_ISSHOWDIALOG = "isShowDialog";

    /**
     * Malformed JSON is caught and leaves pageName null, so the method returns silently, as it
     * does for valid JSON without "pageName". A helper therefore only runs when parsing gave an
     * object. Example: {"pageName":"GO_TO_CHAT","sessionId":"42","conversionType":"group"} reaches
     * gotoChatPage.
     */
    public static void jumpNative(Activity activity, String extra) {
        String pageName = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(extra);
            if (jsonObject != null) {
                pageName = jsonObject.getString("pageName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pageName == null) {
            return;
        }
        if (JUMP_ACTIVITY_MAIN_PAGE.equals(pageName)) {
            openMainActivity(jsonObject, activity);
        } else if (JUMP_ACTIVITY_DISCOVER_TO_PERSONAL.equals(pageName)) {
            gotoUserDetail(jsonObject, activity);
        } else if (JUMP_ACTIVITY_DISCOVER_TO_ADDFRIEND.equals(pageName)) {
            gotoAddIMFriend(jsonObject, activity);
        } else if (JUMP_ACTIVITY_COMPANY_DETAIIL.equals(pageName)) {
            gotoCompanyDetail(jsonObject, activity);
        } else if (JUMP_ACTIVITY_GO_TO_MAP.equals(pageName)) {
            MapUtil.gotoMap(jsonObject, activity);
        } else if (JUMP_ACTIVITY_GO_TO_CHAT.equals(pageName)) {
            gotoChatPage(jsonObject, activity);
        } else if (JUMP_ACTIVITY_DISCOVER_SEARCH.equals(pageName)) {
            gotoSearchPage(jsonObject, activity);
        } else if (JUMP_ACTIVITY_SERVICE_PROVIDER_DETAIL.equals(pageName)) {
            gotoServiceProviderDetail(jsonObject, activity);
        }
    }

    /**
     * A platform service number skips ChatActivity: the real page opens later from the HTTP
     * callback, so this returns before anything has started. For all other ids the dialog flag is
     * always false.
     */
    public static void jump2Chat(Context ctx, String identify, TIMConversationType type, String userName) {
        if (ConversationTools.isPlatformServiceNumber(identify)) {
            getSpecialServiceNumDetail(ctx, identify);
            return;
        }
        Intent it = new Intent();
        it.putExtra(KEY_IDENTIFY, identify);
        it.putExtra(KEY_CHAT_TYPE, type);
        it.putExtra(KEY_ISSHOWDIALOG, false);
        if (!TextUtils.isEmpty(userName)) {
            it.putExtra(KEY_USER_NAME, userName);
        }
        it.setClass(ctx, ChatActivity.class);
        ctx.startActivity(it);
    }

    /**
     * Unlike the four-argument overload, this one does not check for platform service numbers.
     */
    public static void jump2Chat(Context ctx, String identify, TIMConversationType type, String userName, boolean isShowDialog) {
        Intent it = new Intent();
        it.putExtra(KEY_IDENTIFY, identify);
        it.putExtra(KEY_CHAT_TYPE, type);
        it.putExtra(KEY_ISSHOWDIALOG, isShowDialog);
        if (!TextUtils.isEmpty(userName)) {
            it.putExtra(KEY_USER_NAME, userName);
        }
        it.setClass(ctx, ChatActivity.class);
        ctx.startActivity(it);
    }

    /**
     * 从网络请求 特殊服务号 详情 跳转
     *
     * @param ctx
     * @param identify 传入 identityId
     */
    private static void getSpecialServiceNumDetail(final Context ctx, String identify){
        Map<String, String> params = new HashMap<>();
        params.put(KEY_IDENTITY_ID, identify);
        String url = "https://api.platform.example/imservice/chatConfig/selectByIdentityId";
        // The body is later cast to SpecialServiceNumModel because that class is passed here as
        // the parse type.
        HttpManager.RequestAsyncManager.requestPostMap(ctx, url, params, SpecialServiceNumModel.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // A failed result and a transport error both end in the same toast, so the user
                // sees one failure message either way.
                if (model.isSuccess()) {
                    SpecialServiceNumModel serviceNumModel = (SpecialServiceNumModel) model.getBody();
                    jump2ChatByClassName(ctx, serviceNumModel);
                } else {
                    Logger.t(TAG).e("model is no success " + model.getResMessage());
                    Toast.makeText(ctx, "打开异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel model) {
                Logger.t(TAG).e("model is error " + model.getErrorMessage());
                Toast.makeText(ctx, "打开异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据业务数据类型，进入不同的页面
     *
     * @param ctx
     * @param specialServiceNumModel
     */
    private static void jump2ChatByClassName(Context ctx, SpecialServiceNumModel specialServiceNumModel) {
        // The match is exact and case-sensitive: "weex" opens a weex page, "proto" opens a native
        // activity, and any other value is only logged.
        if (specialServiceNumModel == null) {
            Logger.t(TAG).e("SpecialServiceNumModel is null");
            return;
        }
        if ("weex".equals(specialServiceNumModel.getChatPageType())) {
            specialServiceNumOpenWeex(ctx, specialServiceNumModel);
        } else if ("proto".equals(specialServiceNumModel.getChatPageType())) {
            specialServiceNumOpenNative(ctx, specialServiceNumModel);
        } else {
            Logger.t(TAG).e("未知业务数据类型：" + specialServiceNumModel.getChatPageType());
        }
    }


    /**
     * 打开weex聊天页面
     *
     * @param ctx
     * @param specialServiceNumModel
     */
    private static void specialServiceNumOpenWeex(Context ctx, SpecialServiceNumModel specialServiceNumModel) {
        // The path is passed on unchanged, so an http URL is used directly and a relative path is
        // resolved against WeexConfig's default source.
        String weexPath = specialServiceNumModel.getChatPageWeexPath();
        if (!TextUtils.isEmpty(weexPath)) {
            YCWeexJump.toWeexPageFromContext(ctx, weexPath);
        } else {
            Toast.makeText(ctx, "打开异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开Native聊天页面
     *
     * @param ctx
     * @param specialServiceNumModel
     */
    private static void specialServiceNumOpenNative(Context ctx, SpecialServiceNumModel specialServiceNumModel) {
        try {
            String androidPath = specialServiceNumModel.getChatPageAndroidPath();
            if (TextUtils.isEmpty(androidPath)) {
                Logger.t(TAG).e("AndroidPath is Null");
                Toast.makeText(ctx, "打开异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // The activity class is loaded by the name the server sent, after trimming it. An
            // unknown name throws into the catch below, which logs it and shows the toast.
            Class chatPageClass = Class.forName(androidPath.trim());
            Intent it = new Intent();
            it.putExtra(KEY_IDENTIFY, specialServiceNumModel.getIdentityId());
            // The chat type is always C2C, and the hasDetail and canChat flags become the
            // "isShowMore" and "isShowInPut" extras.
            it.putExtra(KEY_CHAT_TYPE, TIMConversationType.C2C);
            it.putExtra(KEY_ISSHOWDIALOG, false);
            it.putExtra("isShowMore", specialServiceNumModel.getHasDetail());
            it.putExtra("isShowInPut", specialServiceNumModel.getCanChat());
            if (!TextUtils.isEmpty(specialServiceNumModel.getName())) {
                it.putExtra(KEY_USER_NAME, specialServiceNumModel.getName());
            }
            it.setClass(ctx, chatPageClass);
            ctx.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).e(e.toString());
            Toast.makeText(ctx, "打开异常", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openMainActivity(JSONObject object, Activity activity) {
        if (object == null) {
            return;
        }
        Bundle bundle = null;
        try {
            // fastjson's getIntValue reads a missing "isRegist" as 0, so only an explicit 1 counts
            // as coming from registration.
            int isRegist = object.getIntValue("isRegist");
            bundle = new Bundle();
            bundle.putBoolean("fromRegister", isRegist == 1);
            // HOME_PAGE_FROM_TYPE is 2 after registration. Otherwise it is 1 when the calling weex
            // page's name contains "login.js" and 2 for other weex pages, and a non-weex activity
            // gets no type at all. Example: isRegist 0 from a login.js page gives fromRegister
            // false and type 1.
            if (isRegist == 1) {
                bundle.putInt("HOME_PAGE_FROM_TYPE", 2);

            } else {
                if (activity instanceof WXPageActivity) {
                    String pageName = ((WXPageActivity) activity).outPageName();
                    if (pageName != null && pageName.contains("login.js")) {
                        bundle.putInt("HOME_PAGE_FROM_TYPE", 1);
                    } else {
                        bundle.putInt("HOME_PAGE_FROM_TYPE", 2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller is finished after MainActivity starts, so Back does not return to it.
        MainActivity.toMainActivity(activity, bundle);
        activity.finish();
    }

    private static void gotoUserDetail(JSONObject object, Activity activity) {
        if (object == null) {
            return;
        }
        String identityId = object.getString("identityId");
        if (TextUtils.isEmpty(identityId)) {
            return;
        }
        ProfileActivityNew.navToProfile(activity, identityId);
    }

    private static void gotoAddIMFriend(JSONObject object, Activity activity) {
        if (object == null) {
            return;
        }
        String identityId = object.getString("identityId");
        String name = object.getString("aliasName");
        if (TextUtils.isEmpty(identityId)) {
            return;
        }
        // 判断列表里面是否有好友
        if (FriendInfoNetUtil.queryData(identityId, UserHelper.getUserId()) != null) {
            Toast.makeText(activity, "该好友已添加", Toast.LENGTH_SHORT).show();
        } else {
            // 加好友
            AddFriendActivity.navAddFriend(activity, identityId, name);
        }

    }

    private static void gotoCompanyDetail(JSONObject object, Activity activity) {
        if (object == null) {
            return;
        }
        String companyId = object.getString("companyId");
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        // The companyId is appended to the company page path, so "7" becomes
        // "views/setting/companyInfor.js?companyId=7".
        YCWeexJump.toWeexPage(activity, YCWeexJump.getCompanyDetail(companyId));
    }

    private static void gotoChatPage(JSONObject object, Activity activity) {
        try {
            String sessionName = object.getString("sessionName");
            String sessionId = object.getString("sessionId");
            String conversionType = object.getString("conversionType");
            // Both sessionId and conversionType are required. The type is upper-cased before
            // matching, so "group" or "Group" opens a group chat and any other value opens C2C.
            // This goes through the four-argument jump2Chat, so service numbers are still
            // rerouted.
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(conversionType)) {
                TIMConversationType type = TIMConversationType.C2C;
                if ("GROUP".equals(conversionType.toUpperCase())) {
                    type = TIMConversationType.Group;
                }
                jump2Chat(activity, sessionId, type, sessionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void gotoSearchPage(JSONObject object, Activity activity) {
        // An empty or missing "type" makes this a no-op.
        String type = object.getString("type");
        if (!TextUtils.isEmpty(type)) {
            SearchHelper.toSearchFromWeexPage(activity, type);
        }
    }

    private static void gotoServiceProviderDetail(JSONObject object, Activity activity) {
        try {
            // A missing serviceProviderId is passed through as null.
            String serviceProviderId = object.getString("serviceProviderId");
            ServiceProviderActivity.newInstance(activity, serviceProviderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
