/*
 * Checks that ImageViewActivity shows a picture from the app cache rotated by its EXIF orientation
 * tag, and that a name with no cached file leaves the image view empty and shows a message dialog.
 * The helper open starts the activity with the "filename" extra and returns its image view.
 */
package com.aldemex.weexframe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.aldemex.weexframe.R;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * NATIVE graphics mode makes JPEG compression and decoding real, so the test can check the pixel
 * size of the decoded bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {

    private ImageView open(String name) {
        Intent intent = new Intent().putExtra("filename", name);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        return activity.findViewById(R.id.image);
    }

    @Test
    public void showsTheCachedPictureTurnedByItsExifAndToastsAMissingOne() throws Exception {
        // what the Application does at start (WeexApplication, with the core)
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // The file is written under the cache path for the same name that is later passed as the
        // "filename" extra.
        String path = FileUtil.getCacheFilePath("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        // A 60x20 bitmap tagged ORIENTATION_ROTATE_90 is expected to come out 20 wide and 60 tall
        // once the activity applies the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap shown = ((BitmapDrawable) open("photo.jpg").getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(60, shown.getHeight());

        // For a missing file the view gets no drawable, and the latest dialog's tv_message view,
        // from the base library's layout, carries the not-found text.
        assertNull(open("missing.jpg").getDrawable());
        assertEquals("未找到文件，请稍后重试", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.aldemex.base.lib.R.id.tv_message)).getText().toString());
    }
}
