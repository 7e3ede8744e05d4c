/*
 * Part of the cloud stand-in (see CloudStandIn), not the real service: the run states the cloud
 * has kept of each Wi-Fi/4G pack (its offline history), by device name, and GetHistoryList, which
 * pages them newest first in the shape of the app's HistorylistofflineBean.
 */
package cloud;

import static cloud.CloudStandIn.envelope;
import static cloud.CloudStandIn.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunHistory {
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private int nextId = 1;

    /**
     * Keeps one run state of a pack (names as the bean's Content: Soc, TotalBatteryVoltage,
     * CurrentData, SingleCellVoltage …) taken at this time.
     */
    public synchronized void add(String deviceName, Date time, Map<String, Object> content) {
        records.computeIfAbsent(deviceName, k -> new ArrayList<>()).add(map("Id", nextId++,
                "UpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time), "From", "cloud",
                "Content", content));
    }

    void addRoutes(Map<String, java.util.function.Function<CloudStandIn.Call, Object>> routes) {
        routes.put("GetHistoryList", c -> {
            List<Map<String, Object>> all;
            synchronized (this) {
                all = new ArrayList<>(records.getOrDefault(c.param("deviceName"), new ArrayList<>()));
            }
            java.util.Collections.reverse(all);
            int page = Math.max(1, Integer.parseInt(c.param("page").isEmpty() ? "1" : c.param("page")));
            int limit = Math.max(1, Integer.parseInt(c.param("limit").isEmpty() ? "10" : c.param("limit")));
            int from = Math.min(all.size(), (page - 1) * limit);
            return envelope(1, "", map("Count", all.size(), "Data", all.subList(from, Math.min(all.size(), from + limit))));
        });
    }
}
