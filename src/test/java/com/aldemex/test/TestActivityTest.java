/*
 * Drives the debug screen's three buttons in turn under Robolectric and asserts what each one
 * starts or sends. The first click is checked through the web page intent the screen queues. The
 * second is checked through the JSON body that a search route on the rule's backend captures. The
 * third picks the first entry of the stream dialog, then builds the player page from the intent
 * the application recorded. Every controller built is kept so the teardown can close it.
 */
package com.aldemex.test;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.aldemex.vhome.TestSupport;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.vhome.link.player.live.VHomeLivePlayerActivity;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;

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
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static com.aldemex.vhome.TestSupport.await;
import static com.aldemex.vhome.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The debug screen, started by its intent: a web page, the search API and the live player. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * The rule owns the backend that the search route is registered on.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Each started page goes through pause, stop and destroy, so no page stays resumed after the
     * test.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensTheWebPageSearchesAndPlaysTheFirstLiveStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the page through create, start and resume, so its views can be clicked
        // right after this line.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup();
        started.add(controller);
        TestActivity screen = controller.get();

        screen.findViewById(R.id.login_submit).performClick();
        // getNextStartedActivity pops the intent the click queued, or returns null if nothing
        // started, which would fail at getComponent.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:////android_asset/dist/H5.html", web.getStringExtra(WebViewActivity.KEY_URL));

        // The captured request body is held in an AtomicReference, which the waitFor below polls
        // until the route has been hit.
        AtomicReference<JSONObject> search = new AtomicReference<>();
        host.backend.route("/platformservice/homeSearch/all", call -> {
            search.set(call.json());
            return BackendServer.ok(new JSONObject());
        });
        ((TextView) screen.findViewById(R.id.login_account)).setText("星河");
        screen.findViewById(R.id.test_search_api).performClick();
        ContactMessageHost.waitFor(() -> search.get() != null);
        assertEquals("星河", search.get().getString("searchContent"));
        assertEquals(100, search.get().getIntValue("pageSize"));

        // the first live stream names a fixed address: the player opens the api.server's instead
        TestSupport.router();
        screen.findViewById(R.id.test_api).performClick();
        AlertDialog streams = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the dialog's list is the first live stream.
        streams.getListView().performItemClick(null, 0, 0);
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(VHomeLivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("url", live.getStringExtra("videoType"));
        ActivityController<VHomeLivePlayerActivity> player = Robolectric.buildActivity(VHomeLivePlayerActivity.class, live).setup();
        started.add(player);
        // The player is reached reflectively through playerPresenter, and await runs the main
        // looper until it plays before its data source is compared.
        LivePlayer stream = field(field(player.get(), "playerPresenter"), "player");
        await(stream::isPlaying);
        assertEquals("rtmp://203.0.113.10:1935/livetv/hunantv", stream.getDataSource());
    }
}
