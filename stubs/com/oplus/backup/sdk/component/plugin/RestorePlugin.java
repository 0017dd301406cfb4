// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): a plugin that reads its app's data back
// from the backup folder.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends AbstractPlugin {
    public abstract void onRestore(Bundle bundle);
}
