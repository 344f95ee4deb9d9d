// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.entry;

import android.content.Context;

import com.aldemex.plugin.update.util.MccPackageEnvType;
import com.aldemex.plugin.update.util.MccUpdateServerType;

/** 一次更新的配置（由 MCCUpdateBuilder.build 生成）：应用、当前版本、服务器与打包环境、安装路径 */
public class MccUpdateInitiator {

    private final Context context;
    private final String appId;
    private final String version;
    private final MccUpdateServerType serverType;
    private final MccPackageEnvType packageEnvType;
    private final boolean debug;
    private final String installPath;

    MccUpdateInitiator(Context context, String appId, String version, MccUpdateServerType serverType,
                       MccPackageEnvType packageEnvType, boolean debug, String installPath) {
        this.context = context;
        this.appId = appId;
        this.version = version;
        this.serverType = serverType;
        this.packageEnvType = packageEnvType;
        this.debug = debug;
        this.installPath = installPath;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public MccUpdateServerType getUpdateServerType() {
        return serverType;
    }

    public MccPackageEnvType getPackageEnvType() {
        return packageEnvType;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getInstallPath() {
        return installPath;
    }
}
