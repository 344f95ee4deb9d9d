// Stand-in for the TTLock vendor SDK's scanned lock (com.ttlock.bl.sdk, not served by any registry): a Bluetooth
// device as an LE scan saw it, with its signal strength.
package com.ttlock.bl.sdk.scanner;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public ExtendedBluetoothDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }
}
