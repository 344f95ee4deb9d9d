/*
 * Hosts a map web page in a Tencent X5 WebView and feeds it device data through JavaScript
 * callbacks. onCreate sets up the WebView, the beacon manager and the sensors, then either asks
 * for location and camera permissions or loads the URL. If it asks, onRequestPermissionsResult
 * loads the URL once every requested permission is granted. Beacon ranging results and orientation
 * readings are pushed to the page as JSON and heading calls, but only after flagPageFinished is
 * set six seconds after a page load. The page calls back through an object registered as "zs", and
 * each of its methods posts work through the shared handler.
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
import android.graphics.Color;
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

import com.google.android.cameraview.CameraView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集成腾讯X5内核微地图
 */
public class ZalvaNiaWxMapX5Activity extends Activity implements BeaconConsumer {
    protected static final String TAG = "BrtBeaconWxMapX5Activity";

    /**
     * Intent extra key for the map URL. startActivity writes it, and both onCreate and openURL
     * read it back.
     */
    public static final String PARAM_URL = "param_url";
    public static final String RANGING_UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
    /**
     * Unique id of a region whose identifiers are all null, so ranging matches every beacon the
     * parser recognises. The same id is used to stop and restart ranging in onBeaconServiceConnect
     * and to stop it in onDestroy.
     */
    public static final String RANGING_UNIQUE_ID = "wx_beacon_ranging_unique_id";
    /**
     * Layout string handed to a BeaconParser in onCreate so the beacon library can parse these
     * advertisements.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    protected WebView webView;
    private FrameLayout contentView;
    private CameraView cameraView;
    private BeaconManager beaconManager;
    private RangeNotifier rangeNotifier;
    /**
     * Upper bound on beacons sent per ranging callback. Zero or a negative value means no limit,
     * because the loop only checks the bound when it is greater than 0.
     */
    private int mMaxRangingBeacon = 0;
    /**
     * Signal floor in dBm. A beacon at or below it ends the loop, because the list is sorted
     * strongest first.
     */
    private int mLeastRanginRssi = -85;
    /**
     * Gates both the heading and the beacon callbacks; updates that arrive while it is false are
     * dropped, not queued.
     */
    private boolean flagPageFinished = false;

    //权限请求
    private static final int PERMISSION_REQUEST_LOCATION = 1;//位置

    /**
     * 获取子类的布局，
     * 注：布局的WebView必须ID为@+id/webView
     * @return 布局ID
     */
    public int getContentView() {
        // Returning 0 or less makes onCreate use the default layout. A subclass layout must also
        // contain views with the ids webView and contentView, because onCreate looks both up.
        return 0;
    }

