/*
 * Stand-in for a battery pack (a BMS behind a BLE module), not a real device. Each pack keeps a
 * table of 16-bit registers and answers the frames of the app's pack protocol from it (DA 03
 * reads give exactly the asked length, DA 06 and DA 10 writes change the table; a write to 0xD7
 * starts a forced start, whose seconds left 0xD7 then reads), plus the AT
 * commands on fff3. The BluetoothKit stand-in (com.inuker.bluetooth.library.BluetoothClient)
 * reaches the packs that are up by their MAC. PackStandIn.up(mac, name) brings one up; the
 * system property "pack.count" brings that many up at start (C0:4B:00:00:00:01 "DL-PACK01" ...).
 * A pack with a Wi-Fi module (wifi = true) also has the set-up service ff00: it takes the network
 * the app writes to ff02 ({"cmd":"WiFi_Config","params":{"ssid","pwd"}}), keeps it, and reports on
 * ff01 that it joined it and the cloud; its advertising says whether it has a network yet. One of
 * the HLK cloud (hlk = true) says so in its reply ("DT":"HLK").
 */
package pack;

import com.inuker.bluetooth.data.BaseVolume;

import org.json.JSONException;
import org.json.JSONObject;

import alterio.data.ProductInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PackStandIn {
    // GATT: fff0 for the commands, fe00 only on "b40" modules.
    public static final UUID SERVICE = base(0xfff0);
    public static final UUID NOTIFY = base(0xfff1);
    public static final UUID WRITE = base(0xfff2);
    public static final UUID AT = base(0xfff3);
    public static final UUID SERVICE_B40 = b40(0xfe00);
    public static final UUID VERSION_B40 = b40(0xff04);
    public static final UUID SK_B40 = b40(0xff05);
    public static final UUID OTA_WRITE_B40 = b40(0xff01);
    public static final UUID OTA_NOTIFY_B40 = b40(0xff02);
    // GATT of the Wi-Fi module's set-up (BLE-assisted provisioning).
    public static final UUID CONFIG = base(0xff00);
    public static final UUID CONFIG_NOTIFY = base(0xff01);
    public static final UUID CONFIG_WRITE = base(0xff02);

    /** The BLE module's firmware version a.b.c, as the advertising record carries it. */
    private static final byte[] MODULE_VERSION = {2, 1, 11};

    private static final Map<String, PackStandIn> UP = new LinkedHashMap<>();

    static {
        for (int i = 1; i <= Integer.getInteger("pack.count", 0); i++) {
            up(String.format("C0:4B:00:00:00:%02X", i), String.format("DL-PACK%02d", i));
        }
    }

    public final String mac;
    /** Out of reach: the pack takes no frames and answers nothing (the tests' switch). */
    public volatile boolean deaf;
    public String name;
    /** "DL", "PU" or "JHB": the tag in the advertising record (the app's devicetype 0, 2, 1). */
    public final String tag;
    public final boolean b40;
    /** The answer to AT+PRODUCTINFO=?. */
    public String pid = "DL-16S-100A";
    /** Registers 0x00-0xFF. */
    public final int[] regs = new int[0x100];
    /** Fault records of 34 bytes, read 7 to a page at register 0x100 + page. */
    public final List<byte[]> history = new ArrayList<>();
    /** The boot loader and the BLE module's update (firmware frames, see PackFirmware). */
    public final PackFirmware firmware = new PackFirmware(this);
    /** The last key written to ff05. */
    private String key = "";
    /** A Wi-Fi pack: the set-up service, and the network it was given (null before). */
    public boolean wifi;
    public String ssid;
    public String pwd;
    /** A Wi-Fi pack of the HLK cloud: its set-up reply says "DT":"HLK", and it has that cloud's product key. */
    public boolean hlk;
    /** A forced start lasts 180 s, the longest the app shows (its countdown window opens for 1..180 s). */
    private static final int FORCE_START_S = 180;
    /** When the last write to 0xD7 started a forced start (0: none); 0xD7 then reads the seconds left. */
    private long forceStartAt;

    /** A notification that a write makes the pack send. */
    public static class Reply {
        public final UUID service;
        public final UUID character;
        public final byte[] value;

        Reply(UUID service, UUID character, byte[] value) {
            this.service = service;
            this.character = character;
            this.value = value;
        }
    }

    /** Brings up a 16-cell "DL" pack (a fresh table; one already up under the MAC is replaced). */
    public static PackStandIn up(String mac, String name) {
        return up(mac, name, "DL", false);
    }

    public static synchronized PackStandIn up(String mac, String name, String tag, boolean b40) {
        PackStandIn pack = new PackStandIn(mac.toUpperCase(), name, tag, b40);
        UP.put(pack.mac, pack);
        return pack;
    }

    public static synchronized void down(String mac) {
        UP.remove(mac.toUpperCase());
    }

    public static synchronized PackStandIn find(String mac) {
        return mac == null ? null : UP.get(mac.toUpperCase());
    }

    public static synchronized List<PackStandIn> all() {
        return new ArrayList<>(UP.values());
    }

    private PackStandIn(String mac, String name, String tag, boolean b40) {
        this.mac = mac;
        this.name = name;
        this.tag = tag;
        this.b40 = b40;
        int cells = 16;
        int sum = 0;
        for (int i = 0; i < cells; i++) {
            regs[i] = 3300 + i * 7 % 13; // mV
            sum += regs[i];
        }
        int[] temps = {65, 66, 64, 65}; // +40: 25, 26, 24, 25 °C
        System.arraycopy(temps, 0, regs, 0x20, temps.length);
        regs[40] = sum / 100; // pack V * 10
        regs[41] = 30000; // current, 30000 = 0 A
        regs[42] = 800; // SOC 80.0 %
        regs[43] = Arrays.stream(regs, 0, cells).max().getAsInt();
        regs[44] = Arrays.stream(regs, 0, cells).min().getAsInt();
        regs[45] = 66;
        regs[46] = 64;
        regs[49] = cells;
        regs[50] = temps.length;
        regs[51] = 12; // cycles
        regs[53] = 1; // charge MOS on
        regs[54] = 1; // discharge MOS on
        regs[55] = sum / cells;
        regs[56] = regs[43] - regs[44];
        regs[0x40] = 30000; // balancing current 0 A
        regs[0x42] = 65; // MOS 25 °C
        ascii(0x57, 12, "SN" + mac.replace(":", ""));
        bytes(0x65, 24, 12, 1, 8, 30, 0); // last charge 2024-12-01 08:30:00
        bytes(0x68, 24, 12, 2, 18, 5, 0); // last discharge
        regs[0x80] = 1000; // rated capacity 100.0 Ah
        regs[0x81] = 3200; // cell working voltage mV
        regs[0x82] = cells; // cells collected
        regs[0x86] = temps.length; // temperature sensors collected
        regs[0x8A] = 3600; // sleep wait s
        regs[0x8C] = 3650; // cell over-voltage mV
        regs[0x8E] = 2500; // cell under-voltage mV
        regs[0x90] = 584; // total over-voltage 58.4 V
        regs[0x92] = 400; // total under-voltage 40.0 V
        regs[0x94] = 29000; // charge over-current 100 A, (3000 - 100) × 10
        regs[0x96] = 31500; // discharge over-current 150 A, (3000 + 150) × 10
        regs[0x98] = 95; // charge high temperature 55 °C
        regs[0x9A] = 40; // charge low temperature 0 °C
        regs[0x9C] = 110; // discharge high temperature 70 °C
        regs[0x9E] = 20; // discharge low temperature -20 °C
        regs[0xA0] = 500; // cell difference mV
        regs[0xA2] = 15; // temperature difference °C
        regs[0xA3] = 3400; // balancing start mV
        regs[0xA4] = 30; // balancing start difference mV
        regs[0xA5] = 1; // charge MOS switch
        regs[0xA6] = 1; // discharge MOS switch
        regs[0xA7] = 800; // SOC 80.0 %
        regs[0xA8] = 125; // power tube high temperature 85 °C
        ascii(0xA9, 8, new StringBuilder("V2.1.11").reverse().toString()); // app, reversed
        ascii(0xB1, 8, new StringBuilder("M1.0.3").reverse().toString()); // MCU, reversed
        ascii(0xB9, 16, "BMS-16S-100A");
        ascii(0xC9, 3, "123456"); // control password
        bytes(0xCC, 24, 6, 18, 0); // made 2024-06-18
        regs[0xCE] = cells;
        regs[0xCF] = 1; // balancing on
        regs[0xD0] = 10; // balancing current 1.0 A
        regs[0xD1] = 1; // communication mode
        regs[0xE3] = 3350; // balancing end mV
        regs[0xE4] = 45; // heating on 5 °C
        regs[0xE5] = 0x55; // remote-control logic
        regs[0xE7] = 55; // heating off 15 °C
        history.add(record(1, 2, new int[] {24, 11, 3, 14, 2, 9}, 0x05, 1));
        history.add(record(2, 2, new int[] {24, 11, 3, 14, 9, 41}, 0x05, 0));
    }

    /** The services and their characteristics. */
    public Map<UUID, List<UUID>> gatt() {
        Map<UUID, List<UUID>> gatt = new LinkedHashMap<>();
        gatt.put(SERVICE, List.of(NOTIFY, WRITE, AT));
        if (b40) {
            gatt.put(SERVICE_B40, List.of(VERSION_B40, SK_B40, OTA_WRITE_B40, OTA_NOTIFY_B40));
        }
        if (wifi) {
            gatt.put(CONFIG, List.of(CONFIG_NOTIFY, CONFIG_WRITE));
        }
        return gatt;
    }

    /** The cloud product of a Wi-Fi pack, as the app takes it from the tag: "PU" the pure Wi-Fi one. */
    public String productKey() {
        return (hlk ? ProductInfo.TYPE_PURE_WIFI_HLKCLOUD : tag.equals("PU") ? ProductInfo.TYPE_PURE_WIFI
                : ProductInfo.TYPE_DALY_WIFI).getStrProductKey();
    }

    /** Takes a write; gives the notifications it causes (none for what the pack ignores). */
    public synchronized List<Reply> write(UUID service, UUID character, byte[] value) {
        List<Reply> replies = new ArrayList<>();
        if (deaf) {
            return replies;
        }
        if (WRITE.equals(character)) {
            byte[] answer = firmware.takes(value) ? firmware.boot(value) : answer(value);
            if (answer != null) {
                replies.add(new Reply(SERVICE, NOTIFY, answer));
            }
        } else if (AT.equals(character)) {
            String at = new String(value, StandardCharsets.UTF_8).trim();
            String answer = null;
            if (at.startsWith("AT+NAME=") || !at.startsWith("AT+")) {
                if (!at.startsWith("AT+")) {
                    name = at; // a Wi-Fi/4G pack's radio module hands on a new name as plain text
                } else if (!at.equals("AT+NAME=?")) {
                    name = at.substring(8);
                }
                answer = "AT+NAME=" + name + " OK\r\n";
            } else if (at.equals("AT+PRODUCTINFO=?")) {
                answer = "AT+PRODUCTINFO=" + pid + "\r\n";
            }
            if (answer != null) {
                replies.add(new Reply(SERVICE, NOTIFY, answer.getBytes(StandardCharsets.UTF_8)));
            }
        } else if (OTA_WRITE_B40.equals(character)) {
            byte[] answer = firmware.module(value);
            if (answer != null) {
                replies.add(new Reply(SERVICE_B40, OTA_NOTIFY_B40, answer));
            }
        } else if (SK_B40.equals(character)) {
            key = new String(value, StandardCharsets.UTF_8);
        } else if (CONFIG_WRITE.equals(character)) {
            try {
                JSONObject params = new JSONObject(new String(value, StandardCharsets.UTF_8)).getJSONObject("params");
                ssid = params.getString("ssid");
                pwd = params.getString("pwd");
            } catch (JSONException e) {
                return replies;
            }
            for (String report : new String[] {"{\"cmd\":\"WiFi_Config\",\"reply\":\"OK\",\"DN\":\"" + name + "\"" + (hlk ? ",\"DT\":\"HLK\"" : "") + "}",
                    "{\"report\":\"CONN_WIFI_OK\",\"PK\":\"" + productKey() + "\"}", "{\"report\":\"CONN_CLOUD_OK\"}"}) {
                replies.add(new Reply(CONFIG, CONFIG_NOTIFY, report.getBytes(StandardCharsets.UTF_8)));
            }
        }
        return replies;
    }

    /** A read of a characteristic, or null where there is nothing to read. */
    public synchronized byte[] read(UUID service, UUID character) {
        if (!SK_B40.equals(character)) {
            return null;
        }
        // The module takes the key "HiLink": 01 00 says so.
        return new byte[] {(byte) (key.equals("HiLink") ? 1 : 0), 0};
    }

    /** The advertising record: flags; maker data (module version a.b.c, MAC, tag); the name. */
    public synchronized byte[] scanRecord() {
        byte[] tagBytes = tag.getBytes(StandardCharsets.US_ASCII);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(new byte[] {2, 0x01, 0x06}, 0, 3);
        r.write(1 + MODULE_VERSION.length + 6 + tagBytes.length + (wifi ? 1 : 0));
        r.write(0xFF);
        r.write(MODULE_VERSION, 0, MODULE_VERSION.length);
        for (String part : mac.split(":")) {
            r.write(Integer.parseInt(part, 16));
        }
        r.write(tagBytes, 0, tagBytes.length);
        if (wifi) {
            r.write(ssid == null ? 0 : 1);
        }
        r.write(1 + nameBytes.length);
        r.write(0x09);
        r.write(nameBytes, 0, nameBytes.length);
        return r.toByteArray();
    }

    /** The answer to a DA frame, or null for a frame the pack does not take (a bad CRC too). */
    private byte[] answer(byte[] f) {
        String hex = BaseVolume.bytesToHexString(f).toUpperCase();
        if (f.length < 8 || (f[0] & 0xFF) != 0xDA
                || !BaseVolume.getCRC(hex.substring(0, hex.length() - 4))
                        .equals(hex.substring(hex.length() - 4))) {
            return null;
        }
        int reg = word(f, 2);
        int n = word(f, 4);
        String body;
        if (f[1] == 0x03 && n >= 1 && n <= 127) {
            body = String.format("DA03%02X", 2 * n)
                    + BaseVolume.bytesToHexString(registers(reg, n));
        } else if (f[1] == 0x06 && f.length == 8) {
            set(reg, n);
            body = hex.substring(0, 12);
        } else if (f[1] == 0x10 && f.length == 8 + 2 * n) {
            for (int i = 0; i < n; i++) {
                set(reg + i, word(f, 6 + 2 * i));
            }
            body = hex.substring(0, 12);
        } else {
            return null;
        }
        return BaseVolume.hexStringToBytes(body + BaseVolume.getCRC(body));
    }

    /** n registers from reg as bytes; at 0x100 + page, that page of the fault history. */
    private byte[] registers(int reg, int n) {
        ByteBuffer out = ByteBuffer.allocate(2 * n);
        if (reg >= 0x100) {
            int from = (reg - 0x100) * 7;
            for (int i = from; i < Math.min(from + 7, history.size()); i++) {
                out.put(history.get(i), 0, Math.min(34, out.remaining()));
            }
        } else {
            for (int i = reg; i < reg + n; i++) {
                if (i == 0xD7 && forceStartAt > 0) {
                    regs[i] = Math.max(0, FORCE_START_S - (int) ((System.currentTimeMillis() - forceStartAt) / 1000));
                }
                out.putShort((short) (i < regs.length ? regs[i] : 0));
            }
        }
        return out.array();
    }

    private void set(int reg, int value) {
        if (reg == 0xD7) { // any value starts a forced start
            forceStartAt = System.currentTimeMillis();
            value = FORCE_START_S;
        }
        if (reg < regs.length) {
            regs[reg] = value;
        }
    }

    private static int word(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | b[at + 1] & 0xFF;
    }

    /** Text into n registers from reg, two bytes a register, padded with 00. */
    public void ascii(int reg, int n, String text) {
        byte[] b = Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), 2 * n);
        for (int i = 0; i < n; i++) {
            regs[reg + i] = word(b, 2 * i);
        }
    }

    /** Bytes into registers from reg, two a register. */
    private void bytes(int reg, int... b) {
        for (int i = 0; i < b.length; i += 2) {
            regs[reg + i / 2] = b[i] << 8 | b[i + 1];
        }
    }

    /** A fault record: id, total, length 27, the time, the event, then a snapshot of the table. */
    private byte[] record(int id, int total, int[] time, int event, int fault) {
        ByteBuffer b = ByteBuffer.allocate(34);
        b.putShort((short) id).putShort((short) total).putShort((short) 27);
        for (int t : time) {
            b.put((byte) t);
        }
        b.put((byte) event).put((byte) (fault == 0 ? 0 : 1));
        b.putShort((short) regs[40]).putShort((short) regs[41]).putShort((short) regs[42]);
        b.put((byte) (regs[53] << 1 | regs[54]));
        b.putShort((short) regs[43]).put((byte) cellOf(regs[43]));
        b.putShort((short) regs[44]).put((byte) cellOf(regs[44]));
        b.put((byte) regs[45]).put((byte) 2).put((byte) regs[46]).put((byte) 3).put((byte) fault);
        int sum = 0;
        for (int i = 6; i < 32; i++) {
            sum += b.get(i);
        }
        b.put((byte) sum);
        return b.array();
    }

    /** The number (from 1) of the first cell at mv. */
    private int cellOf(int mv) {
        int i = 0;
        while (regs[i] != mv) {
            i++;
        }
        return i + 1;
    }

    private static UUID base(int n) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", n));
    }

    private static UUID b40(int n) {
        return UUID.fromString(String.format("02f00000-0000-0000-0000-00000000%04x", n));
    }
}
