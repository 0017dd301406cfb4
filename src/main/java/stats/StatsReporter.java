/*
 * Every public method starts from base, adds its event's own keys and passes the map to send,
 * which uploads it through CloudTrackManagerV3. base sets log_tag and event_id, plus type when
 * given and enter_id and restore_modules when they are not empty. restoreModules is the only
 * shared state: setRestoreModules writes it from any thread, and base reads it once per event.
 * withTrack adds track_id and position only when they are not null.
 */
package stats;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import track.CloudTrackManagerV3;
import track.EnterId;

/**
 * Page and operation stat events (exposure, click, results), each a map of log_tag, event_id and
 * its own keys, reported through the V3 tracker. The modules of a running restore are added to
 * every event while set.
 */
public final class StatsReporter {
    /**
     * Volatile so an event built on another thread sees the latest value. base copies it into a
     * local first, so the empty check and the put use the same value.
     */
    private static volatile String restoreModules;

    private StatsReporter() {
    }

    private static Map<String, String> base(String eventId, String logTag, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("log_tag", logTag);
        map.put("event_id", eventId);
        // A null type leaves the key out, as reportLoginState does.
        if (type != null) {
            map.put("type", type);
        }
        String enterId = EnterId.getEnterId();
        if (!TextUtils.isEmpty(enterId)) {
            map.put("enter_id", enterId);
        }
        String modules = restoreModules;
        if (!TextUtils.isEmpty(modules)) {
            map.put("restore_modules", modules);
        }
        return map;
    }

    private static void send(Map<String, String> map) {
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    /** Modules of the restore under way; null once it is over. */
    public static void setRestoreModules(String modules) {
        restoreModules = modules;
    }

    public static void reportEvent(String eventId, String logTag, String result) {
        Map<String, String> map = base(eventId, logTag, "click");
        // Click events carry their outcome in event_result, and result goes in as given, null
        // included.
        map.put("event_result", result);
        send(map);
    }

    public static void trackEvent(String eventId, String logTag) {
        send(base(eventId, logTag, "view"));
    }

    public static void trackExposure(String eventId, String logTag, String trackId, Integer position) {
        send(withTrack(base(eventId, logTag, "view"), trackId, position));
    }

    public static void trackClick(String eventId, String logTag, String trackId, Integer position) {
        send(withTrack(base(eventId, logTag, "click"), trackId, position));
    }

    private static Map<String, String> withTrack(Map<String, String> map, String trackId, Integer position) {
        if (trackId != null) {
            map.put("track_id", trackId);
        }
        if (position != null) {
            // For example, position 3 is sent as "3", while a null position leaves the key out.
            map.put("position", String.valueOf(position));
        }
        return map;
    }

    public static void trackDeviceList(String enterFrom, int deviceNumber, int backupNum, String deviceInfo) {
        Map<String, String> map = base("backup_device_list", "backup", "view");
        // Null strings become "" here, while the two counts are sent as decimal text.
        map.put("enter_from", enterFrom == null ? "" : enterFrom);
        map.put("device_num", String.valueOf(deviceNumber));
        map.put("backup_num", String.valueOf(backupNum));
        map.put("device_info", deviceInfo == null ? "" : deviceInfo);
        send(map);
    }

    /** 0 when the account logged in, 1 when it logged out. */
    public static void reportLoginState(int state) {
        // This event has no type key, only login_state on top of the base keys.
        Map<String, String> map = base("account_login_state", "account", null);
        map.put("login_state", String.valueOf(state));
        send(map);
    }

    public static void reportRecommendExposure(String appIds) {
        Map<String, String> map = base("restore_done_recommend_app", "backup", "view");
        map.put("app_id", appIds);
        send(map);
    }

    public static void reportStartDownload(String pkg) {
        Map<String, String> map = base("restore_done_recommend_download", "backup", "click");
        map.put("pkg", pkg);
        send(map);
    }

    public static void reportDetailOpen(String pkg) {
        Map<String, String> map = base("restore_done_recommend_detail", "backup", "click");
        map.put("pkg", pkg);
        send(map);
    }

    /** Sent as the popup shows (pageIn) and as its page goes away. */
    public static void reportPopupWindowExposure(String popupWindowId, boolean pageIn, String trackId) {
        // trackId is optional and position is never set for popup events; a null popup id is sent
        // as "".
        Map<String, String> map = withTrack(base("home_popup_window", "operation", "view"), trackId, null);
        map.put("popup_id", popupWindowId == null ? "" : popupWindowId);
        map.put("exposure_type", pageIn ? "page_in" : "page_out");
        send(map);
    }

    public static void reportPopupWindowClick(String popupWindowId, String trackId) {
        Map<String, String> map = withTrack(base("home_popup_window_click", "operation", "click"), trackId, null);
        map.put("popup_id", popupWindowId == null ? "" : popupWindowId);
        send(map);
    }

    public static void reportPopupWindowClose(String popupWindowId, String trackId) {
        Map<String, String> map = withTrack(base("home_popup_window_close", "operation", "click"), trackId, null);
        map.put("popup_id", popupWindowId == null ? "" : popupWindowId);
        send(map);
    }
}
