package com.heytap.cloudkit.libsync.peldavan.compat;

import android.content.Context;

/**
 * Reads the sync switch from an old cloud app that has no kit switch; the app registers one with
 * PeldaVanManager.setCloudOldSwitchCompat. A value below CLOSE means no answer.
 */
public interface ICloudOldSwitchCompat {
    int getOldSyncSwitchState(Context context);
}
