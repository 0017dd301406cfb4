/*
 * Restores a group of child agents as one. onInit takes the children from the GroupBackupAgent,
 * keeps those the callback accepts, sets each one's target directory and initializes it. onStart
 * starts the kept children, and onRestoreAndIncProgress drives each to completion, reporting a
 * running count through setCompletedCount. getMaxCount sums the children's maxima once per run;
 * onEnd ends every child and clears that cache. onStart assumes onInit has already set agents.
 */
package com.coloros.backup.sdk.restore;

import android.content.Context;
import android.util.SparseArray;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.heytap.cloud.backup.activity.BackupCallback;
import com.coloros.backup.sdk.GroupBackupAgent;

import logutil.LogUtils;

@SuppressWarnings("PMD.UnnecessaryConstructor")
public abstract class RestoreGroupAgentService extends RestoreAgentService {
    /**
     * 代理集合
     */
    private SparseArray<AbstractBackupAgent> agents;

    /**
     * 备份过滤回调，用来判断备份对象是否进行备份
     */
    private BackupCallback callback;

    /**
     * 缓存的各代理最大进度之和
     */
    private int totalMaxCount;

    /**
     * Group备份过程中，使用该字段防止重复计算
     */
    private boolean maxCountKnown = false;

    /**
     * 代理对象
     */
    private GroupBackupAgent groupAgent;

    protected Context groupContext;

    @Override
    public AbstractBackupAgent createBackupAgent(Context resContext) {
        groupContext = resContext;
        // A GroupBackupAgent is built instead of a plain agent; it supplies the children and
        // callback read in onInit, and its methods call back into this service.
        groupAgent = new GroupBackupAgent(resContext) {

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return RestoreGroupAgentService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                return RestoreGroupAgentService.this.getMaxCount();
            }

            @Override
            public int onBackupAndIncProgress() {
                return RestoreGroupAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public boolean onEnd() {
                return RestoreGroupAgentService.this.onEnd();
            }

            @Override
            public boolean onInit() {
                return RestoreGroupAgentService.this.onInit();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return RestoreGroupAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public boolean onStart() {
                return RestoreGroupAgentService.this.onStart();
            }

        };
        return groupAgent;
    }

    protected void setCompletedCount(int completedCount) {
        // Without an agent, the count is only logged and dropped.
        if (groupAgent == null) {
            LogUtils.error("RestoreGroupAgentService", "setCompletedCount, mBackupAgent == null");
            return;
        }
        groupAgent.setCompletedCount(completedCount);
    }

    /**
     * 获取group中各代理备份恢复最大进度之和，只计算一次
     */
    @Override
    public int getMaxCount() {
        // Example: children with maxima 10 and 5 give 15, cached in totalMaxCount and returned
        // until onEnd clears maxCountKnown. The flag is set even when agents is null, so a call
        // before onInit keeps returning the cached value.
        if (!maxCountKnown && agents != null) {
            int maxCount = 0;
            for (int i = 0; i < agents.size(); i++) {
                AbstractBackupAgent agent = agents.get(agents.keyAt(i));
                maxCount += agent.getMaxCount();
            }
            totalMaxCount = maxCount;

        }
        maxCountKnown = true;
        return totalMaxCount;
    }

    /**
     * 备份结束
     */
    @Override
    public boolean onEnd() {
        // Clearing the flag makes the next run recount maxima; the result is true whatever the
        // children return.
        maxCountKnown = false;
        LogUtils.debug("RestoreGroupAgentService", "Group--->onEnd--->in");
        if (agents != null) {
            for (int i = 0; i < agents.size(); i++) {
                AbstractBackupAgent agent = agents.get(agents.keyAt(i));
                agent.onEnd();
            }
        }
        return true;
    }

    /**
     * 初始化代理对象集合
     * 
     * @return true
     */
    @Override
    public boolean onInit() {
        LogUtils.debug("RestoreGroupAgentService", "Group--->onInit--->in");
        SparseArray<AbstractBackupAgent> allAgents = groupAgent.getAgents();
        callback = groupAgent.getCallback();
        // Reset first, so a group with no children leaves agents null, which getMaxCount, onEnd
        // and onRestoreAndIncProgress treat as empty.
        agents = null;
        if (allAgents != null) {
            agents = new SparseArray<AbstractBackupAgent>();
            LogUtils.debug("RestoreGroupAgentService", "agents.size() = " + allAgents.size());
            for (int i = 0; i < allAgents.size(); i++) {
                AbstractBackupAgent agent = allAgents.get(allAgents.keyAt(i));
                // callback must be non-null whenever the group has children; rejected children are
                // neither stored nor initialized.
                if (!callback.shouldProcess(agent)) {
                    continue;
                }
                agents.put(allAgents.keyAt(i), agent);
                // The target directory is set before onInit so the child has it during
                // initialization.
                agent.setTargetDirInfo(callback.resolveTargetDir(agent));
                agent.onInit();
            }
        }
        return true;
    }

    /**
     * 循环迭代各个代理对象
     */
    @Override
    public int onRestoreAndIncProgress() {
        int totalBackupSize = 0;
        if (null != agents) {
            for (int i = 0; i < agents.size(); i++) {
                AbstractBackupAgent bagent = agents.get(agents.keyAt(i));
                // Children whose maximum is 0 are skipped.
                if (0 != bagent.getMaxCount()) {
                    int res = -2;
                    int completed = 0;
                    // res starts at -2 so the loop is entered; it stops when a step reaches the
                    // child's maximum, the child reports isDone, or a step returns -1.
                    while (res < bagent.getMaxCount() && !bagent.isDone() && res != -1) {
                        res = bagent.onRestoreAndIncProgress();
                        if (res == -1) {
                            break;
                        }
                        // Example: child A, maximum 3, returns 1, 2, 3, so completed is 3; child B
                        // returns 1 then -1, adding 1. The values passed to toGlobalProgress are
                        // 1, 2, 3, then 4, and the result is 4.
                        completed = res;
                        setCompletedCount(toGlobalProgress(totalBackupSize + res));
                    }
                    totalBackupSize = totalBackupSize + completed;
                }
            }
        }
        LogUtils.debug("RestoreGroupAgentService", "onRestoreAndIncProgress()--->count = " + totalBackupSize);
        return totalBackupSize;
    }

    /**
     * 备份开始,初始化子agent
     * 
     * @return true:备份开始成功
     */
    @Override
    public boolean onStart() {
        LogUtils.debug("RestoreGroupAgentService", "Group--->onStart--->in");
        for (int i = 0; i < agents.size(); i++) {
            AbstractBackupAgent agent = agents.get(agents.keyAt(i));
            agent.onStart();
        }
        return true;
    }

    /**
     * 获取全局备份恢复进度
     * 
     * @param currentCount 子服务备份总量
     * @return 全局进度
     */
    protected int toGlobalProgress(int currentCount) {
        // Returns 0 here; a subclass may override it to turn the running total into the value
        // given to setCompletedCount.
        return 0;
    }

    @Override
    public int onBackupAndIncProgress() {
        return -1;
    }

}
