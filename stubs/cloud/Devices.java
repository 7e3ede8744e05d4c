/*
 * Part of the cloud stand-in (see CloudStandIn), not the real service: the Wi-Fi/4G packs that are
 * bound to users, each a pack stand-in (pack.PackStandIn, kept off the Bluetooth air) with its own
 * register table, and the IoT API device paths that answer from them: the binding list with each
 * pack's online state, the thing's info (firmware version), nickname and unbinding, and the
 * thing's properties: a command set in App_To_WiFi reaches the pack, its answer is WiFi_To_App;
 * a firmware set in OTA_Firmware is taken and reported in OTA_Report. A pack shared with other
 * users (cloud.Shares) is theirs to use too; one of them unbinding drops only their share.
 * Adding a pack (/awss/time/window/user/bind) binds a pack the platform knows and no one owns yet:
 * one registered here (a 4G pack), or a Wi-Fi pack stand-in that got its network over Bluetooth and
 * so came online.
 */
package cloud;

import static cloud.CloudStandIn.apiEnvelope;
import static cloud.CloudStandIn.map;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pack.PackStandIn;

public class Devices {
    /** Product keys as the app reads them (WIFIDeviceListActivity.strwifimianactivity). */
    public static final String KEY_4G = "a1tL1peZPEG";
    public static final String KEY_WIFI_PURE = "a1PJnUj04qD";
    public static final String KEY_4G_PURE = "a10TuehXbpg";
    /** A key the app knows by no name: a plain Wi-Fi pack. */
    public static final String KEY_WIFI = "a1WiFiPack01";
    /** The key the 4G add screen binds with (WIFI4GAddDeviceActivity, as the code gives it). */
    public static final String KEY_ADD_4G = "YOUR_PRODUCT_KEY";

    /** Status of the IoT platform: 1 online, 3 offline. */
    public static final int ONLINE = 1;
    public static final int OFFLINE = 3;

    private final CloudStandIn cloud;
    private final List<Device> devices = new ArrayList<>();
    private int next = 1;

    /** A Wi-Fi/4G pack bound to one user. */
    public static final class Device {
        public final String iotId;
        public final String productKey;
        public final String deviceName;
        public String nickName;
        public int status = ONLINE;
        public String firmwareVersion = "HLK-BMS-1.0.3";
        /** A pack of the HLK cloud (listed by GetUserBindList, commanded over MQTT), not of the IoT platform. */
        public boolean hlk;
        public final PackStandIn pack;
        /** The thing's properties as /thing/properties/get gives them: name → {"value", "time"}. */
        public final Map<String, Object> properties = new LinkedHashMap<>();
        Accounts.User owner;
        /** The users the owner shared the pack with (cloud.Shares), with the time each was bound. */
        public final Map<Accounts.User, Long> sharees = new LinkedHashMap<>();
        final long bound = System.currentTimeMillis();
        private long time;
        /** WiFi_To_App was read (by /thing/properties/get, or sent over MQTT) since it was last set. */
        boolean answerRead = true;

        /** Sets a property with a time later than any before (the app takes each time once). */
        void property(String name, Object value) {
            time = Math.max(System.currentTimeMillis(), time + 1);
            properties.put(name, map("value", value, "time", time));
        }

        /**
         * The properties the app set: a command in App_To_WiFi reaches the pack, a firmware in
         * OTA_Firmware is taken, any other is kept as it is.
         */
        void set(Map<?, ?> items) {
            for (Map.Entry<?, ?> item : items.entrySet()) {
                if ("App_To_WiFi".equals(item.getKey())) {
                    command(String.valueOf(item.getValue()));
                } else if ("OTA_Firmware".equals(item.getKey())) {
                    update(item.getValue());
                } else {
                    property(String.valueOf(item.getKey()), item.getValue());
                }
            }
        }

