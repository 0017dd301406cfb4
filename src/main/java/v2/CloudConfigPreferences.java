/*
 * Keeps, for each config module, when it was last queried and the switch it answered, in one
 * private preferences file under keys made of the module name and a fixed suffix, so two modules
 * never share a key.
 */
package v2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per config module: when it was last queried and the switch it answered.
 */
public final class CloudConfigPreferences {
    private static final String NAME = "cloud_config_pref";

    private CloudConfigPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLastQueryTime(Context context, String module) {
        return prefs(context).getLong(module + "_last_query_time", 0L);
    }

    public static void setLastQueryTime(Context context, String module, long time) {
        // apply() updates the in-memory copy at once and writes the file later, so a
        // getLastQueryTime right after this already returns the new time.
        prefs(context).edit().putLong(module + "_last_query_time", time).apply();
    }

    public static void setSwitchStatus(Context context, String module, boolean status) {
        prefs(context).edit().putBoolean(module + "_switch_status", status).apply();
    }
}
