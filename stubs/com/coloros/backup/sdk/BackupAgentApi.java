// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): the agent calls the backup app makes.
package com.coloros.backup.sdk;

public interface BackupAgentApi {
    BackupAgentInfo getBackupAgentInfo();

    int getMaxCount();

    boolean onInit();

    boolean onStart();

    int onBackupAndIncProgress();

    int onRestoreAndIncProgress();

    boolean onEnd();
}
