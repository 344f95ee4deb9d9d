/*
 * Exercises the HTTP helper's asynchronous POST calls against a local JDK HttpServer that records
 * each request and answers in the app's JSON envelope. Each test passes a request lambda to call,
 * which supplies the callback and idles the main looper until onSuccess or onError fills its slot.
 * The handler chooses its answer by path: an echo of the posted name, a two-item list, a truncated
 * body, a business failure, or HTTP 500 for anything else. Together these cover bean and list
 * parsing, failure mapping, the api.server redirect and transport errors.
 */
package com.bellelia.net;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.SPManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server handler appends from its own thread while the test thread
     * reads the list. Each entry is the method, the URI and the body, separated by spaces.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /**
     * Target class for the data field, parsed as one object or, when data is an array, as a list
     * of them.
     */
    public static class Profile {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Answers in the app server's envelope: {"ret","errorCode","msg","data"}.
     */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, and base is built afterwards from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next return the whole request body as one token.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            String answer;
            if (path.equals("/user/profile")) {
                // Echoes the name from the posted JSON, so posting {"name":"Tom"} returns
                // data.name "Tom" and proves the body reached the server.
                answer = new JSONObject().fluentPut("ret", "0").fluentPut("msg", "ok")
                        .fluentPut("data", new JSONObject().fluentPut("name", JSON.parseObject(body).getString("name"))).toJSONString();
            } else if (path.equals("/user/friends")) {
                answer = "{\"ret\":\"0\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}";
            } else if (path.equals("/user/cut")) {
                // the connection drops after 10 of the announced 100 bytes
                exchange.sendResponseHeaders(200, 100);
                OutputStream out = exchange.getResponseBody();
                out.write("{\"ret\":\"0\"".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Closing after only these bytes leaves the client short of the announced length.
                // The return skips the normal reply below.
                exchange.close();
                return;
            } else if (path.equals("/user/expired")) {
                answer = "{\"ret\":\"1\",\"errorCode\":\"117010\",\"msg\":\"二维码已失效\"}";
            } else {
                // Every other path gets HTTP 500 with an error envelope, and its msg is later read
                // back as the error message.
                code = 500;
                answer = "{\"ret\":\"-1\",\"msg\":\"服务异常\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not chars, because the Chinese messages take several
            // UTF-8 bytes per character.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        // The preference store is initialised with the Robolectric application before any request
        // runs.
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so a redirect set in one test does not carry over into the next.
        System.clearProperty("api.server");
    }

    /**
     * Runs the request and idles the main looper until a callback arrives: [0] onSuccess, [1] onError.
     */
    private ResponseModel[] call(Consumer<HttpManager.HttpCallback> request) throws InterruptedException {
        // Slot 0 receives the onSuccess model and slot 1 the onError model. A slot stays null if
        // its callback never fires.
        final ResponseModel[] result = new ResponseModel[2];
        request.accept(new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // onSuccess must be delivered on the main thread, while onError has no such check.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result[0] = responseModel;
            }

            @Override
            public void onError(ResponseModel responseModel) {
                result[1] = responseModel;
            }
        });
        // Allows up to 1000 rounds of idling plus a 10 ms sleep, about 10 s in all, because the
        // answer is posted to the main looper from another thread. The loop stops as soon as
        // either slot is filled.
        for (int i = 0; i < 1000 && result[0] == null && result[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void postsMapOrStringAndParsesBodyIntoBeanOrList() throws Exception {
        // The map is sent as a JSON object body, which the recorded entry checked below confirms.
        ResponseModel profile = call(cb -> HttpManager.RequestAsyncManager.requestPostMap(RuntimeEnvironment.getApplication(),
                base + "/user/profile", Collections.singletonMap("name", "Tom"), Profile.class, cb))[0];
        assertTrue(profile.isSuccess());
        assertEquals("Tom", ((Profile) profile.getBody()).getName());
        assertEquals("POST /user/profile {\"name\":\"Tom\"}", received.get(0));

        ResponseModel friends = call(cb -> HttpManager.RequestAsyncManager.requestPostString(RuntimeEnvironment.getApplication(),
                base + "/user/friends", "{}", Profile.class, cb))[0];
        // The friends answer carries an array in data, so the body comes back as a List of Profile
        // rather than a single bean.
        assertEquals("b", ((List<Profile>) friends.getBody()).get(1).getName());
    }

    @Test
    public void businessFailureHttpErrorAndUnreachableServer() throws Exception {
        // A reply with ret "1" and HTTP 200 still reaches onSuccess, but isSuccess is false and
        // the server's errorCode and msg are exposed.
        ResponseModel expired = call(cb -> HttpManager.RequestAsyncManager.requestPost(RuntimeEnvironment.getApplication(),
                base + "/user/expired", null, null, cb))[0];
        assertFalse(expired.isSuccess());
        assertEquals("117010", expired.getRes().getErrorCode());
        assertEquals("二维码已失效", expired.getResMessage());

        ResponseModel[] failed = call(cb -> HttpManager.RequestAsyncManager.requestPostMap(RuntimeEnvironment.getApplication(),
                base + "/user/missing", null, null, cb));
        // An HTTP 500 reaches onError only, and the msg from its body becomes the error message.
        assertNull(failed[0]);
        assertEquals("服务异常", failed[1].getErrorMessage());

        int closedPort;
        // Binding a socket and then closing it yields a port nothing listens on, so the connection
        // below is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Only the port in base is swapped, so the request goes to the closed port and must end in
        // onError carrying an exception.
        ResponseModel unreachable = call(cb -> HttpManager.RequestAsyncManager.requestPostMap(RuntimeEnvironment.getApplication(),
                base.replace(":" + server.getAddress().getPort(), ":" + closedPort) + "/user/profile", null, Profile.class, cb))[1];
        assertNotNull(unreachable.getException());
        assertNotNull(unreachable.getErrorMessage());
    }

    @Test
    public void apiServerSettingRedirectsKeepingPathAndQuery() throws Exception {
        // With api.server set, the request's scheme and host are replaced by this base while the
        // path and query stay, as the recorded entry shows.
        System.setProperty("api.server", base);
        ResponseModel profile = call(cb -> HttpManager.RequestAsyncManager.requestPostString(RuntimeEnvironment.getApplication(),
                "https://api.platform.example/user/profile?parkId=7", "{\"name\":\"Ann\"}", Profile.class, cb))[0];
        assertEquals("Ann", ((Profile) profile.getBody()).getName());
        assertEquals("POST /user/profile?parkId=7 {\"name\":\"Ann\"}", received.get(0));
    }

    @Test
    public void aBodyCutShortEndsInOnError() throws Exception {
        // The truncated body must end in onError with an exception and never in onSuccess.
        ResponseModel[] cut = call(cb -> HttpManager.RequestAsyncManager.requestPostMap(RuntimeEnvironment.getApplication(),
                base + "/user/cut", null, Profile.class, cb));
        assertNull(cut[0]);
        assertNotNull(cut[1].getException());
    }
}
