/*
 * Wraps the data of the checkUpdate response, which holds the update server's record for the
 * current version.
 */
package com.aldemex.weexframe.update.module;

import com.aldemex.plugin.update.module.MccUpdateServerInfo;

/**
 * checkUpdate 接口的 data：更新服务器对当前版本的答复
 */
public class GrayUpdateModule {

    /**
     * Null until set; showUpdateDialog returns early on a null server info.
     */
    private MccUpdateServerInfo updateServerInfo;

    public MccUpdateServerInfo getUpdateServerInfo() {
        return updateServerInfo;
    }

    public void setUpdateServerInfo(MccUpdateServerInfo updateServerInfo) {
        this.updateServerInfo = updateServerInfo;
    }
}
