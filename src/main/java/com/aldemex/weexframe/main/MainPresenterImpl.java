/*
 * Main-screen presenter that resolves the logged-in user and selected park, syncs IM friend and
 * group data from the IM SDK cache and the server into the local database, and routes pending
 * notification taps to chat or Weex pages. It also prepares the Weex bundle cache, runs the gray
 * (canary) update check once a park is known, forwards shared images or videos to the transmit
 * screens, and checks the privacy-agreement versions. Server calls use asynchronous HttpManager
 * callbacks, and database writes go to the YCThreadManager pool. The friend and group server
 * requests share a two-slot status array; the group-conversation update fires only after both have
 * answered. Cleanup depends on call order: onDestroy nulls the held context, and checkGrayUpdate
 * blocks until loadPark has set parkModule.
 */
package com.aldemex.weexframe.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.FileUtil;
import com.bellelia.utils.SPManager;
import com.bellelia.utils.Utils;
import com.bellelia.utils.WeexInstallHelper;
import com.bellelia.utils.permission.PermissionManager;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.aldemex.plugin.update.db.MccUpdateLocalDao;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.entry.MccUpdateInitiator;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.manager.MccInternalUpdateManager;
import com.aldemex.plugin.update.manager.MccUpdateTools;
import com.aldemex.plugin.update.module.MccUpdateLocalInfo;
import com.aldemex.plugin.update.module.MccUpdateServerInfo;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.BeyondMaxShareImageActivity;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMultiMessageActivity;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.event.IMConversationEvent;
import com.aldemex.weexframe.business.message.model.messages.ImageMessage;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.message.model.messages.UGCMessage;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.UserCompanyUtil;
import com.aldemex.weexframe.dialog.NotifyAuthenticationDialog;
import com.aldemex.weexframe.login.LoginActivity;
import com.aldemex.weexframe.privacy.PrivacyAgreementHelper;
import com.aldemex.weexframe.privacy.PrivacyAgreementModule;
import com.aldemex.weexframe.update.CheckVersionUpdateHelper;
import com.aldemex.weexframe.update.module.GrayUpdateModule;
import com.aldemex.weexframe.weex.WeexConfig;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared state: context is cleared in onDestroy, parkModule is filled by loadPark and polled by
 * the gray-update thread, and the status array is rewritten by pool threads under synchronization.
 */
public class MainPresenterImpl extends MainContract.Presenter {
    private static final String TAG = "MainPresenterImpl";
    private Context context;
    private String userId;
    /**
     * Set only by loadPark, which getParkModule also calls; the checkGrayUpdate worker thread
     * waits until this is non-null before it sends the update request.
     */
    private ParkModule parkModule;
    /**
     * Kept so that a second openNotifyAuthenticationDialog call does not stack a new dialog on a
     * visible one, and so closeNotifyAuthenticationDialog can cancel it.
     */
    private NotifyAuthenticationDialog mNotifyAuthenticationDialog;

    /**
     *        好友、群列表请求是否已返回
     */
    private int[] requestIMServerBackStatus;

    public MainPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    protected void init() {
        // Cached here at init; loadPark reads it again, so a later user switch still picks that
        // user's park.
        userId = UserHelper.getUserId();
    }


    private boolean isRecover;
    private int recoverBeforeTabIndex;

    /**
     * Stores restore flags only; nothing else in this presenter changes them.
     */
    public void setRecoverData(boolean isRecover, int recoverBeforeTabIndex) {
        this.isRecover = isRecover;
        this.recoverBeforeTabIndex = recoverBeforeTabIndex;
    }

