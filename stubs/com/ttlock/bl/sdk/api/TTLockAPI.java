// Stand-in for the TTLock vendor SDK's entry point (com.ttlock.bl.sdk, a smart lock's Bluetooth SDK that no
// registry serves), with the members the app calls, over the platform's Bluetooth LE API: a scan reports each
// device it sees (onFoundDevice); connect opens one GATT link (connected and services found: onDeviceConnected;
// dropped: onDeviceDisconnected); an unlock writes one command, the operation and the key, to the lock's writable
// characteristic, and the lock's answer, the write's status, comes back as onUnlock (status 0: code "0").
package com.ttlock.bl.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TTLockAPI {
    private static final int WRITABLE = BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;

    private final Context context;
    private final TTLockCallback callback;
    private final Map<String, ExtendedBluetoothDevice> found = new HashMap<>();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private ExtendedBluetoothDevice linked;
    private BluetoothGattCharacteristic command;
    private int commands;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            ExtendedBluetoothDevice lock = new ExtendedBluetoothDevice(device, rssi);
            found.put(device.getAddress(), lock);
            callback.onFoundDevice(lock);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt link, int status, int newState) {
            if (link != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                link.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt = null;
                command = null;
                link.close();
                callback.onDeviceDisconnected(linked);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt link, int status) {
            if (link != gatt || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            for (BluetoothGattService service : link.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (command == null && (characteristic.getProperties() & WRITABLE) != 0) {
                        command = characteristic;
                    }
                }
            }
            if (command == null) {
                link.disconnect();
            } else {
                callback.onDeviceConnected(linked);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
            if (link == gatt) {
                answer(status);
            }
        }
    };

    public TTLockAPI(Context context, TTLockCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startBleService(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void stopBleService(Context context) {
        disconnect();
        adapter = null;
    }

    public void startBTDeviceScan() {
        if (adapter != null) {
            adapter.startLeScan(scanCallback);
        }
    }

    public void stopBTDeviceScan() {
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }

    public void connect(String address) {
        if (adapter == null) {
            return;
        }
        disconnect();
        linked = found.get(address);
        if (linked == null) {
            linked = new ExtendedBluetoothDevice(adapter.getRemoteDevice(address), 0);
        }
        gatt = linked.getDevice().connectGatt(context, false, gattCallback);
    }

    public boolean isConnected(String address) {
        return gatt != null && command != null && gatt.getDevice().getAddress().equals(address);
    }

    /** Closes the link; the stack reports the drop (onDeviceDisconnected) when it was up. */
    public void disconnect() {
        BluetoothGatt link = gatt;
        if (link != null) {
            link.disconnect();
            if (gatt == link) {
                gatt = null;
                command = null;
                link.close();
            }
        }
    }

    /**
     * In this stub only the operation name and lockKey reach the lock, written as plain UTF-8
     * text; device, uid, lockVersion, adminPwd, lockFlagPos, unlockDate, aesKeyStr and
     * timezoneRawOffset are ignored, unlike the TTLock SDK, which uses them to build the command
     * it sends.
     */
    public void unlockByAdministrator(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPwd,
                                      String lockKey, int lockFlagPos, long unlockDate, String aesKeyStr,
                                      long timezoneRawOffset) {
        send("unlockByAdministrator", lockKey);
    }

    /**
     * Likewise every argument but lockKey is ignored here, startDate, endDate and aesKeyStr among
     * them, unlike the TTLock SDK.
     */
    public void unlockByUser(ExtendedBluetoothDevice device, int uid, String lockVersion, long startDate, long endDate,
                             String lockKey, int lockFlagPos, String aesKeyStr, long timezoneRawOffset) {
        send("unlockByUser", lockKey);
    }

    private void send(String operation, String lockKey) {
        if (command == null) {
            answer(BluetoothGatt.GATT_FAILURE);
            return;
        }
        command.setValue((operation + ":" + lockKey).getBytes(StandardCharsets.UTF_8));
        if (!gatt.writeCharacteristic(command)) {
            answer(BluetoothGatt.GATT_FAILURE);
        }
    }

    private void answer(int status) {
        Error error = status == BluetoothGatt.GATT_SUCCESS ? new Error("0", "success")
                : new Error(String.valueOf(status), "the lock refused the command (GATT status " + status + ")");
        callback.onUnlock(linked, status, -1, ++commands, error);
    }
}
