/*
 * Checks and requests the coarse and fine location runtime permissions as one pair.
 * checkGPSPermissions returns true only when every entry of gpsPermissions is granted, or on a
 * platform older than KitKat, and requestGpsPermissions asks for that same array, so a check after
 * a request covers exactly what was asked.
 */
package org.solmera.plugin.amap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class GPSCheckPermissions {

    /**
     * Shared by the check and the request, so a permission added here is both requested and
     * required.
     */
    protected static String[] gpsPermissions = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static boolean checkGPSPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// <= 18 不检查权限
            return true;
        }
        // Starts true and turns false at the first permission not granted; the break skips the
        // rest, so a single denial is enough for false.
        boolean flag=true;
        for(String p:gpsPermissions) {
           // The application context is used for the check, so any Context the caller passes
           // works.
           int rst= ContextCompat.checkSelfPermission(context.getApplicationContext(),p);
           if(rst!= PackageManager.PERMISSION_GRANTED) {
               flag=false;
               break;
           }
        }
        return flag;
    }

    /**
     * 请求定位权限
     */
    public  static void requestGpsPermissions(Activity activity,int requestCode) {
        ActivityCompat.requestPermissions(activity,gpsPermissions,requestCode);
    }
}
