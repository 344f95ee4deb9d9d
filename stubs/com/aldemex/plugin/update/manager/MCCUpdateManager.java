// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.manager;

import android.content.Context;

import com.aldemex.plugin.update.module.MccUpdateLocalInfo;

public class MCCUpdateManager {

    /**
     * 安装已下载、尚未安装的升级包，返回其记录；没有待安装的包时为 null。
     * The stand-in downloads no package (the download is the plug-in's own), so none waits to be installed.
     */
    public static MccUpdateLocalInfo installUpgradePackage(Context context) {
        return null;
    }
}
