/*
 * Keeps one status row, keyed "db_status_unique", for the current backup or restore task, and
 * drives progress, pause and completion from it. Most methods load that row through getStatusBean,
 * change fields on the bean and write it back through the DAO. Others update rows directly by type
 * string, "type_backup" or "type_restore". The per-module sizes in mCacheSize turn the cumulative
 * sizes each module reports into increments. insertRecord starts a task after clearing cached
 * module data, and onComplete deletes the row, clears TaskStateStore, updates preferences and
 * releases task resources.
 */
package com.cloud.base.commonsdk.backup.data.db;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import backuptask.BackupTaskManager;
import c2.ResourceReleaser;

import com.cloud.base.commonsdk.backup.data.bean.TaskDoneInfo;
import com.cloud.base.commonsdk.backup.data.bean.TaskRecord;
import com.cloud.base.commonsdk.backup.data.db.dao.SyncStatusDao;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.module.BackupAlarmManager;
import com.cloud.base.commonsdk.backup.module.system.SystemRecoverManager;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m2.CurrentUserIdProvider;
import m2.ProgressReporter;
import m2.BackupEventReporter;
import m2.ErrorCodeChecker;
import m2.BackupStatistics;

import app.support.AppContextHolder;

import app.contract.AccountProvider;

import z1.SyncResultNotifier;
import z1.BackupTaskScheduler;
import z1.SyncTask;
import z1.TaskStateStore;

public class StatusRepository {
    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed instance.
     */
    private static volatile StatusRepository mInstance;
    private static final String TAG = "StatusRepository";
    private final SyncStatusDao mStatusDao;
    /**
     * Maps a module name to the last cumulative completed size reported for it. It is read and
     * written inside the synchronized module variant of addCompleteSize.
     */
    private final Map<String, Long> mCacheSize;

    /**
     * Creates the instance lazily. The null check runs again inside the class lock, so two racing
     * threads build only one instance.
     */
    public static StatusRepository getInstance() {
        if (mInstance == null) {
            synchronized (StatusRepository.class) {
                if (mInstance == null) {
                    mInstance = new StatusRepository();
                }
            }
        }
        return mInstance;
    }

    private StatusRepository() {
        mStatusDao = BackupDatabaseHelper.SyncStatusDao();
        mCacheSize = new HashMap<>();
    }


