/*
 * Runs TTLockHttpClient against a BackendServer whose address is given through the api.server
 * property. syncData sends client id, access token and last update date and reports through
 * SyncDataCallback; wxSyncData makes the door lock call and reports through WxSyncDataCallback.
 * Both callbacks push their arguments into a blocking queue, so the test thread can wait for an
 * answer from any thread and also check that no second one comes. setUp starts a new server for
 * each test, and tearDown stops it.
 */
package com.zalvania.wx.map.ttlock;

import com.zalvania.wx.map.ttlock.network.KeyBean;
import com.zalvania.wx.map.ttlock.network.SyncDataCallback;
import com.zalvania.wx.map.ttlock.network.SyncDataParams;
import com.zalvania.wx.map.ttlock.network.SyncDataRequestHandler;
import com.zalvania.wx.map.ttlock.network.SyncDataResult;
import com.zalvania.wx.map.ttlock.network.WxSyncDataCallback;
import com.zalvania.wx.map.ttlock.network.WxSyncDataParams;
import com.zalvania.wx.map.ttlock.network.WxSyncDataResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TTLockHttpClientTest {
    private static final String SYNC = "https://lockmap.example/api/syncData";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private final TTLockHttpClient client = new TTLockHttpClient();
    /**
     * Holds argument pairs: error type and exception message on error, result and message on
     * finish.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();

    private final SyncDataCallback callback = new SyncDataCallback() {
        @Override
        public void onError(int errorType, Exception exception) {
            answers.add(new Object[]{errorType, exception.getMessage()});
        }

        @Override
        public void onFinish(SyncDataResult result, String message) {
            answers.add(new Object[]{result, message});
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0, folder.getRoot());
        System.setProperty("api.server", backend.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("api.server");
        backend.stop();
    }

    private static SyncDataParams params(String accessToken) {
        SyncDataParams params = new SyncDataParams();
        params.clientId = "c";
        params.accessToken = accessToken;
        params.lastUpdateDate = 0L;
        return params;
    }

    private Object[] answer() throws InterruptedException {
        // poll gives null after 10 seconds, which fails the test with "no answer" instead of
        // blocking forever.
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", answer != null);
        return answer;
    }

    @Test
    public void syncDataPostsTheHoldersTokenAndFinishesWithItsKeysOnce() throws Exception {
        SyncDataRequestHandler request = client.syncData(SYNC, params("t"), callback);
        request.start();
        Object[] answer = answer();
        SyncDataResult result = (SyncDataResult) answer[0];
        assertEquals(0, result.getErrcode());
        assertEquals(1710000000000L, result.getLastUpdateDate());
        assertEquals(2, result.getKeyList().size());
        // The second key describes lock 2, with org id 7 from its nested lock version and a time
        // zone offset of 28800000 ms, which is eight hours.
        KeyBean key = result.getKeyList().get(1);
        assertEquals("AA:BB:CC:DD:EE:02", key.getLockMac());
        assertEquals("110301", key.getUserType());
        assertEquals("lk-door-02", key.getLockKey());
        assertEquals(7, key.getLockVersion().getOrgId());
        assertEquals(28800000L, key.getTimezoneRawOffset());
        // The message handed to onFinish is response text that still holds the keyList field.
        assertTrue(((String) answer[1]).contains("\"keyList\""));

        // Starting the same handler a second time must bring no further answer within a second.
        request.start();
        assertNull(answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void syncDataReportsRefusalsHttpErrorsAndUnreachableServers() throws Exception {
        // An unknown token gets a reply but is refused: onError receives RESULT_FAILED with
        // invalid accessToken as the exception message.
        client.syncData(SYNC, params("nobody"), callback).start();
        Object[] refused = answer();
        assertEquals(TTLockHttpClient.RESULT_FAILED, refused[0]);
        assertEquals("invalid accessToken", refused[1]);

        // A path the server does not serve gives HTTP_ERROR, with the status code in the message.
        client.syncData("https://lockmap.example/api/missing", params("t"), callback).start();
        Object[] missing = answer();
        assertEquals(TTLockHttpClient.HTTP_ERROR, missing[0]);
        assertEquals("HTTP CODE: 404", missing[1]);

        // With the server stopped, the connection itself fails with CONNECT_FAILED; a new server
        // is started afterwards so tearDown has one to stop.
        backend.stop();
        client.syncData(SYNC, params("t"), callback).start();
        assertEquals(TTLockHttpClient.CONNECT_FAILED, answer()[0]);
        backend = BackendServer.start(0, folder.getRoot());
    }

    @Test
    public void wxSyncDataGetsTheDoorKeysWithCodeMessageAndResult() throws Exception {
        // wxSyncData takes empty params, and its result offers code and a result list where
        // syncData offers errcode and keyList.
        client.wxSyncData("https://lockmap.example/api/getBluetoothDoorLock", new WxSyncDataParams(), new WxSyncDataCallback() {
            @Override
            public void onError(int errorType, Exception exception) {
                answers.add(new Object[]{errorType, exception.getMessage()});
            }

            @Override
            public void onFinish(WxSyncDataResult result, String message) {
                answers.add(new Object[]{result, message});
            }
        }).start();
        WxSyncDataResult result = (WxSyncDataResult) answer()[0];
        assertEquals(0, result.getCode());
        assertEquals("AA:BB:CC:DD:EE:01", result.getResult().get(0).getLockMac());
        assertEquals("110301", result.getResult().get(0).getUserType());
        assertEquals("110302", result.getResult().get(1).getUserType());
    }
}
