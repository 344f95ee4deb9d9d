// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
