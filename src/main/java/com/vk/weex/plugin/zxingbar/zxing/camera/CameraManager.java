/*
 * Owns the one Camera1 instance used for scanning and tracks whether the preview is running; every
 * method synchronizes on this object. Calls go in the order openDriver, startPreview, then
 * requestPreviewFrame once for each frame wanted, and closeDriver to stop. Frame requests made
 * while the camera is closed or not previewing are ignored.
 */
package com.vk.weex.plugin.zxingbar.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的 Camera1：打开、预览、按需取一帧预览图像
 */
public class CameraManager {

    private Camera camera;
    private boolean previewing;

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // If the camera is already open, it is kept and only the preview surface is bound again.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            // Only the display is turned 90 degrees for a portrait screen; the preview frames are
            // not rotated, so getPreviewSize reports them in landscape.
            camera.setDisplayOrientation(90);
            // Gives the camera to the zoom singleton; closeDriver clears it there before release,
            // so zoom calls made after closing do nothing.
            CameraZoomStrategy.getInstance().setCamera(camera);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            CameraZoomStrategy.getInstance().setCamera(null);
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 预览帧的宽高（相机方向，横向）
     */
    public synchronized Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /**
     * 下一帧预览图像发给 handler：what 为 message，obj 为数据，arg1、arg2 为宽高
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        // The size is read when the request is made and is sent with the frame as arg1 and arg2.
        final Point size = getPreviewSize();
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (handler != null) {
                    handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
                }
            }
        });
    }
}
