/*
 * Stand-in for the install tracking server (a server that can't be had). GET /track with the query
 * parameters package and device keeps the install it is told, each time it is told, and answers 200.
 */
package stubservers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer extends StubServer {
    /** The port of the manifest's tracking_url setting. */
    public static final int PORT = 18085;

    /** The installs told, "<package> <device>" each. */
    public final List<String> installs = new CopyOnWriteArrayList<>();

    private TrackingServer() throws IOException {
        super(PORT, null);
        server.createContext("/track", exchange -> {
            Map<String, String> query = query(exchange);
            installs.add(query.get("package") + " " + query.get("device"));
            send(exchange, 200, new byte[0]);
        });
        startServing();
    }

    public static TrackingServer start() throws IOException {
        return new TrackingServer();
    }
}
