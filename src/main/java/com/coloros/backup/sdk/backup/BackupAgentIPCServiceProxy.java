/*
 * Concrete BackupAgentIPCService whose local methods return fixed values: a default-constructed
 * BackupAgentInfo held in a field, 0 for counts and progress, and false for init, start and end;
 * restore keeps the inherited -1.
 */
package com.coloros.backup.sdk.backup;

import com.coloros.backup.sdk.BackupAgentInfo;

public class BackupAgentIPCServiceProxy extends BackupAgentIPCService {

    private BackupAgentInfo info = new BackupAgentInfo();

    @Override
    public BackupAgentInfo getBackupAgentInfo() {
        return info;
    }

    @Override
    public int getMaxCount() {
        return 0;
    }

    @Override
    public int onBackupAndIncProgress() {
        return 0;
    }

    @Override
    public boolean onEnd() {
        return false;
    }

    @Override
    public boolean onInit() {
        return false;
    }

    @Override
    public boolean onStart() {
        return false;
    }
}
