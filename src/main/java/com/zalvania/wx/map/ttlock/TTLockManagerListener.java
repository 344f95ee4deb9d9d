/*
 * Receives each unlock outcome from TTLockManager, including the -1 values sent when the link
 * drops first.
 */
package com.zalvania.wx.map.ttlock;

import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

public interface TTLockManagerListener {

    void onUnlock(ExtendedBluetoothDevice device, int error, int battery, long uniqueId, Error errorInfo);

}