    @Override
    public MainContract.View getView() {
        // Casts the base view to MainContract.View, or returns null when no view is attached; the
        // privacy callbacks check for null before they use it.
        if (super.getView() != null) {
            return (MainContract.View) super.getView();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // After this, any method that passes the context field (friend, group and DNS requests,
        // local agreement lookup) receives null.
        context = null;
    }

    @Override
    public void loadPark() {
        // Re-reads the user id first, because the selected park is stored per user.
        this.userId = UserHelper.getUserId();
        this.parkModule = ParkHelper.getSelectPark(userId);
    }

    @Override
    public ParkModule getParkModule() {
        // Reloads on every call, so the result follows the latest selection;
        // openParkDetailActivity calls this twice in one expression.
        this.loadPark();
        return parkModule;
    }


    /**
     * 同步IM数据   包含本地、服务端
     */
    void synchronizationIMBaseData() {
        // The local group sync from the IM SDK cache runs on the pool while the server requests
        // start at once; both paths write group rows through
        // GroupUtil.batchInsertOrUpdateGroupProfileInfo.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                synchronizationLocalIMBaseData();
            }
        });

        loadServiceIMBaseData();
    }

    /**
     * 数据传输域名转化
     */
    void getDnsTransform(){
        // On success, stores the body's toString under "DNS_TRANSFORM", or an empty string when
        // the body is null; on failure it only logs, so any earlier stored value stays.
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.appservice.example/canaryservice/appDeal/getDnsTran",
                null, String.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        if(model.isSuccess()){
                            SPManager.getInstance().putString("DNS_TRANSFORM", model.getBody() == null ? "" : model.getBody().toString());
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        Logger.t(TAG).e(model.getErrorMessage());
                    }
                });
    }

    @Override
    public boolean openLoginActivity(Activity activity, int requestCode) {
        // Returns true when the login screen was opened, so the caller can stop; returns false
        // when auto-login is possible.
        if (UserHelper.checkAutoLogin() == false) {
            LoginActivity.startLoginActivity(activity, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void openSelectParkActivity(Activity activity, int requestCode) {
        YCWeexJump.toWeexPage(activity, "views/user/choosePack.js");
    }

    @Override
    public void openParkDetailActivity(Activity activity) {
        // Passes an empty id to the page builder when no park is selected.
        YCWeexJump.toWeexPage(activity, YCWeexJump.getOpenParkDetailId(getParkModule() == null ? "" : getParkModule().getId()));
    }

    @Override
    public void checkOpenNotification(Activity activity) {
        try {
            // These three keys hold a pending notification tap; they are read once here and
            // cleared in the finally block.
            String identityId = SPManager.getInstance().getString("KEY_NOTIFICATION_IDENTITY_ID");
            String chatType = SPManager.getInstance().getString("KEY_NOTIFICATION_CHAT_TYPE_STR");
            String chatRoute = SPManager.getInstance().getString("KEY_NOTIFICATION_CHAT_ROUTE_STR");

            // An empty identity means there is nothing pending; the finally block still clears the
            // keys.
            if (TextUtils.isEmpty(identityId)) {
                return;
            }
            TIMConversationType type = null;
            // "GROUP" maps to a group conversation and any other value, "SYSTEM" included, maps to
            // C2C; a null chatType throws here, the catch logs it, and the keys are still cleared.
            if (chatType.equals("GROUP")) {
                type = TIMConversationType.Group;
            } else {
                type = TIMConversationType.C2C;
            }

            TIMConversation conversation = TIMManager.getInstance().getConversation(type, identityId);
            TIMConversationExt ext = new TIMConversationExt(conversation);
            // Marks the whole conversation read before any navigation, so the unread badge is
            // already cleared when the chat opens.
            ext.setReadMessage(null, null);

            // Every non-system notification opens the chat screen directly.
            if (!chatType.equals("SYSTEM")) {
                YCNativeJump.jump2Chat(activity, identityId, type, "");
                return;
            }

            // A system notification with a route refreshes the conversation list and is routed;
            // one without a route does nothing beyond the read mark and the key cleanup.
            if (!TextUtils.isEmpty(chatRoute)) {
                //通知会话列表刷新
                IMConversationEvent conversationEvent = new IMConversationEvent("推送通知进入weex页面，退回到 会话列表。刷新");
                EventBus.getDefault().post(conversationEvent);

                checkOpenNotificationOfSystemInform(activity, identityId, chatRoute);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, including early returns and exceptions, so one
            // stored notification is acted on at most once.
            SPManager.getInstance().putString("KEY_NOTIFICATION_IDENTITY_ID", "");
            SPManager.getInstance().putString("KEY_NOTIFICATION_CHAT_TYPE_STR", "");
            SPManager.getInstance().putString("KEY_NOTIFICATION_CHAT_ROUTE_STR", "");
        }
    }

    private void checkOpenNotificationOfSystemInform(Activity activity, String identityId, String chatRoute) {
        //系统通知，直接跳
        if (identityId.equals("SYSTEM_INFORM")) {
            JSONObject jsonObject = JSONObject.parseObject(chatRoute);
            String mId = jsonObject.getString("mId");

            //设置一下 已读
            if (!TextUtils.isEmpty(mId)) {
                setMessageRead(activity.getApplicationContext(), Collections.singletonList(mId));
            }

            String string = YCWeexJump.toNextPageBySystemInform(chatRoute);
            if (!TextUtils.isEmpty(string)) {
                YCWeexJump.toWeexPage(activity, string);
                return;
            }
        }

        YCNativeJump.jump2Chat(activity, identityId, TIMConversationType.C2C, "");
    }

    @Override
    public void openNotifyAuthenticationDialog(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // The dialog is shown only for intents with the extra fromRegister set to true, and is
        // skipped while a previous one is still showing.
        boolean fromRegister = extras.getBoolean("fromRegister", false);
        if (fromRegister) {
            if (mNotifyAuthenticationDialog != null && mNotifyAuthenticationDialog.isShowing()) {
                return;
            }
            mNotifyAuthenticationDialog = new NotifyAuthenticationDialog(activity, R.style.DialogTheme);
            mNotifyAuthenticationDialog.show();
        }
    }

    @Override
    public void closeNotifyAuthenticationDialog() {
        if (mNotifyAuthenticationDialog != null) {
            // Nulling the field after cancel lets the next open build a new dialog instead of
            // reusing the cancelled one.
            mNotifyAuthenticationDialog.cancel();
            mNotifyAuthenticationDialog = null;
        }
    }

    @Override
    public void checkWeexFile(final Context context) {
        // The file check runs on its own thread after a 50 ms pause, keeping file copying off the
        // caller's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startCheckWeexFile(context);
            }
        }.start();
    }

    private void startCheckWeexFile(Context context) {
        // A downloaded upgrade package is installed first, so the version and start-page checks
        // below see the newly installed bundle.
        checkNoInstallPackage(context);

        boolean needCopyAssets;
        if (!WeexInstallHelper.cacheFileIsNew(context.getApplicationContext())) {
            needCopyAssets = true;
        } else {
            String cacheStartPage = WeexConfig.getInstance().getCacheStartPage(context.getApplicationContext());
            String url;
            if (cacheStartPage.startsWith("storage://")) {
                url = cacheStartPage.substring("storage://".length());
            } else {
                url = cacheStartPage;
            }
            File cacheFile = new File(url);
            if (!cacheFile.exists()) {
                needCopyAssets = true;
            } else {
                needCopyAssets = false;
            }
        }
        // initComplete is called here only when no copy is needed; otherwise deleteOldCopyAssets
        // calls it after the copy has finished.
        WeexConfig.getInstance().init(context.getApplicationContext(), needCopyAssets);
        if (needCopyAssets) {
            deleteOldCopyAssets(context);
        } else {
            WeexConfig.getInstance().initComplete();
        }
    }

    @Override
    public void checkGrayUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        // This do-while sleeps at least 3 seconds even when a park is already loaded, then keeps
        // polling every 3 seconds until loadPark has set parkModule.
        new Thread() {
            @Override
            public void run() {
                do {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (parkModule == null);
                startCheckGrayUpdate(activity);
            }
        }.start();
    }

    @Override
    public void shareFileToIm(Activity activity, int requestCode) {
        // Runs only when WeexApplication holds a pending single image path, video path or
        // non-empty image list.
        if (!TextUtils.isEmpty(WeexApplication.getImageSharePath())
                || !TextUtils.isEmpty(WeexApplication.getVideoSharePath())
                || (WeexApplication.getImageSharePathList() != null && WeexApplication.getImageSharePathList().size() > 0)) {

            // On Android M and later, missing storage permission triggers a request with the given
            // requestCode and returns; the pending paths stay set, so a later call can finish the
            // share.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionManager.getInstance().checkPermissions(activity.getApplicationContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                    PermissionManager.getInstance().requestDevicesPermissions(activity, "分享文件需要获取您的存储卡权限", PermissionManager.STORAGE_PERMISSIONS, requestCode);
                    return;
                }
                checkShareMsg(activity);
            } else {
                checkShareMsg(activity);
            }
        }
    }


    /**
     * 同步本地IM相关数据
     */
    private void synchronizationLocalIMBaseData() {
        // Each cached group becomes a GroupProfileInfo row. A null list aborts, and null entries
        // or entries without group info are skipped.
        List<TIMGroupCacheInfo> groupsList = TIMGroupAssistant.getInstance().getGroups(null);

        if (groupsList == null) {
            return;
        }

        StringBuilder gName = new StringBuilder();
        List<GroupProfileInfo> groupProfileInfos = new ArrayList<>(groupsList.size());
        for (TIMGroupCacheInfo tGInfo : groupsList) {
            if (tGInfo == null || tGInfo.getGroupInfo() == null) {
                continue;
            }

            gName.append(tGInfo.getGroupInfo().getGroupName());
            gName.append("\n");

            // An existing database row is reused, so fields not set below keep their stored
            // values.
            GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(tGInfo.getGroupInfo().getGroupId());
            if (groupProfileInfo == null) {
                groupProfileInfo = new GroupProfileInfo();
            }

            groupProfileInfo.setGroupId(tGInfo.getGroupInfo().getGroupId());
            groupProfileInfo.setOwnerAccount(tGInfo.getGroupInfo().getGroupOwner());
            groupProfileInfo.setType(tGInfo.getGroupInfo().getGroupType());
            groupProfileInfo.setName(tGInfo.getGroupInfo().getGroupName());
            // Rows are tagged with the current user id so they belong to the logged-in account.
            groupProfileInfo.setLoginUUid(UserHelper.getUserId());
            groupProfileInfos.add(groupProfileInfo);
        }

        GroupUtil.batchInsertOrUpdateGroupProfileInfo(groupProfileInfos);

    }

    private void loadServiceIMBaseData() {
        // A fresh array of two zeros on each sync, so the "both answered" check starts over for
        // this round.
        requestIMServerBackStatus = new int[2];
        //联系人
        loadServiceFriendData();

        loadServiceIMGroupData();
    }

    /**
     * 获取VK 联系人列表数据   本地更新数据库
     */
    private void loadServiceFriendData() {
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.appservice.example/userservice/userFriend/getFriendList",
                null, FriendInfoNet.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(final ResponseModel model) {
                        // Both success and error hand the model to loadFriendData on the pool.
                        // Slot 0 is therefore marked even on failure, and the completion check is
                        // never left waiting.
                        YCThreadManager.getInstance().execute(new YCRunnable() {
                            @Override
                            public void run() {
                                loadFriendData(model);
                            }
                        });
                    }

                    @Override
                    public void onError(final ResponseModel model) {
                        YCThreadManager.getInstance().execute(new YCRunnable() {
                            @Override
                            public void run() {
                                loadFriendData(model);
                            }
                        });
                    }
                });
    }

    /**
     * 更新 VK 群列表数据
     */
    private void loadServiceIMGroupData() {
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.appservice.example/imservice/group/queryGroupList",
                null, GroupProfileInfo.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(final ResponseModel model) {
                        // Same pattern as the friend request: success and error both reach
                        // loadIMGroup, which marks slot 1.
                        YCThreadManager.getInstance().execute(new YCRunnable() {
                            @Override
                            public void run() {
                                loadIMGroup(model);
                            }
                        });
                    }

                    @Override
                    public void onError(final ResponseModel model) {
                        YCThreadManager.getInstance().execute(new YCRunnable() {
                            @Override
                            public void run() {
                                loadIMGroup(model);
                            }
                        });
                    }
                });
    }

    private void loadFriendData(ResponseModel model) {
        if (model.isSuccess()) {
            // All stored friends are deleted before inserting, so the server list replaces the
            // local one; a null or empty body leaves the table empty.
            FriendInfoNetUtil.delFriendAll();
            List<FriendInfoNet> friendFrom = (List<FriendInfoNet>) model.getBody();
            if (friendFrom != null && friendFrom.size() > 0) {
                FriendInfoNetUtil.batchInsertOrUpdate(friendFrom);

                for (FriendInfoNet friend : friendFrom) {
                    // Friends without an organization list are skipped; the others have their
                    // organization entries upserted.
                    if (friend.getOrgUserInfoList() == null || friend.getOrgUserInfoList().isEmpty()) {
                        continue;
                    }
                    //批量存入联系人隶属的机构信息列表
                    UserCompanyUtil.batchInsertOrUpdate(friend.getOrgUserInfoList());
                }
            }
        } else {
            Logger.t(TAG).e("vk好友列表-onSuccess fail：" + model.getErrorMessage());
        }

        // Marks the friend slot whatever the outcome, so a failed friend request cannot block the
        // group-conversation update.
        requestIMServiceBack(0);
    }

    private void loadIMGroup(ResponseModel model) {
        if (model.isSuccess()) {
            List<GroupProfileInfo> groupProfileInfos = (List<GroupProfileInfo>) model.getBody();

            // A null body still marks slot 1, but writes nothing to the database.
            if(groupProfileInfos==null){
                requestIMServiceBack(1);
                return;
            }

            for (GroupProfileInfo groupProfileInfo : groupProfileInfos) {
                // Server rows are stamped with the current user id, like the local sync does,
                // before the upsert.
                groupProfileInfo.setLoginUUid(UserHelper.getUserId());
            }

            GroupUtil.batchInsertOrUpdateGroupProfileInfo(groupProfileInfos);
        } else {
            Logger.t(TAG).e("VK_群名： 获取失败" + model.getResMessage());
        }
        requestIMServiceBack(1);
    }


    /**
     * Synchronized because the friend and group callbacks run on pool threads and can finish
     * together. Example: friends answer first, giving [1,0] and no update; groups answer next,
     * giving [1,1], which triggers updateGroupConversationGroupType.
     */
    private synchronized void requestIMServiceBack(int backRequestType) {
        // An out-of-range index marks nothing, but the completion check and the log still run.
        if (0 <= backRequestType && backRequestType < requestIMServerBackStatus.length) {
            requestIMServerBackStatus[backRequestType] = 1;
        }

        boolean isBack = true;
        for (int status : requestIMServerBackStatus) {
            if (status != 1) {
                isBack = false;
                break;
            }
        }

        if (isBack) {
            IMConversationChatManager.getInstance().updateGroupConversationGroupType("获取群详情成功");
        }

        Logger.t("dev_im").i("backRequestType:" + backRequestType + " 是否通知更新IM：" + isBack);
    }

    private void notifyRefreshView(String message) {
        // Posts a conversation event carrying the given message so subscribers refresh the
        // conversation list.
        IMConversationEvent conversationEvent = new IMConversationEvent(message);
        EventBus.getDefault().post(conversationEvent);
    }

    private void setMessageRead(Context context, List<String> msgIds) {
        // An empty list returns without a request. Each id becomes {"mId": id, "readState": "1"}
        // in a JSON array, and the response is ignored.
        if (msgIds.size() == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < msgIds.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("mId", msgIds.get(i));
            object.put("readState", "1");
            jsonArray.add(i, object);
        }

        if (jsonArray.size() > 0) {
            HttpManager.RequestAsyncManager.requestPostString(context, "https://api.appservice.example/messageservice/userMessage/batchRead",
                    jsonArray.toString(), null, new HttpManager.HttpCallback() {

                        @Override
                        public void onSuccess(ResponseModel model) {

                        }

                        @Override
                        public void onError(ResponseModel model) {

                        }
                    });
        }
    }

    /**
     * Order matters: delete the old cache, copy the bundled assets, record the current app version
     * name, then mark WeexConfig complete. This way completion is signalled only after the files
     * are in place.
     */
    private void deleteOldCopyAssets(Context context) {
        long start = System.currentTimeMillis();
        Logger.i("拷贝 Assets，开始++++++");
        WeexInstallHelper.deleteCacheFile(context.getApplicationContext(), "YOUR_APP_ID");
        WeexInstallHelper.copyAssetsToCache(context.getApplicationContext(), "YOUR_APP_ID");


        WeexInstallHelper.saveLastVersion(context.getApplicationContext(), Utils.getAppVersionName(context.getApplicationContext()));
        WeexConfig.getInstance().initComplete();
        Logger.i("拷贝 Assets，结束------ " + (System.currentTimeMillis() - start));
    }

    private void startCheckGrayUpdate(final Activity activity) {
        Map<String, Object> params = new HashMap<>();
        // Sends the park id, or an empty string when it has none, together with the last recorded
        // app version.
        params.put("parkId", parkModule.getId() == null ? "" : parkModule.getId());
        params.put("appVersion", Utils.getAppLastVersion(activity.getApplicationContext()));
        HttpManager.RequestAsyncManager.requestPostMap(activity.getApplicationContext(), "https://api.appservice.example/canaryservice/appDeal/checkUpdate", params,
                GrayUpdateModule.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        // Only a successful, non-null body is cast to GrayUpdateModule; a cast
                        // failure is caught and logged, and no dialog is shown.
                        if (model.isSuccess()) {
                            if (model.getBody() == null) {
                                return;
                            }
                            try {
                                GrayUpdateModule grayModule = (GrayUpdateModule) model.getBody();
                                if (grayModule != null) {
                                    showGrayUpdateDialog(activity, grayModule.getUpdateServerInfo());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseModel model) {

                    }
                });
    }

    private void showGrayUpdateDialog(final Activity activity, MccUpdateServerInfo updateServerInfo) {
        if (updateServerInfo == null) {
            return;
        }
        // Nothing is shown for a finishing or destroyed activity, since a dialog needs a live
        // window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Method 1 is first checked against the ignored-version list, and an ignored version ends
        // here without prompting.
        boolean isAppUpdate = (updateServerInfo.getMethod() == 1);
        if (isAppUpdate) {
            if (CheckVersionUpdateHelper.getInstance().isIgnoreVersion(updateServerInfo.getVersion())) {
                Logger.t("dev_update").i("当前版本为忽略版本  ---" + updateServerInfo.getVersion());
                return;
            }
        }
        try {
            // Deletes any stored local-update record for the offered version; failures are only
            // logged, and the update flow continues.
            MccUpdateLocalInfo mccUpdateLocalInfo = MccUpdateTools.getUpdateLocalInfo(context, updateServerInfo.getVersion());
            if (mccUpdateLocalInfo != null) {
                MccUpdateLocalDao mccUpdateLocalDao = new MccUpdateLocalDao(context);
                mccUpdateLocalDao.deleteModel(mccUpdateLocalInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The observer builds its initiator only when the helper asks for it. A build exception
        // yields a null initiator, and a fresh install callback is registered on every call.
        CheckVersionUpdateHelper.UpdateObserver updateObserver = new CheckVersionUpdateHelper.UpdateObserver() {
            @Override
            public MccUpdateInitiator getUpdateInitiator() {
                String version = Utils.getAppLastVersion(activity.getApplicationContext());
                MCCUpdateBuilder mccUpdateBuilder = MCCUpdateBuilder.newBuilder(activity.getApplicationContext())
                        .setAppId("YOUR_APP_ID")
                        .setVersion(version);
                MccUpdateInitiator mccUpdateInitiator = null;
                try {
                    mccUpdateInitiator = mccUpdateBuilder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MccInternalUpdateManager.getInstance().setInstallWidgetCallback(new CheckVersionUpdateHelper.YCMCCInstallCallback(activity.getApplicationContext(), version));
                return mccUpdateInitiator;

            }
        };

        // Method 2 starts the update directly without a dialog; every other method shows the
        // update dialog.
        if (updateServerInfo.getMethod() == 2) {
            CheckVersionUpdateHelper.getInstance().startUpdateApp(updateServerInfo, updateObserver);
        } else {
            // When the server marks an upgrade, the version name is stored and a sticky event is
            // posted, so subscribers registered later still receive it.
            if (updateServerInfo.isUpgrade()) {
                UserHelper.setNewVersionName(updateServerInfo.getVersion());
                EventBus.getDefault().postSticky(new YCEvent(YCEvent.ACTION_NEW_VERSION));
            }
            CheckVersionUpdateHelper.getInstance().showUpdateDialog(activity, updateServerInfo, updateObserver, true);
        }
    }


    private void checkShareMsg(Activity activity) {
        // The single image is first wrapped in an IM image element. A nonzero addElement result
        // aborts and leaves the path set; otherwise the transmit message is set before the
        // activity starts.
        if (!TextUtils.isEmpty(WeexApplication.getImageSharePath())) {
            TIMMessage message = new TIMMessage();
            TIMImageElem elem = new TIMImageElem();
            elem.setPath(WeexApplication.getImageSharePath());
            if (message.addElement(elem) != 0) {
                return;
            }
            ImageMessage imageMessage = new ImageMessage(activity, WeexApplication.getImageSharePath(), true);
            TransmitMessageActivity.setTransmitMessage(imageMessage);
            Intent intent = new Intent(activity, TransmitMessageActivity.class);
            activity.startActivityForResult(intent, 102);
            WeexApplication.setImageSharePath("");
        }
        if (!TextUtils.isEmpty(WeexApplication.getVideoSharePath())) {
            String videoPath = WeexApplication.getVideoSharePath();
            if (FileUtil.isVideoFile(videoPath)) {
                File videoFile = new File(videoPath);
                long videoSize = videoFile.length();
                // The limit is 25 * 1024 * 1024 = 26,214,400 bytes; a larger file shows a toast
                // and clears the pending path.
                if (videoSize > 25 * 1024 * 1024) {
                    Toast.makeText(WeexApplication.getContext(), WeexApplication.getContext().getResources().getString(R.string.chat_video_too_large), Toast.LENGTH_SHORT).show();
                    WeexApplication.setVideoSharePath("");
                    return;
                }
                String duration = FileUtil.getVideoDuration(videoPath);
                // An empty or unparsable duration leaves the length at 0 instead of aborting the
                // share.
                long videoLong = 0L;
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        videoLong = Long.parseLong(duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A thumbnail is required; a null frame returns with the video path still set.
                Bitmap bitmap = FileUtil.getVideoPhoto(videoPath);
                if (bitmap == null) {
                    return;
                }
                String imgPath;
                try {
                    // The thumbnail is saved as <cacheDir>/<current millis>.png; a failed save or
                    // an exception shows "分享失败", clears the path and aborts.
                    imgPath = WeexApplication.getContext().getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
                    if (!FileUtil.saveBitmap(bitmap, imgPath)) {
                        Toast.makeText(WeexApplication.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                        WeexApplication.setVideoSharePath("");
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(WeexApplication.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    WeexApplication.setVideoSharePath("");
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs after the save attempt on every path, freeing the frame's pixels once
                    // the PNG is written or the save has failed.
                    if (!bitmap.isRecycled())
                        bitmap.recycle();

                }
                UGCMessage message = new UGCMessage(videoPath, imgPath, videoLong);
                Intent intent = new Intent(activity, TransmitMessageActivity.class);
                activity.startActivityForResult(intent, 102);
                TransmitMessageActivity.setTransmitMessage(message);
                WeexApplication.setVideoSharePath("");
            }
        }
        // This branch is handled even after an image or video was forwarded above, as long as a
        // list is still pending.
        if (WeexApplication.getImageSharePathList() != null && WeexApplication.getImageSharePathList().size() > 0) {
            List<String> imagePaths = WeexApplication.getImageSharePathList();
            List<Message> messageList = new ArrayList<>();
            // More than nine images, for example ten, opens the over-limit screen and clears the
            // list; nine or fewer are all converted.
            if (imagePaths.size() > 9) {
                Intent intent = new Intent(activity, BeyondMaxShareImageActivity.class);
                activity.startActivity(intent);
                WeexApplication.setImageSharePathList(null);
                return;
            }
            for (int i = 0; i < imagePaths.size(); i++) {
                TIMMessage message = new TIMMessage();
                TIMImageElem elem = new TIMImageElem();
                elem.setPath(imagePaths.get(i));
                // A single image that fails addElement aborts the whole batch, and the list stays
                // set.
                if (message.addElement(elem) != 0) {
                    return;
                }
                messageList.add(new ImageMessage(activity, imagePaths.get(i), true));
            }
            TransmitMultiMessageActivity.setTransmitMessageList(messageList);
            Intent intent = new Intent(activity, TransmitMultiMessageActivity.class);
            activity.startActivityForResult(intent, 102);
            WeexApplication.setImageSharePathList(null);
        }
    }

    private void checkNoInstallPackage(Context context) {
        try {
            String version = Utils.getAppLastVersion(context);

            // Returns the newly installed package info when one was installed; its new version is
            // saved as the last version, so later getAppLastVersion calls return it. Exceptions
            // are swallowed so the Weex check goes on.
            MCCUpdateBuilder.newBuilder(context)
                    .setAppId("YOUR_APP_ID")
                    .setVersion(version);

            MccUpdateLocalInfo localInfo = MCCUpdateManager.installUpgradePackage(context);
            if (localInfo != null) {
                WeexInstallHelper.saveLastVersion(context, localInfo.getNewVersion());
                Logger.t("dev_update_pkg").i("安装后   version:" + Utils.getAppLastVersion(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoLoginIM(Context context) {
    }

    public void checkPrivacyAgreement(Activity activity) {
        String privacyPolicy = UserHelper.getPrivacyPolicy();
        String serviceAgreement = UserHelper.getServiceAgreement();
        String protectionRules = UserHelper.getProtectionRules();

        Map<String, Object> params = new HashMap<>();
        // Each stored agreement version is sent, with "0" in place of an empty value.
        params.put("privacyPolicy", TextUtils.isEmpty(privacyPolicy) ? "0" : privacyPolicy);
        params.put("serviceAgreement", TextUtils.isEmpty(serviceAgreement) ? "0" : serviceAgreement);
        params.put("protectionRules", TextUtils.isEmpty(protectionRules) ? "0" : protectionRules);

        //首次使用
        final boolean isFirstDisplay = TextUtils.isEmpty(privacyPolicy) && TextUtils.isEmpty(serviceAgreement) && TextUtils.isEmpty(protectionRules);
        // The first-display flag is captured before the request and is final, so both callbacks
        // see the same value.
        HttpManager.RequestAsyncManager.requestPostMap(activity.getApplicationContext(), "https://api.appservice.example/canaryservice/appDeal/getAgreementUrl", params,
                PrivacyAgreementModule.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        // The server agreement is shown only on success, with a
                        // PrivacyAgreementModule body that is valid, marked as an upgrade, and an
                        // attached view. On first display, if it was not shown, the local copy is
                        // shown instead.
                        boolean needShowPrivacyDialog = false;
                        if (model.isSuccess() && (model.getBody() instanceof PrivacyAgreementModule)) {
                            PrivacyAgreementModule privacyAgreementModule = (PrivacyAgreementModule) model.getBody();
                            privacyAgreementModule.setFirstDisplay(isFirstDisplay);
                            if (privacyAgreementModule.isValid() && privacyAgreementModule.isUpgradeAgreement()) {
                                if (getView() != null) {
                                    needShowPrivacyDialog = handleResponsePrivacyAgreement(privacyAgreementModule);
                                }
                            }
                        }

                        if (isFirstDisplay && !needShowPrivacyDialog) {
                            showLocalPrivacyAgreement();
                        }

                    }

                    @Override
                    public void onError(ResponseModel model) {
                        // On request failure, the local agreement is shown only the first time;
                        // users who already accepted a version see nothing.
                        if (isFirstDisplay) {
                            showLocalPrivacyAgreement();
                        }
                    }
                });
    }

    //弹出用户协议
    private boolean handleResponsePrivacyAgreement(PrivacyAgreementModule privacyAgreementModule) {
        // Returns true only when the view showed the agreement without throwing; the caller uses
        // this to decide whether to fall back to the local copy.
        try {
            getView().showPrivacyAgreement(privacyAgreementModule);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //展示本地用户协议
    private void showLocalPrivacyAgreement() {
        // A null local agreement aborts. Otherwise it is forced to upgrade "true" and first
        // display, then shown when isUpgradeAgreement agrees and a view is attached.
        PrivacyAgreementModule agreementModule = PrivacyAgreementHelper.getLocalPrivacyAgreement(context);
        if (agreementModule == null) {
            return;
        }
        agreementModule.setUpgrade("true");
        agreementModule.setFirstDisplay(true);
        if (agreementModule.isUpgradeAgreement() && getView() != null) {
            getView().showPrivacyAgreement(agreementModule);
        }
    }


    @Override
    public boolean openStartActivity(Activity activity, int requestCode, Intent intent) {
        // Always returns false.
        return false;
    }
}
