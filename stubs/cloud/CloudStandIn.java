/*
 * Stand-in for the app's cloud (the HTTP endpoints that the app calls), not the real service:
 * a plain server on 127.0.0.1 built on the JDK's HttpServer. It keeps its state in memory and
 * answers in the JSON shapes that the app's beans parse. The OkGo stand-in sends every request
 * here when the system property okgo.redirect names this server (see README); so does the
 * Aliyun IoT SDK stand-in, whose API paths have a table of their own.
 */
package cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudStandIn {
    private static final Gson GSON = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final HttpServer server;
    /** Routes by the last path segment, in any letter case (one helper says login, the other Account/Login). */
    final Map<String, Function<Call, Object>> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Routes of the Aliyun IoT API client, by the whole API path (e.g. /uc/listBindingByAccount); tried first. */
    final Map<String, Function<Call, Object>> apiRoutes = new HashMap<>();
    /** Package names that CheckApp knows, with the app id it gives each. */
    public final Map<String, String> registeredApps = new LinkedHashMap<>();
    /** The MQTT host the route table names (index 1); the tests and the start set their broker's. */
    public String mqttHost = "tcp://127.0.0.1";
    /** The newest app version that CheckAppVersions and GetAppVersions report. */
    public String latestAppVersion = "1.0.5";
    /** Every request seen, as "Path?params", for tests and the start to read. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Users, SMS codes, tokens and IoT sessions. */
    public final Accounts accounts = new Accounts(this);
    /** Packs' data: saved packs, run states, histories, mails, firmware, update results. */
    public final PackData packs = new PackData(this);
    /** Wi-Fi/4G packs bound to users. */
    public final Devices devices = new Devices(this);
    /** The run states kept of each Wi-Fi/4G pack (offline history). */
    public final RunHistory runHistory = new RunHistory();
    /** Share codes of Wi-Fi/4G packs, and the packs' sharees. */
    public final Shares shares = new Shares(this);
    /** Projects, rooms, gateways, scene templates, timers, data packages and app releases (the scene helpers). */
    public final Scenes scenes = new Scenes(this);
    /** Where the 4G packs were seen (GPS): Thinglocation, Track, Calendar. */
    public final Gps gps = new Gps(routes);

    public CloudStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // A thread per request: a pack stand-in fetches its firmware here while a command to it is answered.
        server.setExecutor(Executors.newCachedThreadPool());
        registeredApps.put("com.inuker.zenithlithium", "1001");
        routes.put("GetHost", c -> envelope(1, "", hostTable()));
        routes.put("CheckApp", this::checkApp);
        routes.put("CheckAppVersions", c -> envelope(1, "", map("Version", latestAppVersion)));
        routes.put("GetAPPStateLink", c -> envelope(1, "", "http://127.0.0.1:" + port() + "/app/state"));
        accounts.addRoutes();
        packs.addRoutes(server);
        // The list re-ordering (/uc/sortDevices) that no screen calls: an empty success.
        apiRoutes.put("/uc/sortDevices", accounts.iotAuth((c, s) -> apiEnvelope(200, "", new HashMap<>())));
        devices.addRoutes(apiRoutes);
        shares.addRoutes(apiRoutes);
        HlkCloud.addRoutes(this);
        runHistory.addRoutes(routes);
    }

    public static CloudStandIn start(int port) throws IOException {
        CloudStandIn cloud = new CloudStandIn(port);
        cloud.server.start();
        return cloud;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** This server's own address, for the URLs it hands out (avatars, app downloads). */
    String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
    }

    /** The last SMS code sent to this phone (or e-mail), as the phone would show it; null if none. */
    public String smsCode(String phone) {
        return accounts.smsCode(phone);
    }

    /** The route table: index 1 is the MQTT host (UType 2), index 2 the device API (UType 3). */
    private List<Object> hostTable() {
        List<Object> hosts = new ArrayList<>();
        hosts.add(map("Url", base() + "/", "UType", 1));
        hosts.add(map("Url", mqttHost, "UType", 2));
        hosts.add(map("Url", base() + "/Api/App/V1.01/", "UType", 3));
        return hosts;
    }

    private Object checkApp(Call c) {
        String id = registeredApps.get(c.params.get("packName"));
        if (id == null) {
            return envelope(0, "应用未注册: " + c.params.get("packName"), null);
        }
        return envelope(1, "", map("Id", id));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Call call = new Call(exchange.getRequestHeaders());
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, call.params, call.files);
        } else if (type != null && type.startsWith("application/json")) {
            call.json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
        }
        if (path.startsWith("/avatar/")) {
            byte[] avatar = accounts.avatar(path.substring("/avatar/".length()));
            respond(exchange, avatar == null ? 404 : 200, "application/octet-stream", avatar);
            return;
        }
        Function<Call, Object> route = apiRoutes.get(path);
        String name = route != null ? path : path.substring(path.lastIndexOf('/') + 1);
        requests.add(name + "?" + (route != null ? call.apiParams() : call.params));
        if (route == null) {
            route = routes.get(name);
        }
        if (route == null) {
            respond(exchange, 404, "application/json; charset=utf-8", null);
            return;
        }
        Object answer;
        try {
            synchronized (this) {
                answer = route.apply(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            respond(exchange, 500, "application/json; charset=utf-8", null);
            return;
        }
        respond(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer == null || answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    /** The app cloud's answer: Code 1 is success. */
    static Map<String, Object> envelope(int code, String message, Object data) {
        return map("Code", code, "Message", message, "Data", data);
    }

    /** The IoT API's answer: code 200 is success; localizedMsg is what the app shows. */
    static Map<String, Object> apiEnvelope(int code, String localizedMsg, Object data) {
        return map("code", code, "message", code == 200 ? "success" : localizedMsg, "localizedMsg", localizedMsg, "data", data);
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

    /** A multipart form: text parts go to params, file parts (with a filename) to files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 maps every byte to one char, so file bytes survive the split.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find() || part.length() < split + 6) {
                continue;
            }
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                files.put(name.group(1), value);
            } else {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** One request as a route sees it. */
    static final class Call {
        /** Query and form parameters, in any letter case (the two helpers spell some differently). */
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();
        final Headers headers;
        /** The JSON body of an IoT API request: {"id", "version", "request": {"apiVer", "iotToken"}, "params"}. */
        Map<?, ?> json;

        Call(Headers headers) {
            this.headers = headers;
        }

        /** The first of these parameters that was sent, else "". */
        String param(String... names) {
            for (String name : names) {
                if (params.containsKey(name)) {
                    return params.get(name);
                }
            }
            return "";
        }

        /** The token of "Authorization: Bearer <token>", else "". */
        String bearer() {
            String value = headers.getFirst("Authorization");
            return value != null && value.startsWith("Bearer ") ? value.substring("Bearer ".length()) : "";
        }

        Map<?, ?> apiParams() {
            Object p = json == null ? null : json.get("params");
            return p instanceof Map ? (Map<?, ?>) p : new HashMap<>();
        }

        String apiParam(String name) {
            Object value = apiParams().get(name);
            return value == null ? "" : value.toString();
        }

        String iotToken() {
            Object request = json == null ? null : json.get("request");
            Object token = request instanceof Map ? ((Map<?, ?>) request).get("iotToken") : null;
            return token == null ? "" : token.toString();
        }
    }
}