        /**
         * A command the app set in App_To_WiFi, as the radio module hands it to its pack: a hex
         * frame to the pack's frame path, a text (AT+…) to its AT path; the pack's answer goes to
         * WiFi_To_App (frames as hex, text as it is).
         */
        void command(String data) {
            boolean hex = data.matches("([0-9A-Fa-f]{2})+");
            byte[] bytes = hex ? hex(data) : data.getBytes(StandardCharsets.UTF_8);
            StringBuilder answer = new StringBuilder();
            for (PackStandIn.Reply reply : pack.write(PackStandIn.SERVICE, hex ? PackStandIn.WRITE : PackStandIn.AT, bytes)) {
                String text = new String(reply.value, StandardCharsets.UTF_8);
                answer.append(text.startsWith("AT+") ? text : hexOf(reply.value));
            }
            if (answer.length() > 0) {
                // The module keeps the answers nobody has read yet: this one comes after them.
                Object unread = answerRead ? null : ((Map<?, ?>) properties.get("WiFi_To_App")).get("value");
                boolean after = unread != null && (unread + answer.toString()).matches("([0-9A-Fa-f]{2})+");
                property("WiFi_To_App", after ? unread + answer.toString() : answer.toString());
                answerRead = false;
            }
        }

        Device(String iotId, String productKey, String deviceName, PackStandIn pack) {
            this.iotId = iotId;
            this.productKey = productKey;
            this.deviceName = deviceName;
            this.pack = pack;
        }

        /**
         * A firmware update the app asked for (OTA_Firmware: versions, fileUrl, fileSize,
         * originFileName): the module gets the file at fileUrl (the cloud serves it) and, if it is
         * fileSize bytes, reports the end in OTA_Report ({"upgrade_state": 2, "step": 100}); the
         * thing's firmware version is then the new one. No file, or one of another size, is a
         * failed download (upgrade_state 4).
         */
        void update(Object firmware) {
            Map<?, ?> f = firmware instanceof Map ? (Map<?, ?>) firmware : new HashMap<>();
            Object versions = f.get("versions");
            byte[] file;
            try (InputStream in = new URL(String.valueOf(f.get("fileUrl"))).openStream()) {
                file = in.readAllBytes();
            } catch (IOException e) {
                file = null;
            }
            if (versions == null || file == null) {
                property("OTA_Report", "{\"upgrade_state\":4,\"step\":0,\"desc\":\"no file\"}");
                return;
            }
            if (!(f.get("fileSize") instanceof Number) || ((Number) f.get("fileSize")).longValue() != file.length) {
                property("OTA_Report", "{\"upgrade_state\":4,\"step\":0,\"desc\":\"file size error\"}");
                return;
            }
            firmwareVersion = "HLK-BMS-" + versions;
            property("OTA_Report", "{\"upgrade_state\":2,\"step\":100,\"desc\":\"\"}");
        }
    }

