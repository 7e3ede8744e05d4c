/*
 * Part of the cloud stand-in (see CloudStandIn), not the real service: the battery packs' data
 * that the app's com.smart.datalibrary.data.http.HttpHelper sends and asks for. Saved packs, their
 * run states and fault histories, the mails the app had sent, update results, the discharge-MOS
 * state the cloud wants each pack to take, and firmware (info by security code, files served at
 * /firmware/<name>), all in memory, with the routes that answer from them.
 */
package cloud;

import static cloud.CloudStandIn.envelope;
import static cloud.CloudStandIn.map;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

public class PackData {
    /** The security code of the firmware the cloud holds from the start. */
    public static final String DEFAULT_FIRMWARE_CODE = "BMS001";
    private static final Gson GSON = new Gson();

    private final CloudStandIn cloud;
    /** Packs as saveThing last described them, by SN. */
    private final Map<String, Map<String, Object>> things = new LinkedHashMap<>();
    /** The last run state SaveThingInfo sent, by SN. */
    private final Map<String, Map<String, Object>> runStates = new HashMap<>();
    /** Fault records by SN, one per history number. */
    private final Map<String, Map<Object, Map<?, ?>>> histories = new HashMap<>();
    private final List<Mail> mails = new ArrayList<>();
    private final List<Map<String, Object>> otaResults = new ArrayList<>();
    /** Firmware by security code. */
    private final Map<String, Firmware> firmware = new ConcurrentHashMap<>();
    /** The discharge-MOS state (0, 1, 2) the cloud wants each pack to take, by SN. */
    private final Map<String, Integer> mosStates = new HashMap<>();
    /** SNs whose pack has taken its state (SetDischargeMos); the state is then no longer handed out. */
    private final Set<String> mosApplied = new HashSet<>();

    /** A mail the app had the cloud send, with its attachment. */
    public static final class Mail {
        public final String toAddress;
        public final String toName;
        public final String subject;
        public final String content;
        public final String fileName;
        public final byte[] file;

        Mail(String toAddress, String toName, String subject, String content, String fileName, byte[] file) {
            this.toAddress = toAddress;
            this.toName = toName;
            this.subject = subject;
            this.content = content;
            this.fileName = fileName;
            this.file = file;
        }
    }

    /** A firmware file and what GetFirmwareInfo says of it. */
    static final class Firmware {
        final String fileName;
        final String version;
        final byte[] bytes;

        Firmware(String fileName, String version, byte[] bytes) {
            this.fileName = fileName;
            this.version = version;
            this.bytes = bytes;
        }
    }

    PackData(CloudStandIn cloud) {
        this.cloud = cloud;
        firmware.put(DEFAULT_FIRMWARE_CODE, new Firmware("BMS_V1.0.2.s19", "V1.0.2", placeholderS19("V1.0.2")));
    }

    void addRoutes(HttpServer server) {
        Map<String, Function<CloudStandIn.Call, Object>> routes = cloud.routes;
        routes.put("saveThing", this::saveThing);
        routes.put("SaveThingInfo", bySn((c, sn) -> {
            runStates.put(sn, map("Data", parse(c.param("Data"), Map.class), "UpdateTime", now()));
            return envelope(1, "保存成功", null);
        }));
        routes.put("SaveHistoryRecording", bySn(this::saveHistory));
        routes.put("SendEmail", this::sendEmail);
        routes.put("GetFirmwareInfo", this::firmwareInfo);
        routes.put("BMSOTAResult", bySn((c, sn) -> {
            otaResults.add(map("SN", sn, "Code", c.param("Code"), "Result", Boolean.parseBoolean(c.param("Result")),
                    "Message", c.param("Message"), "Time", now()));
            return envelope(1, "上报成功", null);
        }));
        routes.put("GetUnlockStatus", bySn((c, sn) -> envelope(1, "", pendingMosState(sn))));
        routes.put("GetDischargeMos", bySn((c, sn) -> envelope(1, "", pendingMosState(sn))));
        routes.put("SetDischargeMos", bySn((c, sn) -> {
            mosApplied.add(sn);
            return envelope(1, "同步成功", null);
        }));
        server.createContext("/firmware/", this::serveFirmware);
    }

