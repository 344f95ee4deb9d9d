/*
 * Opens the VOD player through its ARouter path with "iot" params, first by time range and then by
 * file name, and checks the source arguments its VodPlayer received. It also checks that play
 * pauses and resumes through the switch and through the page lifecycle, and that the page closes
 * when recording info is missing. The player is read reflectively from playerPresenter.vodPlayer
 * and awaited until it plays. Every controller is torn down after the test.
 */
package com.aldemex.vhome.link.player.vod;

import android.content.Intent;
import android.view.WindowManager;

import com.aldemex.ali.player.R;
import com.aliyun.iotx.linkvisual.media.video.player.VodPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.aldemex.vhome.TestSupport.await;
import static com.aldemex.vhome.TestSupport.field;
import static com.aldemex.vhome.TestSupport.navigate;
import static com.aldemex.vhome.TestSupport.router;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VHomeVodPlayerActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** As yc_aliyunIot.iotShowRtmpBusinessPlayer starts a "vod" page. */
    private ActivityController<VHomeVodPlayerActivity> open(String videoParams) {
        // videoType is always "iot" here; only the JSON params differ between pages.
        Intent intent = navigate(router().build("/aliVideo/aliVodPlayer")
                .withString("videoType", "iot")
                .withString("videoParams", videoParams));
        ActivityController<VHomeVodPlayerActivity> controller = Robolectric.buildActivity(VHomeVodPlayerActivity.class, intent).setup();
        started.add(controller);
        return controller;
    }

    private static VodPlayer player(ActivityController<VHomeVodPlayerActivity> controller) throws Exception {
        // Returns only once the player plays, so the source arguments are read from a started
        // player; await fails after ten seconds.
        VodPlayer player = field(field(controller.get(), "playerPresenter"), "vodPlayer");
        await(player::isPlaying);
        return player;
    }

    @Test
    public void recordingsPlayByFileOrTimeAndPauseInTheBackground() throws Exception {
        // Time range 1700000000 to 1700000600 is 600 seconds. The arguments carry the ids and
        // times as ints and the 30000 ms seek as the long 30000L; with no encryption they carry
        // false and 0.
        VodPlayer byTime = player(open("{\"iotid\":\"d1\",\"iotSourceType\":\"time\",\"vodStartTime\":1700000000,"
                + "\"vodEndTime\":1700000600,\"seekToPositionInMs\":30000}"));
        assertArrayEquals(new Object[]{"d1", 1700000000, 1700000600, false, 0, 30000L}, byTime.getSourceArgs());

        ActivityController<VHomeVodPlayerActivity> controller = open("{\"iotid\":\"d1\",\"title\":\"Door\",\"isEncrypt\":1,"
                + "\"encryptType\":1,\"iotSourceType\":\"file\",\"vodFileName\":\"rec_0501.mp4\"}");
        VodPlayer player = player(controller);
        VHomeVodPlayerActivity activity = controller.get();
        // By file: iotid, the file name, isEncrypt 1 as true, and encryptType 1.
        assertArrayEquals(new Object[]{"d1", "rec_0501.mp4", true, 1}, player.getSourceArgs());

        // The switch pauses and then resumes play, and both are asserted without waiting.
        activity.findViewById(R.id.player_switch).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.player_switch).performClick();
        assertTrue(player.isPlaying());

        // Pause and resume of the lifecycle also stop and restart play without waiting.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Params with only an iotid give neither a time range nor a file, so the page shows a tip
        // and finishes.
        VHomeVodPlayerActivity none = open("{\"iotid\":\"d1\"}").get();
        assertEquals("请设置摄像头信息", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
