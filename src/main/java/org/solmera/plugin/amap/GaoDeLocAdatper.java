/*
 * Adapts the AMap location client to ILocAdapter. The constructor builds one client with a default
 * option and registers locationListener. startLoaction then records the outer listener, rewrites
 * mLocOption and starts continuous updates. Each AMap callback becomes a MapLocation passed to
 * onSuccess, or onError when the location is null. destroy releases the client and nulls the
 * option, so an instance is not reused after it.
 */
package org.solmera.plugin.amap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.solmera.plugin.amap.pojo.MapLocation;

public class GaoDeLocAdatper implements ILocAdapter {

    private static final String TAG = "GaoDeLocAdatper";
    private AMapLocationClient mLocClient = null;
    /**
     * Set by startLoaction or setLocChangeListener and read on every callback; while null, updates
     * are dropped without notice.
     */
    private LocationManager.LocationListener mOuterListener;
    /**
     * Makes initialize idempotent, so the constructor's call and any later one share a single
     * client.
     */
    private boolean mIsInit = false;
    /**
     * Reused across starts; resetOption overwrites its fields each time before it is applied.
     */
    private AMapLocationClientOption mLocOption = new AMapLocationClientOption();
    public GaoDeLocAdatper(Context context) {

        initialize(context);
    }

    @Override
    public void initialize(Context context) {
        if (mIsInit) {
            return;
        }
        // Built before any start so that startLoaction can assume mLocClient is set.
        mLocClient = new AMapLocationClient(context);
        mLocClient.setLocationOption(getDefaultOption());
        mLocClient.setLocationListener(locationListener);
        mIsInit = true;
    }

    @Override
    public void startLoaction(LocationManager.LocationListener listener) {
        // The listener is stored before the client starts, so the first callback already has a
        // target.
        setLocChangeListener(listener);

        // setLocationOption replaces the default option from initialize with mLocOption.
        // resetOption does not set location mode or wifi scan, so those come from mLocOption's own
        // state.
        resetOption();
        mLocClient.setLocationOption(mLocOption);

        // Updates repeat rather than stop after one fix, because resetOption turns once-location
        // off.
        mLocClient.startLocation();
    }

    private void resetOption() {
        mLocOption.setNeedAddress(true);
        mLocOption.setGpsFirst(false);
        mLocOption.setLocationCacheEnable(true);
        mLocOption.setOnceLocation(false);
        mLocOption.setOnceLocationLatest(false);
        mLocOption.setSensorEnable(false);

        // Parsed as milliseconds, here 2000 ms between fixes; the empty check and the catch leave
        // the previous interval in place if the string is empty or not numeric.
        String interval = "2000";
        if (!TextUtils.isEmpty(interval)) {
            try {
                mLocOption.setInterval(Long.valueOf(interval));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Network timeout in milliseconds, 30000 ms; it falls back the same way as the interval.
        String httpApiTimeout = "30000";
        if (!TextUtils.isEmpty(httpApiTimeout)) {
            try {
                mLocOption.setHttpTimeOut(Long.valueOf(httpApiTimeout));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void stopLoaction() {
        // The null check makes stop a no-op after destroy.
        if (mLocClient != null) {
            mLocClient.stopLocation();
        }
    }

    @Override
    public void setLocChangeListener(LocationManager.LocationListener listener) {
        this.mOuterListener = listener;
    }

    @Override
    public void destroy() {
        if (mLocClient != null) {
            mLocClient.onDestroy();
            // Clearing both fields makes a second destroy a no-op.
            mLocClient = null;
            mLocOption = null;
        }
    }

    /**
     * A null location is the only failure case here; no error field of the AMapLocation is read.
     */
    AMapLocationListener locationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if(aMapLocation!=null) {
                Utils.getLocationStr(aMapLocation);
                Log.e(TAG,  "onLocationChanged: suc rst="+aMapLocation);
                if(mOuterListener!=null) {
                   // The conversion runs only when someone is listening.
                   MapLocation t= getGaoDeLoc(aMapLocation);
                    mOuterListener.onSuccess(t);
                }
            } else {
                Log.e(TAG, "onLocationChanged: fail rst="+"定位失败，loc is null");
                if(mOuterListener!=null) {
                    mOuterListener.onError("定位失败，loc is null");
                }

            }
        }
    };

   /**
    * Copies address parts and coordinates field by field into the plugin's MapLocation.
    */
   private MapLocation getGaoDeLoc(AMapLocation aMapLocation) {
       MapLocation t=new MapLocation();
       t.setAdministrativeArea(aMapLocation.getProvince());
       t.setAltitude(aMapLocation.getAltitude());
       t.setCountry(aMapLocation.getCountry());
       t.setLocality(aMapLocation.getCity());
       t.setSubLocality(aMapLocation.getDistrict());
       t.setThoroughfare(aMapLocation.getStreet());
       t.setLatitude(aMapLocation.getLatitude());
       t.setLongitude(aMapLocation.getLongitude());
       t.setISOcountryCode(aMapLocation.getAdCode());
       return t;
    }
    /**
     * Used only once, in initialize; startLoaction later replaces it with mLocOption.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // Called on the class rather than on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }


}
