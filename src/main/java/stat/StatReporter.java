package stat;

import java.util.Map;

import track.CloudTrackManagerV3;

/** Reports stat event maps through the V3 tracker. */
public final class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, ?> event) {
        CloudTrackManagerV3.getInstance().upload2(event);
    }
}
