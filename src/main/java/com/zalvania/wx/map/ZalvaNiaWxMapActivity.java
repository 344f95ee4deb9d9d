/*
 * Hosts a web page in a WebView and feeds it nearby beacon readings plus the device heading by
 * calling page JavaScript functions. onCreate configures the WebView, loads the URL from the
 * intent or getURL(), and binds the beacon manager; ranging then starts in onBeaconServiceConnect.
 * Each ranging result is sorted by signal strength, filtered, turned into JSON with the latest
 * orientation azimuth, and passed to on_zalvania_beacon_search once flagPageFinished is set. The
 * page calls back through the "zs" object, whose methods post work to the main-thread handler. The
 * sensor listener and the screen wake lock are tied to onResume and onPause.
 */
package com.zalvania.wx.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.cameraview.CameraView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BeaconConsumer so that bind(this) in onCreate leads to onBeaconServiceConnect, where
 * the range notifier is added and ranging begins.
 */
public class ZalvaNiaWxMapActivity extends Activity implements BeaconConsumer {

    protected static final String TAG = "ZalvaNiaWxMapActivity";

    public final static String PARAM_URL = "param_url";

    public final static String RANGING_UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    /**
     * Unique id of the one ranging region; it is built with null identifiers, so the region
     * accepts beacons with any identifier values.
     */
    public final static String RANGING_UNIQUE_ID = "wx_beacon_ranging_unique_id";

    /**
     * Beacon layout in the AltBeacon parser syntax, registered in onCreate; its three i fields
     * become getId1, getId2 and getId3, which are sent to the page as uuid, major and minor.
     */
    public final static String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    protected WebView webView;

    private BeaconManager beaconManager;

    private RangeNotifier rangeNotifier;

    /**
     * Cap on beacons per JSON report; 0 or a negative value means no cap, because the check in the
     * notifier requires a value above 0.
     */
    private int mMaxRangingBeacon = 0;

    /**
     * RSSI floor: the list is sorted strongest first and the loop stops at the first beacon at or
     * below this value, so with -85 a reading of -85 and everything weaker is dropped.
     */
    private int mLeastRanginRssi = -85;

    private FrameLayout contentView;

    private CameraView cameraView;

    /**
     * Set only 10 seconds after onPageFinished and never reset, so until then each ranging
     * callback returns without calling into the page, and a later loadURL does not hold reports
     * back.
     */
    private boolean flagPageFinished = false;

    /**
     * Held only between onResume and onPause; each resume creates and acquires a new lock and each
     * pause releases it, keeping the two paired.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private final static int PERMISSION_REQUEST_LOCATION = 1;

    private SensorManager sensorManager = null;

    private Sensor orientationSensor = null;

    private Sensor accelerometerSensor = null;

    private Sensor magneticSensor = null;

    private float[] accelerometerValues = null;

    private float[] magneticValues = null;

    private float[] rotateValues = new float[9];

    private float[] resultValues = new float[3];

    /**
     * Latest azimuth in degrees from the orientation sensor, written by sensorEventListener and
     * read on the UI thread to fill each beacon's heading.
     */
    private double rotateDegree = 0f;

    /**
     * Created with the activity on the main thread, so it runs on the main looper; JavaScript
     * interface calls arrive on another thread and are posted here before they touch the WebView
     * or start activities.
     */
    private Handler handler = new Handler();

