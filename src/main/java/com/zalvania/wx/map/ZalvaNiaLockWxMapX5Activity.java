/*
 * Hosts a web page in an X5 WebView and connects it to device features through two JavaScript
 * bridge objects and several callbacks that call JavaScript functions on the page. Beacon ranging
 * results, filtered and sorted by signal strength, and throttled compass headings are pushed to
 * the page only after flagPageFinished turns true, six seconds after a page finishes loading. For
 * an unlock, the page calls app_bridge.unlock, keys are synced over HTTP, saved to preferences and
 * indexed by lock MAC in keyMap, and then a scanned lock with a matching key is opened. The result
 * returns through web_bridge.unlock_callback. Subclasses can change the layout, URL and several
 * request hooks.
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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalvania.wx.map.ttlock.TTLockHttpClient;
import com.zalvania.wx.map.ttlock.TTLockManager;
import com.zalvania.wx.map.ttlock.TTLockManagerListener;
import com.zalvania.wx.map.ttlock.network.KeyBean;
import com.zalvania.wx.map.ttlock.network.SyncDataCallback;
import com.zalvania.wx.map.ttlock.network.SyncDataParams;
import com.zalvania.wx.map.ttlock.network.SyncDataResult;
import com.zalvania.wx.map.ttlock.network.WxSyncDataCallback;
import com.zalvania.wx.map.ttlock.network.WxSyncDataParams;
import com.zalvania.wx.map.ttlock.network.WxSyncDataResult;
import com.google.android.cameraview.CameraView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.util.GsonUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZalvaNiaLockWxMapX5Activity extends Activity implements BeaconConsumer {

    /**
     * Layout string handed to BeaconParser in onCreate, so only advertisements matching this
     * layout are parsed and reported to the range notifier.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /**
     * Intent extra holding the page to open; openURL falls back to getURL when it is missing or
     * empty.
     */
    public static final String PARAM_URL = "param_url";

    /**
     * Preferences key under which the last SyncDataResult is stored as JSON by saveKeyList and
     * read back by loadPrevKeyList.
     */
    private static final String KEY_MAP_STRING = "KEY_MAP_STRING";

    public static final String RANGING_UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    /**
     * Unique id of the ranging region; onBeaconServiceConnect and onDestroy both build the region
     * with this id, so the stop calls match the region that was started.
     */
    public static final String RANGING_UNIQUE_ID = "wx_beacon_ranging_unique_id";

    /**
     * Convenience launcher that passes the page URL as the PARAM_URL extra.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, ZalvaNiaLockWxMapX5Activity.class);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    /**
     * Shared by the sensor, beacon, bridge and unlock callbacks, which all call evaluateJavascript
     * on it from the main thread.
     */
    public WebView webView;

    private BeaconManager beaconManager;
    private RangeNotifier rangeNotifier;

    protected static final String TAG = "BrtBeaconLockWxMapX5Activity";
    /**
     * Maximum number of beacons per report; 0 or a negative value means no limit.
     */
    private int mMaxRangingBeacon = 0;
    /**
     * RSSI cutoff in dBm: a beacon at or below it ends the report, because the list is sorted
     * strongest first.
     */
    private int mLeastRanginRssi = -85;
    /**
     * Stays false until six seconds after a page finishes loading; heading and beacon pushes are
     * dropped until then, so the page's callbacks exist before they are called.
     */
    private boolean flagPageFinished = false;
    private SharedPreferences sp;
    private FrameLayout contentView;
    private PowerManager.WakeLock mWakeLock = null;

    private SensorManager sm = null;
    private Sensor orientationSensor = null;
    private Sensor accelerometerSensor = null;
    private Sensor magneticSensor = null;
    private float[] accelerometerValues = null;
    private float[] magneticValues = null;
    private float[] rotateValues = new float[9];
    private float[] resultValues = new float[3];
    /**
     * Latest azimuth in degrees from the orientation sensor, read by both the heading push and
     * each beacon entry.
     */
    private double rotateDegree = 0;

    /**
     * Created on the main thread during construction, so posted runnables run there; onDestroy
     * clears every pending post, including the delayed page-finished flag.
     */
    private Handler handler = new Handler();

    /**
     * Lock MAC address mapped to its key; updateKeyMap replaces the whole map instead of changing
     * it in place.
     */
    private Map<String, KeyBean> keyMap = new HashMap<>();

    private TTLockHttpClient ttLockHttpClient;
    private TTLockManager ttLockManager;

    /**
     * Set to false when a non-http link is handed to another app, so the download callback that
     * may follow is skipped once; the download callback then sets it back to true.
     */
    private boolean needDownload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclass hook: a value of 0 or less selects the default layout.
        int contentViewResId = getContentView();
        if (contentViewResId <= 0) {
            contentViewResId = R.layout.activity_zalvania_wx_map_x5;
        }
        setContentView(contentViewResId);

        contentView = (FrameLayout) findViewById(R.id.contentView);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // DOM storage, JavaScript and geolocation are needed by the page scripts that receive the
        // beacon, heading and unlock callbacks.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Lets media on the page start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Each finished page load schedules the flag again; it is never reset to false, so
                // later loads do not pause the pushes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flagPageFinished = true;
                    }
                }, 6000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 非 http 链接交给外部应用打开
                if (!url.startsWith("http")) {
                    // Schemes other than http or https open through ACTION_VIEW; returning true
                    // keeps the WebView from loading them, even when no app can handle the link
                    // and the exception is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        // Suppresses the next onDownloadStart, so the link is not opened a second
                        // time in a browser.
                        needDownload = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of continuing it.
                sslErrorHandler.cancel();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {

                // Opens the download URL in an app that can view it; the BROWSABLE category lets
                // browsers receive it.
                if (needDownload) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);//Action 指定了接收此Intent的组件所应该执行的通用操作
                    Uri content_url = Uri.parse(url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);//类别设置为了BROWSABLE， 这样的话它就可以被浏览器安全地调用了
                    intent.setData(content_url);
                    startActivity(intent);
                }
                needDownload = true;
            }
        });
        // Transparent background, so the camera preview added at index 0 of contentView shows
        // through the page.
        webView.setBackgroundColor(0);
        // The page reaches these objects as window.zs (share, detail, Bluetooth state, camera) and
        // window.app_bridge (unlock).
        webView.addJavascriptInterface(jsObject, "zs");
        webView.addJavascriptInterface(jsLockObject, "app_bridge");

        String param_url = getIntent().getStringExtra(PARAM_URL);
        if (TextUtils.isEmpty(param_url)) {
            getURL();
        }

        beaconManager = BeaconManager.getInstanceForApplication(this);
        // With the tracking cache on, a beacon missed in one scan is still reported for up to the
        // 8000 ms max tracking age, which smooths gaps in the list.
        BeaconManager.setUseTrackingCache(true);
        beaconManager.setMaxTrackingAge(8 * 1000);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_FORMAT));
        // Binding is asynchronous; ranging begins in onBeaconServiceConnect once the service
        // connects.
        beaconManager.bind(this);

        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only the orientation sensor is registered in onResume, so rotateDegree is the value that
        // changes.
        orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        ttLockHttpClient = new TTLockHttpClient();
        // Unlock results come back through ttLockManagerListener.
        ttLockManager = new TTLockManager(this, ttLockManagerListener);

        sp = getPreferences(0);
        // Restores the cached keys before any unlock request, so an unlock can still work when the
        // sync fails or cannot be made.
        loadPrevKeyList();

        ttLockManager.start();

        // When a permission is missing, it is requested and loading waits for
        // onRequestPermissionsResult to call openURL.
        if (needRequestPermission()) {
            return;
        }

        openURL();
    }

    public int getContentView() {
        return 0;
    }

    public void onLoad() {
    }

    protected String getURL() {
        return webView.getOriginalUrl();
    }

    /**
     * The intent extra takes priority over the getURL hook.
     */
    private void openURL() {
        String param_url = getIntent().getStringExtra(PARAM_URL);
        String url = TextUtils.isEmpty(param_url) ? getURL() : param_url;
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The notifier is removed and pending posts are cleared before unbinding, so no beacon or
        // delayed callback reaches the page after destruction; a failed stop is ignored.
        if (rangeNotifier != null) {
            beaconManager.removeRangeNotifier(rangeNotifier);
        }
        handler.removeCallbacksAndMessages(null);
        try {
            beaconManager.stopRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
        } catch (Exception e) {
        }
        beaconManager.unbind(this);
        ttLockManager.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops heading updates, lets the screen dim, stops the lock scan and stops the camera,
        // but keeps cameraStarted so onResume can restart the preview.
        sm.unregisterListener(sensorEventListener);
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        ttLockManager.stopScan();
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        super.onResume();
        // Bluetooth is checked on every resume, so the prompt appears again if the user turned it
        // off while away.
        checkBluetooth();
        sm.registerListener(sensorEventListener,
                orientationSensor,
                SensorManager.SENSOR_DELAY_GAME);
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and bright while the activity is visible; the lock is released and
        // cleared in onPause, so each resume creates a new one.
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "675d8e47-e099-4e9d-8476-0399462610c2");
        mWakeLock.acquire();
        ttLockManager.startScan();
        // Restarts the preview only if the page opened the camera and has not closed it.
        if (cameraStarted && cameraView != null) {
            cameraView.start();
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        // Locale.US keeps the decimal point in the number inserted into JavaScript source: 12.5
        // becomes "12.5000" rather than "12,5000".
        private DecimalFormat df_heading = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        private long lastHeadingTime = 0;

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = sensorEvent.values;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = sensorEvent.values;
                    break;
                case Sensor.TYPE_ORIENTATION:
                    rotateDegree = sensorEvent.values[0];
                    break;
                default:
                    // Other sensor types change nothing and trigger no push.
                    return;
            }
            if (!flagPageFinished) {
                return;
            }

            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            // Throttle: at most one heading push per 100 ms; events at t, t+40 and t+120 ms push
            // at t and t+120 only.
            if (currentTimeMillis - lastHeadingTime < 100) {
                return;
            }
            lastHeadingTime = currentTimeMillis;
            webView.evaluateJavascript("javascript:on_app_heading_callback(" + df_heading.format(rotateDegree) + ");", null);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addRangeNotifier(rangeNotifier = new RangeNotifier() {

            private DecimalFormat df = new DecimalFormat("0.000000");
            private DecimalFormat df_heading = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                // Copies the collection and sorts it by descending RSSI, so readings -80, -60 and
                // -70 become -60, -70, -80.
                final List<Beacon> beaconList = new ArrayList<Beacon>(beacons);
                Collections.sort(beaconList, new Comparator<Beacon>() {
                    @Override
                    public int compare(Beacon o1, Beacon o2) {
                        return o2.getRssi() - o1.getRssi();
                    }
                });
                // The WebView and the shared fields are touched only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!flagPageFinished) {
                            return;
                        }
                        String heading = df_heading.format(rotateDegree);
                        try {
                            JSONObject data = new JSONObject();
                            JSONArray beaconArray = new JSONArray();
                            int beaconCount = 0;
                            for (Beacon beacon : beaconList) {
                                // With the default cutoff of -85, the sorted list -60, -70, -90
                                // reports two beacons; -90 ends the loop because every later
                                // beacon is weaker.
                                if (beacon.getRssi() <= mLeastRanginRssi) {
                                    break;
                                }
                                // A non-negative RSSI is not a usable reading, so that beacon is
                                // skipped without ending the loop.
                                if (beacon.getRssi() >= 0) {
                                    continue;
                                }
                                JSONObject beaconObj = new JSONObject();
                                beaconObj.put("uuid", beacon.getId1().toString());
                                beaconObj.put("major", beacon.getId2().toString());
                                beaconObj.put("minor", beacon.getId3().toString());
                                beaconObj.put("rssi", String.valueOf(beacon.getRssi()));
                                beaconObj.put("accuracy", df.format(beacon.getDistance()));
                                // Every beacon in one report carries the same heading, taken once
                                // before the loop.
                                beaconObj.put("heading", Float.valueOf(heading));
                                beaconObj.put("proximity", "1");
                                beaconArray.put(beaconObj);

                                beaconCount++;
                                // For example, with a limit of 3 only the three strongest beacons
                                // that pass the filters are sent.
                                if (mMaxRangingBeacon > 0 && beaconCount >= mMaxRangingBeacon) {
                                    break;
                                }
                            }
                            data.put("beacons", beaconArray);
                            if (webView == null) {
                                return;
                            }
                            // Sends the payload as a JavaScript object literal, shaped as
                            // {"beacons":[{uuid, major, minor, rssi, accuracy, heading,
                            // proximity}, ...]}.
                            webView.evaluateJavascript("javascript:on_zalvania_beacon_search(" + data.toString() + ");", null);
                            System.out.println(data.toString());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        try {
            // Stopping first means a reconnect does not leave a second ranging session running for
            // the same region id.
            beaconManager.stopRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
            beaconManager.startRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a request was issued; the caller then waits for
     * onRequestPermissionsResult. Below Android M it always returns false.
     */
    private boolean needRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] checkPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
            String[] lackPermissions;
            List<String> lackPermissionList = new ArrayList<>();
            for (String permission : checkPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    lackPermissionList.add(permission);
                }
            }

            if (!lackPermissionList.isEmpty()) {
                lackPermissions = new String[lackPermissionList.size()];
                lackPermissions = lackPermissionList.toArray(lackPermissions);
                requestPermissions(lackPermissions, PERMISSION_REQUEST_LOCATION);
                return true;
            }
        }
        return false;
    }

    public void onRequestPermissionFailed() {

    }

    private static final int PERMISSION_REQUEST_LOCATION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // A single denied permission calls onRequestPermissionFailed and the page is never
            // loaded; an empty result array, as when the request is cancelled, grants nothing but
            // still reaches openURL.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionFailed();
                    return;
                }
            }
            openURL();
        }
    }

    /**
     * Devices without an adapter are skipped; a disabled adapter triggers a dialog whose confirm
     * button enables it directly.
     */
    private void checkBluetooth() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            new AlertDialog.Builder(this).setMessage(R.string.bluetooth_turn_on_confirm).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    bluetoothAdapter.enable();
                }
            }).create().show();
        }
    }

    /**
     * Subclass hook for the page's detail request; the default does nothing.
     */
    public void onRequestDetails(String json) {

    }

    /**
     * The title, imgUrl, desc and link keys are all required: a missing key throws, the exception
     * is logged, and no share sheet opens.
     */
    public void onRequestShare(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.getString("title");
            String imgUrl = jsonObject.getString("imgUrl");
            String desc = jsonObject.getString("desc");
            String link = jsonObject.getString("link");
            share(title, imgUrl, desc, link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(String title, String imgUrl, String desc, String link) {

        // The text combines description and link with one space, so desc "Hall" and link "L" give
        // "Hall L".
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, desc + " " + link);
        startActivity(Intent.createChooser(sendIntent, "分享到"));
    }

    /**
     * JavaScript bridge calls arrive on a WebView thread, so each method posts its work to the
     * main thread before touching views or the activity.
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
                    // Reports 0 when the adapter exists and is enabled, otherwise 2.
                    int status = 2;
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null || !adapter.isEnabled()) {
                        status = 2;
                    } else {
                        status = 0;
                    }
                    webView.evaluateJavascript("javascript:on_app_ble_enable_callback(" + status + ");", null);
                    System.out.println("javascript:on_app_ble_enable_callback(" + status + ");");
                }
            });
        }

        @JavascriptInterface
        public void openCamera() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZalvaNiaLockWxMapX5Activity.this.openCamera();
                }
            });
        }

        @JavascriptInterface
        public void closeCamera() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZalvaNiaLockWxMapX5Activity.this.closeCamera();
                }
            });
        }
    };

    private Object jsLockObject = new Object() {

        // Needs accessToken, clientId and url; a missing key or invalid JSON skips the sync and
        // goes straight to doUnlock with the keys already cached.
        @JavascriptInterface
        public void unlock(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String accessToken = jsonObject.getString("accessToken");
                String clientId = jsonObject.getString("clientId");
                String url = jsonObject.getString("url");
                SyncDataParams syncDataParams = new SyncDataParams();
                syncDataParams.accessToken = accessToken;
                syncDataParams.clientId = clientId;
                syncDataParams.lastUpdateDate = 0L;
                doUnlockSyncData(url, syncDataParams);
            } catch (Exception e) {
                e.printStackTrace();
                doUnlock();
            }
        }
    };

    /**
     * Both outcomes are posted to the main thread. On success the keys are saved, keyMap is
     * rebuilt and the unlock is tried; on error the unlock is still tried with the current keyMap.
     * The request runs only after start().
     */
    private void doUnlockSyncData(String url, SyncDataParams syncDataParams) {
        ttLockHttpClient.syncData(url, syncDataParams, new SyncDataCallback() {
            @Override
            public void onFinish(final SyncDataResult syncDataResult, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveKeyList(syncDataResult);
                        updateKeyMap(syncDataResult);
                        doUnlock();
                    }
                });
            }

            @Override
            public void onError(int i, Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doUnlock();
                    }
                });
            }
        }).start();
    }

    /**
     * Converts the result into a SyncDataResult, carrying over code, message and key list and
     * stamping the current time as lastUpdateDate, then follows the same save, rebuild and unlock
     * steps as doUnlockSyncData.
     */
    private void doBrightBeaconUnlockSyncData(String url) {
        ttLockHttpClient.wxSyncData(url, new WxSyncDataParams(), new WxSyncDataCallback() {
            @Override
            public void onFinish(final WxSyncDataResult wxSyncDataResult, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SyncDataResult syncDataResult = new SyncDataResult();
                        syncDataResult.setErrcode(wxSyncDataResult.getCode());
                        syncDataResult.setDescription(wxSyncDataResult.getMessage());
                        syncDataResult.setKeyList(wxSyncDataResult.getResult());
                        syncDataResult.setLastUpdateDate(Calendar.getInstance().getTimeInMillis());
                        saveKeyList(syncDataResult);
                        updateKeyMap(syncDataResult);
                        doUnlock();
                    }
                });
            }

            @Override
            public void onError(int i, Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doUnlock();
                    }
                });
            }
        }).start();
    }

    /**
     * A missing or empty entry leaves keyMap empty; parse errors are logged and the map stays as
     * it was. A successful parse is written back in the current serialized form.
     */
    private void loadPrevKeyList() {
        String keyListString = sp.getString(KEY_MAP_STRING, null);
        if (TextUtils.isEmpty(keyListString)) {
            return;
        }
        Gson gson = new GsonBuilder().create();
        try {
            SyncDataResult syncDataResult = gson.fromJson(keyListString, SyncDataResult.class);
            updateKeyMap(syncDataResult);
            saveKeyList(syncDataResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveKeyList(SyncDataResult syncDataResult) {
        if (syncDataResult == null) {
            return;
        }

        // commit writes synchronously on the main thread, so the cache is on disk before the
        // unlock starts.
        sp.edit().putString(KEY_MAP_STRING, GsonUtil.toJson(syncDataResult)).commit();
    }

    /**
     * A null result or a null key list keeps the previous map. Otherwise a new map is built and
     * swapped in; when two keys share a MAC, the later one in the list wins.
     */
    private void updateKeyMap(SyncDataResult syncDataResult) {
        if (syncDataResult == null) {
            return;
        }

        List<KeyBean> keyList = syncDataResult.getKeyList();
        if (keyList == null) {
            return;
        }
        Map<String, KeyBean> tmp_map = new HashMap<>();
        for (KeyBean keyBean : keyList) {
            tmp_map.put(keyBean.getLockMac(), keyBean);
        }
        keyMap = tmp_map;
    }

    /**
     * Only unlock results are handled: an error object supplies its own code and message, and a
     * null error is reported as a fixed -1 failure.
     */
    private TTLockManagerListener ttLockManagerListener = new TTLockManagerListener() {
        @Override
        public void onUnlock(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, long l, final com.ttlock.bl.sdk.entity.Error error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        notifyJsUnlock(error.getErrorCode(), error.getErrorMsg());
                    } else {
                        notifyJsUnlock("-1", "解锁失败, 无法连接设备！");
                    }
                }
            });
        }
    };

    public void onRequestUnlock() {
    }

    /**
     * The checks run in order: no scanned devices, then no keys, then no device with a matching
     * key. Each failure reports -1 to the page. The first device in scan order with a key is
     * unlocked, and the result arrives later through ttLockManagerListener.
     */
    private void doUnlock() {
        List<ExtendedBluetoothDevice> deviceList = ttLockManager.getDeviceList();
        if (deviceList.isEmpty()) {
            notifyJsUnlock(String.valueOf(-1), "没有搜索到周边的蓝牙锁设备！");
            return;
        }

        if (keyMap.isEmpty()) {
            notifyJsUnlock(String.valueOf(-1), "没有解锁数据！");
            return;
        }

        for (ExtendedBluetoothDevice device : deviceList) {
            KeyBean key = keyMap.get(device.getAddress());
            if (key != null) {
                ttLockManager.unlock(device, key);
                return;
            }
        }

        notifyJsUnlock(String.valueOf(-1), "周边设备没有对应的解锁数据！");
    }


    /**
     * Posts to the main thread because it is also called from lock SDK callbacks. The page
     * receives an object with string fields, such as {"code":"-1","message":...}.
     */
    private void notifyJsUnlock(final String code, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    data.put("code", code);
                    data.put("message", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webView.evaluateJavascript("javascript:web_bridge.unlock_callback(" + data.toString() + ");", null);
            }
        });
    }

    /**
     * Ignores the call when no WebView is set.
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
     * Applies from the next ranging report onward; 0 removes the limit.
     */
    public void setMaxRangingBeacon(int maxRangingBeacon) {
        this.mMaxRangingBeacon = maxRangingBeacon;
    }

    public int getLeastRanginRssi() {
        return mLeastRanginRssi;
    }

    /**
     * Applies from the next report; raising it, for example to -70, drops weaker beacons.
     */
    public void setLeastRanginRssi(int leastRanginRssi) {
        this.mLeastRanginRssi = leastRanginRssi;
    }

    /**
     * Short toast with the activity as context.
     */
    private void showToast(String message) {
        Toast.makeText(ZalvaNiaLockWxMapX5Activity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created on the first openCamera call and reused after that.
     */
    private CameraView cameraView;
    /**
     * Whether the page wants the preview running; onResume reads it to restart the camera.
     */
    private boolean cameraStarted = false;

    /**
     * The view is inserted at index 0 of contentView so it sits behind the transparent WebView;
     * later calls only start it again.
     */
    private void openCamera() {
        if (cameraView == null) {
            cameraView = new CameraView(this);
            cameraView.setAdjustViewBounds(true);
            cameraView.setFacing(CameraView.FACING_BACK);
            cameraView.addCallback(new CameraView.Callback() {
                @Override
                public void onCameraOpened(CameraView cameraView) {
                    super.onCameraOpened(cameraView);
                }
            });
            contentView.addView(cameraView, 0);
        }
        cameraView.start();
        cameraStarted = true;
    }

    /**
     * The flag is cleared first so a later onResume does not restart the preview; the view stays
     * in the layout, stopped.
     */
    private void closeCamera() {
        cameraStarted = false;
        if (cameraView != null) {
            cameraView.stop();
        }
    }

}
