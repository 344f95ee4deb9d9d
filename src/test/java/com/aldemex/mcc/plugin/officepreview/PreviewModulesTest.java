/*
 * Exercises two preview modules created on one page. DocReaderModule asks for storage permission
 * before starting FilePreviewActivity on a local file; FilePreviewModule starts the same activity
 * on a URL, saves the file into the app's external downloads folder and refuses an unknown type
 * with a toast. The open helper builds the started preview screen and polls the main looper until
 * an AlertDialog is showing, since the dialog appears only after asynchronous work. A temporary
 * folder served by BackendServer makes the download go over HTTP.
 */
package com.aldemex.mcc.plugin.officepreview;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.mcc.plugin.officepreview.activity.FilePreviewActivity;
import com.aldemex.weexframe.JsReply;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import backend.BackendServer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewModulesTest {
    /**
     * Its root is the folder BackendServer serves, so files created here are reachable under
     * backend.url().
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private AppCompatActivity host;
    private WXSDKInstance page;
    private WXModule docReader;
    private WXModule filePreview;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = new WXSDKInstance(host);
        docReader = WXModuleInvoker.createModule(DocReaderModule.class.getName(), page);
        filePreview = WXModuleInvoker.createModule(FilePreviewModule.class.getName(), page);
    }

    /**
     * Builds the bridge argument, a one-element JSON array whose item is the JSON object
     * serialised as a string; keys and values alternate, so they must come in pairs, and an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private static String args(String... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONArray().fluentAdd(json.toJSONString()).toJSONString();
    }

    /** Opens the preview screen the module started; returns the dialog it ends on. */
    private AlertDialog open(Intent started) throws InterruptedException {
        Robolectric.buildActivity(FilePreviewActivity.class, started).setup();
        // Up to 250 rounds of 20 ms, about five seconds; if no dialog shows by then, the cast
        // below gets whatever dialog was last created, or null.
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensALocalDocumentOnceStorageIsGranted() throws Exception {
        File plan = new File(host.getFilesDir(), "plan.docx");
        Files.write(plan.toPath(), "plan".getBytes());
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(docReader, "previewFile", args("filePath", plan.getPath()), reply);
        // ret 0 comes back straight away, before the permission is answered.
        assertEquals(0, ((JSONObject) reply.last()).getIntValue("ret"));
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // The grant is recorded on the application before the result is delivered, so the
        // permission state and the delivered result agree.
        shadowOf(host.getApplication()).grantPermissions(request.requestedPermissions);
        // The result array has two entries, one for each permission in the request.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast()); // the page's other preview module did not answer
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), started.getComponent().getClassName());

        // X5 has no core on this host: the reader refuses, so the screen offers another app
        AlertDialog offer = open(started);
        // Accepting the offer starts a chooser through the application, whose wrapped VIEW intent
        // points at the local file.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(host.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith(plan.getPath()));

        // The extension check ignores case, so B.DOCX counts as supported while .zip does not.
        assertEquals(true, WXModuleInvoker.invoke(docReader, "isFileSupport", "[\"a/B.DOCX\"]"));
        assertEquals(false, WXModuleInvoker.invoke(docReader, "isFileSupport", "[\"a/b.zip\"]"));
    }

    @Test
    public void downloadsAServedDocumentOnceAndRefusesAnUnknownType() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // 100,000 bytes from the fixed seed 1 make the content repeatable and large enough to
        // compare byte for byte.
        byte[] report = new byte[100_000];
        new Random(1).nextBytes(report);
        Files.write(served.newFile("report.pdf").toPath(), report);
        BackendServer backend = BackendServer.start(0, served.getRoot());
        String url = backend.url() + "/report.pdf";
        WXModuleInvoker.invoke(filePreview, "previewFile", args("documentWithUrl", url, "documentWithTitle", "Report"));
        Intent started = shadowOf(host).getNextStartedActivity();
        AlertDialog first = open(started);
        // The value passed as documentWithTitle is shown as the dialog's title.
        assertEquals("Report", ((TextView) first.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        File[] downloads = host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // One file holding exactly the served bytes shows the download was written in full.
        assertEquals(1, downloads.length);
        assertArrayEquals(report, Files.readAllBytes(downloads[0].toPath()));

        backend.stop(); // the second time it comes from the cache
        // With the server stopped, a second dialog can only appear if the file is read from the
        // local copy.
        assertNotSame(first, open(started));

        // A .zip URL is refused before any screen starts, so nothing is launched and the latest
        // toast carries the module's unsupported-format message.
        WXModuleInvoker.invoke(filePreview, "previewFile", args("documentWithUrl", backend.url() + "/report.zip"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("对不起，暂不支持该格式的预览", ShadowToast.getTextOfLatestToast());
    }
}
