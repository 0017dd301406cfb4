/*
 * Lazily created singleton over the module record DAO that stores backup and restore module
 * records apart by a type string. Lookups map the isBackup flag to that string and pass raw rows
 * through the creator helper. Inserts and updates reject records with an empty module name. DAO
 * exceptions are caught and logged, so callers only see false.
 */
package com.heytap.cloud.backuprestore.db;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleRecordDao;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.util.Collection;
import java.util.List;

public class ModuleRecordRepository {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ModuleRecordRepository sInstance;
    private ModuleRecordDao mModuleRecordDao;

    private ModuleRecordRepository() {
        mModuleRecordDao = BackupDatabaseHelper.getModuleRecordDao();
    }

    public static ModuleRecordRepository getInstance() {
        // The unsynchronized first check avoids locking once the instance exists; the second check
        // inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (ModuleRecordRepository.class) {
                if (sInstance == null) {
                    sInstance = new ModuleRecordRepository();
                }
            }
        }
        return sInstance;
    }

    public void clearRecords() {
        BackupRestoreLog.d("ModuleRecordRepository", "clearData");
        mModuleRecordDao.clearAll();
    }

    /**
     * Returns null when no row matches; otherwise returns the row as converted by the creator
     * helper, not the raw DAO bean.
     */
    @Nullable
    public BackupRestoreModuleInfo getModuleRecord(boolean isBackup, String module) {
        String type = getRecordType(isBackup);
        BackupRestoreModuleInfo backupRestoreModuleInfo = mModuleRecordDao.getBean(type, module);
        if (backupRestoreModuleInfo == null) {
            return null;
        }
        return BackupRestoreModuleAndTaskCreatorHelper.INSTANCE.convertModuleInfo(backupRestoreModuleInfo);
    }

    @Nullable
    public List<BackupRestoreModuleInfo> getModuleRecords(boolean isBackup, String module) {
        String type = getRecordType(isBackup);
        // The DAO result is passed straight to the helper, so a null or empty result is handled
        // there.
        return BackupRestoreModuleAndTaskCreatorHelper.INSTANCE.resolveModuleInfos(mModuleRecordDao.getRecords(type, module));
    }

    public boolean insertRecord(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        String moduleName = backupRestoreModuleInfo.getModule();
        // The module name is required; a null or empty name returns false without touching the
        // database.
        if (TextUtils.isEmpty(moduleName)) {
            BackupRestoreLog.e("ModuleRecordRepository", "insertRecord can't insert by moduleName is null");
            return false;
        }
        // Stays 0 when the DAO throws, so the method returns false. Insert exceptions are also
        // reported as a DB insert error track with the exception message.
        long insert = 0;
        try {
            insert = mModuleRecordDao.insert(backupRestoreModuleInfo);
        } catch (Exception e) {
            BackupRestoreLog.e("ModuleRecordRepository", "insertRecord error: " + e.getMessage());
            BackupRestoreDevTrack.INSTANCE.reportTrack(BackupRestoreDevTrack.Type.DB_INSERT_ERROR, BackupRestoreCode.CREATOR.dbInsertFail(), e.getMessage());
        }
        BackupRestoreLog.d("ModuleRecordRepository", "insertRecord : " + backupRestoreModuleInfo + ", rowId: " + insert);
        // Treats a row id above 0 as success.
        return insert > 0;
    }

    /**
     * Null or empty input returns false. Every record is still tried after a failure; for example,
     * with three records where the second fails, the first and third are inserted and the result
     * is false.
     */
    public boolean insertRecords(Collection<BackupRestoreModuleInfo> records) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        boolean isSuccess = true;
        for (BackupRestoreModuleInfo taskRecord : records) {
            if (!insertRecord(taskRecord)) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Unlike insertRecord, a null record is checked first and returns false.
     */
    public boolean updateRecord(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        if (backupRestoreModuleInfo == null) {
            BackupRestoreLog.e("ModuleRecordRepository", "update return by null");
            return false;
        }
        String moduleName = backupRestoreModuleInfo.getModule();
        if (TextUtils.isEmpty(moduleName)) {
            BackupRestoreLog.e("ModuleRecordRepository", "update can't operate by moduleName is null");
            return false;
        }
        int update = 0;
        try {
            update = mModuleRecordDao.update(backupRestoreModuleInfo);
        } catch (Exception e) {
            BackupRestoreLog.e("ModuleRecordRepository", "update error: " + e.getMessage());
        }
        // True only when the DAO reports at least one updated row; an exception leaves the count
        // at 0.
        return update > 0;
    }

    /**
     * Backup and restore records live apart under these two type values.
     */
    private String getRecordType(boolean isBackup) {
        return isBackup ? "type_backup" : "type_restore";
    }
}
