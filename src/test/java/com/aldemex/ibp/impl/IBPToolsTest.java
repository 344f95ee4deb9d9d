/*
 * Robolectric tests for the gallery, camera and crop helpers, each run against a bare
 * AppCompatActivity host and a WXSDKInstance page bound to it. A test opens the page and asks a
 * helper to start something. It takes the started intent from the host's shadow, builds the target
 * activity from that intent and acts on it, then hands the result code and intent back to the
 * helper's result method. Native graphics mode lets Bitmap write real PNG and JPEG files, and
 * waitFor covers work that finishes outside the main looper.
 */
package com.aldemex.ibp.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.R;
import com.bellelia.utils.SPManager;
import com.yalantis.ucrop.UCropActivity;

import org.apache.weex.WXSDKInstance;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.solmera.plugin.image.FakeMediaStore;
import org.solmera.plugin.image.media.MediaPickerActivity;
import org.solmera.plugin.image.media.PhotoPreviewActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IBPToolsTest {

    /**
     * A fresh folder for each test, removed afterwards; the gallery test keeps its media files
     * here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppCompatActivity activity;
    private WXSDKInstance page;

    /**
     * Must run before any helper call: it makes the host activity, initialises SPManager with it
     * and binds the page to it, so activities the helpers start show up in shadowOf(activity).
     */
    private void openPage() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        SPManager.getInstance().init(activity);
        page = new WXSDKInstance(activity);
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper each round so posted
     * callbacks can run; the final assertion turns a timeout into a test failure instead of a
     * silent return.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG and returns its path; parent
     * directories are made first so the file can sit in a folder that does not exist yet.
     */
    private static String picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void galleryListsVideosUpToNineAndPreviewStopsAtTheLast() throws Exception {
        String a = picture(folder.newFile("a.png"), 10, 10);
        String v = folder.newFile("v.mp4").getPath();
        // The fake media store holds one image and one video; the video file is empty.
        FakeMediaStore.install(a, "image/png", v, "video/mp4");
        openPage();
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        IBPImageTools tools = IBPImageTools.getInstance();
        // Twelve is requested, yet the picker intent carries 9, so the helper caps the selection;
        // with 2 as the second argument the grid lists a single entry, and picking it returns the
        // video path, so the image is left out.
        assertTrue(tools.openGallery(page, 2, 12));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, picker.intent.getIntExtra("extra_max_selectable", 0));
        MediaPickerActivity pickerPage = Robolectric.buildActivity(MediaPickerActivity.class, picker.intent).setup().get();
        GridView grid = pickerPage.findViewById(R.id.media_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        pickerPage.findViewById(R.id.media_done).performClick();
        assertEquals(Collections.singletonList(v), tools.onSelectImageResult(page, picker.requestCode,
                shadowOf(pickerPage).getResultCode(), shadowOf(pickerPage).getResultIntent()));
        // A cancelled result gives an empty list, while a request code the helper did not issue
        // (1) gives null.
        assertEquals(Collections.emptyList(), tools.onSelectImageResult(page, picker.requestCode, Activity.RESULT_CANCELED, null));
        assertNull(tools.onSelectImageResult(page, 1, Activity.RESULT_OK, null));

        // Index 5 is past the end of a two-path list, and the pager opens on item 1, the last one.
        assertTrue(tools.previewForIndex(page, JSON.parseArray("[\"/a.png\",\"/b.png\"]"), 5));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        PhotoPreviewActivity previewPage = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) previewPage.findViewById(R.id.preview_pager)).getCurrentItem());
    }

    @Test
    public void takePictureAsksForTheCameraThenKeepsTheShot() throws Exception {
        openPage();
        IBPCameraTools tools = IBPCameraTools.getInstance();
        assertTrue(tools.takePicture(page));
        // A rationale dialog comes before the system request; its send button is what triggers the
        // CAMERA request.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals("拍照需要获取您的相机权限", ((TextView) rationale.findViewById(R.id.content_tv)).getText().toString());
        rationale.findViewById(R.id.tv_send).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED; the helper answers true for its own request code and then
        // starts the capture intent.
        assertTrue(tools.requestPermissionsResult(page, request.requestCode, request.requestedPermissions, new int[]{0}));

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a content Uri whose authority is the package name plus
        // ".provider", not to a file path.
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        // Nothing has been written to the output Uri yet, so even RESULT_OK yields
        // TAKE_PICTURE_ERROR.
        assertEquals(IBPCameraTools.TAKE_PICTURE_ERROR, tools.onTakePictureResult(page, camera.requestCode, Activity.RESULT_OK, null));
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        String path = tools.onTakePictureResult(page, camera.requestCode, Activity.RESULT_OK, null);
        // Once three bytes are written, the helper answers with a path under files/media named by
        // digits and ending in .jpg, holding those same three bytes.
        assertTrue(path, path.matches(new File(activity.getFilesDir(), "media").getPath() + "/\\d+\\.jpg"));
        assertEquals(3, new File(path).length());
    }

    @Test
    public void cropMakesASquare() throws Exception {
        openPage();
        // A 400x300 source, not square, so a square result shows the crop changed its shape.
        String source = picture(new File(activity.getFilesDir(), "p.png"), 400, 300);
        String target = new File(activity.getFilesDir(), "c.jpg").getPath();
        IBPCropTools.cropImage(activity, source, target);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropPage = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Gives the crop page time to load the picture before the crop menu item is chosen.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        cropPage.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        // Cropping saves in the background, so the page finishes only later.
        waitFor(cropPage::isFinishing);
        assertEquals(target, IBPCropTools.onCropImageResult(page, crop.requestCode,
                shadowOf(cropPage).getResultCode(), shadowOf(cropPage).getResultIntent()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(options.outWidth, options.outHeight);
        // A cancelled crop gives null.
        assertNull(IBPCropTools.onCropImageResult(page, crop.requestCode, Activity.RESULT_CANCELED, null));
    }
}
