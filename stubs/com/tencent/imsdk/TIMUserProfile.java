// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

/** The store keeps no profile data beyond the identifier: no nickname or remark is ever set. */
public class TIMUserProfile {
    private final String identifier;

    public TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getRemark() {
        return "";
    }
}
