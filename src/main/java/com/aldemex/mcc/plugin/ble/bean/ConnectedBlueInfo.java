/*
 * One device's BLE session as BleUtil keeps it under its address: the requested characteristic and
 * descriptor UUIDs, the device, its GATT handle, a connected flag, and the characteristics matched
 * during service discovery.
 */
package com.aldemex.mcc.plugin.ble.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class ConnectedBlueInfo {

    public String address;

    public String characterUUID1 = "";

    public String characterUUID2 = "";

    public String descriptorUUID = "";

    public BluetoothDevice device;

    public BluetoothGatt gatt;

    public boolean connected;

    public BluetoothGattCharacteristic writeCharacter;

    public BluetoothGattCharacteristic readCharacter;

    public BluetoothGattCharacteristic desCharacter;
}