    Devices(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /** Binds a new online pack to the user of this account; its pack stand-in has a fresh table. */
    public synchronized Device bind(String account, String productKey, String deviceName, String nickName) {
        Device device = register(productKey, deviceName);
        device.nickName = nickName;
        device.owner = cloud.accounts.user(account);
        return device;
    }

    /** A new online pack that no one owns yet (a 4G pack before its user adds it by ID). */
    public synchronized Device register(String productKey, String deviceName) {
        String mac = String.format("C0:4C:00:00:01:%02X", next);
        // The pack's table without its Bluetooth presence: it is reached through the cloud only.
        PackStandIn pack = PackStandIn.up(mac, deviceName);
        PackStandIn.down(mac);
        Device device = new Device("iot" + (next++) + deviceName, productKey, deviceName, pack);
        devices.add(device);
        return device;
    }

    /**
     * The pack of this key and name that no one owns: a registered one, or a Wi-Fi pack stand-in
     * that got its network (it is then online, and known from now on); null for any other (a key
     * and name name one pack: one that someone owns is not bound again).
     */
    synchronized Device unowned(String productKey, String deviceName) {
        for (Device d : devices) {
            if (d.owner == null && d.productKey.equals(productKey) && d.deviceName.equals(deviceName)) {
                return d;
            }
        }
        for (PackStandIn pack : PackStandIn.all()) {
            if (pack.ssid != null && pack.productKey().equals(productKey) && pack.name.equals(deviceName)
                    && devices.stream().noneMatch(d -> d.productKey.equals(productKey) && d.deviceName.equals(deviceName))) {
                Device device = new Device("iot" + (next++) + deviceName, productKey, deviceName, pack);
                devices.add(device);
                return device;
            }
        }
        return null;
    }

    /** The packs bound to this account's user, in binding order. */
    public synchronized List<Device> of(String account) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.owner != null && d.owner.account.equals(account) || d.sharees.keySet().stream().anyMatch(u -> u.account.equals(account))) {
                list.add(d);
            }
        }
        return list;
    }

    synchronized List<Device> all() {
        return new ArrayList<>(devices);
    }

    synchronized void unbind(Device device) {
        devices.remove(device);
    }

    public synchronized Device find(String iotId) {
        for (Device d : devices) {
            if (d.iotId.equals(iotId)) {
                return d;
            }
        }
        return null;
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String hexOf(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    private Device own(CloudStandIn.Call c, Accounts.IotSession s) {
        Device d = find(c.apiParam("iotId"));
        return d != null && (d.owner == s.user || d.sharees.containsKey(s.user)) ? d : null;
    }

    void addRoutes(Map<String, java.util.function.Function<CloudStandIn.Call, Object>> api) {
        api.put("/uc/listBindingByAccount", cloud.accounts.iotAuth((c, s) -> {
            List<Object> data = new ArrayList<>();
            for (Device d : of(s.user.account)) {
                if (d.hlk) {
                    continue;
                }
                data.add(map("iotId", d.iotId, "productKey", d.productKey, "deviceName", d.deviceName,
                        "nickName", d.nickName, "deviceType", "DEVICE", "owned", d.owner == s.user ? 1 : 0, "status", d.status));
            }
            return apiEnvelope(200, "", map("total", data.size(), "pageNo", 1, "pageSize", 20, "data", data));
        }));
        api.put("/thing/info/get", cloud.accounts.iotAuth((c, s) -> {
            Device d = own(c, s);
            return d == null ? apiEnvelope(404, "设备不存在", null)
                    : apiEnvelope(200, "", map("iotId", d.iotId, "productKey", d.productKey, "deviceName", d.deviceName,
                            "firmwareVersion", d.firmwareVersion, "status", d.status));
        }));
        api.put("/thing/properties/set", cloud.accounts.iotAuth((c, s) -> {
            Device d = own(c, s);
            if (d == null || d.status != ONLINE) {
                return apiEnvelope(d == null ? 404 : 9201, d == null ? "设备不存在" : "设备不在线", null);
            }
            Object items = c.apiParams().get("items");
            if (items instanceof Map) {
                d.set((Map<?, ?>) items);
            }
            return apiEnvelope(200, "", null);
        }));
        api.put("/thing/properties/get", cloud.accounts.iotAuth((c, s) -> {
            Device d = own(c, s);
            if (d == null) {
                return apiEnvelope(404, "设备不存在", null);
            }
            d.answerRead = true;
            return apiEnvelope(200, "", new LinkedHashMap<>(d.properties));
        }));
        api.put("/awss/time/window/user/bind", cloud.accounts.iotAuth((c, s) -> {
            Device d = unowned(c.apiParam("productKey"), c.apiParam("deviceName"));
            if (d == null || d.status != ONLINE) {
                return apiEnvelope(d == null ? 404 : 9201, d == null ? "设备不存在" : "设备不在线", null);
            }
            d.owner = s.user;
            return apiEnvelope(200, "", map("iotId", d.iotId, "categoryKey", "BatteryPack", "pageRouterUrl", ""));
        }));
        api.put("/uc/setDeviceNickName", cloud.accounts.iotAuth((c, s) -> {
            Device d = own(c, s);
            if (d == null) {
                return apiEnvelope(404, "设备不存在", null);
            }
            d.nickName = c.apiParam("nickName");
            return apiEnvelope(200, "", new HashMap<>());
        }));
        api.put("/uc/unbindAccountAndDev", cloud.accounts.iotAuth((c, s) -> {
            Device d = own(c, s);
            if (d == null) {
                return apiEnvelope(404, "设备不存在", null);
            }
            synchronized (this) {
                if (d.sharees.remove(s.user) == null) {
                    devices.remove(d);
                }
            }
            return apiEnvelope(200, "", new HashMap<>());
        }));
    }
}
