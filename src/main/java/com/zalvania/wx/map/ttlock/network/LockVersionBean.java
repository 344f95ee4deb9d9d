/*
 * Five integer fields describing a lock's version, filled from JSON by from. The fields are
 * package-private so that KeyBean can set them directly when rebuilding from a Parcel.
 */
package com.zalvania.wx.map.ttlock.network;

import org.json.JSONObject;

/**
 * 锁的版本信息（钥匙数据中的 lockVersion）
 */
public class LockVersionBean {

    int protocolType;
    int protocolVersion;
    int scene;
    int groupId;
    int orgId;

    public int getProtocolType() {
        return protocolType;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getScene() {
        return scene;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getOrgId() {
        return orgId;
    }

    /**
     * optInt gives 0 for absent or non-numeric keys, so a partial object still yields a bean.
     */
    public static LockVersionBean from(JSONObject json) {
        LockVersionBean version = new LockVersionBean();
        version.protocolType = json.optInt("protocolType");
        version.protocolVersion = json.optInt("protocolVersion");
        version.scene = json.optInt("scene");
        version.groupId = json.optInt("groupId");
        version.orgId = json.optInt("orgId");
        return version;
    }
}
