// Stand-in for the app's own servers (https://api.*.example/... in URLConstants and inline), which this
// project doesn't hold: a plain HTTP server on loopback with in-memory state. Each area of the app's API is a
// class of this package (an Api) that registers its paths with route(); what no route takes is served from a
// folder of files (GET /name → folder/name, 404 otherwise). Seed data: stubs/backend/seed/<name>.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {
    /** The areas of the API, each a class of this package with a constructor taking the server. */
    private static final String[] APIS = {"Users", "Pay", "MapLock", "Housekeeper", "Updates", "SearchService",
            "ContactMessage", "Core", "CoreServices", "CoreWeex", "Contacts", "Chat"};

    /** One endpoint: answers a call with a JSON-able object, a String of JSON or a {@link Reply}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final HttpServer server;
    private final File filesDir;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<Class<?>, Object> apis = new LinkedHashMap<>();

    private BackendServer(HttpServer server, File filesDir) {
        this.server = server;
        this.filesDir = filesDir;
    }

    /** Starts on 127.0.0.1:port (0 = a free port), serving the API and GET /path from filesDir/path. */
    public static BackendServer start(int port, File filesDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(server, filesDir.getCanonicalFile());
        for (String name : APIS) {
            try {
                Class<?> type = Class.forName("backend." + name);
                backend.apis.put(type, type.getConstructor(BackendServer.class).newInstance(backend));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("backend api " + name, e);
            }
        }
        server.createContext("/", backend::serve);
        server.start();
        return backend;
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public File filesDir() {
        return filesDir;
    }

    /** The running instance of an API area (tests use it to look at or change the state, e.g. mark a payment). */
    public <T> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    /** Registers a path: exact ("/a/b"), or a prefix ending in "*" ("/a/getUserInfo/*"). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The app's envelope for success. */
    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("ret", "0");
        o.put("errorCode", "");
        o.put("msg", "");
        o.put("data", data);
        return o;
    }

    /** The app's envelope for a refused call. */
    public static JSONObject fail(String errorCode, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("ret", "1");
        o.put("errorCode", errorCode);
        o.put("msg", msg);
        o.put("data", null);
        return o;
    }

    /** A seed file stubs/backend/seed/NAME.json (on the class path as backend/seed/NAME.json). */
    public static Object seed(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed/" + name + ".json")) {
            if (in == null) {
                throw new IllegalStateException("no seed " + name);
            }
            return JSON.parse(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        String best = null;
        if (handler == null) {
            for (String key : routes.keySet()) {
                if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = find(path);
            if (handler == null) {
                serveFile(exchange);
                return;
            }
            Object answer;
            try {
                answer = handler.handle(new Call(this, exchange));
            } catch (Exception e) {
                answer = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            Reply reply = answer instanceof Reply ? (Reply) answer
                    : Reply.json(answer instanceof String ? (String) answer : JSON.toJSONString(answer));
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean inside = file.toPath().startsWith(filesDir.toPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A raw answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    /** One request: method, path, query, headers and body (JSON or form), and the caller by its token. */
    public static final class Call {
        private final BackendServer backend;
        public final String method;
        public final String path;
        public final String body;
        private final HttpExchange exchange;
        private final Map<String, String> query;

        Call(BackendServer backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter. */
        public String query(String name) {
            return query.get(name);
        }

        /** The body as a JSON object (empty when the body is empty or not an object). */
        public JSONObject json() {
            Object o = body.trim().isEmpty() ? null : JSON.parse(body);
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        }

        /** The body as a JSON array (empty when it is none). */
        public JSONArray jsonArray() {
            Object o = body.trim().isEmpty() ? null : JSON.parse(body);
            return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
        }

        /** The body as an application/x-www-form-urlencoded form. */
        public Map<String, String> form() {
            return parseForm(body);
        }

        /** The text after the last "/" of the path (for routes such as /getUserInfo/{id}). */
        public String lastSegment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        /** The caller: the seeded user whose token the Authorization: Bearer header carries, or null. */
        public JSONObject user() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                return null;
            }
            return backend.api(Users.class).byToken(auth.substring("Bearer ".length()));
        }

        /** The caller's identityId, or null. */
        public String userId() {
            JSONObject user = user();
            return user == null ? null : user.getString("identityId");
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    // not a form
                }
            }
            return map;
        }
    }

    /** java -cp target/classes:$(cat target/cp.txt) backend.BackendServer [port, default 18080] [folder, default .] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer backend = start(port, new File(args.length > 1 ? args[1] : "."));
        System.out.println("backend serving " + backend.filesDir + " at " + backend.url());
    }
}
