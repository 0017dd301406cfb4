/*
 * Builds a fixed operation click event and uploads it right away. A null trackId is sent as an
 * empty string, while page goes in exactly as given.
 */
package statistics;

import java.util.HashMap;
import java.util.Map;

import track.CloudTrackManagerV3;

/** Click on an operation item (its trackId) of a page. */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static void reportItemClick(String trackId, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("log_tag", "operation");
        params.put("event_id", "operation_item_click");
        params.put("type", "click");
        params.put("track_id", trackId == null ? "" : trackId);
        params.put("page", page);
        CloudTrackManagerV3.getInstance().upload2(params);
    }
}
