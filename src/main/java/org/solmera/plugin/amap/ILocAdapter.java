/*
 * Interface a location implementation fills in, so callers can set it up with a Context, start and
 * stop location updates delivered to a LocationManager.LocationListener, and release it.
 */
package org.solmera.plugin.amap;

import android.content.Context;

/**
 * 定位实现（如高德）的适配接口
 */
public interface ILocAdapter {

    void initialize(Context context);

    void startLoaction(LocationManager.LocationListener listener);

    void stopLoaction();

    void setLocChangeListener(LocationManager.LocationListener listener);

    void destroy();
}
