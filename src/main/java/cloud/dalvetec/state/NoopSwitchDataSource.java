/*
 * Implements SwitchStateDataSource with no backing store. Registering and unregistering observers
 * do nothing, both state getters return DEFAULT and both time getters return 0, so callers never
 * receive a change notification.
 */
package cloud.dalvetec.state;

import android.content.Context;
import android.database.ContentObserver;

import com.heytap.cloud.homepage.model.CloudSyncState;

import sync.config.SyncModuleConfig;

class NoopSwitchDataSource implements SwitchStateDataSource {
    /**
     * The observer is never kept, so it is never called.
     */
    @Override
    public void registerObserver(Context context, SyncModuleConfig moduleConfig, ContentObserver observer) {
    }

    @Override
    public int getSwitchSyncState(SyncModuleConfig moduleConfig) {
        return CloudSyncState.DEFAULT.state;
    }

    @Override
    public long getLastSyncTime(SyncModuleConfig moduleConfig) {
        return 0;
    }

    @Override
    public void unregisterObserver(Context context, ContentObserver observer) {

    }

    @Override
    public long getLastSyncBackupTime(SyncModuleConfig moduleConfig) {
        return 0;
    }

    @Override
    public int getSwitchBackupState(SyncModuleConfig moduleConfig) {
        return CloudSyncState.DEFAULT.state;
    }
}
