/*
 * Process-wide singleton that forwards every SwitchStateDataSource call unchanged to one delegate
 * chosen at construction. On Android 11 or later, as PeldaVanKeys.isAndroid11OrLater reports, the
 * delegate is the settings-backed source; otherwise it is the no-op source. The holder class
 * creates the instance on the first getInstance call, and class initialization makes that lazy
 * creation thread-safe. The delegate is final, so it never changes afterwards.
 */
package cloud.dalvetec.state;

import android.content.Context;
import android.database.ContentObserver;

import app.peldavan.PeldaVanKeys;
import sync.config.SyncModuleConfig;

public class SwitchStateManager implements SwitchStateDataSource {
    private final SwitchStateDataSource delegate;

    private static class SingletonHolder {
        private static final SwitchStateManager instance = new SwitchStateManager();
    }

    public static SwitchStateManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void registerObserver(Context context, SyncModuleConfig moduleConfig, ContentObserver observer) {
        delegate.registerObserver(context, moduleConfig, observer);
    }

    @Override
    public int getSwitchSyncState(SyncModuleConfig moduleConfig) {
        return delegate.getSwitchSyncState(moduleConfig);
    }

    @Override
    public long getLastSyncTime(SyncModuleConfig moduleConfig) {
        return delegate.getLastSyncTime(moduleConfig);
    }

    @Override
    public long getLastSyncBackupTime(SyncModuleConfig moduleConfig) {
        return delegate.getLastSyncBackupTime(moduleConfig);
    }

    @Override
    public void unregisterObserver(Context context, ContentObserver observer) {
        delegate.unregisterObserver(context, observer);
    }

    @Override
    public int getSwitchBackupState(SyncModuleConfig moduleConfig) {
        return delegate.getSwitchBackupState(moduleConfig);
    }

    /**
     * The version check runs only once, so the choice of delegate holds for the whole process.
     */
    private SwitchStateManager() {
        if (PeldaVanKeys.isAndroid11OrLater()) {
            delegate = new AppSettingSwitchDataSource();
        } else {
            delegate = new NoopSwitchDataSource();
        }
    }
}
