/*
 * A process-wide singleton that lets touch handling change the zoom of whatever camera
 * CameraManager has opened. When no camera is set or zoom is not supported, reads return 0 and
 * writes do nothing.
 */
package com.vk.weex.plugin.zxingbar.zxing.camera;

import android.hardware.Camera;

/**
 * 扫码相机的缩放：当前打开的相机由 CameraManager 设置
 */
public class CameraZoomStrategy {

    private static final CameraZoomStrategy INSTANCE = new CameraZoomStrategy();

    private Camera camera;

    public static CameraZoomStrategy getInstance() {
        return INSTANCE;
    }

    private CameraZoomStrategy() {
    }

    /**
     * Package-private, so only classes in this package, such as CameraManager, can set or clear
     * the camera.
     */
    synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public synchronized int getCurrentZoom() {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        return parameters.isZoomSupported() ? parameters.getZoom() : 0;
    }

    /**
     * 设置缩放，超出 0..最大缩放 时取边界值
     */
    public synchronized void setTouchZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // For example, with a maximum of 30, a request of 45 becomes 30 and a request of -3
        // becomes 0.
        parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
        camera.setParameters(parameters);
    }
}
