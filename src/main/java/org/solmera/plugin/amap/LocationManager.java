/*
 * Process-wide singleton holding one ILocAdapter. initialize stores the first adapter and ignores
 * later ones until destroy clears it and resets isInit. Start and stop forward to the adapter and
 * do nothing before initialize or after destroy.
 */
package org.solmera.plugin.amap;

import org.solmera.plugin.amap.pojo.MapLocation;

/**
 * 定位
 */
public class LocationManager {


    /**
     * Volatile, so a reset done by destroy on one thread is seen by initialize on another.
     */
    private volatile boolean isInit = false;
    private ILocAdapter mLocAdapter;

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialisation runs once
     * per class loader.
     */
    private static class HOLDER {
        static LocationManager INSTANCE = new LocationManager();
    }

    private LocationManager() {

    }

    public static LocationManager getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * While an adapter is held, the one passed here is ignored and never destroyed by this class.
     */
    public void initialize(ILocAdapter adapter) {
        if (isInit) {
            return;
        }
        this.mLocAdapter = adapter;
        isInit = true;
    }


    public void startLocation(LocationListener listener) {
        if (mLocAdapter != null) {
            this.mLocAdapter.startLoaction(listener);
        }
    }


    public void stopLocation() {
        if (mLocAdapter != null) {
            this.mLocAdapter.stopLoaction();
        }
    }

    /**
     * Destroys the adapter, so the next initialize takes a new one.
     */
    public void destroy() {
        if (mLocAdapter != null) {
            mLocAdapter.destroy();
            mLocAdapter = null;
        }
        // Reset even without an adapter, so the next initialize always stores its argument.
        isInit = false;
    }

    public interface LocationListener {
        void onSuccess(MapLocation loc);
        void onError(String errorMsg);
    }
}
