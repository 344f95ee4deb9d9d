// Stand-in for AndroidVideoCache (com.danikula:videocache), not served in a support-library version: called members only.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本机回环代理：播放器请求 http://127.0.0.1:端口/<编码后的原 URL>，代理从原地址下载，
 * 边下载边写给播放器和缓存目录（文件名为 URL 的 MD5 加原扩展名）；下载完后同一 URL 直接用本地文件（file://）。
 * 缓存进度按 URL 回调给注册的 CacheListener。
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private final File cacheRoot;
    private final ServerSocket serverSocket;
    private final int port;
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        port = serverSocket.getLocalPort();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * 已完整缓存时返回本地文件的 file:// 地址，否则返回经代理的地址
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        // The library first checks that its own proxy answers and returns the original URL if it
        // does not; this stub never checks.
        try {
            return "http://127.0.0.1:" + port + "/" + URLEncoder.encode(url, "utf-8");
        } catch (IOException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(cacheListener);
        }
    }

    File getCacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        String ext = "";
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) {
            ext = path.substring(path.lastIndexOf('.'));
        }
        return new File(cacheRoot, md5(url) + ext);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // Each accepted connection gets a new thread here, whereas the library serves
                // sockets from a fixed pool of eight threads.
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                Log.w(TAG, "accept", e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.append((char) c);
            }
            // 请求行：GET /<编码后的 URL> HTTP/1.1
            String[] parts = line.toString().trim().split(" ");
            // Only the request line is read, so Range and other headers are ignored and the 200
            // reply offers no ranges; the library answers Range requests with 206 partial content.
            if (parts.length < 2 || parts[1].length() < 2) {
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "utf-8");
            OutputStream out = socket.getOutputStream();
            File file = getCacheFile(url);
            if (file.exists()) {
                writeHeader(out, file.length());
                copy(new java.io.FileInputStream(file), out, null, 0, null, url);
            } else {
                download(url, file, out);
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "serve", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void download(String url, File file, OutputStream client) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            long length = connection.getContentLength();
            if (connection.getResponseCode() / 100 != 2) {
                client.write(("HTTP/1.1 " + connection.getResponseCode() + " Error\r\nContent-Length: 0\r\n\r\n").getBytes("utf-8"));
                return;
            }
            writeHeader(client, length);
            file.getParentFile().mkdirs();
            // A leftover partial .download file is not reused: a later request downloads again
            // from byte zero, whereas the library resumes from the bytes already cached.
            File temp = new File(file.getPath() + ".download");
            FileOutputStream cache = new FileOutputStream(temp);
            try {
                copy(connection.getInputStream(), client, cache, length, temp, url);
            } finally {
                cache.close();
            }
            if (length < 0 || temp.length() == length) {
                // Nothing here limits or evicts the cache folder; by default the library trims it
                // to 512 MB, removing the least recently used files first.
                temp.renameTo(file);
                notifyProgress(file, url, 100);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void copy(InputStream in, OutputStream client, OutputStream cache, long length, File temp, String url) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cache != null) {
                    cache.write(buffer, 0, read);
                }
                // 播放器断开后继续下载完缓存
                try {
                    client.write(buffer, 0, read);
                } catch (IOException e) {
                    if (cache == null) {
                        throw e;
                    }
                }
                done += read;
                if (cache != null && length > 0) {
                    int percent = (int) (done * 100 / length);
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notifyProgress(temp, url, percent);
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    private void writeHeader(OutputStream out, long length) throws IOException {
        StringBuilder header = new StringBuilder("HTTP/1.1 200 OK\r\nAccept-Ranges: none\r\n");
        if (length >= 0) {
            header.append("Content-Length: ").append(length).append("\r\n");
        }
        header.append("Connection: close\r\n\r\n");
        out.write(header.toString().getBytes("utf-8"));
    }

    private void notifyProgress(final File file, final String url, final int percent) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null || list.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
