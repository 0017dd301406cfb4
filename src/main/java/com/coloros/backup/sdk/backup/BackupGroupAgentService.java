/*
 * Runs several child backup agents as one group inside a BackupAgentService. createAgent builds a
 * GroupBackupAgent that forwards to this service. onInit takes the group's children, keeps those
 * the callback accepts, gives each a target directory and initializes it. Later calls for max
 * count, start, backup and end loop over that kept set, and backup reports running progress to the
 * group agent through setCompletedCount. onInit must run first, since the other loops read the set
 * it creates.
 */
package com.coloros.backup.sdk.backup;

import android.content.Context;
import android.util.SparseArray;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.heytap.cloud.backup.activity.BackupCallback;
import com.coloros.backup.sdk.GroupBackupAgent;
import com.heytap.cloud.backuprestore.log.BackupLogger;

public abstract class BackupGroupAgentService extends BackupAgentService {

    private GroupBackupAgent groupAgent;

    /**
     * Kept children, keyed as in the group agent; null until onInit, so the loops in the other
     * lifecycle methods must not run before it.
     */
    private SparseArray<AbstractBackupAgent> agents;

    private BackupCallback agentManager;

    protected Context appContext;

    @Override
    public AbstractBackupAgent createAgent(final Context context) {
        // The context goes into appContext only; the inherited context field stays unset because
        // the base createAgent is not called.
        this.appContext = context;
        groupAgent = new GroupBackupAgent(context) {


            @Override
            public int getMaxCount() {
                return BackupGroupAgentService.this.getMaxCount();
            }

            @Override
            public boolean onEnd() {
                return BackupGroupAgentService.this.onEnd();
            }

            @Override
            public boolean onInit() {
                return BackupGroupAgentService.this.onInit();
            }

            @Override
            public boolean onStart() {
                return BackupGroupAgentService.this.onStart();
            }

            @Override
            public int onBackupAndIncProgress() {
                return BackupGroupAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return BackupGroupAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return BackupGroupAgentService.this.getBackupAgentInfo();
            }
        };
        return groupAgent;
    }

    protected void setCompletedCount(int count) {
        // Progress updates that arrive before createAgent are logged and dropped.
        if (groupAgent == null) {
            BackupLogger.error("BackupGroupAgentService", "setCompletedCount, mBackupAgent == null");
            return;
        }
        groupAgent.updateCompletedCount(count);
    }

    /**
     * Maps a running count to the value sent to setCompletedCount; the default sends 0 for any
     * input, and a subclass overriding it decides what is reported.
     */
    protected int getProgressOffset(int progress) {
        return 0;
    }

    @Override
    public int getMaxCount() {
        int maxCount = 0;
        // Sums the kept children's counts; for example, children with 10 and 5 items give 15.
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            AbstractBackupAgent agent = agents.get(key);
            maxCount += agent.getMaxCount();
        }
        return maxCount;
    }

    @Override
    public int onBackupAndIncProgress() {
        int count = 0;

        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            AbstractBackupAgent agent = agents.get(key);
            // Children with nothing to do are skipped without being called.
            if (agent.getMaxCount() == 0) {
                continue;
            }
            // -2 is a start value below any real increment, so the first loop test passes whenever
            // getMaxCount is above -2.
            int increment = -2;
            // Calls the child until its return value reaches getMaxCount, the child reports done,
            // or it returns -1. Each return is treated as the child's running total: a child with
            // 4 items returning 1, 2, 3, 4 stops at 4, and count then grows by 4.
            while (increment < agent.getMaxCount() && !agent.isDone() && increment != -1) {
                increment = agent.onBackupAndIncProgress();
                // -1000 marks an interrupted run, the value the IPC agent returns when
                // interrupted; it is passed up immediately.
                if (increment == -1000) {
                    return -1000;
                }
                // Reports earlier children's total plus this child's progress; for example, after
                // a first child of 4, a second child returning 2 sends getProgressOffset(6).
                setCompletedCount(this.getProgressOffset(count + increment));
            }
            // A final -1 adds nothing because of the max with 0.
            count += Math.max(increment, 0);
        }
        BackupLogger.debug("BackupGroupAgentService", "onBackupAndIncProgress()--->count= " + count);
        return count;
    }

    @Override
    public boolean onEnd() {
        BackupLogger.debug("BackupGroupAgentService", "Group--->onEnd--->in");

        BackupLogger.debug("BackupGroupAgentService", "Group--->onEnd");
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            AbstractBackupAgent agent = agents.get(key);
            // Children's results are not collected; the group returns true regardless.
            agent.onEnd();
        }
        return true;
    }

    @Override
    public boolean onInit() {
        BackupLogger.debug("BackupGroupAgentService", "Group--->onInit--->in");
        SparseArray<AbstractBackupAgent> allAgents = groupAgent.getAgents();
        agentManager = groupAgent.getCallback();
        BackupLogger.debug("BackupGroupAgentService", "agents.size() = " + allAgents.size());
        agents = new SparseArray<AbstractBackupAgent>();
        for (int i = 0; i < allAgents.size(); i++) {
            int key = allAgents.keyAt(i);
            AbstractBackupAgent agent = allAgents.get(key);
            // The callback decides which children take part; rejected ones are left out of every
            // later call.
            if (!agentManager.shouldProcess(agent)) {
                continue;
            }
            agents.put(key, agent);
            // Each child gets its target directory before its own onInit runs.
            agent.setTargetDirInfo(agentManager.resolveTargetDir(agent));
            agent.onInit();
        }

        return true;
    }

    @Override
    public boolean onStart() {
        BackupLogger.debug("BackupGroupAgentService", "Group--->onStart--->in");
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            AbstractBackupAgent agent = agents.get(key);
            agent.onStart();
        }
        return true;
    }

    @Override
    public int onRestoreAndIncProgress() {
        // Restore is not handled by the group; -1 matches the base service default.
        return -1;
    }
}
