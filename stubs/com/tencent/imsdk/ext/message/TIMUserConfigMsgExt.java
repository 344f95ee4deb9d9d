// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        if (config instanceof TIMUserConfigMsgExt) {
            revokedListener = ((TIMUserConfigMsgExt) config).revokedListener;
        }
    }

    /** Told when another member revokes a message of the session's user's conversations. */
    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        revokedListener = listener;
        return this;
    }
}
