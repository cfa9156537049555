/*
 * Stand-in for the internet radio stations and file hosts that the app's playlists name: the real
 * stations can't be reached here. An HTTP server on this machine (the JDK's own server) that serves
 * the files of stubs/station/www/, a live stream with ICY metadata at /live, and a SHOUTcast v1
 * status page at /7.html computed from its own state. Tests and the start command run it in their
 * own process; the playlist data names it as http://localhost:8765/.
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StationServer {
    public static final int PORT = 8765;
    /** Audio bytes between two metadata blocks of the live stream. */
    static final int META_INTERVAL = 8192;
    /** A live connection ends by itself after this many blocks. */
    static final int MAX_BLOCKS = 256;
    static final int MAX_LISTENERS = 32;
    static final int BITRATE = 128;

    private static StationServer running;

    private final File root = new File("stubs/station/www");
    private final Map<String, Integer> listeners = new HashMap<>();
    private int current;
    private int peak;
    private volatile String title = "Station Test Tone";

    /** Starts the server once in this process and returns it. */
    public static synchronized StationServer start() throws IOException {
        if (running == null) {
            StationServer station = new StationServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 16);
            server.createContext("/", station::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "station");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            running = station;
        }
        return running;
    }

    /** The title the live stream sends. */
    public void setTitle(String title) {
        this.title = title;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/7.html")) {
                sendStatus(exchange);
            } else if (path.equals("/live")) {
                sendLive(exchange);
            } else {
                sendFile(exchange, path.substring(1));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(root, name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".m3u")) return "audio/x-mpegurl";
        if (name.endsWith(".pls")) return "audio/x-scpls";
        if (name.endsWith(".rss")) return "application/rss+xml";
        return "application/octet-stream";
    }

    /** SHOUTcast v1: current listeners, status, peak, max, unique listeners, bitrate, song title. */
    private void sendStatus(HttpExchange exchange) throws IOException {
        String line;
        synchronized (listeners) {
            line = current + ",1," + peak + "," + MAX_LISTENERS + "," + listeners.size() + "," + BITRATE
                    + "," + escape(title);
        }
        byte[] body = ("<HTML><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>" + line
                + "</body></html>").getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private void sendLive(HttpExchange exchange) throws IOException {
        boolean meta = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        synchronized (listeners) {
            current++;
            peak = Math.max(peak, current);
            listeners.merge(client, 1, Integer::sum);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().set("icy-name", "Stand-in Station");
            exchange.getResponseHeaders().set("icy-br", String.valueOf(BITRATE));
            if (meta) {
                exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INTERVAL));
            }
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            byte[] audio = new byte[META_INTERVAL];
            for (int block = 0; block < MAX_BLOCKS; block++) {
                out.write(audio);
                if (meta) {
                    out.write(metadataBlock(title));
                }
                out.flush();
                Thread.sleep(META_INTERVAL * 8L / BITRATE);
            }
        } catch (InterruptedException e) {
            // the thread was stopped
        } finally {
            synchronized (listeners) {
                current--;
                listeners.merge(client, -1, Integer::sum);
                listeners.remove(client, 0);
            }
        }
    }

    /** A length byte (in 16-byte units) and StreamTitle='...'; padded with zeros. */
    private static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = Math.min(255, (text.length + 15) / 16);
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, Math.min(text.length, units * 16));
        return block;
    }
}
