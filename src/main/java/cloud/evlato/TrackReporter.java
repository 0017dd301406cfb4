/*
 * Receives TrackManager's category as event and action as subevent.
 */
package cloud.evlato;

import java.util.Map;

/**
 * 描述: 埋点数据上报
 *
 */
public interface TrackReporter {
    void report(String event, String subevent, Map<String, Object> params);
}