    /** Lets the route run only for a request that names a pack (SN). */
    private static Function<CloudStandIn.Call, Object> bySn(
            BiFunction<CloudStandIn.Call, String, Object> route) {
        return c -> {
            String sn = c.param("SN");
            if (sn.isEmpty()) {
                return envelope(0, "SN不能为空", null);
            }
            return route.apply(c, sn);
        };
    }

    private Object saveThing(CloudStandIn.Call c) {
        String sn = c.param("SN");
        if (sn.isEmpty()) {
            return envelope(0, "SN不能为空", null);
        }
        Map<String, Object> thing = map("Name", c.param("Name"), "SN", sn, "Mac", c.param("Mac"),
                "AppVersion", c.param("AppVersion"), "McuVersion", c.param("McuVersion"),
                "MachineVersion", c.param("MachineVersion"), "ProductionTime", c.param("ProductionTime"),
                "Pid", c.param("Pid"), "ConnectType", parseInt(c.param("ConnectType")),
                "Version", c.param("Version"), "Model", c.param("Model"), "UpdateTime", now());
        things.put(sn, thing);
        return envelope(1, "保存成功", thing);
    }

    private Object saveHistory(CloudStandIn.Call c, String sn) {
        List<?> records = parse(c.param("Data"), List.class);
        if (records == null) {
            return envelope(0, "历史记录为空", null);
        }
        Map<Object, Map<?, ?>> held = histories.computeIfAbsent(sn, k -> new LinkedHashMap<>());
        for (Object record : records) {
            if (record instanceof Map) {
                held.put(((Map<?, ?>) record).get("historyNumber"), (Map<?, ?>) record);
            }
        }
        return envelope(1, "上报成功", map("Count", records.size()));
    }

