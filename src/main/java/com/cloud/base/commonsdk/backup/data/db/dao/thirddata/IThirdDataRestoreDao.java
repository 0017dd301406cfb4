/*
 * A download result is written per module, MD5 and item id: success sets syncStatus 2 and the
 * local file_path, and failure sets 30. Rows at 30 are listed and counted as failed and can be
 * reset to -1. Rows at 2 whose recoveryState is not 0 are the ones the need-recovery queries
 * return, and updateFileRecoveryState records each outcome. Most reads are scoped by packet_id,
 * while every update here matches only by module and its own keys.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

interface IThirdDataRestoreDao {

    /**
     * Passing the same type twice behaves like a single-type query. Rows with a NULL recoveryState
     * fail the != 0 test and are skipped.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND (file_type = (:fileType1) OR file_type = (:fileType2)) AND syncStatus = 2 AND recoveryState != 0")
    @Transaction
    List<ThirdAppBean> queryAllNeedRecoveryData(String subModule, String pkgId, int fileType1, int fileType2);

    /**
     * Returns all matches at once, while the cursor variant below pages the same filter. For
     * example, with limit 100, a page ending at id 250 is followed by a call with lastId 250,
     * which starts at the next larger id.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    @Transaction
    List<ThirdAppBean> queryNeedRecoveryData(String subModule, String pkgId, int fileType);

    /**
     * 分页查询需要恢复的数据
     *
     * @param subModule 模块名称
     * @param pkgId     包ID
     * @param fileType  文件类型
     * @param lastId    上一页最后一条数据id
     * @param limit     每页数量
     * @return 需要恢复的数据列表
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) " +
            "AND file_type = (:fileType) AND syncStatus = 2 AND recoveryState != 0 " +
            "AND id > :lastId ORDER BY id ASC LIMIT :limit")
    @Transaction
    List<ThirdAppBean> queryNeedRecoveryDataWithCursor(String subModule, String pkgId, int fileType, long lastId, int limit);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND file_type = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    @Transaction
    List<ThirdAppBean> queryNeedRecoveryApk(String subModule, String pkgId, String packageName, int fileType);

    /**
     * Matches by MD5 within the module, so every live row sharing that MD5 in any packet is
     * updated; returns how many rows changed.
     */
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE status = 0 AND module_name = (:subModule) AND file_md5 = :fileMD5")
    int updateFileRecoveryState(String subModule, int state, String fileMD5, BackupRestoreCode errorCode);

    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE status = 0 AND module_name = (:subModule) AND file_type = :fileType")
    void updateFileRecoveryStateByFileType(String subModule, int state, int fileType, BackupRestoreCode errorCode);

    /**
     * Moves every syncStatus 30 row of the module back to -1, where the getNeedSync queries can
     * select it again; returns how many rows changed.
     */
    @Query("UPDATE third_app SET syncStatus = -1, backupRestoreCode = :backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 30")
    int updateFailedFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 30 AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> getDownloadFailedData(String subModule, String pkgId);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (6, 7, 10) AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryCoreDataAndApk(String subModule, String pkgId);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (7, 10) AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryCoreData(String subModule, String pkgId);

    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 2 AND packet_id = (:pkgId)")
    @Transaction
    int getDownloadSuccessCount(String subModule, String pkgId);

    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 30 AND packet_id = (:pkgId)")
    @Transaction
    int getDownloadFailedCount(String subModule, String pkgId);

    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 2 AND packet_id = (:pkgId)")
    @Transaction
    long getSuccessSize(String subModule, String pkgId);

    /**
     * There is no module filter, so a path recorded by updateAfterDownloadSuccess is found in any
     * module of the packet.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND file_path = (:filePath) AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> getMetaDataByFilePath(String filePath, String pkgId);

    /**
     * Rows set to 2 here start matching the need-recovery queries once their recoveryState is not
     * 0.
     */
    @Query("UPDATE third_app SET syncStatus = 2, file_path = :filePath, backupRestoreCode = :backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND file_md5 = (:fileMD5) AND item_id = (:itemId)")
    void updateAfterDownloadSuccess(String subModule, String fileMD5, String filePath, BackupRestoreCode backupRestoreCode, String itemId);

    /**
     * 下载失败之后，更新状态
     *
     * @param subModule 模块标识
     * @param fileMD5   文件MD5
     */
    @Query("UPDATE third_app SET syncStatus = 30, backupRestoreCode = :errorCode WHERE status = 0 AND module_name = (:subModule) AND file_md5 = (:fileMD5) AND item_id = (:itemId)")
    void updateAfterDownloadFail(String subModule, String fileMD5, BackupRestoreCode errorCode, String itemId);

    /**
     * Spans every module and packet in the table.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND file_type = (:fileType)")
    @Transaction
    List<ThirdAppBean> getMetadataListByFileType(int fileType);
}
