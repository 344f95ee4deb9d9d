/*
 * Exposes Bluetooth LE scan, connect, send and receive to Weex JavaScript, handing the radio work
 * to BleUtil. Each JS call stores its JSCallback in jsCallbackSparseArray under an operation code,
 * and the BleUtil listener later looks that callback up by code and replies with
 * invokeAndKeepAlive, so one callback per operation is kept and a newer call replaces the older.
 * Scanning passes through requestPermission, the runtime location permission result and the
 * enable-Bluetooth activity result before startScan clears the device lists and starts BleUtil's
 * scan. Found devices are kept so that connect can match addresses.
 */
package com.aldemex.mcc.plugin.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.plugin.ble.bean.BleStatus;
import com.aldemex.mcc.plugin.ble.bean.BluetoothDeviceListInfo;
import com.aldemex.mcc.plugin.ble.bean.CommonData;
import com.aldemex.mcc.plugin.ble.bean.ReceiveData;
import com.aldemex.mcc.plugin.ble.utils.BleUtil;
import com.aldemex.mcc.plugin.ble.utils.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class BluetoothModule extends WXModule {

    //===================================
    //返回JSCallback的类型code码，方便统一回调对应的JSCallback
    private static final int CODE_SCAN = 100;
    private static final int CODE_CONNECT = 200;
    private static final int CODE_DISCONNECT = 300;
    private static final int CODE_RECEIVE_DATA = 400;
    private static final int CODE_SEND_DATA = 500;
    private static final int CODE_PERMISSION = 101;
    //===================================

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * Created lazily by getPeripheralBluetooth and replaced on every init call; the other JS
     * methods use it without a null check, so before either has run they fall into their catch
     * blocks.
     */
    private BleUtil bleUtil;
    /**
     * Both location permissions are checked together, and only those not yet granted are requested
     * in one dialog.
     */
    private String permission[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Every reported device is appended without a duplicate check, and the list is cleared when a
     * scan starts; connect matches addresses against it.
     */
    private List<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();//蓝牙设备集合
    /**
     * Filled alongside the device list with name, address, RSSI and type; this class only appends
     * to it and clears it.
     */
    private List<BluetoothDeviceListInfo.DataBean> dataBeans = new ArrayList<>();
    /**
     * Holds one callback per operation code; a new call for the same operation replaces the stored
     * one, and the listener answers whichever is stored.
     */
    private SparseArray<JSCallback> jsCallbackSparseArray = new SparseArray<>();
    //keep-alive的jsCallback

    @JSMethod
    public void getPeripheralBluetooth(JSCallback jsCallback) {
        // Stored before the scanning check, so when a scan is already running this caller takes
        // over its device reports.
        jsCallbackSparseArray.put(CODE_SCAN, jsCallback);

        if (bleUtil == null) {
            bleUtil = new BleUtil();
            bleUtil.setContext(mWXSDKInstance.getContext());
            bleUtil.setBTUtilListener(btUtilListener);
        }

        if (bleUtil.isScanning()) {//正在扫描
            Toast.makeText(mWXSDKInstance.getContext(), "正在扫描", Toast.LENGTH_SHORT).show();
        } else {
            // requestPermission leads to startScan once the permissions are held, either at once
            // or, if granted, after the permission dialog returns.
            requestPermission();//检查权限
        }

    }

    @JSMethod
    public void bluetoothStopScan(JSCallback jsCallback) {
        stopScan(jsCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101) {//打开蓝牙的请求码
            // On OK the flow restarts at startScan, which checks again whether Bluetooth is on
            // before scanning.
            if (resultCode == Activity.RESULT_OK) {//Activity.RESULT_OK = -1
                startScan();
            } else {
                Toast.makeText(mWXSDKInstance.getContext(), "该功能需要打开蓝牙", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestPermission() {
        // Below Android M the permissions are granted at install time, so the scan starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequest = new ArrayList<>();
            for (String p : permission) {
                if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                    needRequest.add(p);
                }
            }
            // When anything is requested, the scan resumes in onRequestPermissionsResult rather
            // than here.
            if (!needRequest.isEmpty()) {
                ((AppCompatActivity) mWXSDKInstance.getContext()).requestPermissions(needRequest.toArray(new String[needRequest.size()]), PERMISSION_REQUEST_COARSE_LOCATION);
            } else {
                startScan();
            }
        } else {
            startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            // Only the first result is checked, and it belongs to the first permission actually
            // requested: if only coarse location was missing, index 0 is coarse; if both were, it
            // is fine location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();

            } else {
                Toast.makeText(mWXSDKInstance.getContext(), "请打开定位权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @JSMethod
    public void init(JSCallback jsCallback) {
        CommonData commonData = new CommonData();
        try {
            bleUtil = new BleUtil();
            bleUtil.setContext(mWXSDKInstance.getContext());
            bleUtil.setBTUtilListener(btUtilListener);
            // When the permissions are already held this goes on to startScan, so init can start a
            // scan, or a request to turn Bluetooth on, before bleUtil.init() runs.
            requestPermission();//检查权限，内部判断是否需要权限
            bleUtil.init();
            if (jsCallback != null) {
                // The status is reported only when a callback is given; any exception, including
                // one from the permission step, replies with the unknown status.
                if (bleUtil.isOpen()) {
                    commonData.code = BleStatus.status_on.code;
                    commonData.msg = BleStatus.status_on.msg;
                } else {
                    commonData.code = BleStatus.status_off.code;
                    commonData.msg = BleStatus.status_off.msg;
                }
                jsCallback.invoke(commonData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (jsCallback != null) {
                commonData.code = BleStatus.status_unkown.code;
                commonData.msg = BleStatus.status_unkown.msg;
                jsCallback.invoke(commonData);
            }
        }

    }

    @JSMethod
    public void isOpen(JSCallback jsCallback) {

        if (jsCallback != null) {
            try {
                CommonData commonData = new CommonData();
                // Before init or a scan, bleUtil is null. The exception is caught, and the
                // callback gets the unknown status.
                if (bleUtil.isOpen()) {
                    commonData.code = BleStatus.status_on.code;
                    commonData.msg = BleStatus.status_on.msg;
                } else {
                    commonData.code = BleStatus.status_off.code;
                    commonData.msg = BleStatus.status_off.msg;
                }
                jsCallback.invoke(commonData);
            } catch (Exception e) {
                e.printStackTrace();
                CommonData commonData = new CommonData();
                commonData.code = BleStatus.status_unkown.code;
                commonData.msg = BleStatus.status_unkown.msg;
                jsCallback.invoke(commonData);
            }
        }
    }

    @JSMethod
    public void openBluetooth(JSCallback jsCallback) {
        try {
            bleUtil.openBluetooth();
            // Success is signalled by invoking with null; failure sends a JSON object with code
            // -1.
            if (jsCallback != null) {
                jsCallback.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (jsCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                // A null exception message is appended as the text null.
                jsonObject.put("msg", "Open bluetooth is failed." + e.getMessage());
                jsCallback.invoke(jsonObject);
            }
        }
    }

    @JSMethod
    public void closeBluetooth(JSCallback jsCallback) {
        try {
            bleUtil.closeBluetooth();
            if (jsCallback != null) {
                jsCallback.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (jsCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("msg", "Close bluetooth is failed." + e.getMessage());
                jsCallback.invoke(jsonObject);
            }
        }
    }

    @JSMethod
    public void scan(JSCallback jsCallback) {
        // Same as getPeripheralBluetooth; found devices arrive one at a time on the kept-alive
        // callback.
        getPeripheralBluetooth(jsCallback);
    }

    @JSMethod
    public void stopScan(JSCallback jsCallback) {
        try {
            bleUtil.stopScan();
            if (jsCallback != null) {
                JSONObject jsonObject = new JSONObject();
                // Code 0 marks success here and in scan reports, and -1 marks failure.
                jsonObject.put("code", 0);
                jsonObject.put("msg", "Stop scan is success");
                jsCallback.invoke(jsonObject);
            }
        } catch (Exception e) {
            if (jsCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("msg", "Stop scan is failed." + e.getMessage());
                jsCallback.invoke(jsonObject);
            }
            e.printStackTrace();
        }
    }

    @JSMethod
    public void isConnect(String jsonStr, JSCallback jsCallback) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String address = jsonObject.getString("address");
            CommonData commonData = new CommonData();
            // Only the status field is filled; code and msg keep CommonData's defaults.
            commonData.data.status = bleUtil.isConnect(address);

            if (jsCallback != null) {
                jsCallback.invoke(commonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (jsCallback != null) {
                CommonData commonData = new CommonData();
                commonData.code = BleStatus.status_unkown.code;
                commonData.msg = BleStatus.status_unkown.msg;
                jsCallback.invoke(commonData);
            }
        }
    }

    @JSMethod
    public void connect(String jsonStr, JSCallback jsCallback) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String address = jsonObject.getString("address");
            String characterUUID1 = jsonObject.getString("characterUUID1");
            String characterUUID2 = jsonObject.getString("characterUUID2");
            String descriptorUUID = jsonObject.getString("descriptorUUID");

            // Connects only to an address found in the current scan list. That list is cleared
            // when a scan starts, so an unknown address connects nothing and the callback
            // gets no reply.
            for (BluetoothDevice d : bluetoothDeviceArrayList) {
                if (d.getAddress().equals(address)) {
                    bleUtil.connectLeDevice(address, characterUUID1, characterUUID2, descriptorUUID);
                    break;
                }
            }
            // The callback is stored only after connectLeDevice returns, and is stored even when
            // no device matched; the outcome comes later through onConnected.
            jsCallbackSparseArray.put(CODE_CONNECT, jsCallback);

        } catch (Exception e) {
            // Parse or connection errors are only printed; the callback is not answered here.
            e.printStackTrace();
        }
    }

    @JSMethod
    public void disConnect(String jsonStr, JSCallback jsCallback) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String address = jsonObject.getString("address");
            bleUtil.disConnGatt(address);
            // Both onDisConnecting and onDisConnected answer this code, so this callback can be
            // called twice for one disconnect.
            jsCallbackSparseArray.put(CODE_DISCONNECT, jsCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void sendData(String jsonStr, JSCallback jsCallback) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String address = jsonObject.getString("address");
            String content = jsonObject.getString("content");
            // content is a hex string; getHexBytes turns it into bytes, once for the log and once
            // for the send.
            Logger.e("BluetoothModule发送的数据" + Arrays.toString(DataUtils.getHexBytes(content)));
            bleUtil.sendData(address, DataUtils.getHexBytes(content));

            // The send result arrives later as a boolean through sendDataStatue.
            jsCallbackSparseArray.put(CODE_SEND_DATA, jsCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 持续获取
     * @param jsCallback
     */
    @JSMethod
    public void receiveData(JSCallback jsCallback) {
        try {
            // Registers only; data from every address reported by onReceiveData then goes to this
            // one callback, which stays alive across calls.
            jsCallbackSparseArray.put(CODE_RECEIVE_DATA, jsCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===========================================当前类的方法===========================================

    private void startScan() {
        if (bleUtil.isScanning()) {//正在扫描
            Toast.makeText(mWXSDKInstance.getContext(), "正在扫描", Toast.LENGTH_SHORT).show();
            return;
        }
        // initBluetooth runs before the open check. If Bluetooth is off, only the enable request
        // is made and the method returns; onActivityResult restarts the scan when request 1101
        // comes back OK.
        bleUtil.initBluetooth();
        if (bleUtil.isOpen() == false) {//蓝牙未打开，打开蓝牙
            bleUtil.openBluetooth();
            return;
        }
        if (jsCallbackSparseArray != null) {
            // Clearing both lists first means connect can only match devices found by this scan.
            bluetoothDeviceArrayList.clear();
            dataBeans.clear();
            bleUtil.scanLeDeviceForOpenDoor();
        }
    }

    //===========================================BleUtil的Listener框架回调===========================================
    private BleUtil.BTUtilListener btUtilListener = new BleUtil.BTUtilListener() {
        @Override
        public void onLeScanStart() {

        }

        @Override
        public void onLeScanStop() {
            // After a stop, connect still finds the devices of the last scan.
        }

        @Override
        public void onLeScanDevices(BluetoothDevice bluetoothDevice, int rssi) {
            bluetoothDeviceArrayList.add(bluetoothDevice);

            dataBeans.add(new BluetoothDeviceListInfo.DataBean(bluetoothDevice.getName(), bluetoothDevice.getAddress(), rssi, bluetoothDevice.getType()));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("msg", "Success");
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", bluetoothDevice.getName());
            jsonObject1.put("rssi", rssi);
            jsonObject1.put("address", bluetoothDevice.getAddress());
            // Each device is sent on its own as a one-element array; the address is what connect
            // and sendData take.
            jsonArray.add(jsonObject1);
            jsonObject.put("data", jsonArray);

            if (jsCallbackSparseArray == null) return;
            JSCallback jsCallback = jsCallbackSparseArray.get(CODE_SCAN);
            if (jsCallback != null) {
                // invokeAndKeepAlive lets the same JS callback fire once per device instead of
                // only once.
                jsCallback.invokeAndKeepAlive(jsonObject);//返回扫描到的设备
            }
        }

        @Override
        public void onConnecting(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            // No device data is sent; callbackObject turns the null into the string "back is
            // null!", which is what the connect callback receives.
            callbackObject(CODE_CONNECT, null);
        }

        @Override
        public void onDisConnecting(BluetoothDevice bluetoothDevice) {
            callbackObject(CODE_DISCONNECT, null);

        }

        @Override
        public void onDisConnected(BluetoothDevice bluetoothDevice) {
            callbackObject(CODE_DISCONNECT, null);
        }

        @Override
        public void onReceiveData(String address, byte[] bytes) {
            ReceiveData receiveData = new ReceiveData();
            receiveData.data.address = address;
            // Incoming bytes go to JS as a hex string together with the sender's address.
            receiveData.data.content = DataUtils.bytesToHexString(bytes);
            Logger.e("BluetoothModule接收到的数据" + DataUtils.bytesToHexString(bytes));
            callbackObject(CODE_RECEIVE_DATA, receiveData);
        }

        @Override
        public void sendDataStatue(boolean b) {
            // The boolean is boxed and passed as the reply to the sendData callback.
            callbackObject(CODE_SEND_DATA, b);
        }
    };

    /**
     * Looks up the callback stored for the code, for example code 200 from onConnected reaches the
     * connect callback. With no callback stored the event is dropped; a null reply becomes the
     * fixed string, and keep-alive lets later events reuse the same callback.
     */
    private void callbackObject(int code, Object res) {
        Logger.i("marvin_upload", "res:" + res);
        if (jsCallbackSparseArray == null) return;
        JSCallback jsCallback = jsCallbackSparseArray.get(code);
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(res == null ? "back is null!" : res);
        }
    }
}
