package cloud.landevex;

import android.content.Context;
import android.content.SharedPreferences;

import cloud.talrolor.CloudAppContext;

/**
 * The SDK's own preferences: the node code the init request returns, the SDK start time, the caller's
 * trace id, its force-sync mark and the device id.
 */
public class PreferenceStore {

    private static final String NAME = "aldator_preference";
    private static final String KEY_NODE_CODE = "node_code";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_TRACE_ID = "trace_id";
    private static final String KEY_FORCE_SYNC_MARK = "force_sync_mark";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SharedPreferences getPreferences() {
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getNodeCode() {
        SharedPreferences sp = getPreferences();
        return sp == null ? null : sp.getString(KEY_NODE_CODE, null);
    }

    public static void saveNodeCode(String nodeCode) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(KEY_NODE_CODE, nodeCode).apply();
        }
    }

    public static void setStartTime(long time) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putLong(KEY_START_TIME, time).apply();
        }
    }

    public static void setTraceId(String traceId) {
        putString(KEY_TRACE_ID, traceId);
    }

    public static void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public static void setForceSyncMark(boolean forceSyncMark) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(KEY_FORCE_SYNC_MARK, forceSyncMark).apply();
        }
    }

    private static void putString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
