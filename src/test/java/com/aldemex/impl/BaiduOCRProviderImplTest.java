/*
 * Robolectric test of the OCR provider, looked up through ARouter by its route path. It checks
 * that ocrInit reports success or failure to the listener and updates hasInit. It also checks that
 * openOCRPage starts the camera page with an output file and content type for the chosen side, and
 * that shooting the front side writes a JPEG there and finishes with RESULT_OK. The PictureCamera
 * shadow, registered in @Config, replaces Camera.takePicture so the shot needs no hardware.
 */
package com.aldemex.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aldemex.ocr.OcrCameraActivity;
import com.aldemex.router.service.ocr.IOCRProvider;
import com.aldemex.router.service.ocr.OcrInitializationListener;
import com.aldemex.weexframe.R;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BaiduOCRProviderImplTest.PictureCamera.class)
public class BaiduOCRProviderImplTest {

    /** The camera's shot: a 64x48 JPEG handed to the picture callback. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The Camera instance being shadowed, passed to the picture callback as its camera
         * argument.
         */
        @RealObject
        private Camera realCamera;

        /**
         * Ignores the shutter and raw callbacks and calls the JPEG callback at once, on the
         * calling thread.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }

    /** Opens the camera page the provider started, with the camera granted and its preview up, and takes the picture. */
    public static OcrCameraActivity shoot(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OcrCameraActivity page = Robolectric.buildActivity(OcrCameraActivity.class, intent).setup().get();
        // Robolectric's fake holder never creates a surface itself, so each registered callback's
        // surfaceCreated is called by hand; that is what lets the page start its preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) page.findViewById(R.id.ocr_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The shadow camera answers within this click, so the page has already finished when it is
        // returned.
        page.findViewById(R.id.ocr_take_picture).performClick();
        return page;
    }

    @Test
    public void initThenShootTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter has to be initialised with the application before any route lookup.
        ARouter.init(app);
        IOCRProvider provider = (IOCRProvider) ARouter.getInstance().build("/ocr/baiduOcr").navigation(app);
        final List<String> answers = new ArrayList<>();
        OcrInitializationListener listener = new OcrInitializationListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailure(String message) {
                answers.add("failure");
            }
        };
        // Non-empty keys succeed and set hasInit; an empty first key fails and clears it again,
        // and each call reports exactly once, in order, as the answers list shows.
        provider.ocrInit(app, "ak", "sk", listener);
        assertTrue(provider.hasInit());
        provider.ocrInit(app, "", "sk", listener);
        assertFalse(provider.hasInit());
        assertEquals("[success, failure]", answers.toString());

        Activity caller = Robolectric.setupActivity(Activity.class);
        // false asks for the back of the card, giving output back.jpg in the files directory and
        // content type IDCardBack; true gives front.jpg and IDCardFront.
        provider.openOCRPage(caller, 201, false);
        ShadowActivity.IntentForResult back = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(new File(app.getFilesDir(), "back.jpg").getPath(), back.intent.getStringExtra("outputFilePath"));
        assertEquals("IDCardBack", back.intent.getStringExtra("contentType"));
        provider.openOCRPage(caller, 201, true);
        ShadowActivity.IntentForResult front = shadowOf(caller).getNextStartedActivityForResult();
        // The caller's request code, 201, is passed through unchanged.
        assertEquals(201, front.requestCode);
        assertEquals(OcrCameraActivity.class.getName(), front.intent.getComponent().getClassName());
        String output = front.intent.getStringExtra("outputFilePath");
        assertEquals(new File(app.getFilesDir(), "front.jpg").getPath(), output);
        assertEquals("IDCardFront", front.intent.getStringExtra("contentType"));

        OcrCameraActivity page = shoot(front.intent);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("IDCardFront", shadowOf(page).getResultIntent().getStringExtra("contentType"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so the check is on the written file's format, not its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output, options);
        assertEquals("image/jpeg", options.outMimeType);
    }
}
