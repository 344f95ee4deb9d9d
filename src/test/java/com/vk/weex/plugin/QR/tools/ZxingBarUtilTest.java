/*
 * Checks the QR code round trip: createQRCodeSaveFile writes a PNG of the requested size, and
 * parseGalleryPic decodes it back on another thread. Both report failure for blank, absent, empty
 * or zero-size input. The scan helper turns the listener callbacks into a blocking return value,
 * so each step can assert on the decoded text in order.
 */
package com.vk.weex.plugin.QR.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.vk.weex.plugin.QR.listener.OnScanGalleryListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, so the written PNG holds an actual
 * pattern for the decoder to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZxingBarUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What parseGalleryPic answered, from its worker thread. */
    private static String scan(String path) throws InterruptedException {
        // A one-element array lets the anonymous listener hand its result back, because captured
        // locals must be effectively final; the latch orders that write before the read below.
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        ZxingBarUtil.parseGalleryPic(path, new int[]{1080, 1920}, new OnScanGalleryListener() {
            @Override
            public void onScanSuccess(String text) {
                answer[0] = text;
                done.countDown();
            }

            @Override
            public void onScanFailed() {
                answer[0] = "failed";
                done.countDown();
            }
        });
        // Fails the test instead of hanging if neither callback fires within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answer[0];
    }

    @Test
    public void createsAPngAndReadsItBackFromTheGallery() throws Exception {
        // The qr subfolder does not exist in the fresh temporary root, so a readable file here
        // also shows that saving created the parent directory.
        String path = new File(folder.getRoot(), "qr/r7.png").getPath();
        assertTrue(ZxingBarUtil.createQRCodeSaveFile("r7", 400, 400, path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which fills the mime type and size without
        // loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(400, options.outWidth);
        assertEquals(400, options.outHeight);
        assertEquals("r7", scan(path));

        File blank = folder.newFile("blank.png");
        Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A pure white image and a path with no file both take onScanFailed, which scan reports as
        // the word failed.
        assertEquals("failed", scan(blank.getPath()));
        assertEquals("failed", scan(new File(folder.getRoot(), "none.png").getPath()));
    }

    @Test
    public void emptyContentOrZeroSizeMakesNoFile() {
        String path = new File(folder.getRoot(), "x.png").getPath();
        assertFalse(ZxingBarUtil.createQRCodeSaveFile("", 400, 400, path));
        assertFalse(ZxingBarUtil.createQRCodeSaveFile("r7", 0, 400, path));
        assertFalse(new File(path).exists());
    }
}
