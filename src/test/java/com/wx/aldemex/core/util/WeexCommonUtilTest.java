/*
 * Checks that the custom device id is a 32-digit lowercase hex string kept in a file under
 * data/.device in the app files folder. Once storage permissions are granted, a copy is also kept
 * on external storage. When the files copy is gone, the copy left on the card is the one returned.
 */
package com.wx.aldemex.core.util;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.bellelia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexCommonUtilTest {

    @Test
    public void deviceIdIsKeptInFilesAndOnTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        String id = Utils.getCustomDevicesId(app);
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, WeexCommonUtil.getCustomDevicesId(app));
        File filesDir = new File(app.getFilesDir(), "data/.device");
        assertEquals(1, filesDir.listFiles().length);
        assertEquals(id, WeexFileUtil.readFile2String(filesDir.listFiles()[0]));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(id, WeexCommonUtil.getCustomDevicesId(app));
        File card = new File(Environment.getExternalStorageDirectory(), "data/.device");
        assertEquals(id, WeexFileUtil.readFile2String(card.listFiles()[0]));

        // Deleting the files copy and rewriting the card copy shows the id is read back from the
        // card rather than generated again.
        assertTrue(filesDir.listFiles()[0].delete());
        WeexFileUtil.writeString2File("0123456789abcdef0123456789abcdef", card.listFiles()[0].getPath());
        assertEquals("0123456789abcdef0123456789abcdef", WeexCommonUtil.getCustomDevicesId(app));
    }
}
