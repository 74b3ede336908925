/*
 * Stand-in for the monetization parameters host (a server that can't be had): serves
 * <base>/monetization_parameters.xml and <base>/monetization_parameters_sha256.txt from a folder.
 */
package stubservers;

import java.io.File;
import java.io.IOException;

public class ParametersHost extends StubServer {
    /** The port of the manifest's parameters_url setting. */
    public static final int PORT = 18081;
    public static final String BASE = "/monetization";

    private ParametersHost(File folder) throws IOException {
        super(PORT, folder);
        server.createContext(BASE + "/", exchange -> {
            sendFile(exchange, exchange.getRequestURI().getPath().substring(BASE.length() + 1));
        });
        startServing();
    }

    public static ParametersHost start(File folder) throws IOException {
        return new ParametersHost(folder);
    }
}
