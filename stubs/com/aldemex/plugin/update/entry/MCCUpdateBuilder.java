// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.entry;

import android.content.Context;
import android.text.TextUtils;

import com.aldemex.plugin.update.util.MccPackageEnvType;
import com.aldemex.plugin.update.util.MccUpdateServerType;

/** 更新配置的构造器；build 要求有 appId 与当前版本 */
public class MCCUpdateBuilder {

    private final Context context;
    private String appId;
    private String version;
    private MccUpdateServerType serverType = MccUpdateServerType.SERVER_RELEASE;
    private MccPackageEnvType packageEnvType = MccPackageEnvType.PACKAGE_RELEASE;
    private boolean debug;
    private String installPath;

    private MCCUpdateBuilder(Context context) {
        this.context = context;
    }

    public static MCCUpdateBuilder newBuilder(Context context) {
        return new MCCUpdateBuilder(context);
    }

    public MCCUpdateBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public MCCUpdateBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public MCCUpdateBuilder setUpdateServerType(MccUpdateServerType serverType) {
        this.serverType = serverType;
        return this;
    }

    public MCCUpdateBuilder setPackageEnvType(MccPackageEnvType packageEnvType) {
        this.packageEnvType = packageEnvType;
        return this;
    }

    public MCCUpdateBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MCCUpdateBuilder setInstallPath(String installPath) {
        this.installPath = installPath;
        return this;
    }

    public MccUpdateInitiator build() throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("context, appId and version are required");
        }
        return new MccUpdateInitiator(context.getApplicationContext(), appId, version, serverType,
                packageEnvType, debug, installPath);
    }
}
