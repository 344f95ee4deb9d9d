/*
 * Drives Android BLE from one context: adapter setup and enabling, legacy LE scanning, GATT
 * connections to several devices at once, notification setup and writes, with results reported
 * through BTUtilListener. setContext must run before an init method, and both must run, along with
 * setBTUtilListener, before scanning or connecting, since mContext, listDevice, mBtAdapter and
 * mListener are used unchecked. Scan results fill listDevice. connectLeDevice looks the device up
 * there, files it in connectedMap and opens GATT. mGattCallback then tracks state, discovers
 * services, binds the write and read characteristics by the requested UUIDs and enables
 * notifications, whose data reaches onReceiveData.
 */
package com.aldemex.mcc.plugin.ble.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.aldemex.mcc.plugin.ble.bean.ConnectedBlueInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BleUtil {

    private static final String TAG = "BleUtil";

    /**
     * Milliseconds a scanLeDevice scan runs before its posted stopScan fires.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Set by an init method; until then isOpen returns false and scanning, stopping and closing
     * hit a null adapter.
     */
    private BluetoothAdapter mBtAdapter;

    /**
     * Named devices seen in the current scan, in first-seen order. It is recreated by each init
     * method, cleared at each scan start, and searched by getDeviceByAddress to turn an address
     * into a BluetoothDevice.
     */
    private List<BluetoothDevice> listDevice;

    private Context mContext;

    /**
     * One entry per address passed to connectLeDevice; entries are never removed, and disConnGatt
     * only clears their gatt and connected fields.
     */
    private HashMap<String, ConnectedBlueInfo> connectedMap = new HashMap<>();

    /**
     * Each result is handed to the UI thread through runOnUiThread, which requires mContext to be
     * an Activity. Unnamed devices are dropped, and a device already in listDevice is not reported
     * again, so the listener gets only the RSSI of its first sighting in a scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (device.getName() == null) return;
                    if (!listDevice.contains(device)) {
                        listDevice.add(device);
                        mListener.onLeScanDevices(device, rssi);
                    }

                    Logger.e(device.getName() + "   device:" + device.toString());
                }
            });
        }
    };


    /**
     * Must be an Activity for scanning and for the failure paths, which cast it; the init methods
     * read its package manager and Bluetooth service.
     */
    public void setContext(Context context) {

        this.mContext = context;

    }

    /**
     * Same work as openBluetooth: set up the adapter and prompt to enable Bluetooth when it is
     * off.
     */
    public void init() {
        this.initAndOpenBluetooth();
    }

    public void openBluetooth() {
       this.initAndOpenBluetooth();
    }

    public boolean isOpen() {

        if (mBtAdapter != null) {
            return mBtAdapter.isEnabled();
        } else {
            return false;
        }
    }


    /**
     * 初始化蓝牙,但不打开蓝牙
     */
    public void initBluetooth() {

        try {
            if (Build.VERSION.SDK_INT >= 18) {

                listDevice = new ArrayList<>();
                //BLE is not supported
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(mContext, "系统版本过低，BLE不支持此设备!", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                    return;
                }
                // Initializes a Blue-tooth adapter.
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    Logger.t(TAG).e("BluetoothManager is Null");
                    Toast.makeText(mContext, "BLE不支持此设备", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                    return;
                }
                mBtAdapter = bluetoothManager.getAdapter();
                if (mBtAdapter == null) {
                    Logger.t(TAG).e("mBtAdapter is null");
                    Toast.makeText(mContext, "BLE不支持此设备", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();

                }
            } else {
                Toast.makeText(mContext, "Android-SDK版本低于18", Toast.LENGTH_SHORT).show();
                ((Activity) mContext).finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "当前系统版本过低，暂不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化蓝牙，并打开蓝牙
     */
    private void initAndOpenBluetooth() {

        try {
            if (Build.VERSION.SDK_INT >= 18) {

                listDevice = new ArrayList<>();
                //BLE is not supported
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(mContext, "系统版本过低，BLE不支持此设备!", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                    return;
                }
                // Initializes a Blue-tooth adapter.
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    Logger.t(TAG).e("BluetoothManager is Null");
                    Toast.makeText(mContext, "BLE不支持此设备", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                    return;
                }
                mBtAdapter = bluetoothManager.getAdapter();
                if (mBtAdapter != null) {
                    if (!mBtAdapter.isEnabled())
                        openBle();
                    else
                        Toast.makeText(mContext, "蓝牙已经打开", Toast.LENGTH_SHORT).show();
                } else {
                    Logger.t(TAG).e("mBtAdapter is null");
                    Toast.makeText(mContext, "BLE不支持此设备", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();

                }
            } else {
                Toast.makeText(mContext, "Android-SDK版本低于18", Toast.LENGTH_SHORT).show();
                ((Activity) mContext).finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "当前系统版本过低，暂不支持", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * From an Activity, the user's answer comes back to its onActivityResult with request code
     * 1101; the startActivity path delivers no result.
     */
    private void openBle() {
        //当没有bluetooth或者没有打开，就打开蓝牙
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(enableBtIntent, 1101);
        } else {
            mContext.startActivity(enableBtIntent);
        }

    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth() {
        try {
            mBtAdapter.disable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Set only by scanLeDeviceForOpenDoor and cleared by stopScan and connectLeDevice.
     * scanLeDevice leaves it unchanged.
     */
    private boolean isScanning;

    /**
     * Created lazily on the thread that first calls scanLeDevice, which needs a Looper; posted
     * stops run on that thread.
     */
    private Handler mScanHandler;

    /**
     * 持续扫描设备(用于开门）
     */
    public void scanLeDeviceForOpenDoor() {
        if (isScanning) {
            Logger.t(TAG).e("正在扫描ing");
            return;
        }

        isScanning = true;

        listDevice.clear();
        mBtAdapter.startLeScan(mLeScanCallback);

        mListener.onLeScanStart();

        Logger.t(TAG).e("start");

    }

    /**
     * 扫描蓝牙设备，10秒后停止扫描
     */
    public void scanLeDevice() {


        // Stops scanning after a pre-defined scan period.
        if (mScanHandler == null)
            mScanHandler = new Handler();
        mScanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Runs on the Looper of the calling thread 10 s after scanLeDevice, unless
                // stopScan runs first and cancels it.
                stopScan();
                Logger.t(TAG).e("扫描结束 run: stop");

            }
        }, SCAN_PERIOD);


        listDevice.clear();
        mBtAdapter.startLeScan(mLeScanCallback);

        mListener.onLeScanStart();

        Logger.e("start");


    }


    /**
     * 停止扫描蓝牙
     */
    public void stopScan() {
        try {
            if (mScanHandler != null)
                mScanHandler.removeCallbacksAndMessages(null);
            isScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);
            mListener.onLeScanStop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Prefers the read characteristic and falls back to the write one. It enables local
     * notification on it, then writes ENABLE_NOTIFICATION_VALUE to the descriptor named by
     * descriptorUUID so the peripheral starts notifying; the updates arrive in
     * onCharacteristicChanged. An empty or malformed descriptorUUID makes UUID.fromString throw,
     * and a characteristic without that descriptor leaves descriptor null; neither case is caught
     * here.
     */
    private void setNotification(String address) {
        ConnectedBlueInfo info = connectedMap.get(address);

        BluetoothGattCharacteristic cc = info.readCharacter == null ? info.writeCharacter : info.readCharacter;

        connectedMap.get(address).gatt.setCharacteristicNotification(cc, true);
        BluetoothGattDescriptor descriptor = cc.getDescriptor(UUID.fromString(info.descriptorUUID));

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        connectedMap.get(address).gatt.writeDescriptor(descriptor);

        Logger.e("设置了 writeDescriptor");
    }

    /**
     * 检查连接状态
     *
     * @param address 设备address
     */
    public boolean isConnect(String address) {
        try {

            // Returns the state the last onConnectionStateChange reported. False when no entry
            // exists or the gatt was closed.
            return connectedMap.get(address).connected;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Throws NullPointerException for an address never passed to connectLeDevice and returns null
     * after disConnGatt.
     */
    public BluetoothGatt getGatt(String address) {

        return connectedMap.get(address).gatt;

    }

    /**
     * 连接指定的设备
     *
     * @param address          设备address
     * @param characterUUID1   uuid1
     * @param characterUUID2   uuid2   (uuid1，uuid2) 两个中得其中一个是设置读特征
     * @param descriptorUUID   设置读特征的 desUUID
     */
    public void connectLeDevice(String address, String characterUUID1, String characterUUID2,String descriptorUUID) {
        try {

            mBtAdapter.stopLeScan(mLeScanCallback);
            isScanning = false;

            ConnectedBlueInfo deviceByAddress = getDeviceByAddress(address);
            deviceByAddress.characterUUID1 = characterUUID1;
            deviceByAddress.characterUUID2 = characterUUID2;
            deviceByAddress.descriptorUUID = descriptorUUID;




            checkConnGatt(address);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no characteristic matched characterUUID1. The write's outcome arrives
     * later through sendDataStatue, and an address with no entry throws into the disconnected
     * toast.
     */
    public void sendData(String address, byte[] data) {
        try {


            ConnectedBlueInfo info = connectedMap.get(address);
            if (info.writeCharacter != null) {
                info.writeCharacter.setValue(data);
                connectedMap.get(address).gatt.writeCharacteristic(info.writeCharacter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "连接已断开，请重新连接", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The first call stores the handle from connectGatt (autoConnect false) at once, so later
     * calls reuse it with connect followed by discoverServices. After disConnGatt has nulled gatt,
     * the next call opens a new handle.
     */
    private void checkConnGatt(String address) {
        ConnectedBlueInfo deviceByAddress = getDeviceByAddress(address);
        try {

            if (deviceByAddress.gatt == null) {
                deviceByAddress.gatt = deviceByAddress.device.connectGatt(mContext, false, mGattCallback);
                mListener.onConnecting(deviceByAddress.device);

            } else {
                deviceByAddress.gatt.connect();
                deviceByAddress.gatt.discoverServices();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing releases the handle, and clearing gatt makes the next checkConnGatt open a fresh
     * one. An unknown address throws inside the try and is only printed.
     */
    public void disConnGatt(String address) {
        try {
            BluetoothGatt gatt = connectedMap.get(address).gatt;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                connectedMap.get(address).gatt = null;
                connectedMap.get(address).connected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener calls from here are made on the thread that delivers GATT callbacks; unlike scan
     * results, they are not posted to the UI thread.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Expects the entry created by connectLeDevice, and a missing one throws. Only newState is
        // used; status is ignored.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Logger.e("onConnectionStateChange");
            ConnectedBlueInfo deviceByAddress;
            synchronized (connectedMap) {
                deviceByAddress = connectedMap.get(gatt.getDevice().getAddress());
            }
            deviceByAddress.gatt = gatt;
            // Only STATE_CONNECTED counts, so connecting and disconnecting both read as not
            // connected in isConnect.
            deviceByAddress.connected = newState == BluetoothProfile.STATE_CONNECTED;

            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Logger.e("STATE_CONNECTED");
                    mListener.onConnected(gatt.getDevice());
                    // Discovery starts after every connect; its result arrives in
                    // onServicesDiscovered, which binds the characteristics.
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    mListener.onConnecting(gatt.getDevice());
                    Logger.e("STATE_CONNECTING");
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    mListener.onDisConnected(gatt.getDevice());
                    // Runs after onDisConnected and closes the handle, so the gatt stored above is
                    // nulled again and the next connectLeDevice opens a new one.
                    disConnGatt(gatt.getDevice().getAddress());
                    Logger.e("STATE_DISCONNECTED");

                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    mListener.onDisConnecting(gatt.getDevice());
                    Logger.e("STATE_DISCONNECTING");
                    break;
            }

            super.onConnectionStateChange(gatt, status, newState);
        }

        // Only on GATT_SUCCESS, every characteristic of every service is compared, ignoring case,
        // with characterUUID1 for writing and characterUUID2 for reading. With characterUUID2
        // empty, the write characteristic also receives notifications and the rest of that
        // service's list is skipped, though later services are still scanned. Example: UUID1 set
        // and UUID2 empty yields one characteristic used both to send and to receive.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.d(TAG, "onServicesDiscovered");
            ConnectedBlueInfo dd = getDeviceByAddress(gatt.getDevice().getAddress());
            if (status == BluetoothGatt.GATT_SUCCESS) {

                //可获得蓝牙中所有的Service
                List<BluetoothGattService> services = gatt.getServices();
                ConnectedBlueInfo deviceByAddress = dd;
                String add = deviceByAddress.address;
                //Service 是可分割的最小单位，可包含一系列的characteristic,也就是获得所有的characteristic
                for (int i = 0; i < services.size(); i++) {
                    BluetoothGattService gattService = services.get(i);
                    Logger.e("ServiceName:" + gattService.getUuid());
                    //一个Service又可以分为很多个characteristic，所以go on更详细地发现每个characteristic里的内容
                    List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();
                    for (int j = 0; j < list.size(); j++) {
                        BluetoothGattCharacteristic gattCharacteristic = list.get(j);
                        String uuid = gattCharacteristic.getUuid().toString();
                        Logger.e("---CharacterName:" + uuid);

                        if (uuid.equalsIgnoreCase(dd.characterUUID1)) {//如果 uuid1 是 write
                            connectedMap.get(add).writeCharacter = list.get(j);

                            if (TextUtils.isEmpty(dd.characterUUID2)) {  //只有write时，在write特征上设置通知
                                setNotification(add);
                                break;
                            }


                        } else if (uuid.equalsIgnoreCase(dd.characterUUID2)) {//如果 uuid2 是 read
                            connectedMap.get(add).readCharacter = list.get(j);
                            setNotification(add);

                        }

                    }
                }
            }

            super.onServicesDiscovered(gatt, status);
        }

        // Only successful reads are forwarded, on the same onReceiveData path as notifications.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger.e("onCharacteristicRead");
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mListener.onReceiveData(gatt.getDevice().getAddress(), characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                mListener.sendDataStatue(true);
                Logger.e("onCharacteristicWrite SUCCESS ");
            } else {
                mListener.sendDataStatue(false);
                Logger.e("onCharacteristicWrite FAIL ");
            }

        }

        // Forwards every notified value, whichever characteristic sent it.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.e("onCharacteristicChanged");
            mListener.onReceiveData(gatt.getDevice().getAddress(), characteristic.getValue());
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };


    /**
     * Creates and caches the entry on first use. While device is null it is looked up in the last
     * scan list, so it stays null only if the address was not seen. A null address throws.
     */
    private ConnectedBlueInfo getDeviceByAddress(String address) {
        synchronized (connectedMap) {

            ConnectedBlueInfo gatt = connectedMap.get(address);

            if (gatt == null) {
                gatt = new ConnectedBlueInfo();
                gatt.address = address;

                connectedMap.put(address, gatt);
            }
            if (gatt.device == null) {
                // listDevice must already exist from an init method, or this loop throws.
                for (BluetoothDevice d : listDevice) {
                    if (address.equals(d.getAddress()))
                        gatt.device = d;

                }
            }
            return gatt;
        }
    }


    /**
     * onLeScanStart and onLeScanStop run on the caller's or scan handler's thread, and
     * onLeScanDevices runs on the UI thread. The connection, write and receive callbacks come from
     * mGattCallback. onConnecting can come both from checkConnGatt and from the GATT callback.
     */
    public interface BTUtilListener {


        void onLeScanStart();

        void onLeScanStop();

        void onLeScanDevices(BluetoothDevice device, int rssi);

        void onConnected(BluetoothDevice device);

        void onConnecting(BluetoothDevice device);

        void onDisConnected(BluetoothDevice device);

        void onDisConnecting(BluetoothDevice device);

        void sendDataStatue(boolean isSuccess);

        void onReceiveData(String address, byte[] data);
    }

    /**
     * Must be set before scanning or connecting; every callback path calls it without a null
     * check.
     */
    private BTUtilListener mListener;

    public void setBTUtilListener(BTUtilListener listener) {
        this.mListener = listener;
    }


}
