package track;

import java.util.Map;

/**
 * Stat config given to {@link CloudTrackManagerV3#init}: common params added to every event, and
 * whether tracking is on at all.
 */
public interface TrackCallback2 {

    Map<String, String> getExtraParams();

    boolean isTrackSupported();
}
