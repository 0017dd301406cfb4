package com.heytap.cloud.backup.preference;

import android.content.Context;

/**
 * The plain text style of a backup option (STYLE_NORMAL and STYLE_ING): the base option row
 * with no widget of its own.
 */
public class BackupRestoreOptNormalPreference extends BackupRestoreOptPreference {

    public BackupRestoreOptNormalPreference(Context context) {
        super(context);
    }
}
