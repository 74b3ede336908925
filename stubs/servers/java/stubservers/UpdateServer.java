/*
 * Stand-in for the update SDK's update server (a server that can't be had). GET <base>/check with
 * the query parameters product, channel and version answers JSON: the offer of offer.properties in
 * its folder when that is for one of its products and channels and its version is newer than the client's,
 * and the offer's push when it has one; <base>/<file> serves the offer's APK and icon files.
 */
package stubservers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

public class UpdateServer extends StubServer {
    /** The port of the manifest's update_url setting. */
    public static final int PORT = 18082;
    public static final String BASE = "/update";

    private UpdateServer(File folder) throws IOException {
        super(PORT, folder);
        server.createContext(BASE + "/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(BASE.length() + 1);
            if (!name.equals("check")) {
                sendFile(exchange, name);
                return;
            }
            Map<String, String> query = query(exchange);
            Properties offer = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "offer.properties")), StandardCharsets.UTF_8)) {
                offer.load(in);
            }
            String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE + "/";
            JSONObject answer = new JSONObject();
            try {
                if (Arrays.asList(offer.getProperty("product").split(",")).contains(query.get("product"))
                        && Arrays.asList(offer.getProperty("channel").split(",")).contains(query.get("channel"))) {
                    if (newer(offer.getProperty("version"), query.getOrDefault("version", "0"))) {
                        answer.put("version", offer.getProperty("version"))
                                .put("apkUrl", files + offer.getProperty("apk"))
                                .put("iconUrl", files + offer.getProperty("icon"))
                                .put("title", offer.getProperty("title"))
                                .put("content", offer.getProperty("content"))
                                .put("messageId", offer.getProperty("messageId"));
                    }
                    if (!offer.getProperty("pushId", "").isEmpty()) {
                        answer.put("pushId", offer.getProperty("pushId"))
                                .put("pushApkUrl", offer.getProperty("pushApk", "").isEmpty() ? "" : files + offer.getProperty("pushApk"))
                                .put("pushIconUrl", files + offer.getProperty("pushIcon"))
                                .put("pushTitle", offer.getProperty("pushTitle"))
                                .put("pushContent", offer.getProperty("pushContent"));
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        startServing();
    }

    /** Whether a dotted version is newer than another, part by part ("1.10" is newer than "1.9"). */
    private static boolean newer(String offered, String client) {
        String[] a = offered.split("\\.");
        String[] b = client.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    public static UpdateServer start(File folder) throws IOException {
        return new UpdateServer(folder);
    }
}
