/*
 * Stand-in for the app's cloud (the HTTP endpoints that the app calls), not the real service:
 * a plain server on 127.0.0.1 built on the JDK's HttpServer. It keeps its state in memory and
 * answers in the JSON shapes that the app's beans parse. The OkGo stand-in sends every request
 * here when the system property okgo.redirect names this server (see README).
 */
package cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class CloudStandIn {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    /** Package names that CheckApp knows, with the app id it gives each. */
    public final Map<String, String> registeredApps = new LinkedHashMap<>();
    /** The newest app version that CheckAppVersions reports. */
    public String latestAppVersion = "1.0.5";
    /** Every request seen, as "Path?params", for tests and the start to read. */
    public final List<String> requests = new ArrayList<>();

    public CloudStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        registeredApps.put("com.inuker.zenithlithium", "1001");
        routes.put("GetHost", p -> envelope(1, "", hostTable()));
        routes.put("CheckApp", this::checkApp);
        routes.put("CheckAppVersions", p -> envelope(1, "", map("Version", latestAppVersion)));
    }

    public static CloudStandIn start(int port) throws IOException {
        CloudStandIn cloud = new CloudStandIn(port);
        cloud.server.start();
        return cloud;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The route table: index 1 is the MQTT host (UType 2), index 2 the device API (UType 3). */
    private List<Object> hostTable() {
        List<Object> hosts = new ArrayList<>();
        hosts.add(map("Url", "http://127.0.0.1:" + port() + "/", "UType", 1));
        hosts.add(map("Url", "tcp://127.0.0.1", "UType", 2));
        hosts.add(map("Url", "http://127.0.0.1:" + port() + "/Api/App/V1.01/", "UType", 3));
        return hosts;
    }

    private Object checkApp(Map<String, String> p) {
        String id = registeredApps.get(p.get("packName"));
        if (id == null) {
            return envelope(0, "应用未注册: " + p.get("packName"), null);
        }
        return envelope(1, "", map("Id", id));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (requests) {
            requests.add(name + "?" + params);
        }
        Function<Map<String, String>, Object> route = routes.get(name);
        byte[] answer = (route == null ? "" : GSON.toJson(route.apply(params))).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        return map("Code", code, "Message", message, "Data", data);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
