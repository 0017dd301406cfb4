/*
 * Tracks which packages currently hold a data engine and calls the engine's last-release hook once
 * no holder remains. Acquire and release are synchronized on the singleton, so updates to the
 * shared set and the engine callbacks never interleave between threads.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.util.HashSet;
import java.util.Set;

/**
 * save all pkgs, if no more pkg, will execute onLastRelease.
 **/
public class DataEngineManager {
    private static final DataEngineManager instance = new DataEngineManager();

    /**
     * A set, so acquiring the same package twice records it once, and a single release then
     * removes it.
     */
    Set<String> activePkgs = new HashSet<>();

    private DataEngineManager() { }

    public static DataEngineManager getInstance() {
        return instance;
    }

    synchronized public BackupRestoreCode acquireService(DataEngine engine, String pkgName) {
        activePkgs.add(pkgName);
        BackupRestoreCode result = engine.onAcquire(pkgName);
        BackupRestoreLog.i("DataEngineMgr",
                "acquireService engineClassName:" + engine.getClass().getSimpleName() + ", pkgName:" + pkgName);
        return result;
    }

    synchronized public void releaseService(DataEngine engine, String pkgName) {
        activePkgs.remove(pkgName);
        engine.onRelease(pkgName);
        // onLastRelease runs only when this release empties the set, and it receives the package
        // that released last.
        if (activePkgs.isEmpty()) {
            engine.onLastRelease(pkgName);
            BackupRestoreLog.i("DataEngineMgr",
                    "releaseService engineClassName:" + engine.getClass().getSimpleName() + ", pkgName:" + pkgName);
        }
    }
}
