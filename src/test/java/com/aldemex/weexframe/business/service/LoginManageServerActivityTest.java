/*
 * Tests the PC login confirmation screen under Robolectric against a BackendServer started with
 * port 0 for each test. The server's url reaches the app through the api.server system property,
 * and a token is saved for user u_a. Screens are opened the way a caller would open them, through
 * the static newInstance on a plain host activity, and the intent that started is then built into
 * a real activity. The test checks four things: one confirmation succeeds, posts exactly one
 * close-scan event and is recorded by the backend; a second use of the same code shows the invalid
 * panel; an empty url finishes at once; and the invalid screen shows its message.
 */
package com.aldemex.weexframe.business.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.SPManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SearchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManageServerActivityTest {
    private BackendServer backend;
    private Activity host;
    /**
     * Filled on the posting thread by EventBus. Registration happens in setUp and removal in
     * tearDown, so each test instance only sees events posted during its own run.
     */
    public final List<YCEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(YCEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0, new File("target"));
        System.setProperty("api.server", backend.url());
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The token's owner, u_a, is the user the backend later reports as having confirmed the
        // login.
        UserHelper.saveToken("token-u_a", "bearer", "", 3600);
        EventBus.getDefault().register(this);
        // A bare activity serves only as the context that newInstance starts screens from.
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("api.server");
        backend.stop();
    }

    /** Starts the screen as QrCodeActivity does and brings up the activity it asks for. */
    private <T extends Activity> T open(Class<T> type, Runnable start) {
        // Consumes one started intent. It fails if the start produced none or started a different
        // class.
        start.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds in
     * all. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmsAPendingPcLoginOnceThenShowsTheInvalidPanel() throws Exception {
        // The cityName parameter in the url is what the second tip line reads back.
        String url = "https://p.example/login?uuid=U1&cityName=深圳";
        LoginManageServerActivity screen = open(LoginManageServerActivity.class,
                () -> LoginManageServerActivity.newInstance(host, url, "管理后台登录确认", null));
        assertEquals("管理后台登录确认", text(screen, R.id.tip1_tv));
        assertEquals("您正在登录位于深圳附近的电脑设备", text(screen, R.id.tip2_tv));

        screen.findViewById(R.id.ok_tv).performClick();
        // A successful confirm finishes the screen and leaves a dialog whose tv_message carries
        // the result.
        waitFor(screen::isFinishing);
        assertEquals("扫码登录成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(YCEvent.ACTION_CLOSE_SCAN_QRCODE, events.get(0).actionType);
        // The backend's record for uuid U1 shows which user confirmed it.
        assertEquals("u_a", backend.api(SearchService.class).qrLogin("U1").getString("confirmedBy"));

        LoginManageServerActivity again = open(LoginManageServerActivity.class,
                () -> LoginManageServerActivity.newInstance(host, url, "管理后台登录确认", null));
        // Confirming the same uuid again keeps the screen open and swaps the content for the empty
        // panel. No second close event is posted.
        again.findViewById(R.id.ok_tv).performClick();
        waitFor(() -> again.findViewById(R.id.empty_lly).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.content_rly).getVisibility());
        assertEquals("二维码已失效，请在电脑上刷新后重新扫码", text(again, R.id.empty_tv));
        assertFalse(again.isFinishing());
        assertEquals(1, events.size());

        // An empty url with no title makes the screen finish during setup.
        assertTrue(open(LoginManageServerActivity.class,
                () -> LoginManageServerActivity.newInstance(host, "", null, null)).isFinishing());
        LoginManageInvalidActivity invalid = open(LoginManageInvalidActivity.class,
                () -> LoginManageInvalidActivity.newInstance(host, "该二维码不是管理后台登录码"));
        assertEquals("该二维码不是管理后台登录码", text(invalid, R.id.empty_tv));
    }
}
