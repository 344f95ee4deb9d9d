/*
 * Exercises the base64 Weex module the way the JS bridge reaches it: the module is created on a
 * Robolectric activity, and its methods are called through WXModuleInvoker with JSON argument
 * arrays. Each reply comes back through a JSCallback as a JSONObject with "res", "msg" and
 * "encodedImageStr". Test pictures are noisy PNGs written to the activity's cache directory.
 * Decoding the returned string back into a bitmap checks both the plain encoding and the size of
 * the compressed one.
 */
package com.aldemex.weex.plugin.base64;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Base64ModuleTest {
    /**
     * Made fresh for each test by setUp, so no state carries over between tests.
     */
    private WXModule module;
    private File dir;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates the module from its class name, bound to a new WXSDKInstance on the activity,
        // just as the bridge would create it.
        module = WXModuleInvoker.createModule(Base64Module.class.getName(), new WXSDKInstance(activity));
        // Pictures go into the activity's cache directory, which the module can read by absolute
        // path.
        dir = activity.getCacheDir();
    }

    private JSONObject call(String method, String args) {
        // One-element array, so the anonymous callback can store the reply. call returns right
        // after invoke, so it only sees replies the module sends before invoke returns; otherwise
        // it returns null.
        JSONObject[] reply = new JSONObject[1];
        WXModuleInvoker.invoke(module, method, args, new JSCallback() {
            @Override
            public void invoke(Object data) {
                reply[0] = (JSONObject) data;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // A kept-alive reply is recorded the same way as a one-shot reply.
                invoke(data);
            }
        });
        return reply[0];
    }

    /** A noisy picture, so that PNG can't make it small. */
    private File picture(String name, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Fixed seed 1, so every run draws the same pixels and the file size is the same each
        // time.
        Random random = new Random(1);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Alpha is forced to opaque, and the low 24 bits come from nextInt(0xffffff),
                // which gives 0 through 0xfffffe.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value. The file therefore decodes to exactly
            // the pixels set above.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap decode(JSONObject reply) {
        byte[] bytes = Base64.decode(reply.getString("encodedImageStr"), Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void encodesAPictureAndRefusesAMissingOne() throws Exception {
        File file = picture("small.png", 16);
        JSONObject reply = call("base64EncodedImage", "[\"" + file.getAbsolutePath() + "\"]");
        assertEquals(1, reply.getIntValue("res"));
        // sameAs compares pixel by pixel, so the reply must carry the file's image unchanged, not
        // a re-encoded lossy copy.
        assertTrue(decode(reply).sameAs(BitmapFactory.decodeFile(file.getAbsolutePath())));

        // An empty path has to be refused with res 0 and the missing-file message.
        reply = call("base64EncodedImage", "[\"\"]");
        assertEquals(0, reply.getIntValue("res"));
        assertEquals("文件不存在", reply.getString("msg"));
    }

    @Test
    public void compressesAPictureAboveTheLimitAndRefusesAMissingOne() throws Exception {
        File file = picture("big.png", 1600);
        // A precondition of the test: a 1600 by 1600 noise PNG is over 100 KB, so the 100 KB limit
        // below really forces compression.
        assertTrue(file.length() > 100 * 1024);
        // The argument array holds one string that is itself a JSON object. Its quotes are escaped
        // once for JSON and once for Java.
        JSONObject reply = call("compressBase64EncodedImage",
                "[\"{\\\"imgPath\\\":\\\"" + file.getAbsolutePath() + "\\\",\\\"maxKByte\\\":100}\"]");
        assertEquals(1, reply.getIntValue("res"));
        Bitmap compressed = decode(reply);
        // The test expects the side halved exactly once, from 1600 to 800.
        assertEquals(800, compressed.getWidth());

        // A path that doesn't exist, with no maxKByte given, must also come back with res 0.
        reply = call("compressBase64EncodedImage", "[\"{\\\"imgPath\\\":\\\"/no/such.png\\\"}\"]");
        assertEquals(0, reply.getIntValue("res"));
    }
}
