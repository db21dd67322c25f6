// Stand-in for the house-ads server behind com.example.adslibrary.Utils.ApiUrls, which can't be had: a tiny
// HTTP server on the JDK's com.sun.net.httpserver, on this machine. GET ads.php and Interstitialads.php serve
// ads.json and Interstitialads.json from its data folder (stubs/houseads; "{base}" in them stands for the
// server's own address), other GETs serve the folder's files (the images the lists name), and a POST to
// count.php counts one click for its App_Name. Point the app at it with -Dadslibrary.base_url=<baseUrl()>.
package houseads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HouseAdsServer {
    private static final Pattern APP_NAME = Pattern.compile("\"App_Name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Path dataDir;
    private final HttpServer server;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    /** Starts serving dataDir on a free port of the loopback address. */
    public HouseAdsServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** Clicks that count.php has counted for this app. */
    public int clicks(String appName) {
        return clicks.getOrDefault(appName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String type = "application/json";
        byte[] body;
        if (name.equals("count.php") && exchange.getRequestMethod().equals("POST")) {
            Matcher m = APP_NAME.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (m.find()) {
                int count = clicks.merge(m.group(1), 1, Integer::sum);
                body = ("{\"status\":\"success\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8);
            } else {
                status = 400;
                body = "{\"status\":\"App_Name missing\"}".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            Path file = dataDir.resolve(name.endsWith(".php") ? name.replace(".php", ".json") : name);
            if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
                status = 404;
                body = "{\"status\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (name.endsWith(".php")) {
                body = Files.readString(file).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            } else {
                type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
                body = Files.readAllBytes(file);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
