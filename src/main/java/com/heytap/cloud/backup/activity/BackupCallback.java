package com.heytap.cloud.backup.activity;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.TargetDirInfo;

/**
 * Asked by a group agent for each of its agents before it starts them.
 */
public interface BackupCallback {

    /** Whether the agent takes part in this run. */
    default boolean shouldProcess(AbstractBackupAgent agent) {
        return true;
    }

    /** The folder the agent works in: the one it was given, else the folder of its own info. */
    default TargetDirInfo resolveTargetDir(AbstractBackupAgent agent) {
        TargetDirInfo dir = agent.getTargetDirInfo();
        if (dir == null && agent.getBackupAgentInfo() != null) {
            dir = new TargetDirInfo(agent.getBackupAgentInfo().className);
        }
        return dir;
    }
}
