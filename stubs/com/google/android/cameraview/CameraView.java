// Stand-in for Google's CameraView sample library (com.google.android.cameraview, not served by any registry):
// a view that shows the preview of the camera facing the chosen way, over android.hardware.Camera. start() opens
// the camera and tells the callbacks (onCameraOpened); stop() releases it.
package com.google.android.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }
    }

    private final SurfaceView preview;
    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private boolean adjustViewBounds;
    private Camera camera;

    public CameraView(Context context) {
        super(context);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        requestLayout();
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    /** Opens the first camera facing the chosen way and starts its preview; no such camera: nothing. */
    public void start() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
                break;
            }
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        requestLayout();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** With adjustViewBounds, the height follows the width in the preview's aspect ratio. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Camera.Size size = camera == null ? null : camera.getParameters().getPreviewSize();
        if (adjustViewBounds && size != null && size.width > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * size.height / size.width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
