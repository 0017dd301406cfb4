/*
 * Singleton that passes each event map unchanged to CloudTrackManagerV3.upload2, which drops maps
 * without event_id.
 */
package tracker;

import java.util.Map;

import track.CloudTrackManagerV3;

/** Tracks event maps through the V3 tracker. */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void track(Map<String, ?> event) {
        CloudTrackManagerV3.getInstance().upload2(event);
    }
}
