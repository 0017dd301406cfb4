/*
 * Declares the restore-side Room queries on the media table. It covers selecting rows with
 * syncStatus below 2 for download, totalling finished rows, counting rows with syncStatus 20 or
 * above, and resetting rows above 20 so they can be selected again.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.media;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

/**
 * 恢复相关
 *
 */
interface IMediaFileRestoreDao {

    /**
     * No module_name filter is applied, so matches from any module come back, possibly several
     * rows for the same checksum.
     */
    @Transaction
    @Query("SELECT * FROM media WHERE fileStatus = 1 AND file_md5 = (:fileMD5)")
    List<MediaFileBean> queryHasDownloadByMd5(String fileMD5);

    @Transaction
    @Query("SELECT sum(file_size) FROM media WHERE module_name=:subModule AND syncStatus =2 AND fileStatus = 1")
    long getSuccessFileSize(String subModule);

    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name=:subModule AND syncStatus >=20")
    int getRestoreFailCount(String subModule);

    @Transaction
    @Query("SELECT * FROM media WHERE syncStatus < 2 AND module_name = (:subModule) " +
            " ORDER BY modifyTime DESC, file_size ASC LIMIT (:num) ")
    List<MediaFileBean> queryShouldDownload(int num, String subModule);

    @Transaction
    @Query("SELECT module_name as module,sum(file_size) as totalSize,count(*) as totalCount FROM media WHERE module_name=:subModule")
    ModuleStatistics getModuleStatics(String subModule);

    /**
     * Only module_name and syncStatus are checked, so fileStatus becomes 0 even on rows that had
     * 1.
     */
    @Query("UPDATE media SET syncStatus = 1, fileStatus=0, backupRestoreCode =:backupRestoreCode WHERE module_name=:subModule AND syncStatus >20")
    int resetAllSyncFailToDefault(String subModule, BackupRestoreCode backupRestoreCode);
}
