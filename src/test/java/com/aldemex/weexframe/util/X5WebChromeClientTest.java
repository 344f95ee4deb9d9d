/*
 * Checks X5WebChromeClient, which drives a horizontal ProgressBar from page progress and also
 * serves web file inputs. onShowFileChooser shows a sheet with album and camera entries, and
 * picking the album starts a chooser intent. The result returned through onActivityResult with the
 * matching request code is delivered to the stored ValueCallback. The client holds the pending
 * callback between the chooser call and onActivityResult, so those must happen in that order.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.aldemex.weexframe.R;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5WebChromeClientTest {

    @Test
    public void progressDrivesTheBarAndAChooserAnswersFromTheAlbum() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        X5WebChromeClient client = new X5WebChromeClient(activity, bar);

        // At 50 the bar shows the value and is visible; at 100 it is hidden.
        client.onProgressChanged(null, 50);
        assertEquals(50, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onProgressChanged(null, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A one-slot array lets the lambda store the delivered value, because lambdas may only
        // capture effectively final locals.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        assertTrue(client.onShowFileChooser(null, callback, null));
        // The sheet appears only after queued main-looper work runs, so the looper is idled before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        // The sheet is reached through the root view of its album entry, and the camera entry on
        // the same sheet has to be shown as well.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).getRootView();
        assertTrue(sheet.findViewById(R.id.camera_tv).isShown());
        sheet.findViewById(R.id.album_tv).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/1");
        // Request code 0x9001 answers the multi-file callback with an array holding the picked
        // URI; returning true means the client consumed the result.
        assertTrue(client.onActivityResult(0x9001, Activity.RESULT_OK, new Intent().setData(picture)));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // a single-file input gets the camera's photo too
        Uri[] photo = new Uri[1];
        client.openFileChooser(value -> photo[0] = value);
        Uri shot = Uri.parse("content://media/2");
        // The single-file callback set by openFileChooser is answered for request code 0x9002 with
        // the bare URI rather than an array.
        assertTrue(client.onActivityResult(0x9002, Activity.RESULT_OK, new Intent().setData(shot)));
        assertEquals(shot, photo[0]);
    }
}
