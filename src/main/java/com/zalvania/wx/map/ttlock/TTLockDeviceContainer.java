/*
 * Collects scanned locks keyed by Bluetooth address and hands out a list sorted by signal
 * strength. update() only marks the list stale, and the rebuild and sort happen on the next
 * getDeviceList(). All public methods are synchronized on the instance, so scan callbacks and
 * readers can share it.
 */
package com.zalvania.wx.map.ttlock;

import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTLockDeviceContainer {

    /**
     * A repeat report for the same address replaces the older entry, so each lock appears once,
     * with its latest RSSI.
     */
    private Map<String, ExtendedBluetoothDevice> deviceMap = new HashMap<>();
    private List<ExtendedBluetoothDevice> deviceList = new ArrayList<>();

    private boolean isUpdated = false;

    private void updateDevice(ExtendedBluetoothDevice device) {
        deviceMap.put(device.getAddress(), device);
        this.isUpdated = true;
    }

    private void updateDeviceList() {
        if (!isUpdated) {
            return;
        }

        deviceList.clear();
        deviceList.addAll(deviceMap.values());
        // Strongest signal first
        Collections.sort(deviceList, new Comparator<ExtendedBluetoothDevice>() {
            @Override
            public int compare(ExtendedBluetoothDevice o1, ExtendedBluetoothDevice o2) {
                // For example, RSSI -40 and -70 give -70 - (-40) = -30, which places -40 first.
                return o2.getRssi() - o1.getRssi();
            }
        });

        this.isUpdated = false;
    }

    public synchronized void clear() {
        this.deviceMap.clear();
        this.deviceList.clear();
        this.isUpdated = false;
    }

    public synchronized void update(ExtendedBluetoothDevice device) {
        updateDevice(device);
    }

    public synchronized List<ExtendedBluetoothDevice> getDeviceList() {
        updateDeviceList();
        // Returns a copy, so a caller can keep or change the list without affecting the container.
        return new ArrayList<>(deviceList);
    }
}
