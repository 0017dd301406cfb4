// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): a plugin that writes its app's data into
// the backup folder.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class BackupPlugin extends AbstractPlugin {
    public abstract void onBackup(Bundle bundle);
}
