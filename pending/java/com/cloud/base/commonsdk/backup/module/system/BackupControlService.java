/*
 * Forwards the SDK's cloud control callbacks to backup code: disconnect goes to the backup manager
 * with its reset flag, while pause and resume go to the shared task state store.
 */
package com.cloud.base.commonsdk.backup.module.system;

import com.heytap.cloud.sdk.backup.control.BaseControlService;

import z1.TaskStateStore;

public class BackupControlService extends BaseControlService {

    @Override
    public void disconnectCloud(boolean needReset) {
        BackupManager.getInstance().disconnect(needReset);
    }

    @Override
    public void pauseCloud() {
        TaskStateStore.pause(24);
    }

    @Override
    public void resumeCloud() {
        TaskStateStore.resume();
    }

}
