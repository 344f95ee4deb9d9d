/*
 * Checks MainActivity's update check for the selected park against the rule's backend. A release
 * registered with true makes the update dialog show the version without a cancel button, store the
 * version name and post a new-version YCEvent. A later release registered with false is offered
 * after a new intent. Once that one is cancelled, a further check brings up no new dialog. With no
 * release, the check request is counted through an OkHttp interceptor and no update dialog
 * appears.
 */
package com.aldemex.weexframe.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldemex.http.VKHttp;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.update.CustomUpdateDialog;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.constants.SPConstants;
import com.bellelia.utils.SPManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Updates;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page with a park asks for the park's gray release and offers it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    private ActivityController<MainActivity> main;
    /**
     * Collects each YCEvent's actionType while this test is registered. Registration happens
     * before the activity is built, so events posted during its start are caught.
     */
    public final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(YCEvent event) {
        events.add(event.actionType);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clears the sticky YCEvent so the next test does not receive a leftover, then drives the
        // activity through pause, stop and destroy.
        EventBus.getDefault().removeStickyEvent(YCEvent.class);
        main.pause().stop().destroy();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void aParksReleaseIsOfferedUnlessIgnored() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        // The release is keyed by the park id saved above. Its true flag goes with the hidden
        // cancel button asserted below.
        host.backend.api(Updates.class).release("park:YC001", "9.0.0", 1, true);
        EventBus.getDefault().register(this);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The check finishes asynchronously after setup, so the test polls until the latest dialog
        // is the update dialog.
        ContactMessageHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertTrue(content(forced), content(forced).contains("9.0.0"));
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("9.0.0", SPManager.getInstance().getString(SPConstants.KEY_NEW_VERSION_NAME, ""));
        assertTrue(events.contains(YCEvent.ACTION_NEW_VERSION));

        // a later one, put off: it is ignored, and the next check offers nothing
        host.backend.api(Updates.class).release("park:YC001", "9.1.0", 1, false);
        // A new intent with HOME_PAGE_FROM_TYPE 0 makes the activity check again. Waiting for a
        // different latest dialog tells the new offer apart from the first one.
        main.newIntent(new Intent().putExtra("HOME_PAGE_FROM_TYPE", 0));
        ContactMessageHost.waitFor(() -> ShadowDialog.getLatestDialog() != forced);
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(content(later), content(later).contains("9.1.0"));
        // Cancelling puts 9.1.0 off. After another check and five seconds of idling, the cancelled
        // dialog is still the latest one and stays closed.
        later.findViewById(R.id.tv_cancel).performClick();
        main.newIntent(new Intent().putExtra("HOME_PAGE_FROM_TYPE", 0));
        AppStart.idle(5000);
        assertEquals(later, ShadowDialog.getLatestDialog());
        assertTrue(!later.isShowing());
    }

    @Test
    public void aParkWithoutAGrayReleaseOffersNothing() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        // the answers to the check, counted on the app's HTTP client
        AtomicInteger checks = new AtomicInteger();
        OkHttpClient client = VKHttp.getInstance().getOkHttpClient();
        // The interceptor goes on a copy of the app's client that replaces the original. The
        // finally block restores the original so later code gets the unwrapped client.
        VKHttp.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // A check is counted only after its response has arrived, so a count of one means the
            // answer is in.
            if (chain.request().url().encodedPath().endsWith("/appDeal/checkUpdate")) {
                checks.incrementAndGet();
            }
            return response;
        }).build());
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            // The builder copy shares the original client's dispatcher, so no running calls there
            // means the wrapped client is idle too.
            ContactMessageHost.waitFor(() -> checks.get() == 1 && client.dispatcher().runningCallsCount() == 0);
        } finally {
            VKHttp.getInstance().setOkHttpClient(client);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
    }
}
