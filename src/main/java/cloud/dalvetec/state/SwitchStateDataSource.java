/*
 * Defines reads of a module's sync and backup state and last-run times, plus observer
 * registration. The implementations shown read CloudSettingsStore or return fixed defaults.
 */
package cloud.dalvetec.state;

import android.content.Context;
import android.database.ContentObserver;

import sync.config.SyncModuleConfig;

public interface SwitchStateDataSource {
    void registerObserver(Context context, SyncModuleConfig moduleConfig, ContentObserver observer);

    int getSwitchSyncState(SyncModuleConfig moduleConfig);

    long getLastSyncTime(SyncModuleConfig moduleConfig);

    long getLastSyncBackupTime(SyncModuleConfig moduleConfig);

    void unregisterObserver(Context context, ContentObserver observer);

    int getSwitchBackupState(SyncModuleConfig moduleConfig);
}
