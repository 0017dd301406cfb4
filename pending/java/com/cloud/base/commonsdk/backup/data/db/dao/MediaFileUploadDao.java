/*
 * Room data access for the media_upload table, which tracks each local media file through a backup
 * upload, grouped by subModule. Rows enter through insert, which skips rows that conflict with
 * existing ones. updateFileApplySpace records a spaceId and updateFileUploadSuccess records fileId
 * and checkPayload, both matching the row by fileMD5 and filePath. updateGlobalId then moves a row
 * to fileStatus 1, so pending rows are those with fileStatus 0. The statistics queries count
 * syncStatus 2 as uploaded and anything above 2 as failed. The reset queries put rows back to
 * fileStatus 0 and syncStatus -1, which queryShouldUpload selects again because -1 is not above 2.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.bean.LocalMediaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileUploadBean;

import java.util.List;

/**
 * Each UPDATE query returns the number of rows it changed, and returns 0 when nothing matches.
 * updateGlobalId matches on both _id and fileId. A row whose fileId was cleared to NULL by a reset
 * therefore never equals the given fileId, so it is not promoted to fileStatus 1.
 */
@Dao
public interface MediaFileUploadDao {

    /**
     * 数据库批量更新文件上传成功
     *
     * @param fileId 文件id
     * @param checkPayload 校验信息
     * @param fileMD5 文件MD5
     * @param filePath 文件路径
     * @param syncStatus 同步状态码
     * @param fileSize 文件大小
     */
    @Query("UPDATE media_upload SET fileId = :fileId, checkPayload = :checkPayload, syncStatus = :syncStatus, fileSize = :fileSize, errorCode=0 WHERE fileMD5 = :fileMD5 AND filePath = :filePath")
    abstract int updateFileUploadSuccess(String fileId, String checkPayload, String fileMD5, String filePath, int syncStatus, long fileSize);

    /**
     * 数据库批量更新文件上传失败
     *
     * @param filePath 文件路径
     * @param failTime 失败时间
     * @param syncStatus 同步状态码
     * @param errorCode 错误码
     */
    @Query("UPDATE media_upload SET failTime = :failTime, syncStatus = :syncStatus, errorCode = :errorCode WHERE filePath = :filePath")
    abstract int updateFileFail(String filePath, long failTime, int syncStatus, int errorCode);


    /**
     * 重置所有文件状态
     */
    @Query("UPDATE MEDIA_UPLOAD SET packageId = NULL, fileId = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, errorCode = 0, checkPayload = NULL")
    abstract void resetAllStatus();

    /**
     * 所有待上传文件的spaceId
     */
    @Query("SELECT DISTINCT spaceId FROM media_upload WHERE fileStatus = 0 AND spaceId not null ")
    @Transaction
    abstract List<String> getAllModuleSpaceIdListShouldUploadBySpace();


    /**
     * 查询已申请空间但未上传的文件
     *
     * @param subModule
     */
    @Query("SELECT * FROM media_upload WHERE fileStatus = 0 AND spaceId not null AND subModule = (:subModule)")
    @Transaction
    abstract List<MediaFileUploadBean> getShouldUploadBySpace(String subModule);

    /**
     * 更新文件applyspace 成功
     */
    @Query("UPDATE media_upload SET spaceId = :spaceId , errorCode=0 WHERE fileMD5 = :fileMD5 AND filePath = :filePath")
    abstract int updateFileApplySpace(String spaceId, String fileMD5, String filePath);


