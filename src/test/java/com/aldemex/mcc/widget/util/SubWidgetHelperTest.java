/*
 * Runs the widget download and install path against a local HTTP server. setUp zips a one-file
 * package, writes a file that is not a zip, serves both and sets the api.server system property to
 * the server's address, while the class itself subscribes to EventBus to collect each
 * WidgetDownloadEvent action. A server record enters the store through handleSubSearchWidgetList,
 * downloadWidget fetches it, installWidget unpacks the stored copy, and waitFor polls until the
 * expected action appears. tearDown undoes the registration, the property and the server so one
 * test does not reach into the next.
 */
package com.aldemex.mcc.widget.util;

import android.content.Context;
import android.os.Looper;

import com.aldemex.mcc.widget.download.WidgetDownloadManager;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.model.WidgetDownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service's package is downloaded, unzipped into a folder named by its app id and kept per user; a later server
 * record keeps what the device knows (install state, relief notice, token).
 */
@RunWith(RobolectricTestRunner.class)
public class SubWidgetHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer backend;
    private Context context;
    /**
     * Synchronized so that events added from other threads and reads in waitFor do not race.
     */
    private final List<Integer> actions = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Records only the action code; the list is never cleared within a test, so waitFor matches
     * any action seen since setUp.
     */
    @Subscribe
    public void onEvent(WidgetDownloadEvent event) {
        actions.add(event.getAction());
    }

    @Before
    public void setUp() throws Exception {
        File files = tmp.newFolder("files");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "visitor.zip")))) {
            zip.putNextEntry(new ZipEntry("index.js"));
            zip.write("// visitor".getBytes(StandardCharsets.UTF_8));
        }
        // Named .zip but holding plain text, so unpacking it has to fail.
        Files.write(new File(files, "broken.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        backend = BackendServer.start(0, files);
        System.setProperty("api.server", backend.url());
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("api.server");
        backend.stop();
    }

    /**
     * Builds a server record of type TYPE_WEEX whose skip URL is the index.js the visitor package
     * contains.
     */
    private static MccWidgetModel record(String appId, String appKey, String version, String pkgLoc) {
        MccWidgetModel model = new MccWidgetModel();
        model.setAppId(appId);
        model.setAppkey(appKey);
        model.setType(MccWidgetModel.TYPE_WEEX);
        model.setSkipUrl("index.js");
        model.setCurVersion(version);
        model.setPkgLoc(pkgLoc);
        return model;
    }

    private void downloadAndInstall(MccWidgetModel stored, int expected) throws InterruptedException {
        // The download must start; after success the record is fetched again from the store so
        // installWidget works on what the download saved.
        assertTrue(WidgetDownloadManager.getInstance().downloadWidget(context, stored, 11));
        waitFor(WidgetDownloadEvent.ACTION_DOWNLOAD_SUCCESS);
        SubWidgetHelper.installWidget(context, 11, SubWidgetHelper.getWidgetByUserNameAndWidgetId(context, "u1", stored.getAppId()));
        waitFor(expected);
    }

    private void waitFor(int action) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // events posted to it are delivered.
        for (int i = 0; i < 500 && !actions.contains(action); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("event " + action + " in " + actions, actions.contains(action));
    }

    @Test
    public void downloadedPackageIsInstalledAndKeptAcrossServerRecords() throws Exception {
        SubWidgetHelper.handleSubSearchWidgetList(context, "u1", "P1",
                Collections.singletonList(record("A1", "visitor", "1.0", "https://files.example/visitor.zip")));
        MccWidgetModel stored = SubWidgetHelper.getWidgetByUserNameAndWidgetId(context, "u1", "A1");
        // A new record with a version and a package location is flagged as having an upgrade
        // before anything is installed.
        assertTrue(stored.isHasUpgradeVersion());

        downloadAndInstall(stored, WidgetDownloadEvent.ACTION_INSTALL_SUCCESS);
        MccWidgetModel installed = SubWidgetHelper.getWidgetByUserNameAndAppKey(context, "u1", "visitor");
        // The install folder is named by the app id A1, not by the app key visitor.
        assertEquals("A1", new File(installed.getInstallPath()).getName());
        assertTrue(new File(installed.getInstallPath(), "index.js").exists());
        // Installing clears the upgrade flag.
        assertFalse(installed.isHasUpgradeVersion());

        // Device-side values are set and saved so the next server record can be checked for
        // keeping them.
        installed.setPopRelief(true);
        installed.setToken("{\"access_token\":\"t1\",\"openid\":\"o1\"}");
        SubWidgetHelper.saveWidgetInfo(context, installed);
        // Version 2.0 raises the upgrade flag again, while relief notice, token and install path
        // come through from the saved copy.
        SubWidgetHelper.handleSubSearchWidgetList(context, "u1", "P1",
                Collections.singletonList(record("A1", "visitor", "2.0", "https://files.example/visitor.zip")));
        MccWidgetModel merged = SubWidgetHelper.getWidgetByUserNameAndWidgetId(context, "u1", "A1");
        assertTrue(merged.isPopRelief());
        assertEquals(installed.getToken(), merged.getToken());
        assertEquals(installed.getInstallPath(), merged.getInstallPath());
        assertTrue(merged.isHasUpgradeVersion());
        // Records are kept per user, so u2 finds none.
        assertNull(SubWidgetHelper.getWidgetByUserNameAndWidgetId(context, "u2", "A1"));
    }

    @Test
    public void brokenPackageFailsToInstall() throws Exception {
        SubWidgetHelper.handleSubSearchWidgetList(context, "u1", "P1",
                Collections.singletonList(record("B1", "broken", "1.0", "https://files.example/broken.zip")));
        downloadAndInstall(SubWidgetHelper.getWidgetByUserNameAndWidgetId(context, "u1", "B1"), WidgetDownloadEvent.ACTION_INSTALL_FAILED);
        // A failed install leaves the download status at -1.
        assertEquals(-1, SubWidgetHelper.getWidgetByUserNameAndWidgetId(context, "u1", "B1").getWidgetDownloadStatus());
    }
}
