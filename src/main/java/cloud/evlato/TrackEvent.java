/*
 * Carries one tracking event, built through its nested Builder: a category, an action, a parameter
 * map, a report flag and a track type that decides which pipeline TrackManager sends it to. build
 * hands the builder's own map to the event, so params added to the builder after build still show
 * up in the event.
 */
package cloud.evlato;

import com.heytap.cloudkit.libcommon.track.CloudTrackType;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点事件
 *
 */
public class TrackEvent {
    private final Map<String, Object> params;
    private final String action;
    private final String category;


    /**
     * When true, TrackManager drops the event if a server config exists and turns reporting off.
     */
    private final boolean report;
    private final CloudTrackType trackType;

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public CloudTrackType getTrackType() {
        return trackType;
    }

    public boolean isReport() {
        return report;
    }

    private TrackEvent(Builder builder) {
        params = builder.params;
        action = builder.action;
        category = builder.category;
        report = builder.report;
        trackType = builder.trackType;
    }

    public static class Builder {
        private final Map<String, Object> params;
        private final String action;
        private final String category;
        private boolean report;
        /**
         * NORMAL routes the event to the SDK agent; any other type goes to the database
         * dispatcher.
         */
        private CloudTrackType trackType = CloudTrackType.NORMAL;

        /**
         * This two-argument form leaves report false.
         */
        public Builder(String category, String action) {
            this.action = action;
            this.category = category;
            this.params = new HashMap<>();
            this.report = false;
        }

        public Builder(String category, String action, boolean report) {
            this.action = action;
            this.category = category;
            this.params = new HashMap<>();
            this.report = report;
        }

        /**
         * @param key   参数
         * @param value 参数值
         */
        public Builder putParam(String key, Object value) {
            // A repeated key replaces the earlier value, as with any HashMap.
            params.put(key, value);
            return this;
        }

        /**
         * Leaves category and action as empty strings and report false.
         */
        public Builder() {
            this.params = new HashMap<>();
            this.action = "";
            this.category = "";
            this.report = false;
        }

        public TrackEvent build() {
            return new TrackEvent(this);
        }

        public Builder setTrackType(CloudTrackType trackType) {
            this.trackType = trackType;
            return this;
        }
    }
}
