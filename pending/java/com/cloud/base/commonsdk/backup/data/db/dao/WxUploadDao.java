/*
 * Tracks rows in the wx_upload table, grouped by packageId, through two stages. The file-upload
 * stage uses syncStatus, spaceId, fileId and checkPayload, and the metadata stage uses fileStatus
 * and globalId. Writes find rows by filePath, by filePath and fileMD5, or by fileId, never by _id,
 * so one call can change several rows. queryShouldReleaseSpaceID, the two module-info queries,
 * updateAllFailedFileDefault, updateAllUnMetadataDefault and deleteAll ignore packageId and act on
 * every package.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.WxUploadBean;

import java.util.List;

@Dao
public interface WxUploadDao {

    /**
     * Counts rows whose syncStatus is neither -1 nor 2, for example rows set to 30 by
     * updateFileUploadFailed.
     */
    @Transaction
    @Query("SELECT count(*) FROM wx_upload WHERE syncStatus not in (-1, 2) AND packageId = (:pkgId)")
    int getFailedCount(String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM wx_upload WHERE fileStatus = 1 AND packageId = (:pkgId)")
    int getMetadataSuccessCount(String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM wx_upload WHERE packageId = (:pkgId)")
    int getItemCount(String pkgId);

    @Transaction
    @Query("SELECT sum(fileSize) FROM wx_upload WHERE syncStatus = 2 AND fileStatus = 1 AND packageId = (:pkgId)")
    long getHasUploadSize(String pkgId);

    @Transaction
    @Query("SELECT sum(fileSize) FROM wx_upload WHERE packageId = (:pkgId)")
    long getTotalSize(String pkgId);

    @Transaction
    @Query("SELECT sum(fileSize) FROM wx_upload WHERE fileMediaType IN (7 ,10) AND packageId = (:pkgId)")
    long getDataDataSize(String pkgId);

    @Transaction
    @Query("SELECT sum(fileSize) FROM wx_upload WHERE fileMediaType = (:type) AND packageId = (:pkgId)")
    long getFileSizeByType(int type, String pkgId);

    @Transaction
    @Query("SELECT DISTINCT spaceId FROM wx_upload WHERE fileStatus = 0 AND spaceId not null")
    List<String> queryShouldReleaseSpaceID();

    /**
     * GROUP BY fileMD5 folds rows that share a hash into one result, so a batch holds at most num
     * distinct hashes. With hashes A, A, B, C and num 2, it returns two rows drawn from A, B and
     * C. SQL does not fix which row of a group is returned.
     */
    @Transaction
    @Query("SELECT * FROM wx_upload WHERE syncStatus = -1 AND packageId = (:pkgId) GROUP BY fileMD5 ORDER BY fileMediaType ASC, _id ASC LIMIT (:num) ")
    List<WxUploadBean> queryFileShouldUpload(String pkgId, int num);

    @Transaction
    @Query("SELECT * FROM wx_upload WHERE fileStatus = 0 AND spaceId not null AND packageId = (:pkgId) ORDER BY _id ASC")
    List<WxUploadBean> queryShouldUploadBySpaceID(String pkgId);

    @Transaction
    @Query("SELECT * FROM wx_upload WHERE fileMediaType IN (6, 7, 10) AND fileStatus != 1 AND packageId = (:pkgId)")
    List<WxUploadBean> queryCoreDataUploadFailed(String pkgId);

    @Transaction
    @Query("SELECT * FROM wx_upload WHERE fileStatus != 1 AND packageId = (:pkgId)")
    List<WxUploadBean> queryMetaDataFailedList(String pkgId);

    /**
     * The aggregates have no GROUP BY, so they produce a single row covering types 7 and 10 across
     * all packages. fileMediaType comes from one of the matched rows.
     */
    @Transaction
    @Query("SELECT fileMediaType as fileMediaType,sum(fileSize) as totalSize,sum(itemCount) as totalCount FROM wx_upload WHERE fileMediaType = 7 or fileMediaType = 10")
    WxModuleInfoBean getDataDataModuleInfo();

    @Transaction
    @Query("SELECT fileMediaType as fileMediaType,sum(fileSize) as totalSize,sum(itemCount) as totalCount FROM wx_upload WHERE fileMediaType = 8 or fileMediaType = 9")
    WxModuleInfoBean getSdcardModuleInfo();

    /**
     * Writing syncStatus 2 lets the row count in getHasUploadSize once fileStatus is also 1, and
     * keeps it out of getFailedCount.
     */
    @Query("UPDATE wx_upload SET syncStatus = 2, fileId = :fileId, checkPayload = :checkPayload, fileSize = :fileSize  WHERE filePath = (:filePath) AND fileMD5 = (:fileMD5)")
    void updateFileUploadSuccess(String fileId, String checkPayload, String filePath, String fileMD5, long fileSize);

    /**
     * Matches on filePath only, so every hash recorded under that path is marked 30. The spaceId
     * is cleared, which drops the row from queryShouldUploadBySpaceID.
     */
    @Query("UPDATE wx_upload SET syncStatus = 30, spaceId = NULL WHERE filePath = (:filePath)")
    void updateFileUploadFailed(String filePath);

    @Query("UPDATE wx_upload SET spaceId = :spaceId WHERE filePath = (:filePath) AND fileMD5 = (:fileMD5)")
    void updateFileApplySpace(String spaceId, String filePath, String fileMD5);

    /**
     * Every row that shares this fileId gets the globalId and fileStatus 1.
     */
    @Query("UPDATE wx_upload SET globalId = :globalId, fileStatus = 1 WHERE fileId = :fileId")
    void updateMetadataSuccess(String globalId, String fileId);

    @Query("UPDATE wx_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL " +
            "WHERE filePath = (:filePath) AND fileMD5 = (:fileMD5)")
    void updateFailedFileDefault(String filePath, String fileMD5);

    /**
     * Resets every row whose syncStatus is neither -1 nor 2, in all packages, including the 30s.
     * The reset makes these rows eligible again for queryFileShouldUpload.
     */
    @Query("UPDATE wx_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL " +
            "WHERE syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault();

    @Query("UPDATE wx_upload SET fileId = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL " +
            "WHERE fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    int updateAllUnMetadataDefault();

    @Query("DELETE FROM wx_upload")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<WxUploadBean> wxUploadBeans);

}