    private Object sendEmail(CloudStandIn.Call c) {
        String to = c.param("ToAddress");
        byte[] file = c.files.get("File");
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return envelope(0, "邮箱地址无效", null);
        }
        if (file == null || file.length == 0) {
            return envelope(0, "附件为空", null);
        }
        Mail mail = new Mail(to, c.param("ToName"), c.param("Subject"), c.param("Content"), c.param("FileName"), file);
        mails.add(mail);
        System.out.println("[cloud] Mail to " + to + ": " + mail.subject + " (" + mail.fileName + ", " + file.length + " bytes)");
        return envelope(1, "发送成功", null);
    }

    private Object firmwareInfo(CloudStandIn.Call c) {
        Firmware f = firmware.get(c.param("Code").trim().toUpperCase());
        if (f == null) {
            return envelope(0, "安全码错误", null);
        }
        return envelope(1, "", map("Versions", f.version, "FileSize", f.bytes.length, "OriginFileName", f.fileName,
                "FileUrl", cloud.base() + "/firmware/" + f.fileName, "Remarks", ""));
    }

    private Integer pendingMosState(String sn) {
        return mosApplied.contains(sn) ? null : mosStates.get(sn);
    }

    private void serveFirmware(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        byte[] bytes = null;
        // No lock on the cloud: a pack stand-in fetches its file while the cloud takes its command.
        for (Firmware f : firmware.values()) {
            if (f.fileName.equals(name)) {
                bytes = f.bytes;
            }
        }
        cloud.requests.add("firmware/" + name);
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    // For tests and the start ------------------------------------------------------------------

    /** Makes the cloud hand out this firmware for the security code (upper case, as the app sends it). */
    public void addFirmware(String code, String fileName, String version, byte[] bytes) {
        synchronized (cloud) {
            firmware.put(code.toUpperCase(), new Firmware(fileName, version, bytes));
        }
    }

    /** The firmware file the cloud serves for the security code; null if none. */
    public byte[] firmwareFile(String code) {
        synchronized (cloud) {
            Firmware f = firmware.get(code.toUpperCase());
            return f == null ? null : f.bytes;
        }
    }

    /** Sets the discharge-MOS state (0, 1, 2) the cloud wants the pack to take, until it reports it taken. */
    public void setMosState(String sn, int state) {
        synchronized (cloud) {
            mosStates.put(sn, state);
            mosApplied.remove(sn);
        }
    }

    /** True once the pack has reported (SetDischargeMos) that it took its state. */
    public boolean mosApplied(String sn) {
        synchronized (cloud) {
            return mosApplied.contains(sn);
        }
    }

    /** The pack as saveThing last described it (the keys of the request); null if never saved. */
    public Map<String, Object> thing(String sn) {
        synchronized (cloud) {
            Map<String, Object> thing = things.get(sn);
            return thing == null ? null : new LinkedHashMap<>(thing);
        }
    }

    /** The last run state of the pack: "Data" as sent (Run, CellVoltages, Temperatures, Alarm1..4) and "UpdateTime". */
    public Map<String, Object> runState(String sn) {
        synchronized (cloud) {
            Map<String, Object> state = runStates.get(sn);
            return state == null ? null : new LinkedHashMap<>(state);
        }
    }

    /** The pack's fault records as sent (HistoryInfo's fields), one per history number. */
    public List<Map<?, ?>> history(String sn) {
        synchronized (cloud) {
            return new ArrayList<>(histories.getOrDefault(sn, new LinkedHashMap<>()).values());
        }
    }

    public List<Mail> mails() {
        synchronized (cloud) {
            return new ArrayList<>(mails);
        }
    }

    /** The update results reported: SN, Code, Result, Message, Time. */
    public List<Map<String, Object>> otaResults() {
        synchronized (cloud) {
            return new ArrayList<>(otaResults);
        }
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A small S19 file as the update reads it: a header, S3 lines of 16 bytes each from 0x00008000
     * and an end line, every line with its checksum. The image starts with its version text, as the
     * pack stand-in's boot loader reads it.
     */
    public static byte[] placeholderS19(String version) {
        StringBuilder s19 = new StringBuilder(record("S0", 0, 2, "BMS".getBytes(StandardCharsets.US_ASCII)));
        for (int line = 0; line < 8; line++) {
            byte[] data = new byte[16];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (line * 16 + i);
            }
            if (line == 0) {
                data = Arrays.copyOf(version.getBytes(StandardCharsets.US_ASCII), 16);
            }
            s19.append(record("S3", 0x8000 + line * 16, 4, data));
        }
        s19.append(record("S7", 0x8000, 4, new byte[0]));
        return s19.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * A bin image as the update reads it: 16600 bytes, the marker "APPINTEG" 16 bytes into its
     * fifth 4096-byte block, whose first 4 bytes are the version (major, minor, patch, 0).
     */
    public static byte[] placeholderBin(int major, int minor, int patch) {
        byte[] image = new byte[16600];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        byte[] head = {(byte) major, (byte) minor, (byte) patch, 0};
        System.arraycopy(head, 0, image, 4 * 4096, head.length);
        byte[] marker = "APPINTEG".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(marker, 0, image, 4 * 4096 + 16, marker.length);
        return image;
    }

    /** One S-record: type, count, address, data, checksum (ones' complement of the low byte of the sum). */
    private static String record(String type, int address, int addressBytes, byte[] data) {
        int count = addressBytes + data.length + 1;
        StringBuilder line = new StringBuilder(type).append(String.format("%02X", count));
        int sum = count;
        for (int i = addressBytes - 1; i >= 0; i--) {
            int b = (address >>> (8 * i)) & 0xFF;
            line.append(String.format("%02X", b));
            sum += b;
        }
        for (byte b : data) {
            line.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        return line.append(String.format("%02X", ~sum & 0xFF)).append("\r\n").toString();
    }
}
