package com.cloud.base.commonsdk.backup.data.db.dao.third;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

/**
 * IThirdAppRestoreDao 恢复阶段操作
 */
interface IThirdAppRestoreDao {
    /**
     * getShouldDownloadCount 文件下载待开始
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return count
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus = -1 AND packageId = (:pkgId)")
    int getShouldDownloadCount(String subModule, String pkgId);

    /**
     * getDownloadFailedCount 获取下载失败的数量
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return count
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 30 AND packageId = (:pkgId)")
    int getDownloadFailedCount(String subModule, String pkgId);

    /**
     * getDownloadFailedData
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND syncStatus = 30 AND packageId = (:pkgId)")
    List<ThirdAppBean> getDownloadFailedData(String subModule, String pkgId);

    /**
     * getDownloadSuccessCount 获取下载成功的数量
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return count
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 2 AND packageId = (:pkgId)")
    int getDownloadSuccessCount(String subModule, String pkgId);


    /**
     * updateFailedFileCanRetry 设置下载失败文件能重试
     *
     * @param subModule         subModule
     * @param backupRestoreCode 错误code
     * @return int
     */
    @Query("UPDATE third_app SET syncStatus = -1, backupRestoreCode = :backupRestoreCode WHERE subModule = (:subModule) AND syncStatus = 30")
    int updateFailedFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * updateFailedApkFileCanRetry 设置下载或恢复失败文件能重试
     *
     * @param subModule         subModule
     * @param backupRestoreCode 错误code
     * @return int
     */
    @Query("UPDATE third_app SET syncStatus = -1, recoveryState = -1, filePath = '', backupRestoreCode = :backupRestoreCode WHERE subModule = (:subModule) AND (syncStatus = 30 or recoveryState = 1)")
    int updateFailedApkFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * updateFailedFileCanRetryByPackageName 设置相对应的下载失败的文件重试
     *
     * @param subModule 模块
     * @param packageName 包名
     * @param errorCode 错误码
     */
    @Query("UPDATE third_app SET syncStatus = -1, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND packageName = (:packageName) AND syncStatus = 30")
    void updateFailedFileCanRetryByPackageName(String subModule, String packageName, BackupRestoreCode errorCode);

    /**
     * 下载失败后,更新文件数据库
     *
     * @param subModule subModule
     * @param fileMD5   文件md5
     * @param errorCode 错误消息码
     */
    @Query("UPDATE third_app SET syncStatus = 30, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND fileMD5 = :fileMD5")
    void updateAfterDownloadFail(String subModule, String fileMD5, BackupRestoreCode errorCode);


    /**
     * 文件下载成功后,更新文件数据库
     *
     * @param subModule         subModule
     * @param fileMD5           文件md5
     * @param filePath          filePath
     * @param backupRestoreCode backupRestoreCode
     */
    @Query("UPDATE third_app SET syncStatus = 2, filePath = :filePath, backupRestoreCode = :backupRestoreCode WHERE subModule = (:subModule) AND fileMD5 = :fileMD5")
    void updateAfterDownloadSuccess(String subModule, String fileMD5, String filePath, BackupRestoreCode backupRestoreCode);

    /**
     * query all need recovery data
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @param fileType1 文件类型
     * @param fileType2 文件类型
     * @return list
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND (fileMediaType = (:fileType1) OR fileMediaType = (:fileType2)) AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryAllNeedRecoveryData(String subModule, String pkgId, int fileType1, int fileType2);

    /**
     * query all need recovery data
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @param fileType  文件类型
     * @return list
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND fileMediaType = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryNeedRecoveryData(String subModule, String pkgId, int fileType);

    /**
     * queryNeedRecoveryApk
     *
     * @param subModule   subModule
     * @param pkgId       包id
     * @param packageName 包名
     * @param fileType    文件类型
     * @return list
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND packageName = (:packageName) AND fileMediaType = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryNeedRecoveryApk(String subModule, String pkgId, String packageName, int fileType);

    /**
     * Get the synchronization successfully data size
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return size
     */
    @Transaction
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 2 AND packageId = (:pkgId)")
    long getSuccessSize(String subModule, String pkgId);

    /**
     * updateFileRecoveryState
     *
     * @param subModule subModule
     * @param state     recoveryState
     * @param fileMD5   文件md5
     * @param errorCode backupRestoreCode
     */
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND fileMD5 = :fileMD5")
    void updateFileRecoveryState(String subModule, int state, String fileMD5, BackupRestoreCode errorCode);

    /**
     * query core data
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return list
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileMediaType IN (6, 7, 10) AND packageId = (:pkgId)")
    List<ThirdAppBean> queryCoreData(String subModule, String pkgId);

    /**
     * updateFileRecoveryStateByFileType
     *
     * @param subModule subModule
     * @param state     状态
     * @param fileType  文件类型
     * @param errorCode backupRestoreCode
     */
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND fileMediaType = :fileType")
    void updateFileRecoveryStateByFileType(String subModule, int state, int fileType, BackupRestoreCode errorCode);
}
