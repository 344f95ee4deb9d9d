// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.module;

/** 本地已下载/安装的升级包：新版本号，是否强制更新 */
public class MccUpdateLocalInfo {

    private String newVersion;
    private boolean forceUpdate;

    public MccUpdateLocalInfo(String newVersion, boolean forceUpdate) {
        this.newVersion = newVersion;
        this.forceUpdate = forceUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
