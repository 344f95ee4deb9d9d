/*
 * Gates runtime permission requests behind an in-app dialog and a per-permission refusal window
 * stored through SPManager. requestDevicesPermissions first checks whether any requested
 * permission was refused less than two days ago. If one was, it shows a dialog that sends the user
 * to the system settings screen. Otherwise it shows a rationale dialog whose positive button calls
 * the system request. syncPermissionResult must be given the request results so that refusals
 * start that window. Both dialogs go through the one shared contentButtonDialog field, so showing
 * either closes whichever was open.
 */
package com.bellelia.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bellelia.utils.SPManager;
import com.bellelia.widget.CustomDialog;

public class PermissionManager {
    /**
     * Refusal window in milliseconds: 1000*60*60*24*2 = 172,800,000, which fits in an int. It is
     * added to the current time to form the deadline stored for each refused permission.
     */
    private final static int REFUSE_MAX_TIME = 1000 * 60 * 60 * 24 * 2;
    private static PermissionManager instance = null;
    /**
     * The one dialog this manager is currently showing; it is replaced on each show and cleared
     * when its window detaches.
     */
    private CustomDialog contentButtonDialog;

    public final static int REQUEST_GET_LOCATION_PERMISSION = 999;
    public final static int REQUEST_GET_CAMERA_PERMISSION = 1277;
    public final static int REQUEST_GET_TAKE_CAMERA_PERMISSION = 0x400;

    public final static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public final static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public final static String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public final static String[] SINGLE_CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public final static String[] CAMERA_AUDIO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public final static String[] SINGLE_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    private PermissionManager() {
    }

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls build only
     * one.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Returns true only if every permission is granted, stopping at the first denied one. Below
     * API 23 (M) the loop is skipped and true is returned, since those platforms grant at install
     * time. An empty array also yields true.
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        int currentVersion = Build.VERSION.SDK_INT;
        boolean isResult = true;
        if (currentVersion >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context.getApplicationContext(), permission)) {
                    isResult = false;
                    break;
                }
            }
        }
        return isResult;
    }

    /**
     * While any listed permission is inside its refusal window, this skips both the rationale
     * dialog and the system prompt and offers the settings screen instead.
     */
    public void requestDevicesPermissions(final Activity activity, String requestPermissionRationale, String[] permissions, int requestCode) {
        if (!checkCustomRefusePermissionInfo(permissions)) {
            displayCustom2SettingDialog(activity);
            return;
        }
        displayRequestPermissionReasonDialog(activity, requestPermissionRationale, permissions, requestCode);
    }

    /**
     * Cancels only a non-null dialog that is still showing, so it can be called before any dialog
     * exists.
     */
    private void closeThisDialog(Dialog mDialog) {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }


    private void displayCustom2SettingDialog(final Activity activity) {
        // The previous dialog is closed first so that at most one of these dialogs is on screen.
        closeThisDialog(contentButtonDialog);

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示").setConMsg("您已经拒绝授权，请在【权限】开启权限").setDialogCancelable(false).isNegativeShow(true);
        builder.setPositive("去设置").setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpPermissionManagement.gotoSetting(activity);
            }
        });
        builder.setNegative("取消").setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CustomDialog's button handler also cancels after this listener runs; its cancel
                // override returns early once the dialog is no longer showing.
                closeThisDialog(contentButtonDialog);
            }
        });
        showContentButtonDialog(builder.create());
    }

    /**
     * Asks the system directly, without the rationale dialog or the refusal-window check.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void toSettingPermission(Activity activity) {
        JumpPermissionManagement.gotoSetting(activity);
    }

    /**
     * Stores a deadline of now + REFUSE_MAX_TIME under the name of each permission whose result is
     * not granted. Null arrays, or arrays of different lengths, are ignored. Granted results write
     * nothing, so an earlier deadline stays until it passes. Example: refusing CAMERA at time T
     * stores T + 172,800,000.
     */
    public void syncPermissionResult(String[] permissions, int[] grantResults) {
        if (null == permissions || null == grantResults) {
            return;
        }

        if (permissions.length != grantResults.length) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                SPManager.getInstance().putLong(permissions[i], System.currentTimeMillis() + REFUSE_MAX_TIME);
            }
        }
    }

    /**
     * Returns false if any permission has a stored deadline still in the future, and true
     * otherwise; a stored 0 counts as no record. Example: a deadline of T + 172,800,000 checked at
     * T + 1000 gives false, while a check after the deadline skips that entry.
     */
    private boolean checkCustomRefusePermissionInfo(String[] permissions) {
        long nowTime = System.currentTimeMillis();

        long value;
        for (int i = 0; i < permissions.length; i++) {
            value = SPManager.getInstance().getLong(permissions[i]);
            if (value == 0) {
                continue;
            }

            if (nowTime > value) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    private void displayRequestPermissionReasonDialog(final Activity activity, String permissionMessage, final String[] permissions, final int requestCode) {
        closeThisDialog(contentButtonDialog);

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示").setConMsg(permissionMessage).setDialogCancelable(false).isNegativeShow(true);
        builder.setPositive("去设置").setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive click starts the system request, whose result is delivered with
                // requestCode to the Activity's permission-result callback.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });
        builder.setNegative("取消").setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThisDialog(contentButtonDialog);
            }
        });
        showContentButtonDialog(builder.create());
    }

    /**
     * Records the dialog as current before showing it. The detach listener clears the field only
     * if it still points at this dialog, so a dialog that closes after being replaced does not
     * erase the newer one.
     */
    private void showContentButtonDialog(final CustomDialog dialog) {
        contentButtonDialog = dialog;
        contentButtonDialog.show();
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (contentButtonDialog == dialog) {
                    contentButtonDialog = null;
                }
            }
        });
    }
}
