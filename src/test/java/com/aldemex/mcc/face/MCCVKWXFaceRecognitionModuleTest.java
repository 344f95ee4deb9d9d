/*
 * Robolectric test of the face module's getFace call, which runs through a chain of pages. A
 * detector activity first tries a Camera2 page, which answers RESULT_HARDWARE_AVAILABLE, and then
 * opens a Camera1 page. Robolectric does not pass results between activities built by hand, so
 * next builds each started page and answer feeds a finished page's result back to the page that
 * started it, ending with the module's own onActivityResult. The PictureCamera shadow replaces the
 * real shot, and setUp declares one front camera.
 */
package com.aldemex.mcc.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.mcc.face.camera1.FaceDetectorCamera1Activity;
import com.aldemex.mcc.face.camera2.FaceDetectorCamera2Activity;
import com.aldemex.weexframe.JsReply;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MCCVKWXFaceRecognitionModuleTest.PictureCamera.class)
public class MCCVKWXFaceRecognitionModuleTest {

    /**
     * The camera device: Robolectric's, but its picture is a real 400x300 JPEG; like a real camera
     * it stops the preview to take one and refuses to take one while the preview is stopped.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            stopPreview();
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 160, 120));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private AppCompatActivity host;
    private WXSDKInstance page;
    private WXModule module;
    private VKFaceDetectorActivity detector;

    @Before
    public void setUp() {
        // All three permissions are granted on the application, so every page built later in the
        // chain sees them.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front camera is mounted at 270 degrees, which is why the 400x300 shot comes back 300
        // wide and 400 high.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        page = new WXSDKInstance(host);
        module = WXModuleInvoker.createModule(MCCVKWXFaceRecognitionModule.class.getName(), page);
    }

    /**
     * Takes the next activity started for a result, checks it targets the expected class and
     * builds that page from the same intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Delivers the finished page's result code and intent to the page below it; the intent that
     * started the upper page is what ties the result to its request.
     */
    private static void answer(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** getFace, then the pages it opens: the detector, Camera2 (no Camera2 camera here: 13), Camera1. */
    private FaceDetectorCamera1Activity openCamera(JsReply reply) {
        // The single argument is a JSON string holding an object with platform 1, hence the double
        // escaping.
        WXModuleInvoker.invoke(module, "getFace", "[\"{\\\"platform\\\":1}\"]", reply);
        detector = next(host, VKFaceDetectorActivity.class);
        FaceDetectorCamera2Activity camera2 = next(detector, FaceDetectorCamera2Activity.class);
        assertEquals(VKFaceDetectorActivity.RESULT_HARDWARE_AVAILABLE, shadowOf(camera2).getResultCode());
        answer(camera2, detector);
        return next(detector, FaceDetectorCamera1Activity.class);
    }

    /** Waits for the camera page to finish, then hands its result back down to the module. */
    private void close(FaceDetectorCamera1Activity camera1) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about five seconds, idling the main looper each time;
        // it does not fail on timeout, the later reply checks do.
        for (int i = 0; i < 250 && !camera1.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        answer(camera1, detector);
        // The last step of the chain: the detector's result goes to the module through the page
        // under REQUEST_FACE_DETECT.
        page.onActivityResult(MCCVKWXFaceRecognitionModule.REQUEST_FACE_DETECT, shadowOf(detector).getResultCode(),
                shadowOf(detector).getResultIntent());
    }

    private static Bitmap picture(JSONObject data, String key) {
        // Each value is a Base64-encoded JPEG, decoded back into a bitmap so its size can be
        // checked.
        byte[] jpeg = Base64.decode(data.getString(key), Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The preview's surface is made and sized, so the camera starts. */
    private static void showPreview(FaceDetectorCamera1Activity camera1) {
        SurfaceView preview = camera1.findViewById(R.id.face_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1080, 1920);
    }

    @Test
    public void answersTheWholePictureAndTheFaceOrOneWhenCancelled() throws Exception {
        JsReply reply = new JsReply();
        FaceDetectorCamera1Activity camera1 = openCamera(reply);
        showPreview(camera1);
        camera1.findViewById(R.id.face_take).performClick();
        close(camera1);
        // Code 0 marks the success reply; its data holds both pictures.
        assertEquals(0, reply.code());
        JSONObject data = ((JSONObject) reply.last()).getJSONObject("data");
        Bitmap origin = picture(data, MCCVKWXFaceRecognitionModule.KEY_BASE64_ORIGIN_PIC);
        Bitmap face = picture(data, MCCVKWXFaceRecognitionModule.KEY_BASE64_CROP_PIC);
        assertEquals(300, origin.getWidth()); // the front camera's picture, turned upright
        assertEquals(400, origin.getHeight());
        assertEquals(180, face.getWidth()); // the frame in its middle
        assertEquals(180, face.getHeight());

        JsReply cancelled = new JsReply();
        camera1 = openCamera(cancelled);
        // Backing out of the camera page is a cancel, answered with code 1.
        camera1.onBackPressed();
        close(camera1);
        assertEquals(1, cancelled.code());
    }

    @Test
    public void aSecondTapWhileTakingThePictureIsIgnored() throws Exception {
        JsReply reply = new JsReply();
        FaceDetectorCamera1Activity camera1 = openCamera(reply);
        showPreview(camera1);
        // The first tap stops the shadow camera's preview, so a second takePicture would throw;
        // the 0 reply shows the second tap did not break the shot.
        camera1.findViewById(R.id.face_take).performClick();
        camera1.findViewById(R.id.face_take).performClick();
        close(camera1);
        assertEquals(0, reply.code());
    }
}
