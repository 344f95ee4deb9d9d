/*
 * Mixed app helpers: dp conversion, app name and version lookups, extracting a numeric version
 * from a version string, and the device id. getAppLastVersion reads
 * SPConstants.KEY_MAIN_APP_LAST_VERSION, which WeexInstallHelper.saveLastVersion writes. When that
 * value is empty it falls back to the installed package's versionName.
 */
package com.bellelia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bellelia.base.YCBaseApplication;
import com.bellelia.constants.SPConstants;
import com.wx.aldemex.core.util.WeexCommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * A run of digits followed by any number of dot-and-digits groups, e.g. "2.3.1" inside
     * "v2.3.1_brand".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)*");

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static String getAppName(Context context) {
        // loadLabel returns the app's label, or the package name when no label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 安装包的版本名，读取失败返回空串
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 requests only the basic package info, which includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 当前应用资源的版本：保存过的最新版本（升级包安装后更新），没有时为安装包版本。context 为空时用应用的 Context。
     */
    public static String getAppLastVersion(Context context) {
        String version = SPManager.getInstance().getString(SPConstants.KEY_MAIN_APP_LAST_VERSION);
        // TextUtils.isEmpty treats null and "" the same, so a missing or cleared value falls back
        // to the package version.
        return TextUtils.isEmpty(version) ? getAppVersionName(context == null ? YCBaseApplication.getContext() : context) : version;
    }

    /**
     * 品牌包版本转为云城版本号：取其中的数字版本部分，如 "2.3.1_brand" 得到 "2.3.1"；没有时返回空串
     */
    public static String changeBrandAppVersion2YCAppVersion(String version) {
        // find() takes only the first match, so "1.2_3.4" gives "1.2". Text with no digits gives
        // "", and null is treated as "".
        Matcher matcher = VERSION_PATTERN.matcher(version == null ? "" : version);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 本机的设备标识：WeexCommonUtil 保存的那一个
     */
    public static String getCustomDevicesId(Context context) {
        return WeexCommonUtil.getCustomDevicesId(context);
    }
}
