/*
 * Robolectric tests of the Bluetooth module against shadow adapter, device and GATT objects,
 * covering adapter state codes and scanning, then connecting, writing, receiving and
 * disconnecting. call invokes one module method with its JSON text wrapped as the single argument,
 * then idles the main looper so posted replies arrive before it returns the JsReply. The tests
 * feed scan results and GATT events by hand, and the Later wrapper delays the module's GATT
 * callbacks onto the main looper as a real stack would.
 */
package com.aldemex.mcc.plugin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.JsReply;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothModuleTest {
    private static final String LOCK = "AA:BB:CC:DD:EE:01";
    /**
     * The write and notify characteristics use the 16-bit ids fff1 and fff2 inside the Bluetooth
     * base UUID.
     */
    private static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which a client writes
     * to turn notifications on.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private AppCompatActivity activity;
    private WXSDKInstance page;
    private WXModule module;
    private ShadowBluetoothAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Declares BLE support and grants location permission, which Android requires for LE
        // scanning.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        page = new WXSDKInstance(activity);
        module = WXModuleInvoker.createModule(BluetoothModule.class.getName(), page);
    }

    /**
     * No argument sends an empty array; otherwise the JSON text goes in as a string, not as a
     * parsed object.
     */
    private JsReply call(String method, String json) {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, method, json == null ? "[]" : new JSONArray().fluentAdd(json).toJSONString(), reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * A device gets a name only through this helper; devices built directly stay unnamed.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void reportsTheAdapterStateAndTurnsItOnAndOff() {
        adapter.setEnabled(false);
        // With the adapter off, init and isOpen both answer 1000; once it is on, isOpen answers
        // 1001.
        assertEquals(1000, call("init", null).code());
        assertEquals(1000, call("isOpen", null).code());
        call("openBluetooth", null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        adapter.setEnabled(true); // the user lets it turn on
        // The module's enable request uses code 1101; the result is passed through the page as the
        // system would pass it.
        page.onActivityResult(1101, AppCompatActivity.RESULT_OK, null);
        assertEquals(1001, call("isOpen", null).code());
        call("closeBluetooth", null);
        assertEquals(1000, call("isOpen", null).code());
    }

    @Test
    public void reportsEachNamedDeviceOnceWithItsAddressUntilStopped() {
        adapter.setEnabled(true);
        JsReply found = call("scan", null);
        BluetoothDevice lock = device(LOCK, "Lock");
        BluetoothAdapter.LeScanCallback radio = adapter.getSingleLeScanCallback();
        // The same device is seen twice with different signal strengths and an unnamed device
        // once; only one report arrives, carrying the first reading, -40.
        radio.onLeScan(lock, -40, new byte[0]);
        radio.onLeScan(lock, -41, new byte[0]);
        radio.onLeScan(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02"), -60, new byte[0]);
        assertEquals(1, found.values.size());
        assertEquals(0, found.code());
        JSONObject first = ((JSONObject) found.last()).getJSONArray("data").getJSONObject(0);
        assertEquals("Lock", first.getString("name"));
        assertEquals(-40, first.getIntValue("rssi"));
        assertEquals(LOCK, first.getString("address"));

        // Stopping removes the scan callback; getPeripheralBluetooth registers a new one, and the
        // lock, though seen before the stop, is reported again.
        assertEquals(0, call("stopScan", null).code());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        JsReply again = call("getPeripheralBluetooth", null);
        adapter.getSingleLeScanCallback().onLeScan(lock, -40, new byte[0]);
        assertEquals(1, again.values.size());
    }

    @Test
    public void connectsSendsReceivesAndDisconnects() {
        adapter.setEnabled(true);
        call("scan", null);
        BluetoothDevice lock = device(LOCK, "Lock");
        adapter.getSingleLeScanCallback().onLeScan(lock, -40, new byte[0]);
        // Left open so each call can append its own fields before the closing brace.
        String address = "{\"address\":\"" + LOCK + "\"";
        // Connect names the write characteristic, the notify characteristic and the descriptor to
        // enable on it.
        JsReply connected = call("connect", address + ",\"characterUUID1\":\"" + WRITE + "\",\"characterUUID2\":\""
                + NOTIFY + "\",\"descriptorUUID\":\"" + CCC + "\"}");

        // the peripheral: a service with a write and a notify characteristic
        BluetoothGatt gatt = shadowOf(lock).getBluetoothGatts().get(0);
        ShadowBluetoothGatt peripheral = shadowOf(gatt);
        BluetoothGattCallback app = peripheral.getGattCallback();
        // From here on, the module's GATT callbacks arrive only when the main looper idles.
        peripheral.setGattCallback(new Later(app));
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, 0));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        // The service is made discoverable before the connection is announced; idling then runs
        // the posted connection and discovery callbacks.
        peripheral.addDiscoverableService(service);
        peripheral.notifyConnection(LOCK);
        shadowOf(Looper.getMainLooper()).idle();
        // The connect reply is the literal string "back is null!", and the last bytes written are
        // the enable-notification value.
        assertEquals("back is null!", connected.last());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, peripheral.getLatestWrittenBytes());

        assertTrue(((JSONObject) call("isConnect", address + "}").last()).getJSONObject("data").getBooleanValue("status"));
        // The hex content, in mixed case, is written as bytes 01 A0 FF, and the call replies true.
        assertEquals(true, call("sendData", address + ",\"content\":\"01A0ff\"}").last());
        assertArrayEquals(new byte[]{1, (byte) 0xA0, (byte) 0xFF}, peripheral.getLatestWrittenBytes());

        JsReply received = call("receiveData", null);
        notify.setValue(new byte[]{0x0B, (byte) 0xC5});
        // Later does not forward onCharacteristicChanged, so the module's own callback is called
        // directly.
        app.onCharacteristicChanged(gatt, notify);
        JSONObject data = ((JSONObject) received.last()).getJSONObject("data");
        assertEquals(LOCK, data.getString("address"));
        // Received bytes come back as lowercase hex together with the device's address.
        assertEquals("0bc5", data.getString("content"));

        assertEquals("back is null!", call("disConnect", address + "}").last());
        assertTrue(peripheral.isClosed());
        // After disconnecting, a new scan registers exactly one callback.
        call("scan", null); // a later scan runs again
        assertEquals(1, adapter.getLeScanCallbacks().size());
    }

    @Test
    public void connectsToADeviceFoundBeforeTheScanStopped() {
        adapter.setEnabled(true);
        call("scan", null);
        BluetoothDevice lock = device(LOCK, "Lock");
        adapter.getSingleLeScanCallback().onLeScan(lock, -40, new byte[0]);
        call("stopScan", null);
        // The scan has stopped, yet connect still finds the device it reported, given only a write
        // characteristic.
        JsReply connected = call("connect", "{\"address\":\"" + LOCK + "\",\"characterUUID1\":\"" + WRITE + "\"}");
        shadowOf(shadowOf(lock).getBluetoothGatts().get(0)).notifyConnection(LOCK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("back is null!", connected.last());
    }

    @Test
    public void isNotConnectedUntilThePeripheralAnswers() {
        adapter.setEnabled(true);
        call("scan", null);
        BluetoothDevice lock = device(LOCK, "Lock");
        adapter.getSingleLeScanCallback().onLeScan(lock, -40, new byte[0]);
        String address = "{\"address\":\"" + LOCK + "\"";
        call("connect", address + ",\"characterUUID1\":\"" + WRITE + "\"}");
        // Between the connect call and the peripheral's connection event, isConnect reports false.
        assertFalse(((JSONObject) call("isConnect", address + "}").last()).getJSONObject("data").getBooleanValue("status"));
        shadowOf(shadowOf(lock).getBluetoothGatts().get(0)).notifyConnection(LOCK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((JSONObject) call("isConnect", address + "}").last()).getJSONObject("data").getBooleanValue("status"));
    }

    /** The Bluetooth stack calls back later, on its own thread: here, when the main looper idles. */
    private static class Later extends BluetoothGattCallback {
        /**
         * The module's own callback, which every forwarded event reaches.
         */
        private final BluetoothGattCallback app;
        /**
         * Posting to the main looper holds each event until a test idles it.
         */
        private final Handler stack = new Handler(Looper.getMainLooper());

        Later(BluetoothGattCallback app) {
            this.app = app;
        }

        /**
         * Only these three events are forwarded; any other reaches BluetoothGattCallback's empty
         * default and is dropped.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            stack.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            stack.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            stack.post(() -> app.onCharacteristicWrite(gatt, c, status));
        }
    }
}
