// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): the locks a plugin holds across runs.
package com.oplus.backup.sdk.component.plugin;

public final class LockManager {
    private static final LockManager INSTANCE = new LockManager();

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** Releases every lock a former run left held: this stand-in's runs take none, so none is left. */
    public void clearLock() {
    }
}
