/*
 * Checks checkVersionUpgrade against a local BackendServer, whose address reaches the code through
 * the "api.server" system property. With 2.0.0 saved, the module reports isNewVersion 1 and shows
 * a dialog naming 2.1.0. With 2.1.0 saved, it reports 0 and shows a no-new-version toast. With the
 * server stopped, it reports 0 and shows no toast.
 */
package com.aldemex.weexframe.weex.module;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.R;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.SPManager;
import com.bellelia.utils.WeexInstallHelper;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YCWeexUpdateModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared to keep later tests from picking up
        // this server's address.
        System.clearProperty("api.server");
    }

    /**
     * Polls up to 250 times at 20 ms, idling the main looper each round so the dialog, the toast
     * and the reply posted there can run.
     */
    private int check(WXModule module) throws InterruptedException {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "checkVersionUpgrade", "[]", reply);
        for (int i = 0; i < 250 && reply.values.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((JSONObject) reply.last()).getIntValue("isNewVersion");
    }

    @Test
    public void aNewerReleaseShowsTheDialogElseNoNewVersion() throws Exception {
        // what the Application does at start
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        WeexInstallHelper.saveLastVersion(RuntimeEnvironment.getApplication(), "2.0.0");
        // Port 0 lets the system choose a free port, and url() reports the address actually used.
        // The temporary folder is handed to the server as its root.
        BackendServer backend = BackendServer.start(0, folder.getRoot());
        System.setProperty("api.server", backend.url());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXModule module = WXModuleInvoker.createModule(YCWeexUpdateModule.class.getName(), new WXSDKInstance(activity));

        assertEquals(1, check(module));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("新版本 2.1.0 已发布，是否立即更新？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The saved version now equals the server's release, so no upgrade is offered.
        WeexInstallHelper.saveLastVersion(activity, "2.1.0");
        assertEquals(0, check(module));
        assertEquals("暂无新版本！", ShadowToast.getTextOfLatestToast());

        // a check that never completes tells the user nothing about new versions
        backend.stop();
        // Clears the earlier toast so assertNull sees only what this check shows.
        ShadowToast.reset();
        assertEquals(0, check(module));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
