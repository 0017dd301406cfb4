/*
 * Records the start, pause, resume and completion timestamps of one main task, and derives elapsed
 * time with paused spans subtracted. A pause is added to the total only when setTaskResumeTime
 * follows a setTaskPauseTime later than the previous resume. Otherwise the pause counts as lost
 * and a flag is raised. Per-module preparation and sync timings live in ModuleRecord objects,
 * created lazily by getModulesRecord and kept in a map by module name. Each timestamp setter logs
 * its value formatted as a date.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import com.heytap.cloud.commonbase.utils.DateTimeUtils;

import java.util.HashMap;
import java.util.Map;

import utils.CloudLog;

public class MainTaskInfoRecordBean {
    private static final String TAG = "MainTaskInfoRecordBean";
    private String mainTaskId;//主任务id
    private String packageId = "";
    private long taskStartTime;//任务开始时间
    private long taskResumeTime;//任务恢复时间
    private long taskPauseTime;//任务暂停时间
    private long taskCompleteTime;//任务完成时间
    private boolean isLosePauseTimeStamp = false;//是否丢失了暂停的时间戳
    private long pauseTimeConsuming;//任务暂停消耗时间
    /**
     * A record is created on first lookup and reused afterwards, so each key maps to exactly one
     * ModuleRecord.
     */
    private final Map<String, ModuleRecord> modules = new HashMap<>();

    /**
     * Completion minus start, for example start 1000 and complete 61000 gives 60000. If completion
     * was never set it is 0, and the result is negative.
     */
    public long getCompleteTimeSpent() {
        CloudLog.debug(TAG, "getCompleteTimeSpent taskCompleteTime = " + taskCompleteTime + " taskStartTime = " + taskStartTime);
        return taskCompleteTime - taskStartTime;
    }

    /**
     * Example: start 1000, complete 61000, one pause from 20000 to 30000 gives 60000 minus 10000,
     * which is 50000.
     */
    public long getEffectiveCompleteTimeSpent() {
        CloudLog.debug(TAG, "getCompleteTimeSpent getCompleteTimeSpent() = " + getCompleteTimeSpent() + " pauseTimeConsuming = " + pauseTimeConsuming);
        return getCompleteTimeSpent() - pauseTimeConsuming;
    }

    public String getMainTaskId() {
        return mainTaskId;
    }

    /**
     * Never returns null. A missing module, including a null key (which HashMap accepts), gets a
     * new ModuleRecord stored under that key.
     */
    public ModuleRecord getModulesRecord(String module) {
        ModuleRecord moduleRecord = modules.get(module);
        if (moduleRecord == null) {
            moduleRecord = new ModuleRecord(module);
            modules.put(module, moduleRecord);
        }
        return moduleRecord;
    }

    public String getPackageId() {
        return packageId;
    }

    public long getTaskCompleteTime() {
        return taskCompleteTime;
    }

    public long getTaskPauseTime() {
        return taskPauseTime;
    }

    public long getTaskResumeTime() {
        return taskResumeTime;
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public boolean isLosePauseTimeStamp() {
        return isLosePauseTimeStamp;
    }

    public void setMainTaskId(String mainTaskId) {
        this.mainTaskId = mainTaskId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setTaskCompleteTime(long taskCompleteTime) {
        CloudLog.debug(TAG, "setTaskCompleteTime taskCompleteTime = " + DateTimeUtils.formatDateTimeMillis(taskCompleteTime));
        this.taskCompleteTime = taskCompleteTime;
    }

    public void setTaskPauseTime(long taskPauseTime) {
        CloudLog.debug(TAG, "setTaskPauseTime taskPauseTime = " + DateTimeUtils.formatDateTimeMillis(taskPauseTime));
        this.taskPauseTime = taskPauseTime;
    }

    public void setTaskResumeTime(long taskResumeTime) {
        CloudLog.debug(TAG, "setTaskResumeTime taskResumeTime = " + DateTimeUtils.formatDateTimeMillis(taskResumeTime));
        // The previous resume time is kept so the pending pause can be checked against it after
        // the field is overwritten.
        long oldResumeTime = this.taskResumeTime;
        this.taskResumeTime = taskResumeTime;
        // A pause counts only if one was set and it is later than the last resume. Trace: pause
        // 20000, old resume 0, new resume 30000 adds 10000. A second resume with no new pause
        // finds 20000 not above 30000, so it only sets the lost flag.
        if (this.taskPauseTime > 0 && this.taskPauseTime > oldResumeTime) {
            pauseTimeConsuming += taskResumeTime - this.taskPauseTime;
            CloudLog.debug(TAG, "setTaskResumeTime pauseTimeConsuming = " + pauseTimeConsuming);
        } else {
            CloudLog.debug(TAG, "setTaskResumeTime lost pause timeStamp");
            // Nothing in this class ever clears this flag once it is set.
            isLosePauseTimeStamp = true;
        }
    }

    public void setTaskStartTime(long taskStartTime) {
        CloudLog.debug(TAG, "setTaskStartTime taskStartTime = " + DateTimeUtils.formatDateTimeMillis(taskStartTime));
        this.taskStartTime = taskStartTime;
    }

    /**
     * Holds one module's preparation and sync start, end and total times as plain values set by
     * callers; no totals are derived here.
     */
    public static class ModuleRecord {

        private final String key;

        private long prepStartTime;//模块预处理开始时间
        private long prepEndTime;//模块预处理结束时间
        private long totalPrepTime;//模块预处理总时间
        private long syncStartTime;//模块同步开始时间
        private long syncEndTime;//模块同步结束时间
        private long totalSyncTime;//模块同步总时间

        /**
         * Private constructor, so instances come only from getModulesRecord, which binds the key.
         */
        private ModuleRecord(String key) {
            this.key = key;
        }

        public long getPrepStartTime() {
            return prepStartTime;
        }

        public void setPrepStartTime(long prepStartTime) {
            this.prepStartTime = prepStartTime;
        }

        public long getPrepEndTime() {
            return prepEndTime;
        }

        public void setPrepEndTime(long prepEndTime) {
            this.prepEndTime = prepEndTime;
        }

        public long getTotalPrepTime() {
            return totalPrepTime;
        }

        public void setTotalPrepTime(long totalPrepTime) {
            this.totalPrepTime = totalPrepTime;
        }

        public long getSyncStartTime() {
            return syncStartTime;
        }

        public void setSyncStartTime(long syncStartTime) {
            this.syncStartTime = syncStartTime;
        }

        public long getSyncEndTime() {
            return syncEndTime;
        }

        public void setSyncEndTime(long syncEndTime) {
            this.syncEndTime = syncEndTime;
        }

        public long getTotalSyncTime() {
            return totalSyncTime;
        }

        public void setTotalSyncTime(long totalSyncTime) {
            this.totalSyncTime = totalSyncTime;
        }
    }

}
