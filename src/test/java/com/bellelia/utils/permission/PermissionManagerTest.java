/*
 * Walks the permission manager through grant checks, the reason dialog, the recorded denial and
 * its two-day cool-down. Robolectric's shadow application grants permissions, and the shadow
 * activity exposes the requests made and the intents started. shownMessage asserts that the latest
 * dialog is showing and returns its content text, so each step can tell which dialog was chosen.
 */
package com.bellelia.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.aldemex.base.lib.R;
import com.bellelia.utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    private static final long TWO_DAYS = 48L * 60 * 60 * 1000;

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void grantedPassesDeniedAsksThenCoolsDownForTwoDays() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // SPManager must be initialised because the denial deadline is read back from it under the
        // permission name.
        SPManager.getInstance().init(activity);
        PermissionManager manager = PermissionManager.getInstance();
        String[] camera = PermissionManager.SINGLE_CAMERA_PERMISSIONS;

        // Nothing is granted yet, so the check fails.
        assertFalse(manager.checkPermissions(activity, PermissionManager.CAMERA_AUDIO_PERMISSIONS));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(manager.checkPermissions(activity, camera));
        // Camera alone is granted, so the combined set still fails: every permission in a set has
        // to be granted.
        assertFalse(manager.checkPermissions(activity, PermissionManager.CAMERA_AUDIO_PERMISSIONS));

        // no record: the reason dialog, whose button asks the system
        manager.requestDevicesPermissions(activity, "扫码需要相机权限", camera, PermissionManager.REQUEST_GET_CAMERA_PERMISSION);
        assertEquals("扫码需要相机权限", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The dialog's confirm button issues the system request for exactly the camera array.
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // a denial is kept for 48 h, during which the settings dialog shows instead
        long before = System.currentTimeMillis();
        manager.syncPermissionResult(camera, new int[]{PackageManager.PERMISSION_DENIED});
        // The stored value is a deadline equal to the denial time plus 48 hours, bracketed by
        // clock readings taken before and after the call.
        long until = SPManager.getInstance().getLong(Manifest.permission.CAMERA);
        assertTrue(until >= before + TWO_DAYS && until <= System.currentTimeMillis() + TWO_DAYS);
        manager.requestDevicesPermissions(activity, "扫码需要相机权限", camera, PermissionManager.REQUEST_GET_CAMERA_PERMISSION);
        assertEquals("您已经拒绝授权，请在【权限】开启权限", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // During the cool-down, the confirm button opens the app's details settings screen instead
        // of asking the system.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // once the time has passed it asks again
        SPManager.getInstance().putLong(Manifest.permission.CAMERA, System.currentTimeMillis() - 1);
        // A deadline one millisecond in the past counts as expired, so the reason dialog appears
        // again.
        manager.requestDevicesPermissions(activity, "扫码需要相机权限", camera, PermissionManager.REQUEST_GET_CAMERA_PERMISSION);
        assertEquals("扫码需要相机权限", shownMessage());
    }
}
