/*
 * A single eager instance whose report passes any event map unchanged to the V3 tracker's upload2,
 * adding no keys.
 */
package statistics;

import java.util.Map;

import track.CloudTrackManagerV3;

/** Reports stat event maps through the V3 tracker. */
public final class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, ?> event) {
        CloudTrackManagerV3.getInstance().upload2(event);
    }
}
