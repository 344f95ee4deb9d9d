/*
 * A Tencent X5 WebChromeClient that drives a progress bar and an optional title view, asks the
 * user before sharing location, and serves web file-upload requests. Upload requests from
 * openFileChooser or onShowFileChooser store the page's callback and show a bottom sheet offering
 * album, camera or cancel. Album and camera launch activities for result, so the host activity
 * must forward onActivityResult here. That method answers the stored callback and clears it. The
 * two pending callbacks, the camera output URI and the reusable dialog are instance state shared
 * by these steps.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellelia.utils.permission.PermissionManager;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.aldemex.weexframe.R;

import java.io.File;

/**
 * 描述：     x5
 */
public class X5WebChromeClient extends WebChromeClient {

    private static final String TAG = "X5WebChromeClient";

    /**
     * Optional; without it, received titles are ignored.
     */
    private TextView titleTv;
    private ProgressBar bar;
    /**
     * The output location given to the camera app, returned when the camera result carries no URI
     * of its own.
     */
    private Uri photoFile;
    private Activity mActivity;
    /**
     * Built lazily and set back to null whenever a button dismisses it, so the next request builds
     * a fresh one.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Pending multi-file callback from onShowFileChooser; uploadFile below is the single-file one
     * from openFileChooser. Each is answered once and then nulled.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private ValueCallback<Uri> uploadFile;

    /**
     * bar is used without a null check in onProgressChanged, so it must not be null.
     */
    public X5WebChromeClient(@NonNull Activity activity, ProgressBar bar) {
        this.mActivity = activity;
        this.bar = bar;
    }

