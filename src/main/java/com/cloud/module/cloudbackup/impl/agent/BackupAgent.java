/*
 * Wraps one lazily created ManualSyncManager behind static methods that all synchronize on the
 * class, so creation, use and teardown never overlap. release stops and destroys the manager and
 * clears the field, so the next call builds a fresh one.
 */
package com.cloud.module.cloudbackup.impl.agent;

import android.os.Bundle;

import manualsync.ManualSyncManager;

public class BackupAgent {
    private static volatile ManualSyncManager backupService = null;

    /**
     * Relies on each caller already holding the class lock for its check-then-create.
     */
    private static ManualSyncManager getService() {
        if (backupService == null) {
            backupService = new ManualSyncManager();
        }
        return backupService;
    }

    public synchronized static Bundle getBackupInfo(String path) {
        return getService().getBackupInfo(path);
    }

    public synchronized static void release() {
        if (backupService != null) {
            backupService.stop();
            backupService.destroy();
            backupService = null;
        }
    }

    public synchronized static Bundle execute(int type, Bundle data) {
        ManualSyncManager backupService = getService();
        // prepare runs before every execute, and the error code is copied into the returned bundle
        // under errorCode.
        backupService.prepare();
        ManualSyncManager.BackupResult bkResult = backupService.execute(type, data);
        Bundle result = bkResult.getBundle();
        result.putInt("errorCode", bkResult.getErrorCode());
        return result;
    }

}