    /**
     * Takes an increment, not a total. The increment is persisted only when the row has a
     * non-empty package id, but progress is reported either way. Example: total 1000, complete 300
     * after the add, module process 50 gives remain 1000 - 300 - 50 = 650.
     */
    private void addCompleteSize(boolean isBackup, long completeSize) {
        Logger.debug(TAG, "addCompleteSize , size = " + completeSize);
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            return;
        }
        record.addCompleteSize(completeSize);
        if (!TextUtils.isEmpty(record.getPackageId())) {
            mStatusDao.update(record);
        } else {
            Logger.error(TAG, "addCompleteSize failed , pkgId is null!");
        }
        long remain = record.getTotalSize() - record.getCompleteSize() - record.getNowModuleProcess();
        ProgressReporter.report(record.getTotalSize(), remain, completeSize);
    }


    /**
     * Synchronized so the cache lookup, the increment and the cache write happen together when
     * several modules report at once.
     */
    public synchronized void addCompleteSize(boolean isBackup, long completeSize, String module) {
        // Only the growth since the last size cached for this module is added to the record
        Long nowCacheSize = mCacheSize.get(module);
        Logger.debug(TAG,
                "addCompleteSize data size = " + completeSize + ", module is " + module + ",now cache is " + nowCacheSize);
        // Example for module "a": a first report of 100 adds 100 and caches 100. A later 250 adds
        // 150 and caches 250. A later 200 adds nothing.
        if (nowCacheSize == null) {
            mCacheSize.put(module, completeSize);
            addCompleteSize(isBackup, completeSize);
        } else {
            if (completeSize > nowCacheSize) {
                addCompleteSize(isBackup, completeSize - nowCacheSize);
                mCacheSize.put(module, completeSize);
            } else {
                Logger.debug(TAG,
                        "size = " + completeSize + ", module is " + module + ",but now cache is " + nowCacheSize);
            }
        }
    }

    /**
     * Adds to the stored total without reporting progress. Like addCompleteSize, the update is
     * skipped and logged when the package id is empty.
     */
    public void addTotalSize(boolean isBackup, long totalSize) {
        Logger.debug(TAG, "addTotalSize");
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            return;
        }
        record.addTotalSize(totalSize);
        if (!TextUtils.isEmpty(record.getPackageId())) {
            mStatusDao.update(record);
        } else {
            Logger.error(TAG, "addTotalSize failed , pkgId is null!");
        }
    }

    /**
     * insertRecord calls this before validating its argument, so module data from the previous
     * task is cleared even when the new task is rejected.
     */
    private void clearLastCacheData() {
        ModuleRecordRepository.getInstance().clearData();
        SystemRecoverManager.getInstance().clearCache();
    }


    /**
     * Empties the per-module baselines. Without this, sizes from a new task would be compared with
     * the old task's cached values and could be ignored.
     */
    public void clearCacheSize() {
        if (mCacheSize != null && mCacheSize.size() != 0) {
            mCacheSize.clear();
        }
    }

    /**
     * Removes every status row, unlike deleteRecord, which removes only the unique key.
     */
    public void clearData() {
        mStatusDao.deleteAll();
    }

    public void deleteRecord() {
        Logger.info(TAG, "deleteRecord");
        // The cached task state is cleared together with the row so the two stay in step.
        mStatusDao.deleteRecord("db_status_unique");
        TaskStateStore.clear();
    }


    @Nullable
    public String getPkgId() {
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            return null;
        }
        return record.getPackageId();
    }

    /**
     * Returns the stored prepare-status JSON for the given direction. Callers handle an empty
     * result as "no record".
     */
    public String getPrepareDoneTask(boolean isBackup) {
        return mStatusDao.getPrepareDoneInfo(getType(isBackup));
    }


    /**
     * Returns a percentage from the stored sizes plus the in-progress size of the current module.
     */
    public synchronized int getProcessPoint(boolean isBackup) {
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            return 0;
        }
        Logger.debug(TAG,
                "getProcessPoint," + "now completeSize = " + record.getCompleteSize() + " ,now totalSize = " + record
                .getTotalSize());
        // Guards the division below; a row whose total is not yet known reports 0.
        if (record.getTotalSize() == 0) {
            Logger.debug(TAG, "totalSize error!! totalSize == 0");
            return 0;
        }
        // Example: complete 300, module process 50, total 1000 gives 0.35 and so 35. Complete 3 of
        // 1000 gives 0.003, truncated to 0, then raised to 1. 1000 of 1000 gives 100, shown as 99.
        double point =
                (record.getCompleteSize() + record.getNowModuleProcess()) / ((double) record.getTotalSize());
        Logger.debug(TAG, "getProcessPoint,now point = " + point);
        // Capped at 99 until completion; any started progress shows at least 1
        int process = (int) (point * 100D);
        if (process >= 100) {
            process = 99;
        } else if (process == 0) {
            if (record.getCompleteSize() + record.getNowModuleProcess() == 0) {
                process = 0;
            } else {
                process = 1;
            }
        }
        return process;
    }

    /**
     * Reads the stored process value rather than computing one. A missing row gives 0, and any
     * stored value is clamped to 0..100.
     */
    public int getProgress() {
        int progress = 0;
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            Logger.error(TAG, "getProgress error by db record is empty");
        } else {
            progress = record.getProcess();
        }
        progress = Math.max(progress, 0);
        progress = Math.min(progress, 100);
        return progress;
    }

    public String getSyncDoneTask(boolean isBackup) {
        return mStatusDao.getSyncDoneInfo(getType(isBackup));
    }

    /**
     * Builds a fresh status bean from the task and stamps the current time as its success time. A
     * null package id is rejected, but an empty one is not checked here.
     */
    public boolean insertRecord(TaskRecord task) {
        clearLastCacheData();
        if (task == null) {
            Logger.error(TAG, "insertRecord return by null");
            return false;
        }
        if (task.getPackageId() == null) {
            Logger.error(TAG, "insertRecord can't insert by packageId is null");
            return false;
        }
        SyncStatusBean status = SyncStatusBean.newInstance();
        Logger.debug(TAG, "insertRecord : " + task.toString());
        status.setType(task.getType());
        status.setPackageId(task.getPackageId());
        status.setManual(task.isManual());
        status.setVersionInfo(task.getVersionInfo());
        status.setSyncModules(task.getSyncModules());
        status.setFromOldVersionBackup(task.isFromOldVersionBackup());
        status.setPrepareDoneModules(task.getPrepareInfo());
        status.setSyncDoneModules(task.getSyncInfo());
        status.setSuccessTime(System.currentTimeMillis());
        // insertCount stays 0 when the insert throws, so the method returns false. It returns true
        // only for a positive row id.
        Long insertCount = 0L;
        try {
            insertCount = mStatusDao.insert(status);
        } catch (Exception e) {
            Logger.error(TAG, "insertRecord error: " + e.toString());
            BackupStatistics.reportInsertFailure(
                    TextUtils.equals(status.getType(), "type_backup"), e.toString());
        }
        BackupStatistics.reportInsertSuccess(TextUtils.equals(status.getType(), "type_backup"),
                insertCount);
        return insertCount > 0;
    }

    /**
     * True only when the stored JSON parses to a non-empty list and no non-null entry is still not
     * done. Null entries are skipped.
     */
    public final boolean isAllPrepareDone(boolean isBackup) {
        String record = StatusRepository.getInstance().getPrepareDoneTask(isBackup);
        if (TextUtils.isEmpty(record)) {
            Logger.error(TAG, "isAllPrepareDone return false by db record is empty");
            return false;
        }
        ArrayList<TaskDoneInfo> prepareInfo = TaskDoneInfo.jsonToList(record);
        if (prepareInfo == null || prepareInfo.isEmpty()) {
            Logger.error(TAG, "isAllPrepareDone return false by json parse error");
            return false;
        }
        Logger.info(TAG, "isAllPrepareDone prepareInfo :" + prepareInfo);
        for (TaskDoneInfo info : prepareInfo) {
            if (info != null && !info.isDone()) {
                Logger.info(TAG, "isAllPrepareDone not done");
                return false;
            }
        }
        Logger.info(TAG, "isAllPrepareDone is done");
        return true;
    }

    @WorkerThread
    public SyncStatusBean queryRecord(boolean isBackup) {
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            return null;
        }
        return record.isBackup() == isBackup ? record : null;
    }


    /**
     * A missing row counts as not automatic.
     */
    public boolean isAuto() {
        SyncStatusBean record = getStatusBean();
        if (record == null) {
            return false;
        }
        return !record.isManual();
    }

    private String getType(boolean isBackup) {
        return isBackup ? "type_backup" : "type_restore";
    }

    /**
     * Ends a task: it notifies the result, records the final state and events, deletes the status
     * row, then updates preferences per direction and releases task resources.
     */
    public void onComplete(String pkgId, boolean isBackup, boolean spaceNotEnough) {
        Logger.debug(TAG, "onComplete");
        SyncResultNotifier.notifyResult(isBackup, pkgId, spaceNotEnough);

        String deviceSn = "";
        String tmpPkgId = "";
        // Device serial and package id are captured here because TaskStateStore is cleared further
        // down, while the restore branch still needs them.
        SyncStatusBean prepareBackupBean = TaskStateStore.getCurrent();
        if (prepareBackupBean != null) {
            deviceSn = prepareBackupBean.getDeviceSn();
            tmpPkgId = prepareBackupBean.getPackageId();
        }
        String operatorType = getType(isBackup);
        // Marks the cached state as status 4 with progress 100 before anything is deleted.
        TaskStateStore.update(isBackup, 4, 100, 0);
        TaskStateStore.setPackageId(isBackup, pkgId);

        // Must be read before the status row is deleted below, since it is taken from the stored
        // record.
        boolean isSystemOldVersion = mStatusDao.isFromOldVersionBackup();
        // Event 19 is used only for a backup that is not from an old version while the task
        // manager is still running. Otherwise 9 is sent for a backup and 12 for a restore.
        if (isBackup && !isSystemOldVersion && BackupTaskManager.getInstance().isRunning()) {
            BackupEventReporter.report(19, pkgId, spaceNotEnough, 100, false);
        } else {
            BackupEventReporter.report(
                    isBackup ? 9 : 12,
                    pkgId, spaceNotEnough, 100, isSystemOldVersion);
        }

        if (isBackup && spaceNotEnough) {
            BackupSharePrefUtil.setAbSpaceNotEnoughAllowNotify(true);
        }
        Logger.info(TAG, "onComplete delete record type: " + operatorType);
        mStatusDao.deleteRecord("db_status_unique");

        BackupTaskScheduler.getInstance().cancel();
        TaskStateStore.clear();
        BackupSharePrefUtil.setLastSpaceInfo(null);

        if (isBackup) {
            BackupSharePrefUtil.setLastAutoBackupEndTime(System.currentTimeMillis());
            BackupSharePrefUtil.setLastBackupTimeNoClear(System.currentTimeMillis());
            BackupAlarmManager.reschedule(false, CurrentUserIdProvider.getUserId());
            BackupSharePrefUtil.setHadBackup(AccountProvider.getAccountId());
        } else {
            // Recovery is marked only when the current device's serial differs from the serial of
            // the device the data came from.
            if (!TextUtils.equals(DeviceInfoUtils.getDeviceSn(AccountProvider.getAccountId()), deviceSn)) {
                BackupSharePrefUtil.setHadRecovery(AccountProvider.getAccountId());
            }
            BackupSharePrefUtil.setNeedExemptNetworkByRestore(AccountProvider.getAccountId(), false);
            String bootGuideReqPkgId = BackupSharePrefUtil.getBootGuideReqPkgId();
            // The boot-guide request counts as done only when its saved package id matches this
            // task's package id; it is then cleared so it cannot match again.
            if (!TextUtils.isEmpty(bootGuideReqPkgId) && TextUtils.equals(bootGuideReqPkgId, tmpPkgId)) {
                BackupStatistics.markBootGuideDone(true);
                BackupSharePrefUtil.setBootGuideReqPkgId("");
            }
        }
        SystemRecoverManager.getInstance().finish(isBackup);
        BackupTaskManager.getInstance().resetTaskState();
        BackupTaskManager.getInstance().releaseTaskResources();
        ResourceReleaser.release();
    }

    /**
     * Deletes rows matching both direction and manual flag, clears cached state, and returns the
     * DAO's deleted-row count.
     */
    public int deleteRecord(boolean isBackup, boolean isManual) {
        Logger.debug(TAG, "deleteRecord backup? " + isBackup + " isManual: " + isManual);
        int i = mStatusDao.deleteRecord(getType(isBackup), isManual);
        TaskStateStore.clear();
        return i;
    }

    @Nullable
    @WorkerThread
    public SyncStatusBean queryRecord() {
        return getStatusBean();
    }

    @Nullable
    @WorkerThread
    private SyncStatusBean getStatusBean() {
        SyncStatusBean syncStatus = null;
        try {
            syncStatus = mStatusDao.queryRecord("db_status_unique");
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            Logger.error(TAG, "getStatusBean failed, error : " + e.getMessage());
            // Recreate a missing database directory, then retry once
            File dbDir = AppContextHolder.context.getDatabasePath("pelreto").getParentFile();
            if (dbDir != null && !dbDir.exists()) {
                dbDir.mkdirs();
            }
            // The retry runs once, after the missing database directory is recreated. Any failure
            // here is logged and the method returns null.
            try {
                syncStatus = mStatusDao.queryRecord("db_status_unique");
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.error(TAG, "getStatusBean failed again, error : " + e1.getMessage());
            }
        }
        return syncStatus;
    }

    @WorkerThread
    public void setPackageAndDeviceSn(boolean isBackup, String packageName, String deviceSn) {
        SyncStatusBean dbRecord = getStatusBean();
        if (dbRecord == null) {
            Logger.error(TAG, "setPackageAndDeviceSn dbRecord is null");
            return;
        }
        Logger.debug(TAG,
                "setPackageAndDeviceSn backup? " + isBackup + " packageName: " + packageName + " deviceSn: " + deviceSn);

        dbRecord.setDeviceSn(deviceSn);
        dbRecord.setPackageName(packageName);
        mStatusDao.update(dbRecord);
    }

    /**
     * Returns false without changes when no row exists, or when the task is forced, skip is false
     * and the code is resumable. Otherwise it stores status 3 with the reason and time, pauses the
     * scheduler and reports an event.
     */
    public boolean setPauseState(int stopErrorCode, boolean skip) {
        Logger.debug(TAG, "setPauseState errCode: " + stopErrorCode);
        SyncStatusBean dbRecord = getStatusBean();
        if (dbRecord == null) {
            return false;
        }
        boolean force = dbRecord.isForce();
        boolean canResumeCode = ErrorCodeChecker.canResume(stopErrorCode);
        Logger.info(TAG, "setPauseState force: " + force + " ignoreForce: " + skip + " canResumeCode: " + canResumeCode);
        if (!force || skip || !canResumeCode) {
            boolean isBackup = dbRecord.isBackup();
            boolean isManual = dbRecord.isManual();
            long pauseTime = System.currentTimeMillis();
            boolean isFromOldVersion = dbRecord.isFromOldVersionBackup();
            dbRecord.setStatus(3);
            dbRecord.setInterruptReason(stopErrorCode);
            dbRecord.setLastInterruptTime(pauseTime);
            Logger.debug(TAG,
                    "setPauseState update record: status = 3 reason = "
                            + stopErrorCode + " pauseTime: " + pauseTime);
            mStatusDao.update(dbRecord);
            BackupTaskScheduler.getInstance().pause();
            int process = dbRecord.getProcess();
            String pkgId = dbRecord.getPackageId();
            // Code 7 reports event 20 and code 6 reports event 8. Other codes report 13 for backup
            // or 11 for restore. The third argument is true for automatic tasks.
            if (stopErrorCode == 7) {
                BackupEventReporter.report(20, pkgId, !isManual, process,
                        isFromOldVersion);
            } else if (stopErrorCode == 6) {
                BackupEventReporter.report(8, pkgId, !isManual, process,
                        isFromOldVersion);
            } else {
                BackupEventReporter.report(isBackup ? 13
                        : 11, pkgId, !isManual, process, isFromOldVersion);
            }
            // Cached state gets the same status 3, the stored progress and the stop code.
            TaskStateStore.update(isBackup, 3, process, stopErrorCode);
            return true;
        }
        return false;
    }

    /**
     * Loads the prepare list, marks the first entry matching the module as done, and writes the
     * whole list back as JSON. Nothing is written when the list is empty or unparseable.
     */
    public synchronized void setPrepareDone(final boolean isBackup, String prepareDoneModule) {
        Logger.debug(TAG, "setPrepareDone type: " + getType(isBackup) + " taskName: " + prepareDoneModule);
        try {
            String taskRecord = getPrepareDoneTask(isBackup);
            Logger.info(TAG, "setPrepareDone db json: " + taskRecord);
            ArrayList<TaskDoneInfo> prepareInfo = TaskDoneInfo.jsonToList(taskRecord);
            if (prepareInfo == null || prepareInfo.isEmpty()) {
                Logger.error(TAG, "setPrepareDone error db list is empty");
            } else {
                for (TaskDoneInfo taskDoneInfo : prepareInfo) {
                    if (taskDoneInfo != null && taskDoneInfo.equals(prepareDoneModule)) {
                        Logger.debug(TAG, "setPrepareDone find target and update");
                        taskDoneInfo.setDone(true);
                        break;
                    }
                }
                String newRecord = TaskDoneInfo.arrayToJson(prepareInfo);
                Logger.info(TAG, "setPrepareDone new json: " + newRecord);
                int count = mStatusDao.setPrepareDone(getType(isBackup), newRecord);
                Logger.debug(TAG, "setPrepareDone update rowId: " + count);
                // The list is read again after the write so the log shows what was actually
                // stored.
                Logger.info(TAG, "setPrepareDone update end json: " + getPrepareDoneTask(isBackup));
            }
        } catch (Exception e) {
            Logger.error(TAG, "setPrepareDone error: " + e.getMessage());
        }
    }

    /**
     * Same match-and-mark step as setPrepareDone, but the write happens whether or not the list
     * parsed with entries. Exceptions are only logged.
     */
    public synchronized void setSyncDone(boolean isBackup, String taskName) {
        Logger.debug(TAG, "setSyncDone type: " + getType(isBackup) + " taskName: " + taskName);
        try {
            String syncDoneTask = getSyncDoneTask(isBackup);
            ArrayList<TaskDoneInfo> taskDoneInfos = TaskDoneInfo.jsonToList(syncDoneTask);
            if (taskDoneInfos != null && !taskDoneInfos.isEmpty()) {
                for (TaskDoneInfo taskDoneInfo : taskDoneInfos) {
                    if (taskDoneInfo != null && taskDoneInfo.equals(taskName)) {
                        Logger.debug(TAG, "setSyncDone find target and update");
                        taskDoneInfo.setDone(true);
                        break;
                    }
                }
            }
            String newRecord = TaskDoneInfo.arrayToJson(taskDoneInfos);
            mStatusDao.setSyncDone(getType(isBackup), newRecord);
        } catch (Exception e) {
            Logger.error(TAG, "setSyncDone error: " + e.getMessage());
        }
    }

    /**
     * Persists the bean as given, with no check on its package id.
     */
    public void update(SyncStatusBean syncStatusBean) {
        mStatusDao.update(syncStatusBean);
    }

    /**
     * Updates the retry count on the unique status row.
     */
    public void updateRetryTime(int retryCount) {
        if (mStatusDao != null) {
            mStatusDao.updateRetryTime(retryCount, "db_status_unique");
        }
    }

    /**
     * Updates by type string, so it affects only rows of the given direction.
     */
    public void updateStatus(boolean isBackup, int status) {
        Logger.info(TAG, "---------------- updateDB status : " + status + " backup? " + isBackup + " ------------------");
        mStatusDao.updateStatus(getType(isBackup), status);
    }

    /**
     * Retries at once, with no delay, while no row was affected. Example: retryCount 2 allows at
     * most three update attempts.
     */
    public void updateSystemRecoverStatus(boolean isBackup, int status, int retryCount) {
        Logger.info(TAG, "updateSystemRecoverStatus : " + status + " backup? " + isBackup + " ------------------");
        int effectRowCount = mStatusDao.updateSystemRecoverStatus(getType(isBackup), status);
        if (effectRowCount < 1 && retryCount > 0) {
            updateSystemRecoverStatus(isBackup, status, retryCount - 1);
        }
    }

    /**
     * Uses the running task's direction. With no task, restore progress is written only when a
     * restore row exists; otherwise nothing is updated.
     */
    public void updateTotalProgress(int progress) {
        Logger.debug(TAG, "updateTotalProgress : " + progress);
        SyncTask syncTask = BackupTaskManager.getInstance().getCurrentTask();
        if (syncTask != null) {
            mStatusDao.updateProcess(getType(syncTask.isBackup()), progress);
        } else if (queryRecord(false) != null) {
            mStatusDao.updateProcess(getType(false), progress);
        }
    }

}
