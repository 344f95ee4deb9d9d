/*
 * Drives a Bluetooth unlock through one TTLockAPI, whose events arrive at the mTTLockCallback
 * subclass. Scan results go into a TTLockDeviceContainer, which getDeviceList reads back sorted.
 * unlock() stores a TTLockSession with the target address and key. It then either unlocks at once,
 * if that lock is already connected, or connects and lets onDeviceConnected call doUnlock. The
 * outcome goes to the listener, then the session is cleared and the link dropped. start() starts
 * the SDK's BLE service, and stop() stops scanning, empties the device list, disconnects and stops
 * the service, in that order.
 */
package com.zalvania.wx.map.ttlock;

import android.content.Context;

import com.zalvania.wx.map.ttlock.network.KeyBean;
import com.zalvania.wx.map.ttlock.network.LockVersionBean;
import com.ttlock.bl.sdk.api.TTLockAPI;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.entity.LockVersion;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.util.List;

public class TTLockManager {

    private static final String TAG = TTLockManager.class.getSimpleName();

    private Context context;

    private TTLockAPI mTTLockAPI;
    private TTLockDeviceContainer mDeviceContainer;

    private TTLockSession mSession;
    private TTLockManagerListener mListener;

    private DefaultTTLockCallback mTTLockCallback = new DefaultTTLockCallback() {

        @Override
        public void onFoundDevice(ExtendedBluetoothDevice device) {
            mDeviceContainer.update(device);
        }

        @Override
        public void onDeviceConnected(ExtendedBluetoothDevice device) {
            // A connection with no pending session, or to a lock other than the session's address,
            // is dropped at once, so only the lock chosen in unlock() stays connected.
            if (mSession == null) {
                mTTLockAPI.disconnect();
                return;
            }

            if (!mSession.getMacAddress().equals(device.getAddress())) {
                mTTLockAPI.disconnect();
                return;
            }

            // Only a CLICK_UNLOCK session triggers an unlock here. A session with any other
            // operation keeps the connection open and does nothing.
            if (mSession.getOperate() == TTLockOperation.CLICK_UNLOCK) {
                doUnlock(device, mSession);
            }
        }

        @Override
        public void onDeviceDisconnected(ExtendedBluetoothDevice device) {
            // mSession is still set only while no onUnlock has arrived for it. A drop at that
            // point is reported as -1, -1, -1L with a null Error.
            if (mListener != null && mSession != null) {
                if (mSession.getOperate() == TTLockOperation.CLICK_UNLOCK) {
                    mListener.onUnlock(device, -1, -1, -1L, null);
                }
            }
        }

        @Override
        public void onUnlock(ExtendedBluetoothDevice device, int error, int battery, long uniqueId, Error errorInfo) {
            if (mListener != null) {
                mListener.onUnlock(device, error, battery, uniqueId, errorInfo);
            }

            // The session is cleared before disconnecting. If a disconnect event follows a real
            // result, the check in onDeviceDisconnected finds no session and sends no second
            // report.
            mSession = null;
            mTTLockAPI.disconnect();
        }
    };

    /**
     * The SDK is created with this manager's callback, so its events are routed to the overrides
     * above.
     */
    public TTLockManager(Context context, TTLockManagerListener listener) {
        this.context = context;
        this.mTTLockAPI = new TTLockAPI(context, mTTLockCallback);
        this.mDeviceContainer = new TTLockDeviceContainer();
        this.mListener = listener;
    }

    public void start() {
        mTTLockAPI.startBleService(context);
    }

    public void stop() {
        mTTLockAPI.stopBTDeviceScan();
        mDeviceContainer.clear();
        mTTLockAPI.disconnect();
        mTTLockAPI.stopBleService(context);
    }

    public void startScan() {
        mTTLockAPI.startBTDeviceScan();
    }

    public void stopScan() {
        mTTLockAPI.stopBTDeviceScan();
    }

    public List<ExtendedBluetoothDevice> getDeviceList() {
        return this.mDeviceContainer.getDeviceList();
    }

    public void clearDeviceList() {
        this.mDeviceContainer.clear();
    }

    public void unlock(ExtendedBluetoothDevice device, KeyBean key) {
        // A session left over from an earlier call is replaced, and its link is dropped first.
        if (mSession != null) {
            mTTLockAPI.disconnect();
            mSession = null;
        }

        mSession = new TTLockSession(device.getAddress(), TTLockOperation.CLICK_UNLOCK);
        mSession.setKey(key);

        // When the lock is already connected, doUnlock runs directly. Otherwise connect() is
        // called, and the unlock happens later in onDeviceConnected once the addresses match.
        if (mTTLockAPI.isConnected(mSession.getMacAddress())) {
            doUnlock(device, mSession);
        } else {
            mTTLockAPI.connect(mSession.getMacAddress());
        }
    }

    private void doUnlock(ExtendedBluetoothDevice device, TTLockSession session) {
        // The session must carry a key with a lock version; a null key or version throws
        // NullPointerException here.
        KeyBean key = session.getKey();
        LockVersionBean version = key.getLockVersion();

        // protocolType, protocolVersion and scene are narrowed to a byte. groupId and orgId are
        // narrowed to a short, so 200 stays 200.
        LockVersion lockVersion = new LockVersion(
                (byte) version.getProtocolType(),
                (byte) version.getProtocolVersion(),
                (byte) version.getScene(),
                (short) version.getGroupId(),
                (short) version.getOrgId()
        );

        // The user type is compared with the literal "110301". A match unlocks with the admin
        // password; any other value unlocks as a user, bounded by the key's start and end dates. A
        // null user type throws NullPointerException from equals.
        if (key.getUserType().equals("110301")) {
            mTTLockAPI.unlockByAdministrator(
                    device,
                    0,
                    lockVersion.toGson(),
                    key.getAdminPwd(),
                    key.getLockKey(),
                    0,
                    0L,
                    key.getAesKeyStr(),
                    key.getTimezoneRawOffset()
            );
        } else {
            mTTLockAPI.unlockByUser(
                    device,
                    0,
                    lockVersion.toGson(),
                    key.getStartDate(),
                    key.getEndDate(),
                    key.getLockKey(),
                    0,
                    key.getAesKeyStr(),
                    key.getTimezoneRawOffset()
            );
        }

    }

}
