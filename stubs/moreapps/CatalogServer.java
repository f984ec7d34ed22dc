// Stand-in for the more-apps catalog server (not reachable here): serves apps.json on 127.0.0.1.
package moreapps;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the more-apps catalog server that ActivityAds.appsUrl names: a small HTTP server
 * on 127.0.0.1 (a free port) serving an apps.json list at /moreapps/apps.json.
 */
public class CatalogServer {
    /** The catalog served by default: two apps and an announced one with no package yet. */
    public static final String APPS_JSON = "["
            + "{\"name\":\"Flash Light\",\"description\":\"A bright torch\",\"package\":\"com.example.flashlight\"},"
            + "{\"name\":\"Quick Notes\",\"description\":\"Notes in one tap\",\"package\":\"com.example.quicknotes\"},"
            + "{\"name\":\"Coming soon\",\"description\":\"Not in the store yet\"}"
            + "]";

    public final HttpServer server;

    /** Starts serving body as apps.json. */
    public CatalogServer(String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/moreapps/apps.json", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/moreapps/apps.json";
    }

    public void stop() {
        server.stop(0);
    }
}
