/*
 * Runs a Camera1 capture screen. surfaceCreated chooses and opens a camera once the preview
 * surface exists, surfaceChanged sizes the face-frame overlay, and the capture button takes one
 * JPEG and passes it to savePicture. savePicture and faceFrame are static so the Camera2 screen
 * can reuse them for saving and framing. The camera handle and the capturing flag are shared by
 * the click handler and release(), which runs both when the surface goes away and when the
 * activity is destroyed.
 */
package com.aldemex.mcc.face.camera1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aldemex.mcc.face.R;
import com.aldemex.mcc.face.VKFaceDetectorActivity;
import com.aldemex.mcc.face.util.KLog;
import com.aldemex.mcc.face.util.VKFaceUtil;
import com.aldemex.mcc.face.view.DrawFacesView2;

/**
 * Camera1 人脸拍照：优先用前置摄像头预览，取景框内为人脸区域；拍照后保存原图和框内的人脸图，
 * 以 RESULT_OK 返回 originFile、cropFile。没有摄像头、打开失败或保存失败时以 RESULT_CANCELED 结束
 */
public class FaceDetectorCamera1Activity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "FaceCamera1";

    /**
     * Null while no camera is open; both the click handler and release() check it.
     */
    private Camera camera;
    private boolean front;
    private boolean rotate;
    /**
     * Set on the first tap and cleared only by release(), so further taps during a pending capture
     * do not call takePicture again.
     */
    private boolean capturing;
    private DrawFacesView2 facesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_camera1);
        facesView = findViewById(R.id.face_frame);
        ((SurfaceView) findViewById(R.id.face_preview)).getHolder().addCallback(this);
        findViewById(R.id.face_take).setOnClickListener(v -> {
            if (camera != null && !capturing) {
                capturing = true;
                // The JPEG callback receives the encoded bytes; front decides mirroring and rotate
                // decides the 90-degree turn when saving.
                camera.takePicture(null, null, (data, c) -> savePicture(this, data, front, rotate));
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            int count = Camera.getNumberOfCameras();
            // With no camera at all the screen finishes at once, leaving the default canceled
            // result.
            if (count == 0) {
                finish();
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = 0;
            // Walks from the highest index down and overwrites id on each front camera, so the
            // lowest-indexed front camera wins: cameras 0 back, 1 front, 2 front give id 1. With
            // no front camera id stays 0.
            for (int i = count - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            // Re-read for the chosen id because after the loop info holds the data of camera 0,
            // the last one queried.
            Camera.getCameraInfo(id, info);
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // 前置的照片要镜像；传感器横置时再逆时针转 90 度（VKFaceUtil 只在镜像时旋转）
            rotate = front && info.orientation % 180 != 0;
            camera = Camera.open(id);
            // For a front sensor at 270 this gives (360 - 270) % 360 = 90; a back camera uses its
            // orientation unchanged.
            camera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            KLog.e(TAG, "open camera: " + e);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The frame is computed from the surface's own size, so the overlay matches the preview
        // area each time that size changes.
        facesView.updateFaces(faceFrame(width, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * The null check makes a second call, from onDestroy after surfaceDestroyed, do nothing beyond
     * clearing capturing.
     */
    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        capturing = false;
    }

    /**
     * 保存原图和取景框内的人脸图，把两个路径返回给 VKFaceDetectorActivity；保存失败时以 RESULT_CANCELED 结束
     */
    public static void savePicture(final Activity activity, byte[] jpeg, boolean mirror, boolean rotate) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeByteArray only fills outWidth and outHeight and
        // decodes no pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        // When rotate is set the saved image is turned 90 degrees, so the frame uses swapped
        // sides: a 1280x720 JPEG gives a frame on 720x1280 with side 432 and rect (144, 424, 576,
        // 856).
        RectF face = rotate ? faceFrame(size.outHeight, size.outWidth) : faceFrame(size.outWidth, size.outHeight);
        VKFaceUtil.saveImage(jpeg, mirror, rotate, new VKFaceUtil.SaveImageCallback() {
            @Override
            public void onSuccess(String path, String facePath) {
                Intent data = new Intent().putExtra(VKFaceDetectorActivity.KEY_ORIGIN_FILE, path)
                        .putExtra(VKFaceDetectorActivity.KEY_CROP_FILE, facePath);
                // setResult and finish are posted to the UI thread, whichever thread saveImage
                // calls back on.
                activity.runOnUiThread(() -> {
                    activity.setResult(RESULT_OK, data);
                    activity.finish();
                });
            }

            @Override
            public void onFailed(String msg) {
                KLog.e(TAG, "saveImage: " + msg);
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                activity.runOnUiThread(activity::finish);
            }
        }, face);
    }

    /**
     * 取景框：居中的正方形，边长为短边的 60%
     */
    public static RectF faceFrame(int width, int height) {
        // For a 1080x1920 surface, side = 648 and the rect is (216, 636, 864, 1284).
        float side = Math.min(width, height) * 0.6f;
        return new RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
    }
}
