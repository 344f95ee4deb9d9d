/*
 * Weex module that exposes location to JavaScript. startLocation saves the callback and, on
 * Android 6.0 and later, either starts at once, requests permissions (answered in
 * onRequestPermissionsResult) or shows a toast. startPosition turns LocationManager results into
 * maps whose rst, ret and code are 1 on success or 0 on failure. invokeAndKeepAlive lets one
 * callback receive every update. onActivityDestroy tears down the shared manager.
 */
package org.solmera.plugin.amap;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.solmera.plugin.amap.pojo.MapLocation;

/**
 * 高德定位
 */
public class VKWXAmapModule extends WXModule {

    private static final String TAG = "VKWXAmapModule";
    private static final String KEY_RST_CODE = "rst", KEY_RET_CODE = "ret", KEY_CODE_CODE = "code", KEY_DATA = "data", KEY_MSG = "msg";
    private static final int VALUE_SUCCESS = 1, VALUE_FAIL = 0;

    /**
     * Lets onRequestPermissionsResult tell this module's request apart from the activity's other
     * requests.
     */
    private final int REQUEST_CODE_GPS_PERMISSION = 820;
    /**
     * Holds only the latest callback; a second startLocation replaces it, so later updates go to
     * the newest caller.
     */
    private JSCallback gpsCallback;

    @JSMethod(uiThread = true)
    public void startLocation(JSCallback jsCallback) {
        // Without an SDK instance there is no context, and the callback is never stored or
        // invoked.
        if (mWXSDKInstance == null) {
            return;
        }
        this.gpsCallback = jsCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//运行的android 版本是 android6.0及以上
            if (GPSCheckPermissions.checkGPSPermissions(mWXSDKInstance.getContext())) {
                startPosition();
            } else {
                if (mWXSDKInstance.getContext() instanceof Activity) {
                    GPSCheckPermissions.requestGpsPermissions((Activity) mWXSDKInstance.getContext(), REQUEST_CODE_GPS_PERMISSION);
                } else {
                    // 不是activity 只有提示用户手动授权
                    Toast.makeText(mWXSDKInstance.getContext(), "没有定位权限,请赋予定位权限再重试", Toast.LENGTH_SHORT).show();
                }
            }
        } else {//android6.0以下不需要动态申请权限
            startPosition();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_GPS_PERMISSION) {
            // Re-checks the granted state instead of reading grantResults, so both permissions
            // must now be held.
            if (GPSCheckPermissions.checkGPSPermissions(mWXSDKInstance.getContext())) {
                startPosition();
            } else {
                positionFailed("没有定位权限，定位失败");
            }
        }
    }


    @JSMethod(uiThread = true)
    public void stopLocation() {
        LocationManager.getInstance().stopLocation();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.e(TAG, "onActivityDestroy: --->" );
        // Clearing the manager lets the next startLocation install a fresh adapter.
        LocationManager.getInstance().destroy();
    }

    private void startPosition() {
        // The adapter made here builds its own AMap client even when initialize ignores it because
        // one is already held.
        LocationManager.getInstance().initialize(new GaoDeLocAdatper(mWXSDKInstance.getContext()));
        LocationManager.getInstance().startLocation(new LocationManager.LocationListener() {
            @Override
            public void onSuccess(MapLocation loc) {
                HashMap result = new HashMap();
                result.put(KEY_RST_CODE, (int) VALUE_SUCCESS);
                result.put(KEY_RET_CODE, (int) VALUE_SUCCESS);
                result.put(KEY_CODE_CODE, (int) VALUE_SUCCESS);
                // The MapLocation goes under data; the failure map has no data key.
                result.put(KEY_DATA, loc);
                result.put(KEY_MSG, "SUCCESS");

                if (gpsCallback != null) {
                    // Keeping the callback alive lets repeated fixes reach JavaScript through one
                    // callback.
                    gpsCallback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                positionFailed(errorMsg);
            }

        });
    }

    /**
     * Also used for a permission denial; the message comes from the caller, and nothing is sent
     * while gpsCallback is null.
     */
    private void positionFailed(String msg) {
        HashMap result = new HashMap();
        result.put(KEY_RST_CODE, (int) VALUE_FAIL);
        result.put(KEY_RET_CODE, (int) VALUE_FAIL);
        result.put(KEY_CODE_CODE, (int) VALUE_FAIL);
        result.put(KEY_MSG, msg);
        if (gpsCallback != null) {
            gpsCallback.invokeAndKeepAlive(result);

        }
    }
}
