/*
 * Holds one pending lock operation: the target lock's address, the operation and the key.
 * TTLockManager compares the address with each connected device and reads the key in doUnlock. The
 * key is not a constructor argument, so it stays null until setKey is called.
 */
package com.zalvania.wx.map.ttlock;

import com.zalvania.wx.map.ttlock.network.KeyBean;

public class TTLockSession {

    private String macAddress;
    private TTLockOperation operate;
    private KeyBean key;

    public TTLockSession(String macAddress, TTLockOperation operate) {
        this.macAddress = macAddress;
        this.operate = operate;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public TTLockOperation getOperate() {
        return operate;
    }

    public void setOperate(TTLockOperation operate) {
        this.operate = operate;
    }

    public KeyBean getKey() {
        return key;
    }

    public void setKey(KeyBean keyBean) {
        this.key = keyBean;
    }
}
