package com.dornemex.re.housekeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.re.housekeeper.improve.app.KingdeeApp;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Housekeeper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sub-app as the host opens it (KingdeeApp.init), with the backend stand-in as its server. */
public abstract class HkTestBase {
    /** The seeded account that is already logged in (seed/housekeeper.json). */
    protected static final String PHONE = "13800000001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen (destroyed after the test). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, folder.getRoot());
        System.setProperty("api.server", server.url());
        KingdeeApp.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // destroyed screens end their requests and timers, so nothing of theirs reaches the next test
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("api.server");
        server.stop();
    }

    protected static void signIn() {
        LoginStoreUtil.saveToken("hk-token-u1");
    }

    protected String codeOf(String phone) {
        return server.api(Housekeeper.class).codeOf(phone);
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Whether a shown TextView under root has this text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Hands the finished child's result back to the activity that started it for result. */
    protected static void returnResult(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits for the activity to start the next screen, then opens it. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return open(type, intent);
    }
}
