package stat;

import java.util.HashMap;

import android.text.TextUtils;

import java.util.UUID;

import track.EnterId;

/**
 * Builds the base map of a stat event (log_tag, event_id, type, session_id and enter_id); callers
 * add their own keys and hand it to a reporter. enter_id is the current entry when none is given,
 * and left out when empty.
 */
public final class StatEventMapBuilder {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private StatEventMapBuilder() {
    }

    public static HashMap<String, String> build(String eventId, String logTag, String type) {
        return build(eventId, logTag, type, null);
    }

    public static HashMap<String, String> build(String eventId, String logTag, String type, String enterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("log_tag", logTag);
        params.put("event_id", eventId);
        params.put("session_id", SESSION_ID);
        params.put("type", type);
        String enter = enterId != null ? enterId : EnterId.getEnterId();
        if (!TextUtils.isEmpty(enter)) {
            params.put("enter_id", enter);
        }
        return params;
    }

    public static HashMap<String, String> create(String eventId, String logTag, String type) {
        return build(eventId, logTag, type);
    }
}
