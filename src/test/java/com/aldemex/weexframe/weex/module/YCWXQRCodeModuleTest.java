/*
 * Tests the QR module through the Weex invoker. createQRCode writes an image file, and ZXing
 * decodes its pixels back to the content; without a size the image is 300 by 300, and without
 * content path holds an error text. Scanning starts the scanner page for a result, and the answers
 * arrive through the page instance's activity-result and permission-result hooks. A refused camera
 * leads through a prompt dialog and a settings dialog to the same cancel answer as a cancelled
 * scan. Native graphics mode gives bitmaps real pixels, which the decoding needs.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.weexframe.JsReply;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.SPManager;
import com.bellelia.utils.permission.PermissionManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vk.weex.plugin.QR.activity.NotingZXingBarQRCodeActivity;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YCWXQRCodeModuleTest {
    /**
     * Rebuilt by setUp before each test, so no reply or dialog state carries over between tests.
     */
    private AppCompatActivity activity;
    private WXSDKInstance page;
    private WXModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Preferences are initialised with the activity before the module is created.
        SPManager.getInstance().init(activity);
        page = new WXSDKInstance(activity);
        // Created by class name, while the registered-name tests pass the module's Weex name.
        module = WXModuleInvoker.createModule(YCWXQRCodeModule.class.getName(), page);
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about five seconds. It idles the main looper on
     * each round so replies posted there get delivered.
     */
    private JSONObject await(JsReply reply) throws InterruptedException {
        for (int i = 0; i < 250 && reply.values.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (JSONObject) reply.last();
    }

    /**
     * Joins res and result into one string; res 1 with result "hi" gives "1 hi".
     */
    private static String answer(JsReply reply) {
        JSONObject last = (JSONObject) reply.last();
        return last.getIntValue("res") + " " + last.getString("result");
    }

    @Test
    public void createsAPictureThatReadsAsTheContent() throws Exception {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "createQRCode", "[\"{\\\"width\\\":300,\\\"height\\\":300,\\\"content\\\":\\\"hi\\\"}\"]", reply);
        JSONObject made = await(reply);
        assertEquals(1, made.getIntValue("res"));
        Bitmap picture = BitmapFactory.decodeFile(made.getString("path"));
        assertEquals(300, picture.getWidth());
        // getPixels fills ARGB ints row by row with a stride of 300, the form RGBLuminanceSource
        // takes. HybridBinarizer then reduces it to black and white for the reader.
        int[] pixels = new int[300 * 300];
        picture.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals("hi", new QRCodeReader().decode(read).getText());

        reply = new JsReply();
        // Width only, no content: the answer is read at once without polling, and its path field
        // holds the error text.
        WXModuleInvoker.invoke(module, "createQRCode", "[\"{\\\"width\\\":300}\"]", reply);
        assertEquals("内容为空", ((JSONObject) reply.last()).getString("path"));
    }

    @Test
    public void aPictureWithoutASizeIs300Square() throws Exception {
        JsReply reply = new JsReply();
        // Neither width nor height is given.
        WXModuleInvoker.invoke(module, "createQRCode", "[\"{\\\"content\\\":\\\"no size\\\"}\"]", reply);
        JSONObject made = await(reply);
        assertEquals(1, made.getIntValue("res"));
        Bitmap picture = BitmapFactory.decodeFile(made.getString("path"));
        assertEquals(300, picture.getWidth());
        assertEquals(300, picture.getHeight());
    }

    @Test
    public void scansThroughTheScannerPageAndAnswersBackAndRefusal() {
        // With the camera granted, the call goes straight to the scanner page, with no dialog.
        shadowOf(activity.getApplication()).grantPermissions(PermissionManager.SINGLE_CAMERA_PERMISSIONS);
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "scanGalleryQRCode", "[]", reply);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NotingZXingBarQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The gallery variant marks the intent with scanGallery set to true.
        assertEquals(true, scan.intent.getBooleanExtra("scanGallery", false));
        // the host page forwards the scanner's result
        page.onActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", "hi"));
        assertEquals("1 hi", answer(reply));

        // The same JsReply is reused, so each answer is appended; the final count of 3 depends on
        // that.
        WXModuleInvoker.invoke(module, "scanQRCode", "[]", reply);
        scan = shadowOf(activity).getNextStartedActivityForResult();
        page.onActivityResult(scan.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("-1 取消扫码", answer(reply));

        // camera refused: the settings dialog, whose close button cancels
        shadowOf(activity.getApplication()).denyPermissions(PermissionManager.SINGLE_CAMERA_PERMISSIONS);
        WXModuleInvoker.invoke(module, "scanQRCode", "[]", reply);
        // Clicking tv_send on the first dialog leads on to the system permission request that is
        // read next.
        ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_send).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(com.vk.weex.plugin.QR.R.id.close_dialog).performClick();
        assertEquals("-1 取消扫码", answer(reply));
        // Three answers in all: the gallery result, the cancelled scan and the refused camera.
        assertEquals(3, reply.values.size());
    }
}
