/*
 * Keeps timing and identity data for the current main backup task in one MainTaskInfoRecordBean
 * persisted through BackupSharePrefUtil. createMainTaskId starts a task by storing a fresh record
 * that holds only a new random UUID. Every other method loads that record, and the recorders
 * change one field and write the whole record back. Until a record exists, the getters return 0 or
 * an empty string, isErrorData returns true, and the recorders only log. Only trackPrepTime and
 * trackSyncTime are synchronized.
 */
package com.cloud.base.commonsdk.backup.util;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.MainTaskInfoRecordBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import app.context.GlobalContext;
import utils.CloudLog;

import java.util.UUID;

/**
 * 主任务耗时统计等
 */
public class MainTaskRecordTools {

    private static final String TAG = "TaskRecordTools";

    /**
     * 创建主任务ID
     */
    public static void createMainTaskId() {
        // The stored record is set to a new bean that carries only this ID, so timings and the
        // package ID from an earlier task are not carried over.
        String uuid = UUID.randomUUID().toString();
        CloudLog.debug(TAG, "generateMainTaskId mainTaskId:" + uuid);
        MainTaskInfoRecordBean mainTaskInfoRecordBean = new MainTaskInfoRecordBean();
        mainTaskInfoRecordBean.setMainTaskId(uuid);
        BackupSharePrefUtil.setTaskInfoRecord(mainTaskInfoRecordBean);
    }

