/*
 * Room access to the media_download table, which tracks files to download per subModule.
 * queryShouldDownload picks rows with syncStatus below 2. The statistics queries treat syncStatus
 * 2 together with fileStatus 1 as downloaded, and syncStatus 20 or higher as failed.
 * resetAllSyncFailToDefault turns those failed rows back into pending ones.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileDownloadBean;

import java.util.List;

@Dao
public interface MediaFileDownloadDao {

    /**
     * 已经下载过指定MD5
     *
     * @param fileMD5 md5
     */
    @Query("SELECT * FROM media_download WHERE fileStatus = 1 AND fileMD5 = (:fileMD5)")
    @Transaction
    List<MediaFileDownloadBean> queryHasDownloadByMd5(String fileMD5);


    @Query("DELETE FROM media_download")
    abstract void deleteAll();


    /**
     * REPLACE overwrites any row that has the same key, so inserting a file again keeps only the
     * newest bean. Returns one row id per bean.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Long[] insert(List<MediaFileDownloadBean> mediaFileDownloadBeans);


    /**
     * 待下载的文件，按修改时间降序、文件大小升序
     */
    @Query("SELECT * FROM media_download WHERE syncStatus < 2 AND subModule = (:subModule)  ORDER BY modifyTime DESC, fileSize ASC LIMIT (:num) ")
    @Transaction
    List<MediaFileDownloadBean> queryShouldDownload(int num, String subModule);


    @Update
    abstract int update(MediaFileDownloadBean... mediaFileDownloadBeans);

    @Query("DELETE FROM media_download WHERE subModule=:subModule")
    abstract int deleteAllBySubModule(String subModule);


    /**
     * The aliases module, totalSize and totalCount must match ModuleStatistics field names for
     * Room to fill the result.
     */
    @Query("SELECT subModule as module,sum(fileSize) as totalSize,count(*) as totalCount FROM media_download WHERE subModule=:subModule")
    @Transaction
    ModuleStatistics getModuleStatics(String subModule);

    @Query("SELECT count(*) FROM media_download WHERE subModule=:subModule AND syncStatus =2 AND fileStatus = 1")
    @Transaction
    int getSuccessCount(String subModule);


    /**
     * Counts failed rows, meaning syncStatus of 20 or higher; this is the same range that
     * resetAllSyncFailToDefault resets.
     */
    @Query("SELECT count(*) FROM media_download WHERE subModule=:subModule AND syncStatus >=20")
    @Transaction
    int getFailCount(String subModule);

    @Query("SELECT sum(fileSize) FROM media_download WHERE subModule=:subModule AND syncStatus =2 AND fileStatus = 1")
    @Transaction
    long getSuccessFileSize(String subModule);

    /**
     * Failed rows become syncStatus 1 and fileStatus 0. Since 1 is below 2, queryShouldDownload
     * selects them again. Returns the number of rows reset.
     */
    @Query("UPDATE media_download SET syncStatus = 1, fileStatus=0, errorCode =0 WHERE subModule=:subModule AND syncStatus >=20")
    int resetAllSyncFailToDefault(String subModule);

}
