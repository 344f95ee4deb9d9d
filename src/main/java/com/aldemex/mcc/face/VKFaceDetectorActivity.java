/*
 * Sits between the face module and the camera screens: it reads the requested platform, makes sure
 * camera and storage permissions are granted, then starts the Camera2 screen on Android 5.0 and
 * above or the Camera1 screen below. If the Camera2 screen returns RESULT_HARDWARE_AVAILABLE, the
 * Camera1 screen is started instead. Every other camera outcome is turned into an Intent with a
 * code (0 success, 1 failure), a message and the two image paths, returned with RESULT_OK for
 * MCCVKWXFaceRecognitionModule to read.
 */
package com.aldemex.mcc.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.aldemex.mcc.face.camera1.FaceDetectorCamera1Activity;
import com.aldemex.mcc.face.camera2.FaceDetectorCamera2Activity;

import java.io.File;

/**
 * This Activity is used to start FaceDetectorCamera1Activity or FaceDetectorCamera2Activity to take faceCamera.
 * and return the faceCamera result.
 * It helps to deliver the intent params like key platform.(HaoHan or IAM)
 * It helps to check permission.
 */

public class VKFaceDetectorActivity extends Activity {

    public static final String KEY_PLATFORM = "platform";
    public static final int VALUE_PLATFORM_HAOHAN = 1;
    public static final int VALUE_PLATFORM_IAM = 2;
    public static final String KEY_ORIGIN_FILE = "originFile";

    /**
     * When a camera screen returns this result code, the Camera1 screen is started in its place.
     */
    public static final int RESULT_HARDWARE_AVAILABLE = 13;
    public static final String KEY_CROP_FILE = "cropFile";

    /**
     * Request codes local to this activity: one for the permission request and one per camera
     * screen, so onActivityResult can tell which screen answered.
     */
    private final int REQUEST_FACE_REC_CODE = 839;
    private final int REQUEST_2_NEXT_CODE_CAMERA2 = 840;
    private final int REQUEST_2_NEXT_CODE_CAMERA1 = 841;

    /**
     * Stays HAOHAN when the launching Intent has no platform extra; passed on unchanged to
     * whichever camera screen is started.
     */
    private int platform = VALUE_PLATFORM_HAOHAN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            platform = getIntent().getIntExtra(KEY_PLATFORM, VALUE_PLATFORM_HAOHAN);
        }
        // If permissions are missing, checkPermission has already started the request, and the
        // next screen is launched from onRequestPermissionsResult instead.
        if (checkPermission()) {
            toNextActivity();
        }

    }

    private boolean checkPermission() {
        // Runtime permissions exist only from API 23, so below that the method returns true; if
        // any one of the three is missing, all three are requested together and false is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "人脸拍照需要相机和存储权限，请允许", Toast.LENGTH_SHORT).show();
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_FACE_REC_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_FACE_REC_CODE) {
            boolean allGrant = true;
            // Any single denial finishes the activity without setting a result, so the caller sees
            // RESULT_CANCELED with no data; an empty grantResults array leaves allGrant true and
            // proceeds.
            for (int permission : grantResults) {
                if (permission == PackageManager.PERMISSION_DENIED) {
                    allGrant = false;
                    break;
                }
            }
            if (allGrant) {
                toNextActivity();
            } else {
                Toast.makeText(this, "此功能需要提供相机、文件存储权限，请授权重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void toNextActivity() {
        int requestCode;
        Class clazz = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0以上使用Camera2进行人脸识别
            clazz = FaceDetectorCamera2Activity.class;
            requestCode = REQUEST_2_NEXT_CODE_CAMERA2;
        } else {
            // Android 5.0以下使用Camera1进行人脸识别
            clazz = FaceDetectorCamera1Activity.class;
            requestCode = REQUEST_2_NEXT_CODE_CAMERA1;
        }
        Intent intent = new Intent(this, clazz);
        intent.putExtra(KEY_PLATFORM, platform);
        startActivityForResult(intent, requestCode);
    }

    /**
     * FaceDetectorCamera1Activity or FaceDetectorCamera2Activity return data to this Activity.
     * This Activity helps to return them to a JSCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_2_NEXT_CODE_CAMERA2 ||
                requestCode == REQUEST_2_NEXT_CODE_CAMERA1) {
            // A camera screen that succeeds without data, or ends with any code other than
            // RESULT_OK or RESULT_HARDWARE_AVAILABLE, is reported as code 1 with a failure
            // message, still under RESULT_OK so the module receives non-null data.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Intent intent = new Intent();
                    intent.putExtra(MCCVKWXFaceRecognitionModule.KEY_RST, 1);
                    intent.putExtra(MCCVKWXFaceRecognitionModule.KEY_MSG, "人脸采集失败");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    handleTakeSuccess(data);
                }
            } else if (resultCode == RESULT_HARDWARE_AVAILABLE) {
                // Retries with the Camera1 screen; its result arrives back here under
                // REQUEST_2_NEXT_CODE_CAMERA1.
                Intent intent = new Intent(this, FaceDetectorCamera1Activity.class);
                intent.putExtra(KEY_PLATFORM, platform);
                startActivityForResult(intent, REQUEST_2_NEXT_CODE_CAMERA1);
            } else {
                Intent intent = new Intent();
                intent.putExtra(MCCVKWXFaceRecognitionModule.KEY_RST, 1);
                intent.putExtra(MCCVKWXFaceRecognitionModule.KEY_MSG, "人脸采集失败");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void handleTakeSuccess(Intent data) {
        Intent intent = new Intent();
        String originFile = data.getStringExtra(KEY_ORIGIN_FILE);
        String cropFile = data.getStringExtra(KEY_CROP_FILE);

        int rst;
        String msg;
        Logger.t("marvin").i("================================================");
        Logger.t("marvin").i("originFile：" + originFile + " " + new File(originFile).length());
        Logger.t("marvin").i("cropFile：" + originFile + "  " + new File(originFile).length());

        // Success (code 0) requires both image files to exist on disk; if either is missing the
        // code is 1, but both paths are still passed back.
        if (new File(originFile).exists() && new File(cropFile).exists()) {
            rst = 0;
            msg = "人脸采集成功";
        } else {
            rst = 1;
            msg = "人脸采集失败";
        }

        intent.putExtra(MCCVKWXFaceRecognitionModule.KEY_RST, rst);
        intent.putExtra(MCCVKWXFaceRecognitionModule.KEY_MSG, msg);
        intent.putExtra(KEY_ORIGIN_FILE, originFile);
        intent.putExtra(KEY_CROP_FILE, cropFile);

        setResult(RESULT_OK, intent);
        finish();
    }

}
