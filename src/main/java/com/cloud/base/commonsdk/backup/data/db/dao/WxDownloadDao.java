/*
 * Tracks rows in the wx_download table, grouped by packageId, that are to be fetched and then
 * recovered. Writes match rows by fileMD5 or by fileMediaType, so every row with that hash or type
 * changes together. A row starts at syncStatus -1. updateAfterDownloadSuccess moves it to 2 and
 * updateAfterDownloadFail moves it to 30, and updateFailedFileCanRetry returns all 30s to -1
 * across packages. queryNeedRecoveryData then picks downloaded rows whose recoveryState is not 0.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.WxDownloadBean;

import java.util.List;

@Dao
public interface WxDownloadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<WxDownloadBean> wxDownloadBeans);

    @Query("UPDATE wx_download SET recoveryState = :state  WHERE fileMD5 = :fileMD5")
    void updateFileRecoveryState(int state, String fileMD5);

    @Query("UPDATE wx_download SET recoveryState = :state  WHERE fileMediaType = :fileType")
    void updateFileRecoveryStateByFileType(int state, int fileType);

    /**
     * Marks the download done and stores the given filePath on every row with this hash. Those
     * rows then appear in getSuccessSize and queryNeedRecoveryData.
     */
    @Query("UPDATE wx_download SET syncStatus = 2, filePath = :filePath WHERE fileMD5 = :fileMD5")
    void updateAfterDownloadSuccess(String filePath, String fileMD5);

    @Query("UPDATE wx_download SET syncStatus = 30 WHERE fileMD5 = :fileMD5")
    void updateAfterDownloadFail(String fileMD5);

    @Transaction
    @Query("SELECT * FROM wx_download WHERE packageId = (:pkgId) AND fileMediaType = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    List<WxDownloadBean> queryNeedRecoveryData(String pkgId, int fileType);

    /**
     * GROUP BY fileMD5 returns one row per hash, up to num rows. Ordering is by fileMediaType
     * only, so the order among rows of the same type is not fixed.
     */
    @Transaction
    @Query("SELECT * FROM wx_download WHERE syncStatus = -1 AND packageId = (:pkgId) GROUP BY fileMD5  ORDER BY fileMediaType ASC LIMIT (:num) ")
    List<WxDownloadBean> queryShouldDownload(String pkgId, int num);

    /**
     * Ignores packageId. Every failed row in the table moves back to -1, where queryShouldDownload
     * and getShouldDownloadCount pick it up.
     */
    @Query("UPDATE wx_download SET syncStatus = -1 WHERE syncStatus = 30")
    void updateFailedFileCanRetry();

    @Transaction
    @Query("SELECT count(*) FROM wx_download WHERE syncStatus = 2 AND packageId = (:pkgId)")
    int getDownloadSuccessCount(String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM wx_download WHERE packageId = (:pkgId)")
    int getItemCount(String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM wx_download WHERE syncStatus = -1 AND packageId = (:pkgId)")
    int getShouldDownloadCount(String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM wx_download WHERE syncStatus = 30 AND packageId = (:pkgId)")
    int getDownloadFailedCount(String pkgId);

    @Transaction
    @Query("SELECT sum(fileSize) FROM wx_download WHERE syncStatus = 2 AND packageId = (:pkgId)")
    long getSuccessSize(String pkgId);

    @Transaction
    @Query("SELECT sum(fileSize) FROM wx_download WHERE packageId = (:pkgId)")
    long getTotalSize(String pkgId);


    @Transaction
    @Query("SELECT * FROM wx_download WHERE fileMediaType IN (6, 7, 10) AND packageId = (:pkgId)")
    List<WxDownloadBean> queryCoreData(String pkgId);

    @Query("DELETE FROM wx_download")
    void deleteAll();

}
