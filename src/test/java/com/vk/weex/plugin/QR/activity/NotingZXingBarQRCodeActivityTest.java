/*
 * Tests the QR scanner activity with a simulated camera and a simulated gallery. open() grants
 * camera permission and starts the scanner for a result from a plain caller. It then calls
 * surfaceCreated on every callback of the preview's fake surface holder. frameOf builds a preview
 * frame that is pushed through the shadow camera's preview callback. assertResult waits for the
 * scanner to finish and checks the returned text. The gallery test feeds a saved QR picture back
 * as the pick result instead.
 */
package com.vk.weex.plugin.QR.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.vk.weex.plugin.QR.R;
import com.vk.weex.plugin.QR.tools.ZxingBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotingZXingBarQRCodeActivityTest {

    private NotingZXingBarQRCodeActivity open(boolean scanGallery) {
        // Granted before launch, so the scanner goes down its camera path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Started for a result (request code 998) from a caller, and the recorded intent is used
        // to build the scanner, so the scanner has a caller to return to.
        caller.startActivityForResult(new Intent(caller, NotingZXingBarQRCodeActivity.class).putExtra("scanGallery", scanGallery), 998);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        NotingZXingBarQRCodeActivity scanner = Robolectric.buildActivity(NotingZXingBarQRCodeActivity.class, intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.qr_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so each registered callback is
        // called by hand to let the scanner start its preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    /** A camera preview frame (NV21) of a QR code of this text in the middle. */
    private static byte[] frameOf(String text, int width, int height) {
        // The code is drawn in the middle of a white frame, with a side half the smaller
        // dimension; for 640×480 the side is 240, drawn at (200, 120).
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        int side = Math.min(width, height) / 2;
        new Canvas(picture).drawBitmap(ZxingBarUtil.createQRCodeBitmap(text, side, side), (width - side) / 2f, (height - side) / 2f, null);
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter of the pixels,
        // giving width*height*3/2 bytes; 128 makes the chroma neutral.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the Y plane is written; the picture is black and white, so the red channel
                // equals its brightness.
                nv21[y * width + x] = (byte) Color.red(picture.getPixel(x, y));
            }
        }
        return nv21;
    }

    @Test
    public void aFrameWithACodeGivesItsTextBack() throws InterruptedException {
        NotingZXingBarQRCodeActivity scanner = open(false);
        // With scanGallery false, the gallery button is hidden.
        assertEquals(View.GONE, scanner.findViewById(R.id.qr_gallery).getVisibility());
        // The camera is read from a private field of the camera manager by reflection.
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized from the camera's own preview size, so it matches the dimensions the
        // camera reports.
        shadowOf(camera).invokePreviewCallback(frameOf("scan-42", size.width, size.height));
        assertResult(scanner, "scan-42");
    }

    private static void assertResult(NotingZXingBarQRCodeActivity scanner, String text) throws InterruptedException {
        // Waits up to 20 seconds, idling the main looper every 20 ms so posted work runs, until
        // the scanner finishes; the result is then checked whether or not it finished.
        long end = System.currentTimeMillis() + 20000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aGalleryPictureOfACodeGivesItsTextBack() throws InterruptedException {
        NotingZXingBarQRCodeActivity scanner = open(true);
        scanner.findViewById(R.id.qr_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 300×300 QR code of gallery-7 is saved in the cache directory, and its file uri is
        // returned as the pick result.
        File picture = new File(scanner.getCacheDir(), "code.png");
        assertTrue(ZxingBarUtil.createQRCodeSaveFile("gallery-7", 300, 300, picture.getPath()));
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertResult(scanner, "gallery-7");
    }

    @Test
    public void backCancels() {
        NotingZXingBarQRCodeActivity scanner = open(false);
        // Back finishes the scanner with RESULT_CANCELED.
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
