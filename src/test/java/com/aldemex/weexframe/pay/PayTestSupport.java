/*
 * Sets the app context and SPManager on construction and registers itself with the default
 * EventBus, so each posted YCPayEvent is appended to events. startBackend runs a BackendServer on
 * a fresh temp folder and points the api.server system property at it. Callers must call stop
 * afterwards, because the bus registration and the property are process-wide. await pumps the main
 * looper until a condition holds.
 */
package com.aldemex.weexframe.pay;

import android.os.Looper;

import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.SPManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay tests' host: the app's context as WeexApplication sets it, the backend stand-in behind api.server,
 * and the YCPayEvents posted on EventBus.
 */
public class PayTestSupport {
    /**
     * Filled in delivery order; tests read it by index.
     */
    public final List<YCPayEvent> events = new ArrayList<>();
    /**
     * Null until startBackend runs, which is why stop checks it.
     */
    public BackendServer backend;

    public PayTestSupport() {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Registering here means events from the first pay call onward are caught; an instance
        // that never calls stop stays registered on the shared bus.
        EventBus.getDefault().register(this);
    }

    public PayTestSupport startBackend() throws Exception {
        File folder = Files.createTempDirectory("pay").toFile();
        // The port is passed as 0, and the address in use is read back from url().
        backend = BackendServer.start(0, folder);
        // Code that reads api.server sees this server from now until stop clears the property.
        System.setProperty("api.server", backend.url());
        return this;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("api.server");
        if (backend != null) {
            backend.stop();
        }
    }

    @Subscribe
    public void onPayEvent(YCPayEvent event) {
        events.add(event);
    }

    /** Runs the main looper (where HTTP answers arrive) until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline of 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass drains queued main-looper tasks, then sleeps 10 ms so that work on other
            // threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message
        // instead of letting the caller go on.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
