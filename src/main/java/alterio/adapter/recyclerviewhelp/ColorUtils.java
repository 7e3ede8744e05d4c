/*
 * Returns a random colour string "#RRGGBB", each channel a random 0–255 value written in uppercase
 * hex.
 */
package alterio.adapter.recyclerviewhelp;

import java.util.Random;

public class ColorUtils {
    public static String generateRandomColor() {
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // toHexString drops leading zeros, so 11 gives "B", which is padded to "0B" to keep two
        // digits per channel.
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        return "#" + r + g + b;

    }
}
