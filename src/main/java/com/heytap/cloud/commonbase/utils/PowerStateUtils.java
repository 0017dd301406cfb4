/*
 * Reads the power state from the system's PowerManager service on each call and keeps no state.
 * When that service is unavailable, both checks answer false.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * The device's power state as the system's power manager reports it.
 */
public final class PowerStateUtils {
    private PowerStateUtils() {
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Interactive means the device is awake for the user, which goes with the screen being on.
        return powerManager != null && powerManager.isInteractive();
    }
}
