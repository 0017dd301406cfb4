// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): the locks a plugin holds across runs.
package com.oplus.backup.sdk.component.plugin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LockManager {
    private static final LockManager INSTANCE = new LockManager();
    private final Set<String> locks = ConcurrentHashMap.newKeySet();

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** Releases every lock a former run left held. */
    public void clearLock() {
        locks.clear();
    }
}
