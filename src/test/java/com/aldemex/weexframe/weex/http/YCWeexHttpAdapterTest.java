/*
 * Sends a GET through YCWeexHttpAdapter for a URL on an API host while the "api.server" system
 * property points at a local BackendServer. The test checks that the body comes from the local
 * file and that the listener callbacks arrive in order once the main looper runs.
 */
package com.aldemex.weexframe.weex.http;

import android.os.Looper;

import org.apache.weex.adapter.IWXHttpAdapter;
import org.apache.weex.common.WXRequest;
import org.apache.weex.common.WXResponse;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YCWeexHttpAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    /**
     * Clears the property so later tests are not redirected, and stops the backend only if the
     * test got as far as starting it.
     */
    @After
    public void tearDown() {
        System.clearProperty("api.server");
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void pageRequestGoesToTheServerAndAnswersOnTheMainThread() throws Exception {
        Files.write(new File(folder.getRoot(), "notice.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        backend = BackendServer.start(0, folder.getRoot());
        // The request names a different host, so the "hello" body proves the adapter sends the
        // request to api.server instead.
        System.setProperty("api.server", backend.url());
        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the response back to the test.
        final WXResponse[] answer = new WXResponse[1];
        WXRequest request = new WXRequest();
        request.url = "https://api.app.example/notice.txt";
        request.method = "GET";

        new YCWeexHttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            public void onHttpStart() { events.add("start"); }
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) { events.add("headers " + statusCode); }
            public void onHttpUploadProgress(int uploadProgress) { }
            public void onHttpResponseProgress(int loadedLength) { }
            public void onHttpFinish(WXResponse response) { events.add("finish"); answer[0] = response; }
        });
        // Polls for up to 10 seconds. Each pass idles the main looper, because the listener
        // callbacks are posted there and run only when it is idled.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(answer[0] != null);
        // Expects exactly start, then headers with status 200, then finish.
        assertEquals("[start, headers 200, finish]", events.toString());
        assertEquals("200", answer[0].statusCode);
        assertEquals("hello", new String(answer[0].originalData, StandardCharsets.UTF_8));
    }
}
