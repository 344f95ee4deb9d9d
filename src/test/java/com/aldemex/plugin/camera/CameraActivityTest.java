/*
 * Checks that CameraActivity turns a photo taken by the system camera into a result holding the
 * image path and no video path, first when started from another activity and then after the page
 * is recreated while the camera is in front. Both tests set the base application's context first,
 * press the first of the screen's buttons, write bytes to the file behind the EXTRA_OUTPUT URI and
 * hand back RESULT_OK through the shadow.
 */
package com.aldemex.plugin.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.bellelia.base.YCBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** 拍照：系统相机写好图片后，结果带回图片路径，没有视频 */
    @Test
    public void photoTakenComesBackAsImagePath() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // newInstance only records a start-for-result on chat; that recorded intent is what builds
        // the camera screen below.
        CameraActivity.newInstance(chat, CameraActivity.TYPE_CAPTURE_AND_RECORD, 15, 102);
        Intent start = shadowOf(chat).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ViewGroup root = (ViewGroup) camera.findViewById(android.R.id.content);
        // The content view's first child holds the choice buttons, and the first of its two
        // children starts the photo capture.
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        assertEquals(2, buttons.getChildCount());

        buttons.getChildAt(0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output URI's path is the real file path behind a /root prefix, which is stripped
        // below to reach the file.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // file_paths.xml maps the file system root to "root"
        File photo = new File(output.getPath().substring("/root".length()));
        // The file is written with content before the result arrives, as the camera would have
        // done.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The data intent is null because the camera writes to EXTRA_OUTPUT instead of returning
        // the image in the result.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(photo.getAbsolutePath(), result.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH));
        assertEquals(null, result.getStringExtra(CameraActivity.EXTRA_VIDEO_PATH));
    }

    /** 系统相机在前台时本页被回收重建，拍好的照片仍然带回 */
    @Test
    public void photoComesBackAfterThePageIsRecreated() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // Built straight from an intent with no extras, unlike the first test.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath().substring("/root".length()));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // recreate replaces the activity instance; the result goes to the new one, which still
        // reports the same photo path, so the output file survives the state save.
        controller.recreate();
        CameraActivity camera = controller.get();
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(camera.isFinishing());
        assertEquals(photo.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.EXTRA_IMAGE_PATH));
        controller.pause().stop().destroy();
    }
}
