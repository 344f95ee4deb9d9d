/*
 * Serves a temporary HTML file through BackendServer, creates the "gardenerweb" component and sets
 * its src. The test then plays the engine's part by calling the WebViewClient and WebChromeClient
 * callbacks directly, and checks which page events the component fires. It also checks that the
 * web view module reloads the component found by its ref, that an empty src loads nothing, and
 * that the file-chooser sheet's album choice comes back through onActivityResult.
 */
package com.aldemex.weexframe.weex.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.weex.component.widget.GardenerWXWebView;
import com.aldemex.weexframe.weex.module.GardenerWXWebViewModule;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GardenerWXWebTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsItsSourceFiresPageEventsAndReloadsByRef() throws Exception {
        Files.write(folder.newFile("notice.html").toPath(), "<title>通知</title>".getBytes("UTF-8"));
        // Port 0 picks a free port, and the folder root becomes the served directory.
        BackendServer backend = BackendServer.start(0, folder.getRoot());
        // as ApplicationHelper registers them
        WXSDKEngine.registerComponent("gardenerweb", GardenerWXWeb.class);
        WXSDKEngine.registerModule("gardenerwebview", GardenerWXWebViewModule.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity);
        GardenerWXWeb web = (GardenerWXWeb) WXModuleInvoker.createComponent("gardenerweb", page);
        // Adds the three event names as if the page listened for them, which is what lets the
        // fired events be recorded in getFiredEvents.
        web.getBasicComponentData().getEvents().addAll(Arrays.asList("pagestart", "pagefinish", "receivedtitle"));
        String url = backend.url() + "/notice.html";
        web.updateProperties(Collections.singletonMap("src", url));

        // mWebView is a GardenerWXWebView wrapper, and the Android WebView whose shadow records
        // loads is reached through getWebView().getView().
        WebView inner = (WebView) ((GardenerWXWebView) web.mWebView).getWebView().getView();
        ShadowWebView engine = shadowOf(inner);
        assertEquals(url, engine.getLastLoadedUrl());

        // the engine's part: the page loads (history behind it) and its title arrives
        engine.setCanGoBack(true);
        engine.getWebViewClient().onPageStarted(inner, url, null);
        engine.getWebViewClient().onPageFinished(inner, url);
        engine.getWebChromeClient().onReceivedTitle(inner, "通知");
        List<String> fired = new ArrayList<>();
        for (WXSDKInstance.FiredEvent e : page.getFiredEvents()) {
            // A TreeMap sorts the event data by key, so the expected strings compare in a fixed
            // order: canGoBack, canGoForward, url.
            fired.add(e.type + " " + new TreeMap<>(e.data));
        }
        assertEquals(Arrays.asList("pagestart {url=" + url + "}",
                "pagefinish {canGoBack=true, canGoForward=false, url=" + url + "}",
                "receivedtitle {title=通知}"), fired);

        // The module's reload takes the component's ref as its only argument and finds the
        // component in the same instance.
        WXModule module = WXModuleInvoker.createModule("gardenerwebview", page);
        WXModuleInvoker.invoke(module, "reload", "[\"" + web.getRef() + "\"]");
        assertEquals(1, engine.getReloadInvocations());

        web.updateProperties(Collections.singletonMap("src", ""));
        // An empty src is ignored, so the last loaded URL stays the notice page.
        assertEquals(url, engine.getLastLoadedUrl());
        // a page's file input: the album/camera sheet, its answer through the page's onActivityResult
        Uri[][] chosen = new Uri[1][];
        // The lambda stores the chosen URIs in an array cell, because a captured local must be
        // effectively final; the params ask for a single image.
        engine.getWebChromeClient().onShowFileChooser(inner, value -> chosen[0] = value, new FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
        // Runs the main looper so that the posted choice dialog is shown before it is looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        // The album option starts an activity for result, and its request code must be passed back
        // unchanged for the component to match the answer to the pending chooser.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/7");
        web.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // Destroys the component before stopping the server.
        web.destroy();
        backend.stop();
    }
}