    /**
     * 把所有未提交元数据的置为默认 fileid, syncStatus, spaceid ，checkpayload
     *
     * @param subModule
     */
    @Query("UPDATE media_upload SET fileId = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule =:subModule AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    abstract int updateAllUnMetadataDefault(String subModule);


    /**
     * 把所有同步传输失败的置为默认 fileid, fileStatus, syncStatus, spaceid ，checkpayload
     *
     * @param subModule
     */
    @Query("UPDATE media_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule = :subModule AND syncStatus > 2")
    abstract int updateAllFailedFileDefault(String subModule);


    /**
     * 把某个文件置为默认 fileid, fileStatus, syncStatus, spaceid ，checkpayload
     *
     * @param subModule
     * @param id
     */
    @Query("UPDATE media_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule = :subModule AND _id =:id")
    abstract int updateFileDefault(String subModule, int id);

    /**
     * Works like updateFileDefault but also clears fileSize, modifyTime and the MD5. SQLite
     * matches column names without regard to case, so fileMd5 here is the same column as fileMD5
     * in the other queries. With the MD5 set to NULL, the row drops out of queryExistIdsByModule
     * until a new MD5 is written. The row is chosen by both subModule and _id, so an id belonging
     * to another subModule changes nothing and the call returns 0.
     */
    @Query("UPDATE media_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, fileSize = 0, modifyTime = 0, fileMd5 = NULL WHERE subModule = :subModule AND _id =:id")
    abstract int resetFileInfoAndStatusDefault(String subModule, int id);


    /**
     * 更新元数据请求结果
     *
     * @param syncStatus
     * @param errorCode
     * @param id
     */
    @Query("UPDATE media_upload SET syncStatus=:syncStatus, errorCode=:errorCode WHERE _id = :id ")
    abstract int updateMetaDataFail(int syncStatus, int errorCode, int id);


    /**
     * 插入上传记录表
     *
     * @param mediaFileUploadBeans
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract Long[] insert(MediaFileUploadBean... mediaFileUploadBeans);


    /**
     * 查询分页需上传的数据
     *
     * @param num
     * @param offset
     * @param subModule
     */
    @Query("SELECT * FROM media_upload WHERE subModule = (:subModule) AND fileStatus = 0 AND syncStatus <= 2 ORDER BY _id ASC, fileSize ASC  LIMIT (:num) OFFSET (:offset) ")
    @Transaction
    abstract List<MediaFileUploadBean> queryShouldUpload(int num, long offset, String subModule);

    /**
     * 查询需提交元数据的数据
     */
    @Query("SELECT * FROM media_upload WHERE fileId IS NOT NULL AND fileStatus = 0 AND subModule = (:subModule)")
    @Transaction
    abstract List<MediaFileUploadBean> queryMetaShouldUpload(String subModule);

    /**
     * 批量更新
     *
     * @param mediaFileBeans
     */
    @Update
    abstract int update(List<MediaFileUploadBean> mediaFileBeans);

    /**
     * 更新Globalid
     *
     * @param id
     * @param fileId
     * @param globalId
     */
    @Query("UPDATE media_upload SET globalId = :globalId, fileStatus = 1 WHERE _id = :id AND fileId = :fileId")
    abstract int updateGlobalId(int id, String fileId, String globalId);

    /**
     * 获取module的全部数量
     *
     * @param subModule
     */
    @Query("SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (:subModule)")
    @Transaction
    abstract int getTotalCount(String subModule);

    /**
     * 获取module的全部上传数量
     *
     * @param subModule
     */
    @Query("SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (:subModule) and syncStatus=2")
    @Transaction
    abstract int getUploadSuccessCount(String subModule);


    /**
     * 获取module总数和总大小
     *
     * @param subModule
     */
    @Query("SELECT subModule as module,sum(fileSize) as totalSize,count(*) as totalCount FROM MEDIA_UPLOAD where subModule = (:subModule)")
    @Transaction
    abstract ModuleStatistics getModuleInfoBySubModule(String subModule);


    /**
     * 获取module上传失败数量
     *
     * @param subModule
     */
    @Query("SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (:subModule) and syncStatus > 2")
    @Transaction
    abstract int getFailCount(String subModule);


    /**
     * 获取module全部大小
     *
     * @param subModule
     */
    @Query("SELECT sum(fileSize) FROM MEDIA_UPLOAD WHERE subModule = (:subModule)")
    @Transaction
    abstract long getTotalSize(String subModule);

    /**
     * 获取module全部上传大小
     *
     * @param subModule
     */
    @Query("SELECT sum(fileSize) FROM MEDIA_UPLOAD WHERE syncStatus = 2 AND fileStatus = 1 AND subModule = (:subModule)")
    @Transaction
    abstract long getHasUploadSize(String subModule);

    /**
     * 获取module上传成功的文件数量
     *
     * @param subModule
     */
    @Query("SELECT count(*) FROM MEDIA_UPLOAD WHERE subModule = (:subModule) and syncStatus =2 and fileStatus=1")
    @Transaction
    abstract int getSuccessCount(String subModule);


    /**
     * 删除对应模块
     *
     * @param subModel
     */
    @Query("DELETE FROM MEDIA_UPLOAD WHERE subModule =:subModel")
    abstract void delSubmodule(String subModel);


    /**
     * localMediaId is aliased to mediaId so that Room can map the selected columns onto
     * LocalMediaBean fields by name. Only rows that already have an MD5 are returned, sorted by
     * localMediaId in ascending order. Rows reset through resetFileInfoAndStatusDefault are left
     * out.
     */
    @Query("SELECT localMediaId as mediaId,filePath, modifyTime, fileMD5 FROM media_upload WHERE subModule = (:module) AND fileMD5 NOT NULL ORDER BY localMediaId ")
    @Transaction
    abstract List<LocalMediaBean> queryExistIdsByModule(String module);

    /**
     * Room deletes each bean by its primary key and returns how many rows were removed. A bean
     * with no matching row adds nothing to the count.
     */
    @Delete
    int delete(MediaFileUploadBean... mediaFileBeans);

    /**
     * Assigns pkgId to every row of the subModule and clears all upload progress, so each row
     * becomes pending again with fileStatus 0 and syncStatus -1. Unlike resetAllStatus, this keeps
     * spaceId and checkPayload. With fileId now NULL, none of these rows appear in
     * queryMetaShouldUpload.
     */
    @Query("UPDATE media_upload SET packageId = :pkgId, fileId = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, errorCode = 0 WHERE subModule = :subModule")
    abstract int setPackageIdAndResetFileIdAndGlobalId(String pkgId, String subModule);

}
