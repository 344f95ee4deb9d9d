/*
 * Calls the capture module twice on one page. With storage granted, it writes a PNG of the window,
 * sized to the decor view, under the gallery path and broadcasts a media scan. With storage
 * refused, the reason dialog leads to a permission request, and a denial delivered through the
 * instance ends in a toast.
 */
package com.aldemex.weexframe.weex.module;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.aldemex.weexframe.JsReply;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.FileUtil;
import com.bellelia.utils.SPManager;
import com.bellelia.utils.permission.PermissionManager;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YCCaptureModuleTest {

    @Test
    public void grantedStorageSavesTheWindowToTheGalleryRefusedToasts() {
        // what the Application does at start
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // SPManager needs the application before the module is used, as at app start.
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A text view gives the window something to draw into the capture.
        TextView content = new TextView(activity);
        content.setText("截图内容");
        activity.setContentView(content);
        WXSDKInstance page = new WXSDKInstance(activity);
        // The module is created with its class name as the registration key.
        WXModule module = WXModuleInvoker.createModule(YCCaptureModule.class.getName(), page);

        // All storage permissions are granted up front, so capture proceeds without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(PermissionManager.STORAGE_PERMISSIONS);
        JsReply reply = new JsReply();
        // The argument array holds one empty JSON object string.
        WXModuleInvoker.invoke(module, "capture", "[\"{}\"]", reply);
        JSONObject shot = (JSONObject) reply.last();
        assertEquals(1, shot.getIntValue("res"));
        String path = shot.getString("imagePath");
        assertTrue(path.startsWith(FileUtil.getGalleryPath()) && path.endsWith(".png"));
        // inJustDecodeBounds reads only the image size without decoding pixels, and the width must
        // equal the decor view's width.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(activity.getWindow().getDecorView().getWidth(), bounds.outWidth);
        // The first broadcast is the media scan for the new file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        shadowOf(activity.getApplication()).denyPermissions(PermissionManager.STORAGE_PERMISSIONS);
        WXModuleInvoker.invoke(module, "capture", "[\"{}\"]", new JsReply());
        // Confirming the reason dialog is what triggers the system permission request.
        ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_send).performClick(); // the reason dialog asks
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Builds a result array the same length as the requested permissions, all of them denied.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PERMISSION_DENIED);
        // The result goes through the instance, which passes it on to the module that asked.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("请打开【存储权限】开关，并重试选择文件操作", ShadowToast.getTextOfLatestToast());
    }
}
