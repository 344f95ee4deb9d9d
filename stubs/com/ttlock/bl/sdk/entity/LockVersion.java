// Stand-in for the TTLock vendor SDK's lock version (com.ttlock.bl.sdk, not served by any registry): the protocol
// the lock speaks, handed to the unlock commands as JSON.
package com.ttlock.bl.sdk.entity;

import com.ttlock.bl.sdk.util.GsonUtil;

public class LockVersion {
    private final byte protocolType;
    private final byte protocolVersion;
    private final byte scene;
    private final short groupId;
    private final short orgId;

    public LockVersion(byte protocolType, byte protocolVersion, byte scene, short groupId, short orgId) {
        this.protocolType = protocolType;
        this.protocolVersion = protocolVersion;
        this.scene = scene;
        this.groupId = groupId;
        this.orgId = orgId;
    }

    public String toGson() {
        return GsonUtil.toJson(this);
    }
}
