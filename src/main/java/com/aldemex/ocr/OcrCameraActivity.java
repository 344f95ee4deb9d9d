/*
 * Full-screen camera screen for taking one photo with the old Camera API. The camera opens only
 * when the preview surface exists and the CAMERA permission is granted, whichever comes last, and
 * closes when the surface is destroyed or the screen ends. The capture button takes one JPEG,
 * writes it to the "outputFilePath" extra and finishes. The result is RESULT_OK with the
 * "contentType" extra echoed back, or RESULT_CANCELED if writing fails. Denying the permission
 * finishes the screen.
 */
package com.aldemex.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.aldemex.weexframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 证件拍照页：Camera1 拍一张 JPEG 存到 outputFilePath，返回 RESULT_OK 与 contentType
 */
public class OcrCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final int REQUEST_CAMERA_PERMISSION = 0x6101;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private String outputFilePath;
    private String contentType;
    private boolean takingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_activity_camera);
        // Both extras come from the caller; a missing outputFilePath makes the File constructor
        // throw when saving, and that runtime error is caught there.
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        contentType = getIntent().getStringExtra("contentType");
        SurfaceView preview = findViewById(R.id.ocr_preview);
        // Opening the camera waits for surfaceCreated, because the preview needs a ready surface
        // holder.
        preview.getHolder().addCallback(this);
        findViewById(R.id.ocr_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // If permission is requested here, onRequestPermissionsResult opens the camera later,
            // using the holder saved above.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The holder is cleared before release, so a late permission result cannot open the camera
        // on a dead surface.
        releaseCamera();
    }

    private void openCamera() {
        // Guards against opening twice (surface and permission callbacks can both arrive) and
        // against opening with no surface.
        if (camera != null || surfaceHolder == null) {
            return;
        }
        try {
            camera = Camera.open();
            // The preview is rotated 90 degrees for display only; this call does not rotate the
            // picture data.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A half-opened camera is released, and the user stays on the screen with a toast.
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void takePicture() {
        // takingPicture blocks repeated taps until the capture finishes, because takePicture
        // cannot be called again before its callback.
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePicture(data);
            }
        });
    }

    private void savePicture(byte[] jpeg) {
        File file = new File(outputFilePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            // RESULT_OK is set only after the bytes are written, and carries contentType back to
            // the caller.
            setResult(Activity.RESULT_OK, new Intent().putExtra("contentType", contentType));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
        }
        // The screen finishes after either outcome, so one capture is taken per launch.
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // Cleared with the camera, so a reopened camera accepts a new capture.
            takingPicture = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array (request interrupted) is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Also releases here in case the surface callback did not run first; releaseCamera does
        // nothing once camera is null.
        releaseCamera();
        super.onDestroy();
    }
}
