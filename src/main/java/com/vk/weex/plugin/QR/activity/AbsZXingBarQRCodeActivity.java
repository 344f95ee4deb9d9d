/*
 * Runs a scan loop. Once the surface exists and camera permission is granted, the camera opens and
 * asks for one preview frame, which is decoded on a "qr-decode" HandlerThread. The result comes
 * back to a main-looper handler: a failure asks for the next frame, and a success goes to the
 * subclass through handleScanResult. The loop continues only if the subclass reports true through
 * scanOverListener. The decode thread starts in onResume and quits in onPause, and hasSurface
 * decides whether the camera opens at once or waits for surfaceCreated. Images picked from the
 * gallery go through ZxingBarUtil and reach the same handleScanResult.
 */
package com.vk.weex.plugin.QR.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.google.zxing.Result;
import com.vk.weex.plugin.QR.R;
import com.vk.weex.plugin.QR.listener.OnScanGalleryListener;
import com.vk.weex.plugin.QR.listener.OnScanQRCodeListener;
import com.vk.weex.plugin.QR.tools.ZxingBarUtil;
import com.vk.weex.plugin.zxingbar.listener.IZXingActivity;
import com.vk.weex.plugin.zxingbar.view.CameraZoomTouchListener;
import com.vk.weex.plugin.zxingbar.zxing.camera.CameraManager;
import com.vk.weex.plugin.zxingbar.zxing.decode.DecodeHandler;

import java.io.IOException;

/**
 * 扫码界面：Camera1 预览帧在解码线程上解码，结果交给子类的 handleScanResult；
 * 双指缩放；Intent 带 scanGallery 时可从相册选图识别
 */
public abstract class AbsZXingBarQRCodeActivity extends BaseActivity implements IZXingActivity, SurfaceHolder.Callback {

    /**
     * The two request codes must differ so that the permission result and the activity result can
     * tell the two flows apart.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0x5101;
    private static final int REQUEST_GALLERY = 0x5102;

    private SurfaceView previewView;
    private CameraManager cameraManager;
    private Handler handler;
    private HandlerThread decodeThread;
    private DecodeHandler decodeHandler;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume and the permission result
     * read it to decide whether the camera can open now or must wait for surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * Shared by the camera and gallery paths: true asks for another preview frame, and false
     * leaves the loop stopped.
     */
    private final OnScanQRCodeListener scanOverListener = new OnScanQRCodeListener() {
        @Override
        public void onScanResultHandleOver(boolean success) {
            // true：继续扫码
            if (success) {
                requestFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_scan);
        previewView = findViewById(R.id.qr_preview_view);
        previewView.setOnTouchListener(new CameraZoomTouchListener());
        View gallery = findViewById(R.id.qr_gallery);
        // The gallery button is wired up only when the caller sets the scanGallery extra;
        // otherwise it keeps the visibility the layout gives it.
        if (getIntent().getBooleanExtra("scanGallery", false)) {
            gallery.setVisibility(View.VISIBLE);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                }
            });
        }
        cameraManager = new CameraManager();
        // Bound to the main looper, so decode results sent from the decode thread are handled on
        // the UI thread, where subclasses may touch views.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DecodeHandler.DECODE_SUCCEEDED) {
                    handleDecode((Result) msg.obj);
                } else if (msg.what == DecodeHandler.DECODE_FAILED) {
                    // A frame with no code just asks for the next one, and this is what keeps
                    // scanning going.
                    requestFrame();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is created on each resume because onPause quits the previous one, and a
        // quit HandlerThread cannot be started again.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
        SurfaceHolder holder = previewView.getHolder();
        // If the surface already exists, the camera opens now; otherwise surfaceCreated opens it
        // once the surface is ready.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Pending results are dropped first, so a late DECODE_SUCCEEDED or DECODE_FAILED cannot
        // ask for a frame from the camera that is closed on the next line.
        handler.removeCallbacksAndMessages(null);
        cameraManager.closeDriver();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        // The callback is removed only while no surface exists; while a surface exists it stays
        // registered, so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Without the permission this prompts and returns; onRequestPermissionsResult tries again
        // if a surface exists.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            // Starts the loop with the first one-shot frame; each later frame is requested by the
            // handler or by scanOverListener.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFrame() {
        if (decodeHandler != null) {
            // Frames go straight to the decode thread's handler with what = DECODE; requests made
            // before the first onResume creates that handler are dropped.
            cameraManager.requestPreviewFrame(decodeHandler, DecodeHandler.DECODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A denial, or an empty result from a cancelled prompt, closes the scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    initCamera(previewView.getHolder());
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without an image Uri are ignored.
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        showProgressDialog("正在识别");
        // The screen size in pixels is passed along with the path; getImagePath may return null
        // for a Uri it cannot resolve.
        ZxingBarUtil.parseGalleryPic(getImagePath(data.getData()), new int[]{dm.widthPixels, dm.heightPixels}, new OnScanGalleryListener() {
            @Override
            public void onScanSuccess(final String text) {
                // Both callbacks post to the main handler before they touch the dialog, the toast
                // or the subclass.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                        handleScanResult(text, scanOverListener);
                    }
                });
            }

            @Override
            public void onScanFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                        Toast.makeText(AbsZXingBarQRCodeActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private String getImagePath(Uri uri) {
        // A file Uri carries its path directly. Any other Uri is looked up through the MediaStore
        // DATA column using only the first row, and the method returns null when the query fails
        // or returns no rows.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void handleDecode(Result rawResult) {
        handleScanResult(rawResult.getText(), scanOverListener);
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 预览帧中央的正方形扫码区（边长为短边的 3/4）
     */
    @Override
    public Rect getCropRect() {
        // Works in preview-frame coordinates, which are landscape. For example, a 1920x1080
        // preview gives side 810, left 555 and top 135, so the rect runs from 555,135 to 1365,945.
        // Before the camera opens this returns null, and DecodeCore then decodes the whole frame.
        Point size = cameraManager.getPreviewSize();
        if (size == null) {
            return null;
        }
        int side = Math.min(size.x, size.y) * 3 / 4;
        int left = (size.x - side) / 2;
        int top = (size.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public abstract void showProgressDialog(String msg);

    public abstract void cancelProgressDialog();

    /**
     * 处理扫码结果，处理完后调用 listener（true 继续扫码）
     */
    public abstract void handleScanResult(String scanContent, OnScanQRCodeListener scanQRCodeListener);
}
