/*
 * Runs the same face capture over the Camera2 API. onCreate chooses a front camera and its JPEG
 * size, then the texture listener or onResume opens it. startPreview builds a session with a
 * preview surface and a one-image JPEG reader, and a tap sends one still capture whose bytes go to
 * FaceDetectorCamera1Activity.savePicture. The device, session and reader are shared fields that
 * closeCamera clears on pause or when the texture is destroyed, while resumed tells a late
 * onOpened whether to keep the camera. Failures to open or configure call fallback.
 */
package com.aldemex.mcc.face.camera2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.aldemex.mcc.face.R;
import com.aldemex.mcc.face.VKFaceDetectorActivity;
import com.aldemex.mcc.face.camera1.FaceDetectorCamera1Activity;
import com.aldemex.mcc.face.util.KLog;
import com.aldemex.mcc.face.view.DrawFacesView2;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 人脸拍照（前置摄像头），保存与返回同 FaceDetectorCamera1Activity。
 * 没有 Camera2 可用的前置摄像头（没有或只有 LEGACY 级别）或相机出错时，以 RESULT_HARDWARE_AVAILABLE 返回，改用 Camera1
 */
public class FaceDetectorCamera2Activity extends Activity implements TextureView.SurfaceTextureListener {

    private static final String TAG = "FaceCamera2";

    private CameraManager manager;
    private String cameraId;
    /**
     * The reader's size; set only by findFrontCamera.
     */
    private Size pictureSize;
    /**
     * True for a sensor orientation of 90 or 270; mirroring is always passed as true because only
     * a front camera is ever chosen.
     */
    private boolean rotate;
    private DrawFacesView2 facesView;
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader reader;
    /**
     * Toggled by onResume and onPause and checked in onOpened, because openCamera answers
     * asynchronously and the activity may pause in between.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        // When no camera fits, fallback runs before setContentView, so facesView stays null and
        // onResume relies on that to skip opening.
        if (!findFrontCamera()) {
            fallback();
            return;
        }
        setContentView(R.layout.face_activity_camera2);
        facesView = findViewById(R.id.face_frame);
        ((TextureView) findViewById(R.id.face_preview)).setSurfaceTextureListener(this);
        findViewById(R.id.face_take).setOnClickListener(v -> takePicture());
    }

    private boolean findFrontCamera() {
        try {
            // Takes the first camera in list order that faces front, has a stream map and reports
            // a known non-LEGACY level; later matches are ignored.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                Integer level = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT && map != null && level != null
                        && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    cameraId = id;
                    // Index 0 is taken as is, so the order of the map's list decides the capture
                    // size.
                    pictureSize = map.getOutputSizes(ImageFormat.JPEG)[0];
                    Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    // An orientation of 270 gives 270 % 180 = 90, so true; 0 or 180 give false,
                    // and a missing value gives false.
                    rotate = orientation != null && orientation % 180 != 0;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            KLog.e(TAG, "camera list: " + e);
        }
        // Also reached when the camera list cannot be read, so an access error falls back too.
        return false;
    }

    private void fallback() {
        setResult(VKFaceDetectorActivity.RESULT_HARDWARE_AVAILABLE);
        finish();
    }

    @SuppressLint("MissingPermission") // VKFaceDetectorActivity 已检查相机权限
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture texture, int width, int height) {
        // The frame overlay is set before the camera is opened, so it appears whatever happens
        // during opening.
        facesView.updateFaces(FaceDetectorCamera1Activity.faceFrame(width, height));
        try {
            // A null handler delivers the callbacks on the calling thread's looper, here the main
            // thread.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // A camera that finishes opening after onPause is closed at once and never
                    // stored, so a paused screen does not hold it.
                    if (!resumed) {
                        camera.close();
                        return;
                    }
                    device = camera;
                    startPreview(texture);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    fallback();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    fallback();
                }
            }, null);
        } catch (CameraAccessException e) {
            fallback();
        }
    }

    private void startPreview(SurfaceTexture texture) {
        // maxImages is 1: the reader holds one image at a time, so each image must be closed
        // before the next capture can be delivered.
        reader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            // A JPEG image has a single plane; the bytes are copied out and the image is closed
            // before saving, which frees the reader's only slot.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            image.close();
            FaceDetectorCamera1Activity.savePicture(this, jpeg, true, rotate);
        }, null);
        final Surface surface = new Surface(texture);
        try {
            // Both surfaces are listed at creation, because a capture request can only target
            // surfaces the session was configured with.
            device.createCaptureSession(Arrays.asList(surface, reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    // The session is stored only once configured, so takePicture ignores taps
                    // until the preview is ready.
                    session = s;
                    try {
                        CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        // The repeating request targets only the preview surface, so the reader
                        // receives frames only from takePicture's still capture.
                        builder.addTarget(surface);
                        s.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException e) {
                        fallback();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    fallback();
                }
            }, null);
        } catch (CameraAccessException e) {
            fallback();
        }
    }

    private void takePicture() {
        // Null before configuration finishes and after closeCamera.
        if (session == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The still capture targets only the reader; the preview keeps running on the
            // repeating request.
            builder.addTarget(reader.getSurface());
            session.capture(builder.build(), null, null);
        } catch (CameraAccessException e) {
            // A failed capture is only logged; the screen stays open and the user can tap again.
            KLog.e(TAG, "capture: " + e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        closeCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    private void closeCamera() {
        // Cleared first so that takePicture stops using the session once the device is being
        // closed.
        session = null;
        if (device != null) {
            device.close();
            device = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before reopening, so that onOpened keeps the device instead of closing it.
        resumed = true;
        if (facesView != null) {
            TextureView preview = findViewById(R.id.face_preview);
            // After a pause the texture can still be available, and then the listener does not
            // fire again, so the camera is reopened here directly.
            if (preview.isAvailable()) {
                onSurfaceTextureAvailable(preview.getSurfaceTexture(), preview.getWidth(), preview.getHeight());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before closeCamera, so an open still in progress is closed when onOpened
        // arrives.
        resumed = false;
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a device or reader still held at destroy; after onPause both are normally null
        // already.
        if (device != null) {
            device.close();
        }
        if (reader != null) {
            reader.close();
        }
    }
}
