// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): an agent that runs a group of agents.
package com.coloros.backup.sdk;

import android.content.Context;
import android.util.SparseArray;

import com.heytap.cloud.backup.activity.BackupCallback;

public abstract class GroupBackupAgent extends AbstractBackupAgent {
    private final SparseArray<AbstractBackupAgent> agents = new SparseArray<>();
    private BackupCallback callback = new BackupCallback() {
    };

    public GroupBackupAgent(Context context) {
        super(context);
    }

    public SparseArray<AbstractBackupAgent> getAgents() {
        return agents;
    }

    public BackupCallback getCallback() {
        return callback;
    }
}
