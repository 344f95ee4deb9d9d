/*
 * Runs the "aliplayer" Weex component inside a Robolectric activity and checks both its JavaScript
 * replies and the state of the LivePlayer behind its host view. A loopback ServerSocket on a free
 * port only supplies the host and port for the RTMP URLs. The call helper clears the shared reply
 * list, sends one string argument and waits for the first reply. The steps depend on their order:
 * startPlayer comes before playNext and takePhoto, the full-screen activity is built from the
 * intent the embedded view started, and destroyPlayer comes last, after which takePhoto reports
 * failure.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.ali.player.R;
import com.aldemex.vhome.link.player.live.VHomeLiveFullScreenPlayerActivity;
import com.aldemex.vhome.widget.LiveUrlPlayerComponent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.ui.component.WXComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.aldemex.vhome.TestSupport.await;
import static com.aldemex.vhome.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliVideoComponentTest {

    /**
     * Synchronized so that a reply added by whichever thread runs the callback is seen safely by
     * the test thread polling isEmpty.
     */
    private final List<JSONObject> replies = Collections.synchronizedList(new ArrayList<>());
    /**
     * One callback is shared by every call, and both invoke forms append to replies, so a method
     * that keeps its callback alive still answers into the same list.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // Each component reply is cast to JSONObject, so a reply of any other type would throw
            // ClassCastException inside the callback.
            replies.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };

    /**
     * Returns only the first reply after clearing the list, and blocks in TestSupport.await until
     * at least one has arrived.
     */
    private JSONObject call(WXComponent component, String method, String param) throws InterruptedException {
        replies.clear();
        // The param is wrapped in a one-element list and serialised, so "" becomes [""] and the
        // component receives the raw JSON text as a string argument rather than a parsed object.
        WXModuleInvoker.invoke(component, method, JSON.toJSONString(Collections.singletonList(param)), callback);
        await(() -> !replies.isEmpty());
        return replies.get(0);
    }

    private static String url(ServerSocket server, String stream) {
        return "rtmp://127.0.0.1:" + server.getLocalPort() + "/" + stream;
    }

    @Test
    public void embeddedPlayerPlaysSnapsAndGoesFullScreen() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 50 on loopback only, and
        // try-with-resources closes the socket even when an assertion fails.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // The component must be registered under this name before createComponent, because
            // creation looks it up by name.
            WXSDKEngine.registerComponent("aliplayer", AliVideoComponent.class); // as ApplicationHelper does
            WXComponent component = WXModuleInvoker.createComponent("aliplayer", new WXSDKInstance(page));
            LiveUrlPlayerComponent view = (LiveUrlPlayerComponent) component.getHostView();
            // The host view is attached to the activity so that findViewById and performClick work
            // on it later.
            page.setContentView(view);
            // Reads the view's private "player" field by reflection, so the test can watch
            // playback directly.
            LivePlayer player = field(view, "player");

            // An empty argument answers res "1" with the empty-parameter message, and JSON without
            // rtmpUrl answers the play-failed message, while a URL answers res "0".
            JSONObject empty = call(component, "startPlayer", "");
            assertEquals("1", empty.getString("res"));
            assertEquals("参数为空", empty.getString("msg"));
            assertEquals("播放失败", call(component, "startPlayer", "{\"title\":\"Gate\"}").getString("msg"));
            JSONObject started = call(component, "startPlayer", "{\"rtmpUrl\":\"" + url(server, "cam1") + "\"}");
            assertEquals("0", started.getString("res"));
            assertEquals("播放成功", started.getString("msg"));
            // Playback starts asynchronously, so the test waits for isPlaying instead of asserting
            // it at once.
            await(player::isPlaying);

            assertEquals("0", call(component, "playNext", "{\"rtmpUrl\":\"" + url(server, "cam2") + "\"}").getString("res"));
            await(player::isPlaying);
            // Confirms that playNext replaced the data source with cam2 rather than keeping cam1.
            assertEquals(url(server, "cam2"), player.getDataSource());

            // With saveToGallery false, the snapshot path is returned under data and must name a
            // non-empty file.
            JSONObject photo = call(component, "takePhoto", "{\"saveToGallery\":false}");
            assertEquals("0", photo.getString("res"));
            assertTrue(new File(photo.getJSONObject("data").getString("path")).length() > 0);

            // Robolectric records the started intent instead of launching it, so the test builds
            // the full-screen activity from that intent itself.
            view.findViewById(R.id.live_player_to_full_screen).performClick();
            Intent fullScreen = shadowOf(page).getNextStartedActivity();
            ActivityController<VHomeLiveFullScreenPlayerActivity> controller =
                    Robolectric.buildActivity(VHomeLiveFullScreenPlayerActivity.class, fullScreen).setup();
            LivePlayer fullScreenPlayer = field(controller.get().findViewById(R.id.player_view), "player");
            await(fullScreenPlayer::isPlaying);
            // The full-screen player takes the URL that is playing now (cam2), not the one passed
            // to startPlayer.
            assertEquals(url(server, "cam2"), fullScreenPlayer.getDataSource());
            // The back button finishes the activity and leaves the requested orientation at
            // portrait.
            controller.get().findViewById(R.id.vlink_back).performClick();
            assertTrue(controller.get().isFinishing());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
            // Drives the activity to destroy so that its player is released before the embedded
            // one is destroyed.
            controller.pause().stop().destroy();

            // No callback is passed, and the player must already be stopped when invoke returns,
            // because the next line checks it at once.
            WXModuleInvoker.invoke(component, "destroyPlayer", "[]");
            assertFalse(player.isPlaying());
            // After destroyPlayer, a snapshot is refused with res "1".
            assertEquals("1", call(component, "takePhoto", "{\"saveToGallery\":false}").getString("res"));
        }
    }
}
