// Stand-in for the app's own servers (https://api.*.example/... in URLConstants and inline), which this
// project doesn't hold: a plain HTTP server on loopback. For now it serves the files of a folder (the
// documents that previews download); the app's endpoints join it as their jobs do.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BackendServer {
    private final HttpServer server;
    private final File filesDir;

    private BackendServer(HttpServer server, File filesDir) {
        this.server = server;
        this.filesDir = filesDir;
    }

    /** Starts on 127.0.0.1:port (0 = a free port), serving GET /path from filesDir/path. */
    public static BackendServer start(int port, File filesDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(server, filesDir.getCanonicalFile());
        server.createContext("/", backend::serveFile);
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

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean inside = file.toPath().startsWith(filesDir.toPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** java -cp target/classes backend.BackendServer [port, default 18080] [folder, default .] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer backend = start(port, new File(args.length > 1 ? args[1] : "."));
        System.out.println("backend serving " + backend.filesDir + " at " + backend.url());
    }
}
