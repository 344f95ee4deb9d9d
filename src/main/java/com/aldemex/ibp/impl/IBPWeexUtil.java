/*
 * Shows a notice dialog with the given message whose settings action opens the system permission
 * settings; the camera and image tools call it when a permission stays denied.
 */
package com.aldemex.ibp.impl;

import android.app.Activity;

import com.bellelia.utils.permission.JumpPermissionManagement;
import com.aldemex.weexframe.R;

import org.solmera.plugin.image.widget.NotifySetPositioningDialog;

public class IBPWeexUtil {
    public static void openNotifySetPositioningPermissionsDialog(final Activity context, String content) {
        // context is final so the anonymous listener can open settings from the same Activity.
        NotifySetPositioningDialog dialog = new NotifySetPositioningDialog(context, R.style.image_notify_positioning_dialog_style, new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {
            @Override
            public void onClickSettingPermissions() {
                JumpPermissionManagement.gotoSetting(context);
            }
        });
        dialog.setNoticeContent(content);
        // Touching outside does not dismiss the notice, so the dialog's own controls are the only
        // way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
