/*
 * Caches battery state in static fields. The level and charging flag are read lazily from the
 * sticky ACTION_BATTERY_CHANGED broadcast on first query, and the setters overwrite them
 * afterwards. Temperature drives a sync-pause flag that switches at two thresholds. The charger
 * state prefers an explicitly set power-connected value over the cached charging flag.
 */
package battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import app.context.GlobalContext;
import utils.CloudLog;

public class BatteryStatusUtil {
    private static boolean powerSaver = false;
    /**
     * Null means not yet read; isCharging fills it on its first call and setCharging overwrites
     * it.
     */
    private static Boolean charging = null;
    private static boolean fullyCharged = false;
    /**
     * The default of 100 stays in place until a read or setter supplies a value, so a failed first
     * read still reports 100.
     */
    private static int batteryLevel = 100;
    private static float batteryTemperature;
    private static int chargePlug = -1;
    /**
     * Set after the first read attempt even if that attempt failed, so the broadcast is read at
     * most once; later values come only from setBatteryLevel.
     */
    private static boolean levelLoaded = false;
    /**
     * Null until setPowerConnected or setCharging runs; while null, isChargerConnected falls back
     * to isCharging.
     */
    private static Boolean powerConnected = null;
    private static boolean syncPaused = false;
    /** Sync pauses when the battery reaches stopTemperature and resumes once it cools to resumeTemperature. */
    public static float stopTemperature = 45f;
    public static float resumeTemperature = 42f;

    public static int getBatteryLevel() {
        if (!levelLoaded) {
            int level = readBatteryLevel(GlobalContext.getContext());
            Log.w("BatteryStatusUtil", "getBatteryLevel batteryLevel:" + level);
            // Only a real percentage replaces the cached value; the -1 failure marker is
            // discarded.
            if (level > -1) {
                batteryLevel = level;
            }
            levelLoaded = true;
        }
        return batteryLevel;
    }

    private static int readBatteryLevel(Context context) {
        int batteryLevel = -1;
        try {
            // Registering a null receiver returns the current sticky battery intent without
            // subscribing to later broadcasts.
            Intent intentNow = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intentNow != null) {
                int level = intentNow.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intentNow.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level != -1 && scale != -1) {
                    // Scales to a percentage and truncates: level 57 of scale 200 gives 0.285 *
                    // 100 = 28.5, stored as 28.
                    batteryLevel = (int) (((float) level / scale) * 100.0f);
                }
            }
        } catch (Exception e) {
            Log.e("BatteryStatusUtil", "getBatteryLevel Exception :" + e.getMessage());
        }
        // Returns -1 when there is no sticky intent, an extra is missing, or an exception was
        // caught.
        return batteryLevel;
    }

    public static float getBatteryTemperature() {
        return batteryTemperature;
    }

    public static int getChargePlug() {
        return chargePlug;
    }

    public static boolean isCharging() {
        // The broadcast is read only once; after that only setCharging changes the cached value.
        if (charging == null) {
            charging = readCharging(GlobalContext.getContext());
        }
        return charging;
    }

    private static boolean readCharging(Context context) {
        boolean isCharging = false;
        try {
            Intent intentNow = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intentNow != null) {
                int chargePlug = intentNow.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Any plug source counts, including wireless. No plug (0) or -1 gives false.
                isCharging = chargePlug > 0;
                Log.w("BatteryStatusUtil", "isDeviceCharging chargePlug:" + chargePlug + ", isCharging:" + isCharging);
            }
        } catch (Exception e) {
            Log.e("BatteryStatusUtil", "isDeviceCharging Exception " + e.getMessage());
        }
        return isCharging;
    }

    public static boolean isFullyCharged() {
        return fullyCharged;
    }

    public static void setBatteryLevel(int batteryLevel) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("BatteryStatusUtil", "setBatteryLevel " + batteryLevel);
        }
        BatteryStatusUtil.batteryLevel = batteryLevel;
    }

    public static void setBatteryTemperature(float batteryTemperature) {
        BatteryStatusUtil.batteryTemperature = batteryTemperature;
        // Between the two thresholds the flag keeps its previous value: 45 sets it, 43.5 leaves it
        // set, and 42 clears it, so small swings around one threshold do not toggle it.
        if (batteryTemperature >= stopTemperature) {
            syncPaused = true;
        } else if (batteryTemperature <= resumeTemperature) {
            syncPaused = false;
        }
    }

    public static boolean isSyncPaused() {
        return syncPaused;
    }

    /** Charging heats the battery further: sync pauses while charging at or above stopTemperature. */
    public static boolean shouldPauseSync() {
        // This has no hysteresis, unlike isSyncPaused: it turns false as soon as the temperature
        // drops below stopTemperature. The temperature field starts at 0, so this stays false
        // until setBatteryTemperature is called.
        return isChargerConnected() && batteryTemperature >= stopTemperature;
    }

    public static boolean isChargerConnected() {
        // An explicitly set connection state wins; otherwise the cached or freshly read charging
        // state is used.
        return powerConnected != null ? powerConnected : isCharging();
    }

    public static void setPowerConnected(boolean connected) {
        BatteryStatusUtil.powerConnected = connected;
    }

    public static void setCharging(boolean charging) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("BatteryStatusUtil", "setCharging " + charging);
        }
        // Updates both fields so that isChargerConnected follows the latest charging report.
        BatteryStatusUtil.charging = charging;
        BatteryStatusUtil.powerConnected = charging;
    }

    public static void setPowerSaver(boolean powerSaver) {
        BatteryStatusUtil.powerSaver = powerSaver;
    }
}