    /**
     * An empty or missing url makes onCreate fall back to getURL().
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, ZalvaNiaWxMapActivity.class);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may supply a layout through getContentView; any value 0 or below falls back
        // to the default layout, which must contain views with the ids contentView and webView.
        int resId = getContentView();
        if (resId <= 0) {
            resId = R.layout.activity_zalvania_wx_map;
        }
        setContentView(resId);

        contentView = (FrameLayout) findViewById(R.id.contentView);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Each onPageFinished, including repeated ones, schedules its own delayed set; onDestroy
        // drops all pending posts through removeCallbacksAndMessages.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flagPageFinished = true;
                    }
                }, 10 * 1000);
            }
        });
        // A transparent background lets a view behind the WebView show through, such as the camera
        // preview that openCamera inserts at index 0 of contentView.
        webView.setBackgroundColor(0);
        // Page script reaches jsObject as "zs"; only its @JavascriptInterface methods are
        // callable.
        webView.addJavascriptInterface(jsObject, "zs");

        String url = getIntent().getStringExtra(PARAM_URL);
        if (TextUtils.isEmpty(url)){
            url = getURL();
        }
        webView.loadUrl(url);

        beaconManager = BeaconManager.getInstanceForApplication(this);
        // The tracking cache keeps a beacon in ranging results for up to 8000 ms after it was last
        // seen, so brief gaps between scans do not drop it from the reports.
        BeaconManager.setUseTrackingCache(true);
        beaconManager.setMaxTrackingAge(8000);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_FORMAT));
        // bind is asynchronous; no beacon data flows until onBeaconServiceConnect runs.
        beaconManager.bind(this);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only this sensor is registered in onResume; its values[0] is the azimuth in degrees that
        // becomes rotateDegree.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The boolean result is ignored here; a denial is reported later through
        // onRequestPermissionsResult.
        needRequestPermission();
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed page-finished flag and any bridge runnables still queued so they do
        // not run after destruction.
        handler.removeCallbacksAndMessages(null);
        // Stopping can throw, for example when the service never connected; the exception is
        // swallowed so unbinding still happens.
        try {
            beaconManager.stopRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
        } catch (Exception e) {
        }
        beaconManager.removeRangeNotifier(rangeNotifier);
        beaconManager.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is nulled after release so the null check stops it being released twice
        // and onResume builds a fresh one.
        sensorManager.unregisterListener(sensorEventListener);
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the Bluetooth prompt reappears each time the user returns with
        // Bluetooth off.
        checkBluetooth();
        sensorManager.registerListener(sensorEventListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "screen_on");
        mWakeLock.acquire();
    }

    @Override
    public void onBeaconServiceConnect() {
        // Kept in a field so onDestroy can remove the same notifier.
        beaconManager.addRangeNotifier(rangeNotifier = new RangeNotifier() {
            // df writes distances with six decimals, e.g. 1.2345678 becomes "1.234568"; df_heading
            // writes the azimuth with four.
            private DecimalFormat df = new DecimalFormat("0.000000");
            private DecimalFormat df_heading = new DecimalFormat("0.0000");
            @Override
            public void didRangeBeaconsInRegion(final Collection<Beacon> collection, Region region) {
                // 按 rssi 从强到弱排序
                final List<Beacon> beaconList = new ArrayList<>(collection);
                Collections.sort(beaconList, new Comparator<Beacon>() {
                    @Override
                    public int compare(Beacon o1, Beacon o2) {
                        // Sorts in descending order: for o1 = -60 and o2 = -70 the result is -70 -
                        // (-60) = -10, so -60 comes first.
                        return o2.getRssi() - o1.getRssi();
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!flagPageFinished) {
                            return;
                        }

                        String heading = df_heading.format(rotateDegree);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (Beacon beacon : beaconList) {
                                // Sorted input makes break correct here; non-negative RSSI values
                                // sort to the front and are skipped with continue. Example with
                                // the floor at -85: [2, -60, -80, -90] skips 2, adds -60 and -80,
                                // and stops at -90.
                                if (beacon.getRssi() <= mLeastRanginRssi) {
                                    break;
                                }
                                if (beacon.getRssi() >= 0) {
                                    continue;
                                }
                                JSONObject object = new JSONObject();
                                object.put("uuid", beacon.getId1().toString());
                                object.put("major", beacon.getId2().toString());
                                object.put("minor", beacon.getId3().toString());
                                object.put("rssi", String.valueOf(beacon.getRssi()));
                                object.put("accuracy", df.format(beacon.getDistance()));
                                object.put("heading", heading);
                                object.put("proximity", "1");
                                array.put(object);
                                // With a cap of 3 the loop ends right after the third entry is
                                // added.
                                if (mMaxRangingBeacon > 0 && array.length() >= mMaxRangingBeacon) {
                                    break;
                                }
                            }
                            jsonObject.put("beacons", array);
                            // Calls on_zalvania_beacon_search with a single argument shaped like
                            // {"beacons":[...]}; any exception while building it drops that whole
                            // report.
                            webView.evaluateJavascript(
                                    "javascript:on_zalvania_beacon_search(" + jsonObject.toString() + ");", null);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        try {
            // If stop throws a RemoteException, start is skipped and ranging does not begin until
            // the service connects again.
            beaconManager.stopRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
            beaconManager.startRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a request was issued; below API 23 the permissions are granted at
     * install time, so nothing is requested.
     */
    private boolean needRequestPermission() {
        // 6.0以上的安卓系统需要手动请求权限
        if (Build.VERSION.SDK_INT >= 23) {
            String permissions[] = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA
            };

            List<String> requestPermissionsList = new ArrayList<>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionsList.add(permission);
                }
            }
            if (!requestPermissionsList.isEmpty()) {
                // A single request code covers the location and camera permissions.
                requestPermissions(requestPermissionsList.toArray(new String[1]), PERMISSION_REQUEST_LOCATION);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 检查每一项权限的请求结果
        // 如果有一项失败了，通知界面
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // The first denial triggers onRequestPermissionFailed once and stops the scan; an
            // empty grantResults, as from a cancelled request, triggers nothing.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionFailed();
                    return;
                }
            }
        }
    }

    /**
     * A null adapter means the device has no Bluetooth, so no dialog is shown; the dialog offers
     * only a confirm button, which turns Bluetooth on directly.
     */
    private void checkBluetooth() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.bluetooth_turn_on_confirm)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            adapter.enable();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Each bridge method runs on a WebView thread and only posts to handler, so the real work
     * happens on the main thread.
     */
    private Object jsObject = new Object() {
        @JavascriptInterface
        public void share(final String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestShare(json);
                }
            });
        }

        @JavascriptInterface
        public void detail(final String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestDetails(json);
                }
            });
        }

        @JavascriptInterface
        public void bleEnable() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    int result = 0;
                    // The page's on_app_ble_enable_callback receives 0 when Bluetooth is on, and 2
                    // when the adapter is missing or disabled.
                    if (adapter == null || !adapter.isEnabled()) {
                        result = 2;
                    }
                    webView.evaluateJavascript(
                            "javascript:on_app_ble_enable_callback(" + result + ");", null);
                    System.out.println("javascript:on_app_ble_enable_callback(" + result + ");");
                }
            });
        }
    };

    /**
     * getString throws if any of the four keys is missing; the exception is printed and nothing is
     * shared.
     */
    public void onRequestShare(String json) {
        try{
            JSONObject jsonObject = new JSONObject(json);
            share(jsonObject.getString("title"),
                    jsonObject.getString("imgUrl"),
                    jsonObject.getString("desc"),
                    jsonObject.getString("link"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty hook for subclasses; it runs on the main thread with the raw JSON from the page.
     */
    public void onRequestDetails(String json) {
    }

    /**
     * The shared text joins desc and link with one space, e.g. "Hall A" and "x" give "Hall A x";
     * the title goes in EXTRA_SUBJECT.
     */
    private void share(String title, String imgUrl, String desc, String link) {
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc + " " + link);
        startActivity(Intent.createChooser(intent,  "分享到"));
    }

    /**
     * Hook for subclasses, called at most once per permission result.
     */
    public void onRequestPermissionFailed() {

    }

    /**
     * Hook for subclasses; 0 selects the default layout in onCreate.
     */
    public int getContentView() {
        return 0;
    }

    /**
     * Hook for subclasses; used only when the intent carries no usable PARAM_URL.
     */
    protected String getURL() {
        return "";
    }

    /**
     * webView is assigned only in onCreate, so calls made earlier are ignored.
     */
    public void loadURL(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public int getMaxRangingBeacon() {
        return mMaxRangingBeacon;
    }

    /**
     * Read on every ranging report, so a change applies to the next report.
     */
    public void setMaxRangingBeacon(int maxRangingBeacon) {
        this.mMaxRangingBeacon = maxRangingBeacon;
    }

    public int getLeastRanginRssi() {
        return mLeastRanginRssi;
    }

    /**
     * Also read on each report; a value of 0 or above still lets no reading through, because
     * readings at 0 or above are skipped anyway.
     */
    public void setLeastRanginRssi(int leastRanginRssi) {
        this.mLeastRanginRssi = leastRanginRssi;
    }

    /**
     * The camera view is created on first use and inserted under the transparent WebView;
     * closeCamera only stops it and keeps the view for reuse.
     */
    private void openCamera() {
        if (null == cameraView) {
            cameraView = new CameraView(this);
            cameraView.setAdjustViewBounds(true);
            cameraView.setFacing(CameraView.FACING_BACK);
            contentView.addView(cameraView, 0);
        }
        cameraView.start();
    }

    private void closeCamera() {
        if (null != cameraView) {
            cameraView.stop();
        }
    }

    /* 方向传感器 */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = event.values;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = event.values;
                    break;
            }
            // Only orientation events change rotateDegree; values[0] is the azimuth, in degrees
            // from 0 to 360.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                rotateDegree = event.values[0];
            }
        }

    };

}
