/*
 * Lets Weex JavaScript ask whether a newer app version exists, answering with isNewVersion 1 or 0.
 * An update initiator is built from fixed server and build settings and the app's last version,
 * and then a check request is posted. When the response arrives, handlerUpdate shows an update
 * dialog through a shared helper if the server reports an update, and otherwise shows a "no new
 * version" toast. The fields updateInitiator, updateServerInfo and jsCallback carry state from one
 * check to these later steps.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.utils.ActivityUtil;
import com.bellelia.utils.FileCache;
import com.bellelia.utils.Utils;
import com.bellelia.utils.WeexInstallHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.entry.MccUpdateInitiator;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.MccUpdateLocalInfo;
import com.aldemex.plugin.update.module.MccUpdateServerInfo;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.aldemex.plugin.update.util.MccPackageEnvType;
import com.aldemex.plugin.update.util.MccUpdateServerType;
import com.aldemex.weexframe.update.CheckVersionUpdateHelper;
import com.aldemex.weexframe.update.module.GrayUpdateModule;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class YCWeexUpdateModule extends WXModule {

    private static final String TAG = "YCWeexUpdateModule";

    // 更新服务器类型
    private static final String UPLOAD_SERVER_TYPE = "prod";
    // 打包环境
    private static final String BUILD_TYPE = "prod";
    private static final String UPDATE_APP_ID = "YOUR_APP_ID";

    /**
     * Built by assembleCheckUpdateInitiator for each check and handed to the dialog through its
     * observer.
     */
    private MccUpdateInitiator updateInitiator;
    /**
     * Reset to null when each response arrives and filled only from a present response body.
     */
    private MccUpdateServerInfo updateServerInfo;

    /**
     * Written again by the response handler just before handlerUpdate reads it.
     */
    private JSCallback jsCallback;

    @JSMethod(uiThread = true)
    public void checkVersionUpgrade(JSCallback jsCallback) {

        // Without a context nothing can be built or requested, so the reply is isNewVersion 0.
        if(mWXSDKInstance == null || mWXSDKInstance.getContext() == null){
            callback(jsCallback, false);
            return;
        }

        String lastVersion = Utils.getAppLastVersion(mWXSDKInstance.getContext());
        try {
            updateInitiator = assembleCheckUpdateInitiator(mWXSDKInstance.getContext(), lastVersion);
        } catch (Exception e){
            e.printStackTrace();
        }
        // assembleCheckUpdateInitiator returns null for unrecognized environment names or a failed
        // build; either way the reply is 0 and no request is sent.
        if(updateInitiator == null){
            callback(jsCallback, false);
            return;
        }

        this.jsCallback = jsCallback;

        // Form fields for the check: the current version, an app code and the OS type.
        Map<String, String> maps = new HashMap<>();
        maps.put("appVersion",lastVersion);
        maps.put("appCode", "YOUR_APP_CODE");
        maps.put("clientOSType", "android");

        // The response body is parsed into GrayUpdateModule, which supplies the server update
        // info.
        HttpManager.RequestAsyncManager.requestPostMap(mWXSDKInstance.getContext(), "https://api.updates.example/canaryservice/appDeal/checkUpdate", maps, GrayUpdateModule.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                updateServerInfo = null;
                try {

                    // Returning here still runs the finally block, so a failed response ends in
                    // handlerUpdate with null info: reply 0 plus the toast.
                    if (!responseModel.isSuccess()) {
                        return;
                    }

                    if(responseModel.getBody() != null){

                        try {

                            GrayUpdateModule body = (GrayUpdateModule)responseModel.getBody();
                            if(body != null){
                                // Set only when a body is present; otherwise it stays null for
                                // this check.
                                updateServerInfo = body.getUpdateServerInfo();
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                } finally {
                    // Restores the callback captured for this request, so handlerUpdate answers
                    // this call even if a later check has replaced the field.
                    YCWeexUpdateModule.this.jsCallback = jsCallback;
                    handlerUpdate();
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                // Network errors reply 0 without showing the toast.
                callback(jsCallback, false);
            }
        });
    }

    private void handlerUpdate(){
        // An update is reported only when server info exists, an initiator exists, and the server
        // says an update is available.
        if(updateServerInfo != null && updateInitiator != null && updateServerInfo.isUpdated()) {

            // Reply 1 is sent even when showUpdateDialog returns early because no live Activity
            // exists.
            showUpdateDialog();
            callback(jsCallback,true);

        } else {

            callback(jsCallback,false);
            if(mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                // Shown when a completed check finds no update.
                Toast.makeText(mWXSDKInstance.getContext(), "暂无新版本！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showUpdateDialog(){

        Activity activity  = null;
        if(mWXSDKInstance != null && mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof Activity){
            activity  = (Activity) mWXSDKInstance.getContext();
        }
        // A finishing or destroyed Activity cannot host the dialog, so it is skipped silently.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        CheckVersionUpdateHelper instance = CheckVersionUpdateHelper.getInstance();
        instance.showUpdateDialog(activity, updateServerInfo, new CheckVersionUpdateHelper.UpdateObserver() {

            @Override
            public MccUpdateInitiator getUpdateInitiator() {
                return updateInitiator;
            }
        },false);
    }

    private void callback(JSCallback jsCallback, boolean result){
        JSONObject object = new JSONObject();
        object.put("isNewVersion", result ? 1 : 0);
        if(jsCallback != null) {
            jsCallback.invoke(object);
        }
    }

    private MccUpdateInitiator assembleCheckUpdateInitiator(Context context, String lastVersion){

        MccUpdateServerType serverType;

        // "test" and "prod" choose the server type; any other value makes the whole check fail.
        if(UPLOAD_SERVER_TYPE.equals("test")){

            serverType = MccUpdateServerType.SERVER_TEST;

        } else if(UPLOAD_SERVER_TYPE.equals("prod")){

            serverType = MccUpdateServerType.SERVER_RELEASE;

        } else {

            return null;

        }

        MccPackageEnvType packageEnvType;

        // Maps the build environment name; an unknown name logs an error 20 times, 100 ms apart,
        // blocking the caller for about two seconds, stopping early on interrupt, then returns
        // null.
        if(BUILD_TYPE.equals("dev")){

            packageEnvType = MccPackageEnvType.PACKAGE_DEV;

        } else if(BUILD_TYPE.equals("test")){

            packageEnvType = MccPackageEnvType.PACKAGE_TEST;

        } else if(BUILD_TYPE.equals("prod")){

            packageEnvType = MccPackageEnvType.PACKAGE_RELEASE;

        } else if(BUILD_TYPE.equals("uat")){

            packageEnvType = MccPackageEnvType.PACKAGE_UAT;

        } else {
            for (int i = 0; i < 20; i++) {
                try {
                    Thread.sleep(100);
                    Log.e(TAG, "打包环境 配置错误!!!!!!!!!!!!!!!!!!   BuildConfig.env:" + BUILD_TYPE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;

        }

        MCCUpdateBuilder mccUpdateBuilder = null;
        mccUpdateBuilder = MCCUpdateBuilder
                .newBuilder(context)
                .setAppId(UPDATE_APP_ID)//后台申请的appid
                .setVersion(lastVersion)//当前版本号
                .setUpdateServerType(serverType)// 服务器类型，用于处理不同环境区分
                .setPackageEnvType(packageEnvType)
                .setDebug(false)
                .setInstallPath(FileCache.getWeexFilePath(context,UPDATE_APP_ID));// 安装路径
        // Exceptions from build() are caught and turned into null, which the caller treats as a
        // failed check.
        try {
            return  mccUpdateBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Install callback: installComplete saves the installed version only when compareVersion
     * reports it greater than the version given at construction, installNative finishes all
     * activities, and showDefaultNotification returns true; the other methods do nothing with
     * their values.
     */
    private class CheckUpdateInstallCallback implements MCCInstallCallback {

        private Context context;

        private String lastVersion;

        public CheckUpdateInstallCallback(Context context, String lastVersion) {
            this.context = context;
            this.lastVersion = lastVersion;
        }

        @Override
        public void installComplete(MccUpdateLocalInfo mccUpdateLocalInfo) {

            int compareVersion = MCCUpdateUtils.compareVersion(mccUpdateLocalInfo.getNewVersion(), lastVersion);
            Logger.t("yc_check_update").e("立即生效+++++安装完成 old:" + lastVersion + " new:" + mccUpdateLocalInfo.getNewVersion() + " 新版本大？-->" + compareVersion);
            // Only a positive compareVersion result saves the new version; equal or lower versions
            // leave the stored value unchanged.
            if(compareVersion > 0) {
                WeexInstallHelper.saveLastVersion(context, mccUpdateLocalInfo.getNewVersion());
            }

        }

        /**
         * 关闭所有界面
         */
        @Override
        public void installNative(MccUpdateLocalInfo mccUpdateLocalInfo) {
            ActivityUtil.finishAll();
        }

        @Override
        public void stopInstall(MccUpdateLocalInfo mccUpdateLocalInfo) {}

        @Override
        public void downloadProgress(long progress, long maxProgress) {

        }

        @Override
        public void downloadFail(MccUpdateLocalInfo mccUpdateLocalInfo) {

            mccUpdateLocalInfo.isForceUpdate();
        }

        @Override
        public boolean showDefaultNotification(long progress, long maxProgress) {
            return true;
        }
    }
}
