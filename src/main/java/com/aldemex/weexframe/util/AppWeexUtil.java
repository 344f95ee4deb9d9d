/*
 * Prepares the local Weex resource bundle at startup. It first applies any downloaded upgrade
 * package. It then decides whether the cached bundle must be rebuilt from the packaged assets.
 * Finally it initialises WeexConfig and calls initComplete on both the copy and no-copy paths.
 */
package com.aldemex.weexframe.util;

import android.content.Context;

import com.bellelia.utils.Utils;
import com.bellelia.utils.WeexInstallHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.module.MccUpdateLocalInfo;
import com.aldemex.weexframe.weex.WeexConfig;

import java.io.File;

/**
 * Des: App Weex资源工具
 */
public class AppWeexUtil {
    /**
     * Configures the update builder for the fixed app id with the last recorded version. If an
     * upgrade package is installed, its new version is saved so the freshness check that follows
     * sees it. Any exception is printed and swallowed, so startup continues with the existing
     * cache.
     */
    private static void checkNoInstallPackage(Context context) {
        try {
            String version = Utils.getAppLastVersion(context);
            MCCUpdateBuilder.newBuilder(context).setAppId("app102375").setVersion(version);
            MccUpdateLocalInfo localInfo = MCCUpdateManager.installUpgradePackage(context);
            if (localInfo != null) {
                WeexInstallHelper.saveLastVersion(context, localInfo.getNewVersion());
                Logger.t("app_update").i("安装后   version:" + Utils.getAppLastVersion(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startCheckWeexFile(Context context) {
        // Must run first, because installing an upgrade changes the saved version that
        // cacheFileIsNew is consulted about next.
        checkNoInstallPackage(context);

        boolean needCopy = !WeexInstallHelper.cacheFileIsNew(context.getApplicationContext());
        if (!needCopy) {
            String startPage = WeexConfig.getInstance().getCacheStartPage(context.getApplicationContext());
            String startPageFile = startPage;
            if (startPage.startsWith("storage://")) {
                startPageFile = startPage.substring("storage://".length());
            }
            File file = new File(startPageFile);
            // A fresh version flag is not enough on its own; if the start page file is missing,
            // the cache is rebuilt anyway.
            if (!file.exists()) {
                needCopy = true;
            }
        }

        // init receives needCopy before any copy happens, and initComplete follows on either
        // branch.
        WeexConfig.getInstance().init(context.getApplicationContext(), needCopy);

        if (needCopy) {
            deleteOldCopyAssets(context);   // 删除旧缓存应用包、拷贝新缓存应用包、保存版本号
        } else {
            WeexConfig.getInstance().initComplete();
        }
    }

    private static void deleteOldCopyAssets(Context context) {
        long time = System.currentTimeMillis();

        Logger.i("拷贝 Assets，开始++++++");
        // Delete, copy and save the app's version name in that order, then signal initComplete;
        // the time taken is logged in milliseconds.
        WeexInstallHelper.deleteCacheFile(context.getApplicationContext(), "app102375");
        WeexInstallHelper.copyAssetsToCache(context.getApplicationContext(), "app102375");
        WeexInstallHelper.saveLastVersion(context.getApplicationContext(), Utils.getAppVersionName(context.getApplicationContext()));
        WeexConfig.getInstance().initComplete();
        Logger.i("拷贝 Assets，结束------ " + (System.currentTimeMillis() - time));
    }
}
