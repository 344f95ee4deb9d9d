// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.MccUpdateLocalInfo;

/** 升级包下载与安装的回调 */
public interface MCCInstallCallback {

    void installComplete(MccUpdateLocalInfo mccUpdateLocalInfo);

    void installNative(MccUpdateLocalInfo mccUpdateLocalInfo);

    void stopInstall(MccUpdateLocalInfo mccUpdateLocalInfo);

    void downloadProgress(long progress, long maxProgress);

    void downloadFail(MccUpdateLocalInfo mccUpdateLocalInfo);

    boolean showDefaultNotification(long progress, long maxProgress);
}