    /**
     * 弹出特定的微信地图页面
     * @param context Context
     * @param url 地图URL
     */
    public static void startActivity(Context context, String url) {
        // Always targets this exact class, not a subclass.
        Intent intent = new Intent(context, ZalvaNiaWxMapX5Activity.class);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    /**
     * 请求解锁
     */
    public void onRequestUnlock() {

    }

    /**
     * 请求显示详情
     * @param param 请求参数
     */
    public void onRequestDetails(final String param) {

    }

    /**
     * 权限请求失败
     */
    public void onRequestPermissionFailed() {

    }

    /**
     * The steps run in a fixed order: the WebView must be found before it is configured, and the
     * sensors are fetched before the permission check. A pending permission request returns early,
     * and onResume still runs afterwards and registers the orientation sensor.
     */
    @SuppressLint("JavascriptInterface")
    @SuppressWarnings({ "unused", "deprecation" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int contentLayoutID = getContentView();
        setContentView(contentLayoutID <= 0 ? R.layout.activity_zalvania_wx_map_x5 : contentLayoutID);

        // openCamera inserts the camera preview into this container at index 0, below its other
        // children.
        contentView = findViewById(R.id.contentView);
        webView = findViewById(R.id.webView);

        //监听网络加载
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for the "zs" bridge and for every evaluateJavascript callback.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //等待6秒后才能获取定位
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flagPageFinished = true;
                    }
                }, 6 * 1000);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with "http", which also covers "https", goes to the system
                // instead of the WebView; for example "tel:123" becomes an ACTION_VIEW intent.
                if (!url.startsWith("http")) {
                    try {
                        // 以下固定写法
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector keeps the intent implicit, so it
                        // resolves only to an activity that accepts the browsable category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        //不要继续下载
                        needDownload = false;

                    } catch (Exception e) {
                        // 防止crash
                        // 如果没有指定应用来启动这个 scheme, 也会导致崩溃
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the scheme itself, even when
                    // no app handled it and the exception was caught.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url); // 其他链接正常加载

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Loading stops on any certificate error; the page is never allowed to proceed.
                handler.cancel();// 拒绝无效证书

            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads open in an external browser instead of inside the WebView, unless a
                // scheme redirect just cleared needDownload.
                if (needDownload) {
                    //用手机浏览器下载
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    startActivity(intent);
                }
                needDownload = true;
            }
        });

        webView.setBackgroundColor(Color.TRANSPARENT);

        //注册JavaScript对象
        webView.addJavascriptInterface(jsObject, "zs");

        String url = getIntent().getStringExtra(PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            url = getURL();
        }

        // With the tracking cache on and an 8000 ms age, the library keeps reporting a beacon for
        // up to 8 s after its last sighting. bind completes asynchronously, and ranging starts
        // only in onBeaconServiceConnect.
        beaconManager = BeaconManager.getInstanceForApplication(this);

        // 设置扫描缓存
        BeaconManager.setUseTrackingCache(true);
        // 设置缓存时间
        beaconManager.setMaxTrackingAge(8000);

        // iBeacon
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_FORMAT));

        // 绑定服务
        beaconManager.bind(this);

        // The orientation sensor is the only one registered, in onResume. Its readings go into
        // rotateDegree, which the beacon notifier also reads.
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // When permissions are requested, loading the page is left to onRequestPermissionsResult.
        if (needRequestPermission()) {
            return;
        }

        openURL();
    }

    /**
     * Shared by onCreate and the permission callback. It reads the extra again each time and falls
     * back to getURL when the extra is empty.
     */
    private void openURL() {
        final String extraURL = getIntent().getStringExtra(PARAM_URL);

        String url = extraURL;
        if (TextUtils.isEmpty(url)) {
            url = getURL();
        }
        webView.loadUrl(url);
    }

    /**
     * 子类重写，自行获取并返回地图地址
     * @return 地图地址
     */
    protected String getURL() {
        //返回地址
        return webView.getOriginalUrl();
    }

    @Override
    protected void onDestroy() {

        // Removes the notifier and pending runnables first, so no callback touches the WebView
        // while teardown runs.
        beaconManager.removeRangeNotifier(rangeNotifier);
        handler.removeCallbacksAndMessages(null);

        try {
            // Exceptions are swallowed so that unbind and super.onDestroy still run.
            beaconManager.stopRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
        } catch (Exception e) {

        }

        beaconManager.unbind(this);

        super.onDestroy();
    }

    private SensorManager sm = null;
    private Sensor orientationSensor = null;
    private Sensor accelerometerSensor = null;
    private Sensor magneticSensor = null;

    /**
     * Acquired on each onResume and released then nulled on each onPause, so at most one lock is
     * held at a time.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private float[] accelerometerValues = null;
    private float[] magneticValues = null;
    private float[] rotateValues = new float[9];
    private float[] resultValues = new float[3];
    private double rotateDegree = 0;
    @Override
    protected void onPause() {

        super.onPause();

        // Pairs with the registration in onResume, so no sensor events arrive while the activity
        // is paused.
        sm.unregisterListener(sensorEventListener);

        if (mWakeLock != null ) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Created during field initialisation on the main thread, so everything posted to it runs on
     * the UI thread. That includes the JavaScript bridge calls and the six-second page-ready
     * timer.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the prompt reappears each time the user comes back with
        // Bluetooth still off.
        checkBluetooth();

        sm.registerListener(sensorEventListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the map is visible.
        // ON_AFTER_RELEASE keeps it lit briefly after onPause releases the lock.
        mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE), "screen_on");
        mWakeLock.acquire();
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // Locale.US forces a "." decimal separator, so the value is one valid JavaScript number;
        // for example 123.4 becomes "123.4000" rather than "123,4000".
        private DecimalFormat df_heading = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        private long lastHeadingTime = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only orientation events change rotateDegree. The two other types just store their
            // arrays, and any other type returns before the page is called.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = event.values;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = event.values;
                    break;
                case Sensor.TYPE_ORIENTATION:
                    rotateDegree = event.values[0];
                    break;
                default:
                    return;
            }

            if (!flagPageFinished) {
                return ;
            }

            // Fires on every accepted event at the SENSOR_DELAY_GAME rate; no throttling is
            // applied here.
            webView.evaluateJavascript("javascript:on_app_heading_callback(" + df_heading.format(rotateDegree) + ");", null);

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 检查蓝牙
     */
    private void checkBluetooth() {
        // A null adapter means the device has no Bluetooth, and the check ends silently.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            return;
        }

        if (!adapter.isEnabled()) {
            // 弹窗提示开启蓝牙
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.bluetooth_turn_on_confirm)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Bluetooth is switched on directly from the dialog. The dialog has no
                            // negative button, so declining means dismissing it some other way.
                            adapter.enable();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * 分享给好友、朋友圈
     * 参数JSON格式：
     * {"title":"xxx","imgUrl":"xxx","desc":"xxx","link":"xxx"}
     * @param param JSON格式参数
     */
    public void onRequestShare(String param) {
        // All four keys are required. If any is missing, getString throws, the exception is logged
        // and nothing is shared.
        try {
            final JSONObject jsonObject = new JSONObject(param);

            String title = jsonObject.getString("title");
            String imgUrl = jsonObject.getString("imgUrl");
            String desc = jsonObject.getString("desc");
            String link = jsonObject.getString("link");

            share(title, imgUrl, desc, link);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行分享
     * @param title 标题
     * @param imgUrl 图片地址
     * @param desc 描述
     * @param link 链接
     */
    private void share(String title, String imgUrl, String desc, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Description and link are joined by one space; for example "Hall A" and "x" give "Hall A
        // x".
        intent.putExtra(Intent.EXTRA_TEXT, desc + " " + link);
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * notifyDataSetChanged等刷新事件
     */
    public void onLoad() {

    }

    /**
     * 加载地址
     * @param url 地址
     */
    public void loadURL(String url) {
        // Guards calls made before onCreate has assigned the WebView.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /** 扫描信标 */
    @Override
    public void onBeaconServiceConnect() {
        // Removing the previous notifier keeps a service reconnect from registering a second one
        // alongside it.
        if (rangeNotifier != null) {
            beaconManager.removeRangeNotifier(rangeNotifier);
        }
        beaconManager.addRangeNotifier(rangeNotifier = new RangeNotifier() {

            private DecimalFormat df = new DecimalFormat("0.000000");
            private DecimalFormat df_heading = new DecimalFormat("0.0000");

            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                // The results are copied into a new list before sorting, and the sort runs on the
                // ranging callback's thread, before the UI hop.
                final List<Beacon> beaconList = new ArrayList<Beacon>(beacons);
                Collections.sort(beaconList, new Comparator<Beacon>() {

                    @Override
                    public int compare(Beacon beacon1, Beacon beacon2) {

                        // Sorts strongest first: for RSSI values -60 and -70, compare returns -70
                        // - (-60) = -10, so the -60 beacon comes first.
                        return beacon2.getRssi() - beacon1.getRssi();

                    }
                });
                // The WebView is touched only from the UI thread, so building and sending the JSON
                // is posted there.
                ZalvaNiaWxMapX5Activity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (!flagPageFinished) {
                            return ;
                        }

                        String heading = df_heading.format(rotateDegree);

                        try {
                            JSONObject result = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (Beacon beacon : beaconList) {
                                // With the default -85 and readings -60, -80, -85, -90, the loop
                                // stops at -85 and sends two beacons.
                                if (beacon.getRssi() <= mLeastRanginRssi) {
                                    break;
                                }
                                if (beacon.getRssi() >= 0) {
                                    // Non-negative readings sort to the front, so they are skipped
                                    // with continue instead of ending the loop.
                                    continue;
                                }

                                JSONObject beaconObject = new JSONObject();
                                beaconObject.put("uuid", beacon.getId1().toString());
                                beaconObject.put("major", beacon.getId2().toString());
                                beaconObject.put("minor", beacon.getId3().toString());
                                beaconObject.put("rssi", String.valueOf(beacon.getRssi()));
                                // Distance is formatted to six decimals. Proximity is always the
                                // constant "1", and every beacon carries the same heading
                                // snapshot.
                                beaconObject.put("accuracy", df.format(beacon.getDistance()));
                                beaconObject.put("heading", heading);
                                beaconObject.put("proximity", "1");

                                array.put(beaconObject);

                                // With a limit of 3, the loop stops as soon as the third beacon is
                                // added.
                                if (mMaxRangingBeacon > 0 && array.length() >= mMaxRangingBeacon) {
                                    break;
                                }
                            }

                            result.put("beacons", array);

                            // JS回调
                            if (webView == null) {
                                return;
                            }
                            webView.evaluateJavascript("javascript:on_zalvania_beacon_search(" + result.toString() + ");", null);

                        } catch (Exception e) {

                        }

                    }
                });

            }
        });

        try {
            // Stopping before starting means a reconnect restarts ranging in the same region
            // instead of adding a second one.
            beaconManager.stopRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
            beaconManager.startRangingBeaconsInRegion(new Region(RANGING_UNIQUE_ID, null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否需要系统权限，如果需要权限，请求授权
     * @return 是否请求授权
     */
    private boolean needRequestPermission() {

        // 启用确保必要应用权限的功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M 权限检尝 应用载权限后才可运行
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA };

            // 收集所有需要请求的权限列表
            List<String> permissionsList = new ArrayList<String>();

            // 将每一项权限状态加入到列表
            for (String permission : permissions) {
                // Only the missing permissions are collected, so a later resume of this flow asks
                // just for what is still denied.
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }

            // 如果权限未授予的权限不为空，需要向用户申请授权
            if (!permissionsList.isEmpty()) {

                // 请求所需要的权限，如果已经拒绝请求，系统会自动屏蔽
                String[] requests = permissionsList.toArray(new String[1]);
                // toArray returns an array the size of the list, since the list is non-empty here.
                // All three permissions share one request code.
                requestPermissions(requests, PERMISSION_REQUEST_LOCATION);
                return true;
            }

        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {

                // Any single denial calls onRequestPermissionFailed and leaves the page unloaded.
                // An empty results array passes the loop and opens the URL.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        onRequestPermissionFailed();
                        return;
                    }
                }
                openURL();

                break;
            }
        }
    }

    /**
     * 最多扫描信标个数
     * @return 0为无限制
     */
    public int getMaxRangingBeacon() {
        return mMaxRangingBeacon;
    }

    /**
     * 设置最多扫描信标个数
     * @param mMaxRangingBeacon 0为无限制
     */
    public void setMaxRangingBeacon(int mMaxRangingBeacon) {
        // The field is read on every ranging callback, so a new value applies from the next batch
        // on.
        this.mMaxRangingBeacon = mMaxRangingBeacon;
    }

    /**
     * 最弱扫描信号
     * @return 分贝 dBm
     */
    public int getLeastRanginRssi() {
        return mLeastRanginRssi;
    }

    /**
     * 设置最弱扫描信号
     * @param mLeastRanginRssi 分贝 dBm
     */
    public void setLeastRanginRssi(int mLeastRanginRssi) {
        // Takes effect on the next ranging batch. Raising the floor, for example to -70, drops
        // every beacon at -70 or weaker.
        this.mLeastRanginRssi = mLeastRanginRssi;
    }

    /**
     * H5 JS接口对象
     */
    private Object jsObject = new Object() {
        /**
         * 分享
         * @param param JSON参数
         */
        @JavascriptInterface
        public void share(final String param) {
            // Bridge methods are not called on the UI thread, so each one posts its work to the
            // handler before touching the activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZalvaNiaWxMapX5Activity.this.onRequestShare(param);
                }
            });
        }

        /**
         * 打开H5详情页面
         * 参数JSON格式：
         * {
         *    "appID": "wx0000000000000000",
         *    "userName": "gh_000000000000",
         *    "url": "/pages/index/index?id=1234"
         * }
         * 属性说明:
         *    appID：原来的小程序ID
         *    userName：原来的小程序原始ID
         *    path：小程序的页面，如/pages/index/index?id=1234
         * @param param JSON参数
         */
        @JavascriptInterface
        public void detail(final String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZalvaNiaWxMapX5Activity.this.onRequestDetails(param);
                }
            });
        }

        @JavascriptInterface
        public void bleEnable() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int isBluetoothOn = 2; //0：蓝牙开启，2：蓝牙关闭或该机型没有蓝牙模块
                    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                    if (bluetooth != null && bluetooth.isEnabled()) {
                        isBluetoothOn = 0;
                    }
                    // The answer goes back to the page through a callback, because the bridge
                    // method itself returns nothing.
                    webView.evaluateJavascript("javascript:on_app_ble_enable_callback(" + isBluetoothOn + ");", null);

                    System.out.println("javascript:on_app_ble_enable_callback(" + isBluetoothOn + ");");
                }
            });
        }
    };

    /** 是否在打开链接后继续下载（默认是，打开链接后不需要下载） */
    private boolean needDownload = true;

    /**
     * 开启摄像头（注意：同一时刻仅需一个打开即可）
     */
    private void openCamera() {
        // The camera view is created once, then reused by later calls, which only start it again.
        if (cameraView == null) {
            cameraView = new CameraView(this);
            cameraView.setAdjustViewBounds(true);
            cameraView.setFacing(CameraView.FACING_BACK);

            contentView.addView(cameraView, 0);
        }

        cameraView.start();
    }

    /**
     * 关闭摄像头
     */
    private void closeCamera() {
        // Stops the preview but keeps the view attached, so the next openCamera restarts the same
        // instance.
        if (cameraView != null) {
            cameraView.stop();
        }
    }


}