    public X5WebChromeClient(@NonNull Activity activity, ProgressBar bar, TextView titleTv) {
        this.mActivity = activity;
        this.bar = bar;
        this.titleTv = titleTv;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // With no usable activity the request is refused without a dialog. The final false
        // argument means the decision is not retained by the WebView.
        if (mActivity == null || mActivity.isFinishing()) {
            callback.invoke(origin, false, false);
        } else {
            new AlertDialog.Builder(mActivity)
                    .setMessage("是否允许 " + origin + " 获取您的位置信息？")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // At 100 the bar is hidden; any lower value shows it again and updates progress, so a new
        // page load brings it back.
        if (i >= 100) {
            bar.setVisibility(View.GONE);
        } else {
            if (View.GONE == bar.getVisibility())
                bar.setVisibility(View.VISIBLE);
            bar.setProgress(i);
        }
        super.onProgressChanged(webView, i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        //标题为空或是网址时不设置
        if (titleTv != null && !TextUtils.isEmpty(s)) {
            if (s.startsWith("http://") || s.startsWith("https://") || s.contains("?")) {
                return;
            }
            titleTv.setText(s);
        }
    }

    /**
     * These openFileChooser variants ignore accept type and capture hints and always use
     * single-selection mode.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadFile = valueCallback;
        openFileChooseProcess(false);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadFile = valueCallback;
        openFileChooseProcess(false);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType, String capture) {
        uploadFile = valueCallback;
        openFileChooseProcess(false);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Multiple selection is used only when the params explicitly ask for MODE_OPEN_MULTIPLE;
        // null params mean single mode.
        uploadFiles = filePathCallback;
        boolean mode = false;
        if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            mode = true;
        }
        if (mode) {
            Logger.t(TAG).d("multiple choose mode");
        } else {
            Logger.t(TAG).d("single choose model");
        }

        openFileChooseProcess(mode);

        // Returning true tells the WebView this client handles the chooser and will answer
        // filePathCallback later.
        return true;
    }

    private void openFileChooseProcess(final boolean isMultiple) {
        // isMultiple is captured when the dialog is built. Because every button nulls the dialog,
        // each request normally gets a dialog with its own mode.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(mActivity);
            // The sheet cannot be dismissed by back or outside touch, so one of the three buttons
            // always decides the pending callbacks.
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(false);

            View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_album_camera, null);
            dialogView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

            TextView dialog_photo = (TextView) dialogView.findViewById(R.id.album_tv);
            TextView dialog_camera = (TextView) dialogView.findViewById(R.id.camera_tv);
            TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancel_tv);


            dialog_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                        bottomSheetDialog = null;
                    }
                    takePhoto(isMultiple);
                }
            });

            dialog_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                        bottomSheetDialog = null;
                    }
                    // From API 23 the camera and audio permissions are checked at run time before
                    // launching the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionManager.getInstance().checkPermissions(mActivity, PermissionManager.CAMERA_AUDIO_PERMISSIONS)) {
                            takeCamera(mActivity, true);
                        } else {
                            // Here the pending callbacks stay unanswered; the permission result is
                            // handled outside this class, which can call takeCamera with false to
                            // release them.
                            PermissionManager.getInstance().requestDevicesPermissions(mActivity, "拍照功能需要获取您的相机、录音权限", PermissionManager.CAMERA_AUDIO_PERMISSIONS, 1024);
                        }
                    } else {
                        takeCamera(mActivity, true);
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                        bottomSheetDialog = null;
                    }
                    // Cancelling answers each pending callback with null so the page sees no
                    // selection.
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(null);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(null);
                        uploadFiles = null;
                    }
                }
            });

            bottomSheetDialog.setContentView(dialogView);
        }
        bottomSheetDialog.show();
    }

    //------------------ H5 Upload

    private static final int CAMERA_REQUEST_CODE = 0x9002;
    /**
     * Both request codes are matched in onActivityResult to route results back here.
     */
    private static final int ALBUM_REQUEST_CODE = 0x9001;

    /**
     * hasPermission false, or a null activity, answers both pending callbacks with null and starts
     * nothing.
     */
    public void takeCamera(Activity activity, boolean hasPermission) {
        if (activity == null || !hasPermission) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the request is treated as cancelled.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            userCancelAction();
            return;
        }
        String mediaStorageDir = this.mActivity.getFilesDir().getAbsolutePath() + File.separator + "media" + File.separator;
        File dir = new File(mediaStorageDir).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file is named after the current time in milliseconds, such as "1234567890123.jpg".
        File photoFile = new File(dir, System.currentTimeMillis() + ".jpg");

        // A plain file URI is used only below API 23 on models whose name lacks "vivo"; otherwise
        // the URI comes from a FileProvider with authority package name plus ".provider", which
        // the app must declare.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (TextUtils.isEmpty(Build.MODEL) || !Build.MODEL.contains("vivo"))) {
            this.photoFile = Uri.fromFile(photoFile);
        } else {
            String authority = activity.getApplicationInfo().packageName + ".provider";
            this.photoFile = FileProvider.getUriForFile(activity.getApplicationContext(), authority, photoFile);
        }

        // The camera app writes the picture to this URI, which cameraAction falls back to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoFile);
        intent.setFlags(4194304);
        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Opens a chooser for any app that returns openable images; multiple selection is requested
     * only when the web page asked for it.
     */
    private void takePhoto(boolean isMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
        this.mActivity.startActivityForResult(Intent.createChooser(intent, "Choose"), ALBUM_REQUEST_CODE);
    }

    /**
     * Returns true only for this class's two request codes, so the host can pass other results on.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                handleCameraBack(resultCode, intent);
                return true;
            case ALBUM_REQUEST_CODE:
                handleChooseBack(resultCode, intent);
                return true;
            default:
                return false;
        }

    }

    private void handleCameraBack(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; any other code leaves the callbacks
        // pending.
        if (resultCode == -1) {
            this.cameraAction(resultCode, intent);
        } else if (resultCode == 0) {
            userCancelAction();
        }

    }

    private void cameraAction(int resultCode, Intent intent) {
        Uri[] results = null;
        if (intent == null) {
            // With no result Intent the prepared output URI is the only answer.
            results = new Uri[]{this.photoFile};
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];

                for (int i = 0; i < clipData.getItemCount(); ++i) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }

            // A data string replaces any ClipData list. With neither present, the prepared
            // photoFile URI is returned.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            if (results == null) {
                results = new Uri[]{this.photoFile};
            }
        }
        if (uploadFile != null) {
            // The single-file callback receives just the first URI of the list.
            uploadFile.onReceiveValue(results == null ? null : results[0]);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(results);
            uploadFiles = null;
        }
    }

    private void userCancelAction() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }

        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    private void handleChooseBack(int resultCode, Intent intent) {
        if (resultCode == -1) {
            if (uploadFile != null) {
                // The single-file path reads only getData, ignoring any ClipData.
                Uri result = intent == null ? null : intent.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }

            if (uploadFiles != null) {
                Uri[] results = getPhotoUris(intent);
                uploadFiles.onReceiveValue(results);
                uploadFiles = null;
            }
        } else if (resultCode == 0) {
            userCancelAction();
        }

    }

    private Uri[] getPhotoUris(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri[] results = null;
        // ClipData takes priority over getData. An empty ClipData, or neither being present,
        // yields null, which the page reads as no selection.
        if (intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            int itemCount = clipData.getItemCount();
            if (itemCount <= 0) {
                return null;
            }

            Logger.t(TAG).i("url count ：  " + itemCount);

            results = new Uri[itemCount];

            for (int i = 0; i < itemCount; ++i) {
                results[i] = clipData.getItemAt(i).getUri();
            }
        } else if (intent.getData() != null) {

            results = new Uri[]{intent.getData()};
        }
        return results;
    }
}
