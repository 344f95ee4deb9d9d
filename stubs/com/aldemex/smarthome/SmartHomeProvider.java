/*
 * Keeps a login state in memory: login stores a non-empty code, logout clears it, and the
 * long-connection bind derives both its ids from that code, so bind fails until a login has run.
 * Each callback is posted to the main looper, so it arrives after the call returns. Discovery
 * checks its flag only when the post runs, so a stopDiscovery before then drops the report. The
 * request codes passed to startActivityForResult are the numbers isDevicesConfigNetwork and
 * isDevicesControlPanel accept, and getDeviceToken matches product key and device name against the
 * fixed devices.
 */
package com.aldemex.smarthome;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.router.service.home.ISmartHomeProvider;
import com.aldemex.router.service.home.callback.ISmartHomeApiResponse;
import com.aldemex.router.service.home.callback.ISmartHomeBindAccountForLongConnListener;
import com.aldemex.router.service.home.callback.ISmartHomeDiscoveryListener;
import com.aldemex.router.service.home.callback.ISmartHomeGetDevicesTokenCallback;
import com.aldemex.router.service.home.callback.ISmartHomeLoginCallback;
import com.aldemex.router.service.home.callback.ISmartHomeLogoutCallback;
import com.aldemex.router.service.home.module.SmartHomeDeviceInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor smart-home module (Aliyun IoT living SDK behind an ARouter provider), which ARouter hands
 * out as {@link ISmartHomeProvider}. No cloud and no devices: init always succeeds, a non-empty auth code logs in,
 * the long-connection bind gives an identityId and iotToken, discovery reports two fixed devices, an API request
 * is answered with what it asked (path, method, params), and network setup and the control panel are a page
 * ({@link SmartHomePageActivity}) started for a result. Answers come on the main thread.
 */
@Route(path = "/smartHome/provider")
public class SmartHomeProvider implements ISmartHomeProvider {
    static final int REQUEST_CONFIG_NET = 5301;
    static final int REQUEST_DEVICE_CONTROL = 5302;

    /** The fixed devices: one set up already, one waiting for network setup. */
    static final SmartHomeDeviceInfo CONFIGURED = new SmartHomeDeviceInfo("iot-1", "pk-light", "light-1", "light", "AA:BB:CC:00:00:01", "tk-light-1");
    static final SmartHomeDeviceInfo WAITING = new SmartHomeDeviceInfo("iot-2", "pk-plug", "plug-1", "plug", "AA:BB:CC:00:00:02", "tk-plug-1");

    private boolean initialized;
    private String authCode;
    private boolean discovering;

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean initAliSDK(Application context, boolean env) {
        initialized = true;
        return true;
    }

    @Override
    public boolean isInitSuccess() {
        return initialized;
    }

    @Override
    public boolean hasAccountLogin() {
        return authCode != null;
    }

    @Override
    public void updateIotCredential(Application context) {
    }

    @Override
    public void sendSignalOfLoginSuccess(Context context) {
    }

    @Override
    public void login(Context context, final String code, final ISmartHomeLoginCallback listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(code)) {
                listener.onFailure(-1, "authCode为空");
                return;
            }
            authCode = code;
            listener.onSuccess();
        });
    }

    @Override
    public void logout(Context context, final ISmartHomeLogoutCallback listener) {
        main.post(() -> {
            authCode = null;
            listener.onSuccess();
        });
    }

    @Override
    public void bindAccountForLongConn(Application context, final ISmartHomeBindAccountForLongConnListener listener) {
        main.post(() -> {
            if (authCode == null) {
                listener.onBindAccountFailed();
            } else {
                listener.onBindAccountSuccess("identity-" + authCode, "iot-token-" + authCode);
            }
        });
    }

    @Override
    public void apiRequest(final String path, final String method, final Map<String, Object> args, final ISmartHomeApiResponse listener) {
        main.post(() -> {
            JSONObject echo = new JSONObject(true);
            echo.put(KEY_PATH, path);
            echo.put("method", method);
            echo.put("params", args);
            listener.onResponseSuccess(String.valueOf(System.nanoTime()), 200, echo);
        });
    }

    @Override
    public void configNet(Activity activity, String deviceType) {
        activity.startActivityForResult(new Intent(activity, SmartHomePageActivity.class)
                .putExtra(KEY_PRODUCT_KEY, deviceType), REQUEST_CONFIG_NET);
    }

    @Override
    public void deviceControl(Activity activity, String iotId, String deviceType) {
        activity.startActivityForResult(new Intent(activity, SmartHomePageActivity.class)
                .putExtra(KEY_IOTID, iotId), REQUEST_DEVICE_CONTROL);
    }

    @Override
    public void startDiscovery(Context context, final ISmartHomeDiscoveryListener listener) {
        discovering = true;
        main.post(() -> {
            if (discovering) {
                listener.onAlreadyConfigNetDevices(CONFIGURED);
                listener.onWaitConfigNetDevices(Arrays.asList(WAITING));
            }
        });
    }

    @Override
    public void stopDiscovery() {
        discovering = false;
    }

    @Override
    public boolean isDevicesConfigNetwork(int productModel) {
        return productModel == REQUEST_CONFIG_NET;
    }

    @Override
    public boolean isDevicesControlPanel(int productModel) {
        return productModel == REQUEST_DEVICE_CONTROL;
    }

    @Override
    public List<SmartHomeDeviceInfo> getLanDevices() {
        return Arrays.asList(CONFIGURED, WAITING);
    }

    @Override
    public void getDeviceToken(Context context, final String id, final String mdl, int timeDelay, int tryTimes,
                               final ISmartHomeGetDevicesTokenCallback callback) {
        main.post(() -> {
            for (SmartHomeDeviceInfo device : getLanDevices()) {
                if (device.getProductKey().equals(id) && device.getDeviceName().equals(mdl)) {
                    callback.onSuccess(device.getToken());
                    return;
                }
            }
            callback.onFail("设备不存在");
        });
    }
}
