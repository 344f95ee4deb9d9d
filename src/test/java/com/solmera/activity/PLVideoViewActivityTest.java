/*
 * Tests the video player page opened through the router path /pili/piliPlayer. Before each test, a
 * receiver is registered for the play-success, play-error and close broadcasts, and the actions it
 * records are polled by await(). One test plays from a loopback socket that accepts connections.
 * It checks the player options and the close broadcast, then reopens with caching and a start
 * position. The other test points at a port with no listener and checks the error path.
 */
package com.solmera.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.Postcard;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoView;
import com.solmera.plugin.video.R;
import com.solmera.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.aldemex.vhome.TestSupport.await;
import static com.aldemex.vhome.TestSupport.navigate;
import static com.aldemex.vhome.TestSupport.router;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PLVideoViewActivityTest {

    /**
     * Records the action of each broadcast received; the checks only ask whether an action is
     * present.
     */
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter("VIDEO_PLAYER_PLAY_SUCCESS");
        filter.addAction("VIDEO_PLAYER_PLAY_ERROR");
        filter.addAction("VIDEO_PLAYER_CLOSE");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /** As wxYCCommon.toIPCMonitor starts the page. */
    private static Postcard monitor(String url, int liveStreaming, boolean isClipboard, String jsonParams) {
        // The extras the page reads: stream url, live flag (1 or 0), log switch, clipboard flag
        // and raw JSON parameters.
        return router().build("/pili/piliPlayer")
                .withString("videoPath", url)
                .withInt("liveStreaming", liveStreaming)
                .withBoolean("disable-log", true)
                .withBoolean("isClipboard", isClipboard)
                .withString("jsonParams", jsonParams);
    }

    /**
     * Reads back the options the activity gave its PLVideoView, so the tests can check the values
     * it chose.
     */
    private static AVOptions options(ActivityController<PLVideoViewActivity> controller) {
        return ((PLVideoView) controller.get().findViewById(R.id.VideoView)).getAVOptions();
    }

    @Test
    public void streamPlaysWithItsOptionsAndReportsEachStep() throws Exception {
        // Port 0 picks a free port, and the socket accepts connections on loopback, so the rtmp
        // url points at a live listener.
        try (ServerSocket camera = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String url = "rtmp://127.0.0.1:" + camera.getLocalPort() + "/live";
            ActivityController<PLVideoViewActivity> live = Robolectric.buildActivity(PLVideoViewActivity.class,
                    navigate(monitor(url, 1, false, "{}"))).setup();
            await(() -> broadcasts.contains("VIDEO_PLAYER_PLAY_SUCCESS"));
            AVOptions options = options(live);
            // Options for a live stream: mediacodec 0, live-streaming 1 (matching the extra),
            // log-level 5 and a 10000 ms timeout.
            assertEquals(0, options.getInteger("mediacodec", -1));
            assertEquals(1, options.getInteger("live-streaming", -1));
            assertEquals(5, options.getInteger("log-level", -1));
            assertEquals(10000, options.getInteger("timeout", -1));

            // Clicks the fourth child of the layout root and expects the toast it shows.
            ViewGroup root = (ViewGroup) ((ViewGroup) live.get().findViewById(android.R.id.content)).getChildAt(0);
            root.getChildAt(3).performClick();
            assertEquals("Paved parent !", ShadowToast.getTextOfLatestToast());

            live.get().findViewById(R.id.iv_cancel).performClick();
            assertTrue(live.get().isFinishing());
            // The close broadcast is awaited only after the lifecycle has run through destroy.
            live.pause().stop().destroy();
            await(() -> broadcasts.contains("VIDEO_PLAYER_CLOSE"));

            // The second launch is not live and adds cache true and start-pos 30. The activity
            // scales the position by 1000 (30 → 30000) and uses the default cache directory, which
            // ends in /PLDroidPlayer.
            ActivityController<PLVideoViewActivity> history = Robolectric.buildActivity(PLVideoViewActivity.class,
                    navigate(monitor(url, 0, false, "{}").withBoolean("cache", true).withInt("start-pos", 30))).setup();
            assertEquals(Config.DEFAULT_CACHE_DIR, options(history).getString("cache-dir"));
            assertTrue(Config.DEFAULT_CACHE_DIR.endsWith("/PLDroidPlayer"));
            assertEquals(30000, options(history).getInteger("start-position", -1));
            history.pause().stop().destroy();
        }
    }

    @Test
    public void unreachableStreamIsReportedCopiedAndClosed() throws Exception {
        int closedPort;
        // Opening and then closing a socket gives a port that was free and now has no listener, so
        // connecting to it fails.
        try (ServerSocket gone = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            closedPort = gone.getLocalPort();
        }
        // jsonParams holds the url and isClipboard "1"; on failure this exact string is expected
        // on the clipboard.
        String params = "{\"url\":\"rtmp://127.0.0.1:" + closedPort + "/live\",\"isClipboard\":\"1\"}";
        ActivityController<PLVideoViewActivity> controller = Robolectric.buildActivity(PLVideoViewActivity.class,
                navigate(monitor("rtmp://127.0.0.1:" + closedPort + "/live", 1, true, params))).setup();
        // Error path: the error broadcast, params copied to the clipboard, a failure toast, and
        // the activity finishing.
        await(() -> broadcasts.contains("VIDEO_PLAYER_PLAY_ERROR"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(params, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("播放器打开失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
