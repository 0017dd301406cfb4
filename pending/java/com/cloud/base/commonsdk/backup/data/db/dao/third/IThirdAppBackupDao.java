package com.cloud.base.commonsdk.backup.data.db.dao.third;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

/**
 * Status codes as these queries treat them: fileStatus 1 means metadata uploaded and 0 means not
 * yet. syncStatus -1 is the initial pending state, 2 is success, and any other value counts as
 * failed. fileMediaType 6 is apk, and 7 and 10 are data files.
 */
interface IThirdAppBackupDao {

    /**
     * queryMetaDataFailedList 查询元数据未上传成功的文件
     *
     * @param subModule 外围模块
     * @param pkgId     包id
     * @return List<ThirdAppBean>
     */
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileStatus != 1 AND packageId = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryMetaDataFailedList(String subModule, String pkgId);

    /**
     * queryCoreDataUploadFailed 查询上传文件失败的核心数据
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileMediaType IN (6, 7, 10) AND fileStatus != 1 AND packageId = (:pkgId)")
    List<ThirdAppBean> queryCoreDataUploadFailed(String subModule, String pkgId);

    /**
     * Get data file size by file type
     *
     * @param subModule subModule
     * @param type      file type
     * @param pkgId     包id
     * @return total size
     */
    @Transaction
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND fileMediaType = (:type) AND packageId = (:pkgId)")
    long getFileSizeByType(String subModule, int type, String pkgId);

    /**
     * getHasUploadSize 获取已经备份的大小
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return uploaded size
     */
    @Transaction
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 2 AND fileStatus = 1 AND packageId = (:pkgId)")
    long getHasUploadSize(String subModule, String pkgId);

    /**
     * getMetadataSuccessCount
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return count
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND fileStatus = 1 AND packageId = (:pkgId)")
    int getMetadataSuccessCount(String subModule, String pkgId);

    /**
     * getFailedCount
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return int
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus not in (-1, 2) AND packageId = (:pkgId)")
    int getFailedCount(String subModule, String pkgId);

    /**
     * getDataDataSize 获取数据文件的大小
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return total size
     */
    @Transaction
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND fileMediaType IN (7 ,10) AND packageId = (:pkgId)")
    long getDataDataSize(String subModule, String pkgId);

    /**
     * queryShouldUploadBySpaceForApk
     *
     * @param subModule   subModule
     * @param packageName packageName
     * @param pkgId       包id
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageName = (:packageName) AND fileMediaType = 6 AND fileStatus = 0 AND spaceId not null AND packageId = (:pkgId) ORDER BY _id ASC")
    List<ThirdAppBean> queryShouldUploadBySpaceForApk(String subModule, String packageName, String pkgId);

    /**
     * queryShouldUploadBySpaceForNonApk
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileMediaType != 6 AND fileStatus = 0 AND spaceId not null AND packageId = (:pkgId) ORDER BY _id ASC")
    List<ThirdAppBean> queryShouldUploadBySpaceForNonApk(String subModule, String pkgId);

    /**
     * queryShouldReleaseSpaceID
     *
     * @return List<String> spaceId list
     */
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM third_app WHERE fileStatus = 0 AND spaceId not null")
    List<String> queryShouldReleaseSpaceID();

    /**
     * updateAllFailedFileDefault 根据选择的模块更新文件的所有的失败信息为初始状态
     *
     * @param subModule         subModule
     * @param backupRestoreCode backupRestoreCode
     */
    @Query("UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE subModule = (:subModule) AND syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Reset sync state of non-apk files whose metadata is not uploaded
     *
     * @param subModule         subModule
     * @param pkgId             包id
     * @param backupRestoreCode backupRestoreCode
     * @return updated rows
     */
    @Query("UPDATE third_app SET syncStatus = -1,backupRestoreCode =:backupRestoreCode WHERE subModule = (:subModule) AND packageId = (:pkgId) AND fileMediaType != 6 AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForNonApk(String subModule, String pkgId, BackupRestoreCode backupRestoreCode);

    /**
     * Reset sync state of apk files whose metadata is not uploaded
     *
     * @param subModule         subModule
     * @param pkgId             包id
     * @param packageName       包名
     * @param backupRestoreCode backupRestoreCode
     * @return updated rows
     */
    @Query("UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE subModule = (:subModule) AND fileMediaType = 6 AND packageId = (:pkgId) AND packageName = (:packageName) AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForApk(String subModule, String pkgId, String packageName, BackupRestoreCode backupRestoreCode);
}
