/*
 * Robolectric tests of the image module through the Weex invoker: picking with the storage
 * permission asked, refused or already held, cancelling, cropping one picked image, the defaults
 * for an unknown type and count, and the preview's start page. Pictures are real PNG files in a
 * temporary folder, listed by FakeMediaStore. pick() plays the user in the picker the module
 * started and hands its result back to the Weex instance as the host activity would, and the
 * answers are read from a JsReply.
 */
package org.solmera.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.JsReply;
import com.wx.aldemex.crop.VCropActivity;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.solmera.plugin.image.media.MediaPickerActivity;
import org.solmera.plugin.image.media.PhotoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets Bitmap encode and decode real pixels, which picture() and the crop
 * size checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXImageModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppCompatActivity activity;
    private WXSDKInstance instance;
    private WXModule module;

    private void openPage() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        instance = new WXSDKInstance(activity);
        module = WXModuleInvoker.createModule(WXImageModule.class.getName(), instance);
    }

    /**
     * Writes a blank width×height PNG, creating missing parent folders first (pics/ below needs
     * this), and returns its path.
     */
    static String picture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Polls for up to 20 s, draining the main looper every 20 ms, and fails the test if done is
     * still false then.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The picker the module opened (8888): the given items picked, then done; its answer forwarded to the page. */
    private ShadowActivity.IntentForResult pick(int max, int... positions) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 8888 is the request code the picker is expected under, and max must match the limit the
        // call asked for.
        assertEquals(8888, picker.requestCode);
        assertEquals(max, picker.intent.getIntExtra("extra_max_selectable", 0));
        MediaPickerActivity page = Robolectric.buildActivity(MediaPickerActivity.class, picker.intent).setup().get();
        GridView grid = page.findViewById(R.id.media_grid);
        for (int position : positions) {
            // Positions index the picker's grid. With FakeMediaStore's rows, 0 and 1 give the
            // first and second installed files, as the answers below check.
            grid.performItemClick(null, position, position);
        }
        page.findViewById(R.id.media_done).performClick();
        // The picker's own result code and intent are forwarded, as the host activity would pass
        // onActivityResult on.
        instance.onActivityResult(8888, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return picker;
    }

    @Test
    public void pickUpToTheMaxOrCancel() throws IOException {
        String a = picture(folder.newFile("a.png"), 10, 10);
        String b = picture(folder.newFile("b.png"), 10, 10);
        FakeMediaStore.install(a, "image/png", b, "image/png");
        openPage();
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "openImagePicker", "[3]", reply);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(ImagePickerPermissionManager.STORAGE_PERMISSIONS[0], request.requestedPermissions[0]);
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        // The two zeros answer as granted, since PERMISSION_GRANTED is 0.
        instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // Max 3 comes from the [3] argument. Both pictures are picked, and the answer lists their
        // paths in picking order.
        pick(3, 0, 1);
        assertEquals(JSON.parseObject("{res:1,photos:['" + a + "','" + b + "']}"), reply.last());

        // The permission is now held, so the picker starts without a request. It is taken off the
        // queue and answered as cancelled, which gives res 0 and no photos.
        WXModuleInvoker.invoke(module, "openImagePicker", "[3]", reply);
        shadowOf(activity).getNextStartedActivityForResult();
        instance.onActivityResult(8888, Activity.RESULT_CANCELED, null);
        assertEquals(JSON.parseObject("{res:0,photos:[]}"), reply.last());

        int answers = reply.values.size();
        // An empty parameter string gets exactly one answer right away, res 0, without any
        // activity being answered.
        WXModuleInvoker.invoke(module, "openImagePickerMultivariate", "[\"\"]", reply);
        assertEquals(answers + 1, reply.values.size());
        assertEquals(JSON.parseObject("{res:0,photos:[]}"), reply.last());
    }

    @Test
    public void refusedStorageAnswersResZero() {
        openPage();
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "openImagePicker", "[3]", reply);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both permissions, and the module then answers res 0 with an
        // empty photo list.
        instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals(JSON.parseObject("{res:0,photos:[]}"), reply.last());
    }

    @Test
    public void pickOneThenCropIt() throws Exception {
        String p = picture(new File(folder.getRoot(), "pics/p.png"), 400, 300);
        FakeMediaStore.install(p, "image/png");
        openPage();
        // Granting up front skips the permission round, so the picker opens straight from the
        // call.
        shadowOf(activity).grantPermissions(ImagePickerPermissionManager.STORAGE_PERMISSIONS);
        JsReply reply = new JsReply();
        // type 1 with photoCount 1 makes the picker's max 1, and cropFunction asks for a 200×200
        // crop. The invoker takes the arguments as a JSON array holding this string.
        String params = "{\"type\":1,\"photoCount\":1,\"cropFunction\":{\"params\":{\"width\":200,\"height\":200}}}";
        WXModuleInvoker.invoke(module, "openImagePickerMultivariate", JSON.toJSONString(new String[]{params}), reply);
        pick(1, 0);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // 8891 is the crop page's request code, started once the single picture comes back from
        // the picker.
        assertEquals(8891, crop.requestCode);
        final VCropActivity page = Robolectric.buildActivity(VCropActivity.class, crop.intent).setup().get();
        // The pause and looper pass let the crop page finish its setup before the crop menu item
        // is chosen.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        page.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        // Cropping finishes the page asynchronously, so its result is read only once it is
        // finishing.
        waitFor(page::isFinishing);
        instance.onActivityResult(8891, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        // The cropped copy is expected in a crop folder beside the source, named crop_ plus the
        // source's base name, as a JPEG.
        String cropped = new File(folder.getRoot(), "pics/crop/crop_p.jpg").getPath();
        assertEquals(JSON.parseObject("{res:1,photos:['" + cropped + "']}"), reply.last());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded. The file must be a square JPEG no wider than the requested
        // 200.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(options.outWidth, options.outHeight);
        assertTrue(options.outWidth > 0 && options.outWidth <= 200);
    }

    @Test
    public void unknownTypeAndCountFallBackToImagesAndNine() {
        openPage();
        shadowOf(activity).grantPermissions(ImagePickerPermissionManager.STORAGE_PERMISSIONS);
        // Type 5 and count 0 here fall back to a max of 9 and image types only: image/png is
        // offered, video/mp4 is not.
        WXModuleInvoker.invoke(module, "openImageVideoPicker", "[5,0]", new JsReply());
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(9, picker.getIntExtra("extra_max_selectable", 0));
        assertTrue(picker.getStringArrayListExtra("extra_mime_types").contains("image/png"));
        assertFalse(picker.getStringArrayListExtra("extra_mime_types").contains("video/mp4"));
    }

    @Test
    public void previewOpensOnTheLastWhenTheIndexIsPastIt() {
        openPage();
        shadowOf(activity).grantPermissions(ImagePickerPermissionManager.STORAGE_PERMISSIONS);
        // Index 5 is past the three paths, and the pager opens on item 2, the last one.
        WXModuleInvoker.invoke(module, "previewForIndex", "[[\"/a.png\",\"/b.png\",\"/c.png\"],5]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.preview_pager)).getCurrentItem());
    }
}
