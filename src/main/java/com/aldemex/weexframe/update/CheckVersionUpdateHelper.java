/*
 * Drives the new-version prompt through one shared singleton. showUpdateDialog replaces any open
 * dialog, wires the update button to startUpdateApp and, on automatic checks, records the declined
 * version in SharedPreferences; isIgnoreVersion reads that record back. The nested install
 * callback saves the installed version when it is newer and finishes all activities when a native
 * install is needed.
 */
package com.aldemex.weexframe.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aldemex.plugin.update.entry.MccUpdateInitiator;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.MccUpdateLocalInfo;
import com.aldemex.plugin.update.module.MccUpdateServerInfo;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.ActivityUtil;
import com.bellelia.utils.WeexInstallHelper;

/**
 * 版本更新提示：弹出新版本提示框；自动检查时“以后再说”记下忽略的版本
 */
public class CheckVersionUpdateHelper {

    /**
     * A single key holds at most one ignored version; ignoring a new version overwrites the old
     * one.
     */
    private static final String SP_NAME = "yc_version_update";
    private static final String KEY_IGNORE_VERSION = "ignore_version";

    private static final CheckVersionUpdateHelper INSTANCE = new CheckVersionUpdateHelper();

    /**
     * At most one prompt is tracked; it is replaced on every call to showUpdateDialog.
     */
    private CustomUpdateDialog updateDialog;

    /**
     * 开始更新时向调用方取更新配置
     */
    public interface UpdateObserver {
        MccUpdateInitiator getUpdateInitiator();
    }

    public static CheckVersionUpdateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param autoCheck 启动时的自动检查：非强制更新时“以后再说”忽略此版本
     */
    public void showUpdateDialog(Activity activity, final MccUpdateServerInfo serverInfo, final UpdateObserver observer, final boolean autoCheck) {
        // A finishing Activity or missing server info shows nothing, so no dialog is attached to a
        // dying window.
        if (activity == null || activity.isFinishing() || serverInfo == null) {
            return;
        }
        // Closing the previous prompt first keeps two update dialogs from stacking.
        if (updateDialog != null) {
            updateDialog.closeDialog();
        }
        // setForceUpdate hides the later button for forced updates, so in that case the ignore
        // branch below can never run.
        updateDialog = new CustomUpdateDialog(activity)
                .setVersion(serverInfo.getVersion())
                .setForceUpdate(serverInfo.isUpgrade())
                .setOnUpdateListener(v -> startUpdateApp(serverInfo, observer))
                .setOnLaterListener(v -> {
                    // A manual check only closes the dialog; declining an automatic check stores
                    // the version string exactly as received.
                    if (autoCheck) {
                        ignoreVersion(activity, serverInfo.getVersion());
                    }
                });
        updateDialog.show();
    }

    /**
     * 开始更新：取更新配置（下载安装由更新引擎完成，随 core 接入）
     */
    public MccUpdateInitiator startUpdateApp(MccUpdateServerInfo serverInfo, UpdateObserver observer) {
        // A null argument returns null without asking the observer.
        if (serverInfo == null || observer == null) {
            return null;
        }
        // Returns whatever the observer supplies; the dialog's update button drops this value.
        return observer.getUpdateInitiator();
    }

    /**
     * Exact string match against the stored version: with "2.3.0" ignored, "2.3.1" returns false
     * and is prompted again. A null or empty version, or no application context, also gives false.
     */
    public boolean isIgnoreVersion(String version) {
        Context context = YCBaseApplication.getContext();
        return context != null && !TextUtils.isEmpty(version)
                && version.equals(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_IGNORE_VERSION, null));
    }

    private void ignoreVersion(Context context, String version) {
        // apply() writes asynchronously, so the value is visible in memory at once but reaches
        // disk later.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_IGNORE_VERSION, version).apply();
    }

    /**
     * 首页更新的安装回调：装好的版本比原版本新时记为最新版本；需要原生安装时关闭所有界面
     */
    public static class YCMCCInstallCallback implements MCCInstallCallback {
        private final Context context;
        private final String lastVersion;

        public YCMCCInstallCallback(Context context, String lastVersion) {
            this.context = context;
            this.lastVersion = lastVersion;
        }

        @Override
        public void installComplete(MccUpdateLocalInfo mccUpdateLocalInfo) {
            // Saves only strictly newer versions: a new "2.1.0" over a last "2.0.5" is saved,
            // while an equal or older one leaves the stored value alone.
            if (MCCUpdateUtils.compareVersion(mccUpdateLocalInfo.getNewVersion(), lastVersion) > 0) {
                WeexInstallHelper.saveLastVersion(context, mccUpdateLocalInfo.getNewVersion());
            }
        }

        @Override
        public void installNative(MccUpdateLocalInfo mccUpdateLocalInfo) {
            // A native install closes every open activity through ActivityUtil.
            ActivityUtil.finishAll();
        }

        /**
         * Stop, progress and failure events are received but ignored.
         */
        @Override
        public void stopInstall(MccUpdateLocalInfo mccUpdateLocalInfo) {
        }

        @Override
        public void downloadProgress(long progress, long maxProgress) {
        }

        @Override
        public void downloadFail(MccUpdateLocalInfo mccUpdateLocalInfo) {
        }

        @Override
        public boolean showDefaultNotification(long progress, long maxProgress) {
            // Answers true for every progress value.
            return true;
        }
    }
}
