/*
 * Stand-in: base of the small HTTP servers on 127.0.0.1 that replace the app's servers, which
 * can't be had here (parameters host, update server, game center server, tracking server). Started by the
 * launcher and by the tests that need them.
 */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    protected final File folder;
    protected final HttpServer server;

    protected StubServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    protected void startServing() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends a file of the folder: 206 with Content-Range for a Range request, 200 otherwise, 404 when missing. */
    protected void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only a single "bytes=start-" or "bytes=start-end" range matches RANGE; a suffix range
        // such as "bytes=-500" or a list of ranges gets the whole file with 200, as HTTP lets a
        // server that ignores Range do.
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        boolean partial = matcher != null && matcher.matches();
        if (partial) {
            start = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(matcher.group(2)));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] body = new byte[(int) Math.max(0, end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        send(exchange, partial ? 206 : 200, body);
    }

    /** The request's query parameters, decoded. */
    protected static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    protected static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
