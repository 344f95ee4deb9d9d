/*
 * Covers the map activities as a web page sees them: which URL each loads and when, what the zs
 * bridge answers, and what script each pushes back for heading, ranged beacons, Bluetooth state,
 * sharing and the camera. Helpers stand in for the outside world: range calls the beacon library's
 * notifier, turn sends an orientation event, pageFinished triggers the WebView client, and waitFor
 * advances the main looper's clock. js and lastJs idle the main looper, so work a call posted is
 * done before the assertions.
 */
package com.zalvania.wx.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.cameraview.CameraView;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WxMapPagesTest {
    /**
     * Shared with LockUnlockTest as the page address; the sign query sits after the hash fragment.
     */
    static final String MAP = "https://map.example/index.html#/map?sign=S";

    private Application app;
    private Activity launcher;
    private Sensor compass;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Heading reaches the pages through an orientation sensor, so one is added to the shadow
        // sensor manager before any page starts.
        compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(compass);
        // the beacon library keeps one manager per process, with the notifiers of earlier tests' pages
        BeaconManager.getInstanceForApplication(app).removeAllRangeNotifiers();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The page's WebView: the system one, or the one the X5 view runs over. */
    static WebView web(Activity page) {
        View view = page.findViewById(R.id.webView);
        return (WebView) (view instanceof WebView ? view : ((com.tencent.smtt.sdk.WebView) view).getView());
    }

    static String lastJs(Activity page) {
        // Idling first runs script evaluations still queued on the main looper; null means the
        // page has sent no script yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web(page)).getLastEvaluatedJavascript();
    }

    /** The page's JavaScript calls a method of a bridge object the activity registered. */
    static void js(Activity page, String bridge, String method, String... args) throws Exception {
        Object target = shadowOf(web(page)).getJavascriptInterface(bridge);
        // Each bridge method is looked up with only String parameters, as many as the arguments
        // given, so a method taking other types would not be found.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = target.getClass().getMethod(method, types);
        // Lets the call through even when the bridge class or method is not public.
        call.setAccessible(true);
        call.invoke(target, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void range(Activity page, Beacon... beacons) {
        // Only the first registered notifier is fed, which is why setUp clears the notifiers of
        // earlier pages.
        RangeNotifier ranging = BeaconManager.getInstanceForApplication(page).getRangingNotifiers().iterator().next();
        ranging.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region("r", null, null, null));
    }

    private static Beacon beacon(int minor, int rssi) {
        // All beacons share the UUID and major 10, so the minor alone tells them apart; a transmit
        // power of -59 lets the library estimate distance from RSSI.
        return new Beacon.Builder().setId1("fda50693-a4e2-4fb1-afcf-c6eb07647825").setId2("10")
                .setId3(String.valueOf(minor)).setRssi(rssi).setTxPower(-59).build();
    }

    private static void pageFinished(Activity page) {
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), MAP);
    }

    /**
     * idleFor moves the looper's clock forward and runs delayed messages that fall due, which is
     * how the five, six and ten second marks are reached.
     */
    private static void waitFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void turn(float heading) {
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[]{heading, 0, 0}).build());
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA);
    }

    @Test
    public void theLockPageLoadsItsUrlThenReportsHeadingAndBeaconsSixSecondsAfterThePageFinished() throws Exception {
        grantAll();
        Activity page = start(DefaultWxMapActivity.class, new Intent(app, DefaultWxMapActivity.class).putExtra("param_url", MAP));
        assertEquals(MAP, shadowOf(web(page)).getLastLoadedUrl());

        // Ranging before the page finishes, ranging again five seconds later, and a heading at
        // that point all produce no script; nothing is sent before the six second mark.
        range(page, beacon(1, -70));
        pageFinished(page);
        waitFor(5);
        range(page, beacon(1, -70));
        turn(90.5f);
        assertNull(lastJs(page));

        // At six seconds the same heading is reported with four decimals.
        waitFor(1);
        turn(90.5f);
        assertEquals("javascript:on_app_heading_callback(90.5000);", lastJs(page));
        // Of four ranged beacons, only those at -50 and -70 are reported, strongest first; the -85
        // and -90 beacons are left out.
        range(page, beacon(1, -70), beacon(2, -85), beacon(3, -50), beacon(4, -90));
        String js = lastJs(page);
        assertTrue(js, js.startsWith("javascript:on_zalvania_beacon_search(") && js.endsWith(");"));
        // The payload is the JSON object between the first opening parenthesis and the closing two
        // characters.
        JSONArray found = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 2)).getJSONArray("beacons");
        assertEquals(2, found.length());
        JSONObject strongest = found.getJSONObject(0);
        assertEquals("fda50693-a4e2-4fb1-afcf-c6eb07647825", strongest.getString("uuid"));
        assertEquals("10", strongest.getString("major"));
        assertEquals("3", strongest.getString("minor"));
        assertEquals("-50", strongest.getString("rssi"));
        // Each reported beacon carries the latest heading, here 90.5.
        assertEquals(90.5, strongest.getDouble("heading"), 0);
        assertEquals("1", strongest.getString("proximity"));
        assertTrue(strongest.has("accuracy"));
        assertEquals("1", found.getJSONObject(1).getString("minor"));
    }

    @Test
    public void theSystemWebViewPageLoadsAtOnceAndReportsBeaconsTenSecondsAfterThePageFinished() throws Exception {
        // startActivity only starts an intent from the launcher; started takes that intent back so
        // it can be built into the page.
        ZalvaNiaWxMapActivity.startActivity(launcher, MAP);
        Activity page = start(ZalvaNiaWxMapActivity.class, started(launcher));
        assertEquals(MAP, shadowOf(web(page)).getLastLoadedUrl());

        pageFinished(page);
        // For this page the window is ten seconds: nothing is reported at six, and the beacon
        // appears at ten.
        waitFor(6);
        range(page, beacon(1, -60));
        assertNull(lastJs(page));
        waitFor(4);
        range(page, beacon(1, -60));
        assertTrue(lastJs(page).contains("\"minor\":\"1\""));
    }

    /**
     * Records the refusal hook being called, in place of whatever the base class does, so the test
     * can check it.
     */
    public static class RefusedX5Page extends ZalvaNiaWxMapX5Activity {
        boolean failed;

        @Override
        public void onRequestPermissionFailed() {
            failed = true;
        }
    }

    @Test
    public void theX5PageAsksForLocationAndCameraAndLoadsNothingWhenRefused() {
        ZalvaNiaWxMapX5Activity.startActivity(launcher, MAP);
        // The captured intent names ZalvaNiaWxMapX5Activity, but buildActivity is given the
        // subclass, so the cast holds.
        RefusedX5Page page = (RefusedX5Page) start(RefusedX5Page.class, started(launcher));
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA), Arrays.asList(asked.requestedPermissions));
        // One denial among three, here the camera, counts as a refusal, and nothing is loaded.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(page.failed);
        assertNull(shadowOf(web(page)).getLastLoadedUrl());

        // All zeros means PERMISSION_GRANTED for each, so answering the same request this way
        // loads the URL.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(MAP, shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void bleEnableAnswersZeroWhenBluetoothIsOnAndTwoWhenOffAndTheOffAdapterIsOfferedToBeTurnedOn() throws Exception {
        grantAll();
        ZalvaNiaWxMapX5Activity.startActivity(launcher, MAP);
        Activity page = start(ZalvaNiaWxMapX5Activity.class, started(launcher));
        // bleEnable takes no arguments and answers 0 while the adapter is on and 2 once it is off.
        js(page, "zs", "bleEnable");
        assertEquals("javascript:on_app_ble_enable_callback(0);", lastJs(page));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        js(page, "zs", "bleEnable");
        assertEquals("javascript:on_app_ble_enable_callback(2);", lastJs(page));

        // A new page opened with Bluetooth off asks to turn it on, and the positive button enables
        // the adapter once the looper has run.
        Robolectric.buildActivity(ZalvaNiaWxMapX5Activity.class, new Intent().putExtra("param_url", MAP)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bluetooth_turn_on_confirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void shareOffersTheDescriptionAndLinkToOtherAppsAndNothingWhenAKeyIsMissing() throws Exception {
        grantAll();
        // An intent with no component still opens the activity, because buildActivity is given the
        // class.
        Activity page = start(ZalvaNiaLockWxMapX5Activity.class, new Intent().putExtra("param_url", MAP));
        js(page, "zs", "share", "{\"title\":\"B1\",\"imgUrl\":\"https://map.example/b1.png\",\"desc\":\"Floor B1\",\"link\":\"https://map.example/b1\"}");
        Intent chooser = started(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("B1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the description and the link joined by one space, and the title
        // becomes the subject.
        assertEquals("Floor B1 https://map.example/b1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Leaving out imgUrl alone is enough for nothing to be started.
        js(page, "zs", "share", "{\"title\":\"B1\",\"desc\":\"Floor B1\",\"link\":\"https://map.example/b1\"}");
        assertNull(started(page));
    }

    @Test
    public void openCameraPutsAStartedCameraViewUnderThePageAndCloseCameraStopsIt() throws Exception {
        // A back-facing camera with id 0 is registered so the camera view has one to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        grantAll();
        Activity page = start(DefaultWxMapActivity.class, new Intent().putExtra("param_url", MAP));
        js(page, "zs", "openCamera");
        ViewGroup content = page.findViewById(R.id.contentView);
        CameraView camera = (CameraView) content.getChildAt(0);
        assertTrue(camera.isCameraOpened());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The camera view is inserted at index 0 of the content view, so the WebView, now at index
        // 1, is drawn over it.
        assertSame(page.findViewById(R.id.webView), content.getChildAt(1));

        js(page, "zs", "closeCamera");
        assertFalse(camera.isCameraOpened());
    }
}
