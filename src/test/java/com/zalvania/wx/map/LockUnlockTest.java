/*
 * Exercises the unlock bridge of DefaultWxMapActivity against a BackendServer and shadowed
 * Bluetooth. The page's unlock call fetches keys, matches them to a scanned lock, opens a GATT
 * link, writes a command and answers through web_bridge.unlock_callback. Each test opens the map
 * page, feeds a scan result, calls app_bridge.unlock, plays the lock's side of the link with
 * answer, and then waits for the callback script. setUp points the api.server property at the
 * server and grants BLE, location and camera before any page opens; tearDown clears the property
 * and stops the server.
 */
package com.zalvania.wx.map;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockUnlockTest {
    private static final String LOCK_1 = "AA:BB:CC:DD:EE:01";
    private static final String LOCK_2 = "AA:BB:CC:DD:EE:02";
    private static final String UNLOCK = "{\"accessToken\":\"t\",\"clientId\":\"c\",\"url\":\"https://lockmap.example/api/syncData\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0, folder.getRoot());
        System.setProperty("api.server", backend.url());
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The beacon manager is one per process, so notifiers left by pages of earlier tests are
        // removed first.
        BeaconManager.getInstanceForApplication(app).removeAllRangeNotifiers();
    }

    @After
    public void tearDown() {
        System.clearProperty("api.server");
        backend.stop();
    }

    private static ActivityController<DefaultWxMapActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultWxMapActivity.class)
                .putExtra("param_url", WxMapPagesTest.MAP);
        return Robolectric.buildActivity(DefaultWxMapActivity.class, intent).setup();
    }

    /** The lock's advertisement reaches the page's scan. */
    private static BluetoothDevice scan(String address, int rssi) {
        BluetoothDevice lock = ShadowBluetoothDevice.newInstance(address);
        // The shadow adapter holds the single LE scan callback the page registered, so this only
        // works once the page has started scanning; the scan record is empty.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(lock, rssi, new byte[0]);
        return lock;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper between
        // checks so that work posted to it runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void unlocked(Activity page, String code, String message) throws InterruptedException {
        // The page's last evaluated script must match this text exactly, so the key order and
        // quoting here are part of what is checked.
        String js = "javascript:web_bridge.unlock_callback({\"code\":\"" + code + "\",\"message\":\"" + message + "\"});";
        waitUntil(() -> js.equals(shadowOf(WxMapPagesTest.web(page)).getLastEvaluatedJavascript()));
    }

    /** The lock answers the link: its service with a writable command characteristic. */
    private static ShadowBluetoothGatt answer(BluetoothDevice lock) throws InterruptedException {
        // The page opens its link asynchronously, so the helper waits for it, offers one primary
        // service with a single writable characteristic under random UUIDs, and reports the
        // connection so the page can discover it and write.
        waitUntil(() -> !shadowOf(lock).getBluetoothGatts().isEmpty());
        ShadowBluetoothGatt link = shadowOf(shadowOf(lock).getBluetoothGatts().get(0));
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        link.addDiscoverableService(service);
        link.notifyConnection(lock.getAddress());
        return link;
    }

    @Test
    public void unlockFetchesAndKeepsTheKeysAndOpensTheScannedLockAsAdministratorThenOfflineAsUser() throws Exception {
        ActivityController<DefaultWxMapActivity> first = open();
        Activity page = first.get();
        BluetoothDevice lock = scan(LOCK_2, -40);
        WxMapPagesTest.js(page, "app_bridge", "unlock", UNLOCK);
        ShadowBluetoothGatt link = answer(lock);
        unlocked(page, "0", "success");
        // the holder's own keys (token "t"): administrator of lock 2, user of lock 1
        assertEquals("unlockByAdministrator:lk-door-02", new String(link.getLatestWrittenBytes(), StandardCharsets.UTF_8));
        // The link must be closed after the write, and the fetched keys, including lock 1's, must
        // be kept in the activity preferences under KEY_MAP_STRING.
        assertTrue(link.isClosed());
        assertTrue(page.getPreferences(0).getString("KEY_MAP_STRING", "").contains("lk-door-01"));
        first.pause().stop().destroy();

        // With the server stopped, the second page can only reach lock 1 through the keys the
        // first page kept, and it opens that lock as user.
        backend.stop();
        page = open().get();
        lock = scan(LOCK_1, -40);
        WxMapPagesTest.js(page, "app_bridge", "unlock", UNLOCK);
        link = answer(lock);
        unlocked(page, "0", "success");
        assertEquals("unlockByUser:lk-door-01", new String(link.getLatestWrittenBytes(), StandardCharsets.UTF_8));
        // Restarts the server so that tearDown has one to stop.
        backend = BackendServer.start(0, folder.getRoot());
    }

    @Test
    public void unlockTellsThePageWhenNoLockNoKeyOrNoLinkIsThere() throws Exception {
        Activity page = open().get();
        // No lock has been scanned yet, so the call fails at the first check: no nearby Bluetooth
        // lock was found.
        WxMapPagesTest.js(page, "app_bridge", "unlock", "{}");
        unlocked(page, "-1", "没有搜索到周边的蓝牙锁设备！");

        // A device in range with no key source gives no unlock data, and the real keys give no
        // matching data because this address is not among them.
        scan("AA:BB:CC:DD:EE:03", -50);
        WxMapPagesTest.js(page, "app_bridge", "unlock", "{}");
        unlocked(page, "-1", "没有解锁数据！");
        WxMapPagesTest.js(page, "app_bridge", "unlock", UNLOCK);
        unlocked(page, "-1", "周边设备没有对应的解锁数据！");

        // After the previous call fetched keys covering lock 1, even the empty argument gets as
        // far as opening a link.
        BluetoothDevice lock = scan(LOCK_1, -40);
        WxMapPagesTest.js(page, "app_bridge", "unlock", "{}");
        waitUntil(() -> !shadowOf(lock).getBluetoothGatts().isEmpty());
        ShadowBluetoothGatt link = shadowOf(shadowOf(lock).getBluetoothGatts().get(0));
        link.notifyConnection(LOCK_1);
        // Connecting and then dropping before any service is offered produces the cannot-connect
        // failure.
        link.notifyDisconnection(LOCK_1);
        unlocked(page, "-1", "解锁失败, 无法连接设备！");
    }
}
