// Stands in for the delivery app's backend host, its SMS sender, and the routing and directions
// services the app calls, on the JDK's HttpServer with in-memory state. It listens on
// http://127.0.0.1:<port> and answers:
//   /<any path>/<endpoint>   the driver API, routed by the last path segment, so /api/login,
//                            /v1/verifyUser and /login are the same; always HTTP 200 with a JSON
//                            status and message
//   /images/<file>           seeded and uploaded images (the base_api_image_path), else HTTP 404
//   /routing/1/calculateRoute/<lat>%2C<lng>%3A<lat>%2C<lng>/json?...
//                            route summary: the app's routing URL with its scheme and host
//                            (https://api.tomtom.com) replaced by http://127.0.0.1:<port>
//   /maps/api/directions/json?origin=<lat>,<lng>&destination=<lat>,<lng>&...
//                            directions: the app's directions URL with its scheme and host
//                            (https://maps.googleapis.com) replaced by http://127.0.0.1:<port>
// Run: java -cp <classes>:gson.jar backend.BackendServer [port]   (port 8080 by default)
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api(store, "http://127.0.0.1:" + port() + "/images/");
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on port, or on a free port when it is 0. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on http://127.0.0.1:" + server.port() + "/ (API base "
            + server.baseUrl() + ", images under http://127.0.0.1:" + server.port() + "/images/)");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app's endpoint names are appended to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to mobile and not yet used, or null. */
    public String smsCodeFor(String mobile) {
        synchronized (store) {
            Store.SmsCode code = store.smsCodes.get(mobile);
            return code == null ? null : code.code();
        }
    }

    public boolean isOnline(String mobile) {
        synchronized (store) {
            return store.driverByMobile(mobile).online;
        }
    }

    /** The driver's last uploaded {latitude, longitude}, or null. */
    public double[] lastLocation(String mobile) {
        synchronized (store) {
            return store.driverByMobile(mobile).location;
        }
    }

    /** The order's status_driver: new, accepted, onway, completed or canceled. */
    public String jobStatus(int jobId) {
        synchronized (store) {
            return store.jobs.get(jobId).get("status_driver");
        }
    }

    public List<Store.ContactMessage> contactMessages() {
        synchronized (store) {
            return List.copyOf(store.contactMessages);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                byte[] image = name.contains("/") || name.contains("..") ? null : store.images.get(name);
                if (image == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
                }
                return;
            }
            JsonObject out;
            int route = path.indexOf("/calculateRoute/");
            if (route >= 0) {
                String locations = path.substring(route + "/calculateRoute/".length()).split("/")[0];
                out = Maps.route(URLDecoder.decode(locations, StandardCharsets.UTF_8));
            } else if (path.endsWith("/directions/json")) {
                out = Maps.directions(query(exchange.getRequestURI().getRawQuery()));
            } else {
                String[] segments = path.split("/");
                String endpoint = segments.length == 0 ? "" : segments[segments.length - 1];
                out = api.call(endpoint, body(exchange));
            }
            send(exchange, 200, "application/json; charset=utf-8", Api.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            String error = Api.GSON.toJson(Api.reply(-1, "Server error: " + e));
            send(exchange, 200, "application/json; charset=utf-8", error.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The request body as a JSON object, or null when it is empty or not one. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
