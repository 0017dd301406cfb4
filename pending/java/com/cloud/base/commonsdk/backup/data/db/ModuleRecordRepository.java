/*
 * A singleton wrapper around the module record DAO that stores per-module backup and restore
 * records, each tagged with a type string chosen from the isBackup flag. The DAO is fetched once
 * when the instance is first created and reused after that. Methods that take no package id read
 * the current one from StatusRepository; if it is null or empty, they log an error and return
 * null. Insert and update reject null records and empty module names, and they turn DAO exceptions
 * into a false result.
 */
package com.cloud.base.commonsdk.backup.data.db;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.db.dao.ModuleRecordDao;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;

import logging.Logger;

import java.util.Collection;

public class ModuleRecordRepository {

    private static final String TAG = "ModuleRecordRepository";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ModuleRecordRepository mInstance;
    private ModuleRecordDao mRecordDao;

    private ModuleRecordRepository() {
        mRecordDao = BackupDatabaseHelper.getModuleRecordDao();
    }

    public static ModuleRecordRepository getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (ModuleRecordRepository.class) {
                if (mInstance == null) {
                    mInstance = new ModuleRecordRepository();
                }
            }
        }
        return mInstance;
    }

    public void clearData() {
        mRecordDao.clearAll();
    }

    public BackupRestoreModuleInfo[] getFailedIfItemCountIs0(boolean isBackup) {
        String packageId = StatusRepository.getInstance().getPkgId();
        if (packageId == null || packageId.isEmpty()) {
            Logger.error(TAG, "get Records but packageId is null !");
            return null;
        }
        String type = getType(isBackup);
        // The update runs before the read, so the returned records include whatever the update
        // changed for this type and package.
        mRecordDao.updateFailedIfItemCountIs0(type, packageId);
        return mRecordDao.getFailedIfItemCountIs0(type, packageId);
    }

    private String getType(boolean isBackup) {
        // Maps true to the backup type and false to the restore type. Every query below that calls
        // this method filters on the value.
        return isBackup ? "type_backup" : "type_restore";
    }

    @Nullable
    public BackupRestoreModuleInfo getRecord(boolean isBackup, String module) {
        return mRecordDao.getBean(getType(isBackup), module);
    }

    @Nullable
    public BackupRestoreModuleInfo[] getRecords(boolean isBackup, String packageId) {
        String type = getType(isBackup);
        return mRecordDao.getRecords(type, packageId);
    }

    @Nullable
    public BackupRestoreModuleInfo[] getRecordsInsteadOfInvalid(boolean isBackup) {
        String packageId = StatusRepository.getInstance().getPkgId();
        if (packageId == null || packageId.isEmpty()) {
            Logger.error(TAG, "get Records but packageId is null !");
            return null;
        }
        String type = getType(isBackup);
        return mRecordDao.getRecordsInsteadOfInvalid(type, packageId);
    }

    @Nullable
    public BackupRestoreModuleInfo[] getRecordsWithPkgId(boolean isBackup, String packageId) {
        String type = getType(isBackup);
        return mRecordDao.getRecords(type, packageId);
    }

    @Nullable
    public BackupRestoreModuleInfo[] getRecords(boolean isBackup) {
        String packageId = StatusRepository.getInstance().getPkgId();
        if (packageId == null || packageId.isEmpty()) {
            Logger.error(TAG, "get Records but packageId is null !");
            return null;
        }
        String type = getType(isBackup);
        return mRecordDao.getRecords(type, packageId);
    }

    public boolean insertRecord(BackupRestoreModuleInfo record) {
        if (record == null) {
            Logger.error(TAG, "insertRecord return by null");
            return false;
        }
        if (TextUtils.isEmpty(record.getModule())) {
            Logger.error(TAG, "insertRecord can't insert by moduleName is null");
            return false;
        }
        Logger.debug(TAG, "insertRecord : " + record.toString());
        long id = 0;
        // An exception is logged and leaves id at 0, so the method returns false.
        try {
            id = mRecordDao.insert(record);
        } catch (Exception e) {
            Logger.error(TAG, "insertRecord error: " + e.getMessage());
        }
        return id > 0;
    }

    public boolean insertRecord(Collection<BackupRestoreModuleInfo> records) {
        // Null or empty input returns false. Otherwise every record is tried even after a failure,
        // and the result is true only if every insert succeeds.
        boolean result = false;
        if (records != null && !records.isEmpty()) {
            result = true;
            for (BackupRestoreModuleInfo record : records) {
                if (!insertRecord(record)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean update(BackupRestoreModuleInfo record) {
        if (record == null) {
            Logger.error(TAG, "update return by null");
            return false;
        }
        if (TextUtils.isEmpty(record.getModule())) {
            Logger.error(TAG, "update can't operate by moduleName is null");
            return false;
        }
        Logger.debug(TAG, "update : " + record.toString());
        int num = 0;
        try {
            // Success means at least one row changed. An exception leaves num at 0, so the method
            // returns false.
            num = mRecordDao.update(record);
        } catch (Exception e) {
            Logger.error(TAG, "update error: " + e.getMessage());
        }
        return num > 0;
    }

    public int updatePhotoCShotInfo(String module, String cshotInfo) {
        return mRecordDao.updatePhotoCShotInfo(module, cshotInfo);
    }

    public int updateProcess(String moduleName,long success, long sum, double progress, int status) {
        return mRecordDao.updateProcess(moduleName, success, sum, progress, status);
    }
}
