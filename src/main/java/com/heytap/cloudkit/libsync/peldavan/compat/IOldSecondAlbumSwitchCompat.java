package com.heytap.cloudkit.libsync.peldavan.compat;

import android.content.Context;

import com.heytap.cloudkit.libsync.peldavan.config.AlbumSecondSwitchName;

/**
 * Reads an album second switch from an old cloud app that has no kit switch. A value below CLOSE
 * means no answer.
 */
public interface IOldSecondAlbumSwitchCompat {
    int getOldSwitchState(Context context, AlbumSecondSwitchName switchName);
}
