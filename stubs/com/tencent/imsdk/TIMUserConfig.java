// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

/** Given to TIMManager.setUserConfig; TIMUserConfigMsgExt sets the revoke listener. */
public class TIMUserConfig {
    protected TIMMessageRevokedListener revokedListener;
}
