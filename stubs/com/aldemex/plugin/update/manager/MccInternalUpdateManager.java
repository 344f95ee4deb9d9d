// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.manager;

import com.aldemex.plugin.update.impl.MCCInstallCallback;

/** 应用内（微件）升级：安装过程的回调由应用设置 */
public class MccInternalUpdateManager {
    private static final MccInternalUpdateManager INSTANCE = new MccInternalUpdateManager();
    private MCCInstallCallback installWidgetCallback;

    public static MccInternalUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setInstallWidgetCallback(MCCInstallCallback installWidgetCallback) {
        this.installWidgetCallback = installWidgetCallback;
    }
}
