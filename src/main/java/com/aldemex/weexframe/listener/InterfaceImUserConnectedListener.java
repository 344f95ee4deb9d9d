/*
 * Callback reporting an IM connection state change as one of three values.
 */
package com.aldemex.weexframe.listener;

public interface InterfaceImUserConnectedListener {
    public enum ConnectedType{
        CONNECTED,
        DISCONNECTED,
        WIFINEEDAUTH
    }
    void onIMUserConnectedListener(ConnectedType type);
}