    /**
     * 任务完成总耗时
     *
     * @return 任务完成耗时
     */
    public static long getCompleteTimeSpent() {
        CloudLog.debug(TAG, "getCompleteTimeSpent");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        // A missing record gives 0, the same value as a task with no recorded time, so callers
        // cannot tell the two apart from the result.
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "getCompleteTimeSpent taskInfoRecord is null!");
            return 0;
        }
        return taskInfoRecord.getCompleteTimeSpent();
    }

    /**
     * 获取有效完成耗时
     *
     * @return 有效消耗时间
     */
    public static long getEffectiveCompleteTimeSpent() {
        // Starts at 0 so that a missing record reports no effective time instead of failing.
        long effTimeSpent = 0;
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "getEffectiveCompleteTimeSpent taskInfoRecord is null!");
        } else {
            effTimeSpent = taskInfoRecord.getEffectiveCompleteTimeSpent();
        }
        CloudLog.debug(TAG, "getEffectiveCompleteTimeSpent effTimeSpent = " + effTimeSpent);
        return effTimeSpent;
    }

    /**
     * 获取主任务ID
     *
     * @return 主任务ID mainTaskId
     */
    public static String getMainTaskId() {
        // Checked before the record is loaded, giving an empty ID while no application context is
        // available.
        if (GlobalContext.getContext() == null) {
            return "";
        }

        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "getMainTaskId taskInfoRecord is null!");
            return "";
        }
        String mainTaskId = taskInfoRecord.getMainTaskId();
        // A record without an ID also maps to an empty string, so callers never receive null.
        if (mainTaskId == null) {
            return "";
        }
        return mainTaskId;
    }

    /**
     * 获取自最近一次暂停时间点以来的时长
     *
     * @return 暂停时长，未暂停时为0
     */
    public static long getPauseDuration() {
        CloudLog.debug(TAG, "recordPauseTime");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordPauseTime taskInfoRecord is null!");
            return 0;
        }
        long taskPauseTime = taskInfoRecord.getTaskPauseTime();
        // A pause time of 0 or less means no pause is recorded; otherwise the result is the
        // wall-clock time elapsed since the pause. For example, paused at 1_000_000 and now
        // 1_004_500 gives 4500 ms.
        if (taskPauseTime > 0) {
            return System.currentTimeMillis() - taskPauseTime;
        }
        return 0;
    }

    /**
     * 获取任务开始时间
     *
     * @return 任务执行开始时间
     */
    public static long getTaskStartTime() {
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            return 0;
        }
        return taskInfoRecord.getTaskStartTime();
    }

    /**
     * 获取单个任务的处理指纹耗时
     *
     * @param modulePrefix 模块名称
     * @return 处理指纹耗时(ms)
     */
    public static long getPrepTime(@NonNull String modulePrefix) {
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordCompleteTime taskInfoRecord is null!");
            return 0;
        }
        // Reads the total that trackPrepTime has accumulated for this module prefix.
        return taskInfoRecord.getModulesRecord(modulePrefix).getTotalPrepTime();
    }

    /**
     * 获取单个任务的同步总耗时
     *
     * @param modulePrefix 模块名称
     * @return 同步总耗时（ms）
     */
    public static long getSyncTime(@NonNull String modulePrefix) {
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordCompleteTime taskInfoRecord is null!");
            return 0;
        }
        // Reads the total that trackSyncTime has accumulated for this module prefix.
        return taskInfoRecord.getModulesRecord(modulePrefix).getTotalSyncTime();
    }

    /**
     * 检测脏数据存在否
     *
     * @return TRUE 存在脏数据
     */
    public static boolean isErrorData() {
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "isErrorData taskInfoRecord is null!");
            // A missing record is treated as dirty data, the opposite of the getters' default of
            // 0.
            return true;
        }
        return taskInfoRecord.isLosePauseTimeStamp();
    }

    /**
     * 记录任务完成时间点
     */
    public static void recordCompleteTime() {
        CloudLog.debug(TAG, "recordCompleteTime");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordCompleteTime taskInfoRecord is null!");
            return;
        }
        // Like the other record methods, this stamps the current wall-clock time into one field
        // and saves the whole record; calling it twice keeps only the later time.
        taskInfoRecord.setTaskCompleteTime(System.currentTimeMillis());
        BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
    }

    /**
     * 记录打包ID
     *
     * @param packId 打包ID
     */
    public static void recordPackageId(String packId) {
        CloudLog.debug(TAG, "recordPackageId");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordPackageId taskInfoRecord is null!");
            return;
        }
        // Overwrites any package ID already in the record.
        taskInfoRecord.setPackageId(packId);
        BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
    }

    /**
     * 记录暂停时间点进行统计
     */
    public static void recordPauseTime() {
        CloudLog.debug(TAG, "recordPauseTime");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordPauseTime taskInfoRecord is null!");
            return;
        }
        taskInfoRecord.setTaskPauseTime(System.currentTimeMillis());
        BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
    }

    /**
     * 记录恢复时间点进行统计
     */
    public static void recordResumeTime() {
        CloudLog.debug(TAG, "recordResumeTime");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordResumeTime taskInfoRecord is null!");
            return;
        }
        taskInfoRecord.setTaskResumeTime(System.currentTimeMillis());
        BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
    }

    /**
     * 记录任务开始时间点
     */
    public static void recordStartTime() {
        CloudLog.debug(TAG, "recordStartTime");
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordStartTime taskInfoRecord is null!");
            return;
        }
        taskInfoRecord.setTaskStartTime(System.currentTimeMillis());
        BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
    }

    /**
     * 跟踪处理指纹时间，累计单个模块内部处理指纹的总耗时
     *
     * @param startOrEnd 处理指纹的开始或结束点
     * @param modulePrefix 模块名称
     */
    public static synchronized void trackPrepTime(boolean startOrEnd, @NonNull String modulePrefix) {
        // Synchronized so that concurrent start and end calls for different modules, which each
        // load and save the whole record, do not overwrite one another's changes.
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordCompleteTime taskInfoRecord is null!");
            return;
        }
        MainTaskInfoRecordBean.ModuleRecord modulesRecord = taskInfoRecord.getModulesRecord(modulePrefix);
        CloudLog.debug(TAG, "trackPrepTime " + startOrEnd + ";" + modulePrefix + ";" + modulesRecord.getPrepStartTime()
            + "end:;" + modulesRecord.getPrepEndTime());
        // True marks a start and overwrites any pending start time, so two starts without an end
        // measure only from the second one.
        if (startOrEnd) {
            modulesRecord.setPrepStartTime(System.currentTimeMillis());
            BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
        } else {
            long endTime = System.currentTimeMillis();
            long startTime = modulesRecord.getPrepStartTime();
            // An end with no recorded start is ignored. Otherwise the elapsed time is added: for
            // example, start 10_000 and end 10_250 add 250 to a total of 500, giving 750. Both
            // stamps then go back to 0, so the next end needs a new start.
            if (startTime > 0) {
                modulesRecord.setTotalPrepTime(modulesRecord.getTotalPrepTime() + (endTime - startTime));
                modulesRecord.setPrepStartTime(0);
                modulesRecord.setPrepEndTime(0);
                BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
            }
        }
    }

    /**
     * 备份流程中，单个模块内部多个批次同步的总耗时
     *
     * @param modulePrefix 模块名称
     * @param startOrEnd 同步的开始或结束点
     */
    public static synchronized void trackSyncTime(boolean startOrEnd, @NonNull String modulePrefix) {
        // Same accumulation as trackPrepTime, applied to the sync fields; each sync batch of a
        // module adds one start-to-end interval.
        MainTaskInfoRecordBean taskInfoRecord = BackupSharePrefUtil.getTaskInfoRecord();
        if (taskInfoRecord == null) {
            CloudLog.error(TAG, "recordCompleteTime taskInfoRecord is null!");
            return;
        }
        MainTaskInfoRecordBean.ModuleRecord modulesRecord = taskInfoRecord.getModulesRecord(modulePrefix);
        CloudLog.error(TAG, "trackSyncTime " + startOrEnd + ";" + modulePrefix + ";" + modulesRecord.getSyncStartTime()
            + "end:;" + modulesRecord.getSyncEndTime());
        if (startOrEnd) {
            modulesRecord.setSyncStartTime(System.currentTimeMillis());
            BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
        } else {
            long endTime = System.currentTimeMillis();
            long startTime = modulesRecord.getSyncStartTime();
            // 本批次的有效统计点
            if (startTime > 0) {
                modulesRecord.setTotalSyncTime(modulesRecord.getTotalSyncTime() + (endTime - startTime));
                modulesRecord.setSyncStartTime(0);
                modulesRecord.setSyncEndTime(0);
                BackupSharePrefUtil.setTaskInfoRecord(taskInfoRecord);
            }
        }
    }

}
