/*
 * Opens the live player page through its ARouter path with the extras the Weex module passes, then
 * checks the stream source, the controls, snapshots and the error path. A loopback ServerSocket on
 * a free port gives each test a camera address that accepts connections. Closing that socket first
 * gives a port that refuses connections, which drives the error dialog. The player is read
 * reflectively from playerPresenter.player, and each test waits for it to play before asserting.
 * After each test the controllers are torn down and the socket is closed.
 */
package com.aldemex.vhome.link.player.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldemex.ali.player.R;
import com.aldemex.vhome.link.module.LivePlayerParams;
import com.aldemex.vhome.link.player.error.RetryPullStreamHandler;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.aldemex.vhome.TestSupport.await;
import static com.aldemex.vhome.TestSupport.field;
import static com.aldemex.vhome.TestSupport.navigate;
import static com.aldemex.vhome.TestSupport.router;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VHomeLivePlayerActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Bound in the constructor, so each test instance gets its own socket.
     */
    private final ServerSocket camera;

    public VHomeLivePlayerActivityTest() throws Exception {
        // Port 0 asks for any free port, and the loopback address keeps the socket on this
        // machine.
        camera = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Closed only after the pages are destroyed, so the players are stopped before the camera
        // goes away.
        camera.close();
    }

    /**
     * With the socket on port 40123, for example, the URL ends in :40123/cam.
     */
    private String cameraUrl() {
        return "rtmp://127.0.0.1:" + camera.getLocalPort() + "/cam";
    }

    /** As yc_aliyunIot.iotShowRtmpCommonPlayer / iotShowRtmpBusinessPlayer start the page. */
    private VHomeLivePlayerActivity open(String videoType, String videoParams, boolean isShowSetting) {
        // Going through router() lets ARouter map the path to the page class and fill the extras;
        // navigate fails the test if no page was started.
        Intent intent = navigate(router().build("/aliVideo/aliLivePlayer")
                .withString("videoType", videoType)
                .withString("videoParams", videoParams)
                .withBoolean("isShowSetting", isShowSetting)
                .withString("settingPagePath", "setting.js"));
        ActivityController<VHomeLivePlayerActivity> controller = Robolectric.buildActivity(VHomeLivePlayerActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static LivePlayer player(VHomeLivePlayerActivity activity) throws Exception {
        // field searches superclasses as well, so the presenter and player can be declared in a
        // parent class.
        return field(field(activity, "playerPresenter"), "player");
    }

    private LivePlayer playing(VHomeLivePlayerActivity activity) throws Exception {
        LivePlayer player = player(activity);
        // await runs the main looper until the player plays, and fails after ten seconds.
        await(player::isPlaying);
        return player;
    }

    private static int iconOf(View button) {
        // The icon is identified by the resource id its drawable was created from, as Robolectric
        // records it.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private static List<String> pictures(File dir) {
        // list() returns null while the folder does not exist yet, which counts as empty; the copy
        // is mutable so removeAll can be used on it.
        String[] names = dir.list();
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    @Test
    public void liveUrlPlaysMutedUnderItsTitle() throws Exception {
        // With isEncrypt 1, the source arguments carry the URL, the flag as true, and the iv and
        // key as UTF-8 bytes.
        VHomeLivePlayerActivity activity = open("url", "{\"rtmpUrl\":\"" + cameraUrl() + "\",\"title\":\"Gate\","
                + "\"isEncrypt\":1,\"encryptIv\":\"iv-0001\",\"encryptKey\":\"key-0001\"}", false);
        LivePlayer player = playing(activity);

        assertEquals("Gate", ((TextView) activity.findViewById(R.id.vlink_title)).getText().toString());
        assertArrayEquals(new Object[]{cameraUrl(), true, "iv-0001".getBytes(StandardCharsets.UTF_8),
                "key-0001".getBytes(StandardCharsets.UTF_8)}, player.getSourceArgs());
        // Volume 0 means the page starts muted.
        assertEquals(0f, player.getVolume(), 0f);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // isShowSetting false keeps the setting button hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.vlink_setting).getVisibility());
    }

    @Test
    public void aPageWithoutSourceClosesWithATip() {
        // Two cases have no usable source: a "url" page with empty params, and an "hls" page even
        // though it has an rtmpUrl; both show the same tip and finish.
        for (String[] extras : new String[][]{{"url", "{}"}, {"hls", "{\"rtmpUrl\":\"" + cameraUrl() + "\"}"}}) {
            VHomeLivePlayerActivity activity = open(extras[0], extras[1], false);
            assertEquals("请设置视频源信息", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void liveIotStreamOfADeviceWithItsSettings() throws Exception {
        VHomeLivePlayerActivity activity = open("iot",
                "{\"iotid\":\"d1\",\"streamType\":\"Main\",\"isEncrypt\":1,\"encryptType\":1}", true);
        LivePlayer player = playing(activity);

        // streamType "Main" reaches the player as 0 and encryptType 1 as 1.
        assertArrayEquals(new Object[]{"d1", 0, true, 1, true}, player.getSourceArgs());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vlink_setting).getVisibility());
        activity.findViewById(R.id.vlink_setting).performClick(); // the app's IWeexProvider opens the settings page
        assertEquals("com.wx.aldemex.core.activity.WXPageActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A Sub stream is parsed directly on LivePlayerParams, without a page, to show it maps to
        // stream type 1.
        LivePlayerParams sub = new LivePlayerParams();
        sub.setIotDataSource("{\"iotid\":\"d1\",\"streamType\":\"Sub\"}");
        assertEquals(1, sub.getIotStreamType());
    }

    @Test
    public void controlsVolumeFullScreenAndBackground() throws Exception {
        VHomeLivePlayerActivity activity = open("url", "{\"rtmpUrl\":\"" + cameraUrl() + "\",\"title\":\"Gate\"}", false);
        LivePlayer player = playing(activity);
        View voiceButton = activity.findViewById(R.id.live_player_voice);
        View voiceBar = activity.findViewById(R.id.voice_setting_switch);
        // The voice button starts with the off icon, which matches the muted start.
        assertEquals(R.drawable.vlink_ic_voice_off_small, iconOf(voiceButton));

        // The first click shows the volume bar, the second hides it, and the third shows it again
        // for the drag.
        voiceButton.performClick();
        assertEquals(View.VISIBLE, voiceBar.getVisibility());
        voiceButton.performClick();
        assertEquals(View.GONE, voiceBar.getVisibility());
        voiceButton.performClick();
        // The bar has no size before a layout pass, which await's looper runs, so touch
        // coordinates are taken only once its height is above zero.
        await(() -> voiceBar.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        float x = voiceBar.getWidth() / 2f;
        // Drags from the bar's vertical middle to its top, y = 0, at a fixed x; the volume ends at
        // its maximum 1 and the icon switches to voice on.
        voiceBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, voiceBar.getHeight() / 2f, 0));
        voiceBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 0, 0));
        voiceBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals(1f, player.getVolume(), 0f);
        assertEquals(R.drawable.vlink_ic_voice_small, iconOf(voiceButton));

        View takeButton = activity.findViewById(R.id.full_screen_take_btn);
        // Full screen requests landscape and shows the full-screen take button. Back then returns
        // to portrait and hides that button without finishing the page, and the normal layout
        // stays attached.
        activity.findViewById(R.id.live_player_to_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, takeButton.getVisibility());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, takeButton.getVisibility());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.player_normal_screen_layout).getParent());

        // Index 0 is the only page opened in this test; play stops on pause, and its restart is
        // awaited after resume.
        ActivityController<?> controller = started.get(0);
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        await(player::isPlaying);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved picture
    public void snapshotNeedsStorageThenLandsInTheGallery() throws Exception {
        VHomeLivePlayerActivity activity = open("url", "{\"rtmpUrl\":\"" + cameraUrl() + "\"}", false);
        playing(activity);
        // Snapshots are saved in VHome/link; the listing taken before lets the test pick out the
        // one new file.
        File dir = new File(Environment.getExternalStorageDirectory(), "VHome/link");
        List<String> before = pictures(dir);

        // Without storage permission the click shows a tip and requests the permission, and no
        // file is written.
        activity.findViewById(R.id.normal_screen_take_btn).performClick();
        assertEquals("拍照需要存储卡权限，请授予权限后重试", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(before, pictures(dir));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once both permissions are granted, the same click saves a picture and shows the success
        // dialog.
        activity.findViewById(R.id.normal_screen_take_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.take_photo_success),
                ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        List<String> pictures = pictures(dir);
        pictures.removeAll(before);
        assertEquals(1, pictures.size());
        // The new file must be named pic_ followed by digits and .jpg, and must not be empty.
        assertTrue(pictures.get(0).matches("pic_\\d+\\.jpg") && new File(dir, pictures.get(0)).length() > 0);
        // Advancing the looper 2.5 seconds must be enough for the success dialog to close by
        // itself.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.to_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The gallery button opens a VIEW intent for the image directory type.
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("vnd.android.cursor.dir/image", gallery.getType());
    }

    @Test
    public void lostStreamIsPulledTwiceMoreThenReported() throws Exception {
        // The port is recorded and then closed, so connecting to it is refused and the page
        // reports pull-stream error 1100.
        int closedPort = camera.getLocalPort();
        camera.close();
        VHomeLivePlayerActivity activity = open("url", "{\"rtmpUrl\":\"rtmp://127.0.0.1:" + closedPort + "/cam\"}", false);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.player_error_toast_message, 1100, activity.getString(R.string.pull_stream_error)),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString());

        // Single-element arrays let the anonymous handler and the lambda count calls, since
        // captured locals must be effectively final.
        int[] retries = {0};
        int[] reported = {0};
        RetryPullStreamHandler handler = new RetryPullStreamHandler(e -> reported[0]++) {
            @Override
            protected void onRetry(int count) {
                retries[0]++;
            }
        };
        // Of three 1100 errors, the first two are retried and the third is reported.
        for (int i = 0; i < 3; i++) {
            handler.onError(new PlayerException(1100, "lost"));
        }
        assertEquals(2, retries[0]);
        assertEquals(1, reported[0]);
        // A 1005 error after those is reported as well, which brings the report count to 2.
        handler.onError(new PlayerException(1005, "connect"));
        assertEquals(2, reported[0]);
    }
}
