/*
 * Everything lives in one private preferences file, under keys made of a prefix and the module
 * name: type_, switch_, module_, sync_action_ and sync_time_. Methods that take no module read the
 * "atlas" module only. A missing switch always counts as STATE_DISABLED.
 */
package com.cloud.base.commonsdk.atlas;

import android.content.Context;
import android.content.SharedPreferences;

import de.AtlasConstants;

/** Keeps the shared-album module's switch, module state and sync requests in preferences. */
public final class AtlasSyncHelper {

    private static final String PREFS = "atlas_sync_state";
    private static final String DEFAULT_MODULE = "atlas";

    private AtlasSyncHelper() {
    }

    /**
     * Each call asks the application context for the file by name, and Android returns the same
     * instance every time.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context, String module, int type) {
        SharedPreferences sp = prefs(context);
        // The type is overwritten on each init.
        SharedPreferences.Editor editor = sp.edit().putInt("type_" + module, type);
        // Presence, not value, decides here: a stored switch survives, and only a module seen for
        // the first time gets STATE_DISABLED.
        if (!sp.contains("switch_" + module)) {
            editor.putInt("switch_" + module, AtlasConstants.STATE_DISABLED);
        }
        // apply writes to disk in the background, while reads through the same preferences see the
        // new values at once.
        editor.apply();
    }

    public static void setSwitchState(Context context, String module, int state) {
        prefs(context).edit().putInt("switch_" + module, state).apply();
    }

    /**
     * Reads the "atlas" module's switch whatever module init was called with.
     */
    public static int getSwitchState(Context context) {
        return prefs(context).getInt("switch_" + DEFAULT_MODULE, AtlasConstants.STATE_DISABLED);
    }

    public static void saveModuleState(Context context, String module, int state) {
        prefs(context).edit().putInt("module_" + module, state).apply();
    }

    /** The album pages are ready once the switch is on. */
    public static int getSyncState(Context context) {
        return getSwitchState(context);
    }

    public static int getSyncStatus(Context context) {
        return getSwitchState(context);
    }

    /** Records a sync request of the module; refused while its switch is off. */
    public static boolean startSync(Context context, String module, int action) {
        SharedPreferences sp = prefs(context);
        // Only STATE_ENABLED admits a request, so a module never passed to init or setSwitchState
        // is refused.
        if (sp.getInt("switch_" + module, AtlasConstants.STATE_DISABLED) != AtlasConstants.STATE_ENABLED) {
            return false;
        }
        // A later request overwrites the stored action and time, so only the latest is kept.
        sp.edit().putInt("sync_action_" + module, action)
                .putLong("sync_time_" + module, System.currentTimeMillis()).apply();
        return true;
    }

    /** Withdraws the module's recorded sync request. */
    public static void stopSync(Context context, String module) {
        // Removes the action key alone.
        prefs(context).edit().remove("sync_action_" + module).apply();
    }
}
