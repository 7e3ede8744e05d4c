/*
 * Part of the battery-pack stand-in (see PackStandIn), not a real device: the two firmware updates
 * a pack takes over Bluetooth.
 * - The BMS's boot loader, on fff2 like the register frames: "A5 40 TT LL payload CS" frames
 *   (CS = sum of the bytes before it), answered "A5 FF TT 08 RS EE 00 00 00 00 00 XX CS" with RS 01
 *   for done, 00 for refused (EE says why). TT 1 enters the boot loader (XX 5A: it takes a whole S3
 *   record in one 53-byte frame, else 8 bytes of it a frame), 2 gives the sum of the ASCII bytes of
 *   the S3 records to come, 3 erases, 4 carries S19 text (answered once a whole S3 record has come,
 *   after its own checksum was checked), 5 ends: done when the records added up to the announced
 *   sum. Outside the boot loader only TT 1 is answered. An image starts with its version text
 *   (16 bytes, 00-padded); once finished, the pack holds it at its application version (0xA9).
 *   Its other boot loader takes a bin image: "81 10 IIII LLLL data CRC16" frames (Modbus CRC, low
 *   byte first; a frame may come in two writes), answered "51 10 IIII RRRR CRC16": 0F05 asks for an
 *   unfinished update (5500, else 0000; a type-1 pack's app asks with "0101 0000"), 0F01 starts
 *   one (sum of the image's bytes, version a b c x; AA00), 0F02 carries 256 bytes at an address with their CRC (no answer; 0F04 with the block to
 *   send again when one is missing, 5504 for a bad CRC), 0F03 ends (AA00 when the bytes add up to
 *   the sum; the pack then holds version "Va.b.c" at 0xA9, else 5506).
 * - The BLE module's own update, on fe00/ff01 (the commands of bluetooth.otaHelp.WriterOperation:
 *   opcode, length, address, data length, data, little-endian), answered on ff02 with status
 *   (00 done) | opcode | length | address: where the image goes, page erases, writes into erased
 *   pages, and the restart that takes the image of the given length.
 */
package pack;

