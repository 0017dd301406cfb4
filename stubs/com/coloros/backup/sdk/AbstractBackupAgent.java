// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): the base of one backup/restore agent.
package com.coloros.backup.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBackupAgent implements BackupAgentApi {
    protected final Context context;
    private TargetDirInfo targetDirInfo;
    private List<String> params = new ArrayList<>();
    private int completedCount;

    public AbstractBackupAgent(Context context) {
        this.context = context;
    }

    public TargetDirInfo getTargetDirInfo() {
        return targetDirInfo;
    }

    public void setTargetDirInfo(TargetDirInfo targetDirInfo) {
        this.targetDirInfo = targetDirInfo;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public void setCompletedCount(int count) {
        completedCount = count;
    }

    public void updateCompletedCount(int count) {
        completedCount = count;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    /** All items handled. */
    public boolean isDone() {
        int max = getMaxCount();
        return max >= 0 && completedCount >= max;
    }
}
