/*
 * Keeps its own ManualSyncManager, separate from BackupAgent's, created on first use by
 * double-checked locking on the class. getBackupStatus copies the status into a new Bundle with
 * keys filePath, appsSize and errorCode; release stops, destroys and clears the manager under the
 * same lock, so a later call creates a new one.
 */
package com.cloud.module.cloudbackup.impl.agent;

import android.os.Bundle;

import manualsync.ManualSyncManager;

public class BackupStatusAgent {
    private static volatile ManualSyncManager backupService = null;

    private static ManualSyncManager getService() {
        // Reads the volatile field into a local so the fast path does one volatile read; the
        // second check inside the lock stops two threads from each creating a manager.
        ManualSyncManager service = backupService;
        if (service == null) {
            synchronized (BackupStatusAgent.class) {
                service = backupService;
                if (service == null) {
                    service = new ManualSyncManager();
                    backupService = service;
                }
            }
        }
        return service;
    }

    public static Bundle getBackupStatus() {
        ManualSyncManager.BackupStatus bkStatus = getService().getBackupStatus();

        Bundle result = new Bundle();
        result.putString("filePath", bkStatus.getFilePath());
        result.putInt("appsSize", bkStatus.getAppsSize());
        result.putInt("errorCode", bkStatus.getErrorCode());

        return result;
    }

    public static void release() {
        synchronized (BackupStatusAgent.class) {
            ManualSyncManager service = backupService;
            if (service != null) {
                service.stop();
                service.destroy();
                backupService = null;
            }
        }
    }

}
