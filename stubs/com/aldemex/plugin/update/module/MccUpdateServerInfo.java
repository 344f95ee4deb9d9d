// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.module;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 更新服务器对一个版本的答复：version 新版本号，isUpdated 有无更新，method 更新方式（1 整包），isUpgrade 是否强制
 */
public class MccUpdateServerInfo {

    private String version;
    @JSONField(name = "isUpdated")
    private boolean updated;
    private int method;
    @JSONField(name = "isUpgrade")
    private boolean upgrade;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }
}
