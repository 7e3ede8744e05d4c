package bluetooth.circleprogress.utils;

import java.util.Locale;

/**
 * Helpers of the gauges.
 */
public class MiscUtil {

    /** The SOC as the gauges show it, with one decimal: 87.46 gives "87.5"; no reading gives "0". */
    public static String getSOCData(Float soc) {
        if (soc == null) {
            return "0";
        }
        return String.format(Locale.ENGLISH, "%.1f", soc);
    }
}