import com.inuker.bluetooth.data.BaseVolume;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PackFirmware {
    /** Where the BLE module puts a new image. */
    public static final int MODULE_BASE = 0x20000;
    private static final int PAGE = 4096;

    private final PackStandIn pack;
    /** In the boot loader: an update was begun and not finished. */
    public volatile boolean booting;
    /** Takes a whole S3 record in one 53-byte frame (the app's "new device"). */
    public volatile boolean wholeRecords;
    /** Its flash can no longer be erased (the erase step is refused). */
    public volatile boolean eraseFails;
    /** S3 records refused for a wrong checksum. */
    public int badRecords;
    /** The image the BMS has taken in (data of the S3 records in their order). */
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final StringBuilder record = new StringBuilder();
    private long announcedSum;
    private long sum;
    private boolean erased;

    /** A bin frame still coming, the bin image taken in, its announced sum and version. */
    private final ByteArrayOutputStream binFrame = new ByteArrayOutputStream();
    private final ByteArrayOutputStream binImage = new ByteArrayOutputStream();
    private boolean binStarted;
    private long binSum;
    private byte[] binVersion;

    /** The BLE module's flash from MODULE_BASE, its erased pages, and the image it restarted with. */
    private byte[] moduleFlash = new byte[0];
    private final Set<Integer> erasedPages = new HashSet<>();
    public byte[] moduleImage;

    PackFirmware(PackStandIn pack) {
        this.pack = pack;
    }

    /** True for a frame of a boot loader (or the rest of a bin frame). */
    boolean takes(byte[] f) {
        return binFrame.size() > 0 || f.length >= 2 && ((f[0] & 0xFF) == 0xA5 && f[1] == 0x40
                || (f[0] & 0xFF) == 0x81 && f[1] == 0x10);
    }

    /** The answer to a boot-loader frame, or null for none. */
    byte[] boot(byte[] f) {
        if (binFrame.size() > 0 || (f[0] & 0xFF) == 0x81) {
            return bin(f);
        }
        int length = f.length >= 4 ? f[3] & 0xFF : 0;
        if (f.length != length + 5 || (byte) sum(f, 0, f.length - 1) != f[f.length - 1]) {
            return null;
        }
        int step = f[2];
        if (step == 1) {
            booting = true;
            return reply(1, true, 0, wholeRecords ? 0x5A : 0);
        }
        if (!booting) {
            return null;
        }
        switch (step) {
            case 2:
                announcedSum = (f[4] & 0xFFL) << 24 | (f[5] & 0xFF) << 16 | (f[6] & 0xFF) << 8 | f[7] & 0xFF;
                return reply(2, true, 0, 0);
            case 3:
                image.reset();
                record.setLength(0);
                sum = 0;
                erased = !eraseFails;
                return reply(3, erased, 1, 0);
            case 4:
                return data(Arrays.copyOfRange(f, 4, 4 + length));
            case 5:
                boolean done = erased && image.size() > 0 && sum == announcedSum;
                if (done) {
                    booting = false;
                    erased = false;
                    byte[] head = Arrays.copyOf(image.toByteArray(), 16);
                    String version = new String(head, StandardCharsets.US_ASCII).replace("\0", "");
                    pack.ascii(0xA9, 8, new StringBuilder(version).reverse().toString());
                }
                return reply(5, done, 3, 0);
            default:
                return null;
        }
    }

    /** S19 text; the answer once a whole S3 record (type, count, address, data, checksum) has come. */
    private byte[] data(byte[] payload) {
        for (byte b : payload) {
            if (b != 0) {
                record.append((char) b);
            }
        }
        if (record.length() < 4) {
            return null;
        }
        int count;
        try {
            count = Integer.parseInt(record.substring(2, 4), 16);
        } catch (NumberFormatException e) {
            count = -1;
        }
        if (count >= 0 && record.length() < 4 + 2 * count) {
            return null;
        }
        String line = record.toString();
        record.setLength(0);
        byte[] bytes = count > 5 && line.startsWith("S3") && line.length() == 4 + 2 * count ? hex(line.substring(2)) : null;
        if (!erased || bytes == null || (byte) ~sum(bytes, 0, bytes.length - 1) != bytes[bytes.length - 1]) {
            badRecords++;
            return reply(4, false, 2, 0);
        }
        image.write(bytes, 5, bytes.length - 6);
        sum += sum(line.getBytes(StandardCharsets.US_ASCII), 0, line.length());
        return reply(4, true, 0, 0);
    }

    private static byte[] reply(int step, boolean done, int why, int tail) {
        byte[] r = {(byte) 0xA5, (byte) 0xFF, (byte) step, 8, (byte) (done ? 1 : 0), (byte) (done ? 0 : why),
                0, 0, 0, 0, 0, (byte) tail, 0};
        r[12] = (byte) sum(r, 0, 12);
        return r;
    }

    /** The answer to a bin frame once it is whole, or null for none. */
    private byte[] bin(byte[] part) {
        binFrame.write(part, 0, part.length);
        byte[] f = binFrame.toByteArray();
        if (f.length < 8) {
            return null; // the rest follows
        }
        // A type-1 pack is asked 0F05 with "0101 0000": 2 bytes of data.
        int length = be(f, 2, 4) == 0x0F050101 ? 10 : 8 + 2 * be(f, 4, 2);
        if (f.length < length) {
            return null;
        }
        binFrame.reset();
        String hex = BaseVolume.bytesToHexString(f).toUpperCase();
        if (f.length != length
                || !BaseVolume.getCRC(hex.substring(0, hex.length() - 4)).equals(hex.substring(hex.length() - 4))) {
            return null;
        }
        int id = be(f, 2, 2);
        byte[] data = Arrays.copyOfRange(f, 6, f.length - 2);
        if (id == 0x0F05) {
            return binReply(id, binStarted ? 0x5500 : 0);
        } else if (id == 0x0F01 && data.length == 8) {
            binSum = be(data, 0, 4) & 0xFFFFFFFFL;
            binVersion = Arrays.copyOfRange(data, 4, 8);
            binImage.reset();
            binStarted = true;
            return binReply(id, 0xAA00);
        } else if (id == 0x0F02 && data.length == 262 && binStarted) {
            String block = hex.substring(20, 20 + 512);
            if (!BaseVolume.getCRC(block).equals(hex.substring(532, 536))) {
                return binReply(id, 0x5504);
            }
            if (be(data, 0, 4) != binImage.size()) {
                return binReply(0x0F04, binImage.size() / 256);
            }
            binImage.write(data, 4, 256);
            return null;
        } else if (id == 0x0F03 && binStarted) {
            byte[] image = binImage.toByteArray();
            boolean done = (sum(image, 0, image.length) & 0xFFFFFFFFL) == binSum;
            if (done) {
                binStarted = false;
                pack.ascii(0xA9, 8, new StringBuilder(String.format("V%d.%d.%d", binVersion[0], binVersion[1],
                        binVersion[2])).reverse().toString());
            }
            return binReply(id, done ? 0xAA00 : 0x5506);
        }
        return null;
    }

    private static byte[] binReply(int id, int result) {
        String body = String.format("5110%04X%04X", id, result);
        return BaseVolume.hexStringToBytes(body + BaseVolume.getCRC(body));
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | b[at + i] & 0xFF;
        }
        return v;
    }

    /** The answer of the BLE module to an update command, or null for none. */
    byte[] module(byte[] f) {
        if (f.length < 9 || f.length != 9 + le(f, 7, 2) || le(f, 1, 2) != 6 + le(f, 7, 2)) {
            return null;
        }
        int op = f[0];
        int addr = le(f, 3, 4);
        int at = addr - MODULE_BASE;
        boolean done;
        if (op == 1) {
            addr = MODULE_BASE;
            done = true;
        } else if (op == 3) {
            done = at >= 0 && at % PAGE == 0;
            if (done) {
                erasedPages.add(at / PAGE);
                moduleFlash = Arrays.copyOf(moduleFlash, Math.max(moduleFlash.length, at + PAGE));
                Arrays.fill(moduleFlash, at, at + PAGE, (byte) 0xFF);
            }
        } else if (op == 5) {
            int n = f.length - 9;
            done = at >= 0 && n > 0 && erasedPages.contains(at / PAGE) && erasedPages.contains((at + n - 1) / PAGE);
            if (done) {
                System.arraycopy(f, 9, moduleFlash, at, n);
            }
        } else if (op == 9) {
            int n = f.length == 13 ? le(f, 9, 4) : -1;
            done = at == 0 && n > 0 && n <= moduleFlash.length;
            if (done) {
                moduleImage = Arrays.copyOf(moduleFlash, n);
                erasedPages.clear();
            }
        } else {
            return null;
        }
        return new byte[] {(byte) (done ? 0 : 1), (byte) op, 4, 0, (byte) addr, (byte) (addr >>> 8),
                (byte) (addr >>> 16), (byte) (addr >>> 24)};
    }

    private static int le(byte[] b, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | b[at + i] & 0xFF;
        }
        return v;
    }

    private static int sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i] & 0xFF;
        }
        return s;
    }

    private static byte[] hex(String text) {
        if (text.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            b[i] = (byte) (hi << 4 | lo);
        }
        return b;
    }
}
