/*
 * Keeps per-file backup state in the system_app_up table, with each row keyed by _id and grouped
 * by subModule. A row passes through two stages. In the first, the file upload is recorded in
 * syncStatus, spaceId, fileId and checkPayload. In the second, the metadata is recorded in
 * fileStatus and globalId. getNeedUploadDataList picks rows whose syncStatus is -1 or 1, and
 * getNeedUploadMetaData picks rows with syncStatus 2 that hold a fileId but no globalId. The reset
 * queries write syncStatus -1 and fileStatus 0 and clear fileId, spaceId and checkPayload, which
 * puts rows back into the upload list. Some writes match _id alone, while others also require
 * subModule.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppUpBean;

import java.util.List;

@Dao
public interface SystemAppUpDao extends BaseDao {

    /**
     * 根据module查询UP表内所有数据
     *
     * @param moduleName module
     * @return 根据module查询UP表内所有数据
     */
    @Transaction
    @Query("SELECT * FROM system_app_up WHERE subModule == :moduleName;")
    List<SystemAppUpBean> getDataByModule(String moduleName);

    /**
     * 更新对应文件的上传失败状态
     *
     * @param subModule subModule
     * @param id        id
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET syncStatus=:syncStatus,errorCode=:errorCode,failTime=:failTime WHERE subModule=:subModule AND _id=:id")
    int updateUploadFail(String subModule, int syncStatus, int errorCode, int failTime, long id);

    /**
     * Runs the same SQL as updateUploadFail, writing syncStatus, errorCode and failTime for one
     * row that must also match subModule. It returns 0 if the _id belongs to another subModule.
     */
    @Query("UPDATE system_app_up SET syncStatus = :syncStatus, errorCode=:errorCode, failTime=:failTime WHERE subModule=:subModule AND _id=:id")
    int updateMetaDataFail(String subModule, int syncStatus, int errorCode, int failTime, long id);

    /**
     * 按module删除
     *
     * @param subModule module_note
     * @return int
     */
    @Query("DELETE FROM system_app_up WHERE subModule = :subModule")
    int deleteItem(String subModule);

    /**
     * Removes rows of every subModule, unlike deleteItem.
     */
    @Query("DELETE FROM system_app_up")
    int deleteAll();

    /**
     * Returns one row id per element of the list. A bean whose primary key already exists replaces
     * the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<SystemAppUpBean> insertBean);

    /**
     * Rows are matched by the beans' primary keys. The return value counts the rows that were
     * changed, so a bean with no matching row adds 0.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(SystemAppUpBean... updateBean);

    /**
     * Deletes by the primary key of each bean and returns how many rows were removed.
     */
    @Delete
    int delete(List<SystemAppUpBean> deleteBean);

    /**
     * 获取module需要时时上传的数据
     *
     * @param subModule subModule
     * @return 根据module查询UP表内所有数据
     */
    @Transaction
    @Query("SELECT * FROM system_app_up WHERE subModule =:subModule AND syncStatus in (-1,1) ORDER BY _id ASC")
    List<SystemAppUpBean> getNeedUploadDataList(String subModule);

    /**
     * 根据module查询UP表内上传成功且元数据成功的文件个数
     *
     * @return fileSuccessCount
     */
    @Transaction
    @Query("SELECT count(*) FROM system_app_up WHERE subModule=:subModule AND syncStatus=2 AND fileStatus=1")
    int getSuccessCount(String subModule);

    /**
     * 根据module查询UP表内所有文件的总大小
     *
     * @return fileTotalSize
     */
    @Transaction
    @Query("SELECT sum(fileSize) FROM system_app_up WHERE subModule=:subModule")
    long getTotalSize(String subModule);

    /**
     * 根据module查询UP表内所有个数
     *
     * @return fileTotalCount
     */
    @Transaction
    @Query("SELECT count(*) FROM system_app_up WHERE subModule=:subModule")
    int getTotalCount(String subModule);

    /**
     * 根据module查询文件状态为0且spaceId有值的item
     *
     * @param subModule subModule
     * @return List<Up>
     */
    @Transaction
    @Query("SELECT * FROM system_app_up WHERE fileStatus = 0 AND spaceId not null AND subModule = :subModule ORDER BY _id ASC")
    List<SystemAppUpBean> getShouldUploadBySpace(String subModule);

    /**
     * 获取所有module文件状态为0且spaceId有值的module的spaceId集合
     *
     * @return List<String>
     */
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM system_app_up WHERE fileStatus = 0 AND spaceId not null ")
    List<String> getAllModuleSpaceIdListShouldUploadBySpace();

    /**
     * 更新对应文件的上传成功状态
     *
     * @param id id
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET fileId = :fileId,syncStatus = :status, checkPayload=:checkPayload, fileSize =:fileSize WHERE _id = :id;")
    int updateFileUploadSuccess(int id, String fileId, int status, String checkPayload, long fileSize);

    /**
     * 文件分配spaceId
     *
     * @param id      id
     * @param spaceId spaceId
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET spaceId = :spaceId WHERE _id = (:id)")
    int updateFileApplySpace(int id, String spaceId);

    /**
     * 重置指定模块所有上传失败的文件状态
     *
     * @param subModule subModule
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE syncStatus > 2 AND syncStatus !=20 AND subModule = :subModule;")
    int updateAllFailedFileDefault(String subModule);

    /**
     * 更新所有未更新元数据的指定模块文件信息
     *
     * @param subModule subModule
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET fileId = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule =:subModule AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    int updateAllUnMetadataDefault(String subModule);

    /**
     * 更新对应文件的默认状态
     *
     * @param subModule subModule
     * @param id        id
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE _id = :id AND subModule = :subModule;")
    int updateFileDefault(String subModule, int id);

    /**
     * 更新对应文件的默认状态，并清空文件MD5和大小
     *
     * @param subModule subModule
     * @param id        id
     * @return 更新的行数
     */
    @Query("UPDATE system_app_up SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, fileMd5 = NULL, fileSize = 0 WHERE _id = :id AND subModule = :subModule;")
    int updateFileDefaultAndRestFileInfo(String subModule, int id);

    /**
     * Sets fileStatus to 1 and stores globalid. SQLite column names are case-insensitive, so this
     * is the same column that getNeedUploadMetaData checks as globalId. After this call the row
     * leaves that list, and it counts in getSuccessCount once its syncStatus is 2.
     */
    @Query("UPDATE system_app_up SET fileStatus = 1,globalid=:globalId, fileId=:fileId WHERE subModule=:subModule AND _id=:id")
    int updateMetaDataSuccess(String subModule, int id, String globalId, String fileId);

    /**
     * Returns rows whose file is stored (syncStatus 2 with a fileId) but whose metadata has not
     * been written (globalId is null), in _id order. updateMetaDataSuccess takes a row out of this
     * result.
     */
    @Transaction
    @Query("SELECT * FROM system_app_up WHERE syncStatus = 2 AND fileId IS NOT NULL AND globalId IS NULL AND subModule = :subModule ORDER BY _id ASC")
    List<SystemAppUpBean> getNeedUploadMetaData(String subModule);
}
