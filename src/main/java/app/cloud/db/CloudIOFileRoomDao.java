/*
 * Declares the Room statements over the cloudIOFile table that the file DAO implementation calls.
 * Updates and deletes find a row by one of two keys. The URI key is module, zone, type, file_uri,
 * md5 and share_info. The path key is module, zone, type, file_path, md5, cloud_id, thumb_info and
 * share_info. Each update and delete returns the number of rows it changed. The pending-upload
 * queries select upload-type rows whose status differs from a given success code and whose space
 * id differs from a given blank value. Every statement runs under @Transaction, and all values are
 * bound parameters.
 */
package app.cloud.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

/**
 * 文件数据库操作
 */
@Dao
public interface CloudIOFileRoomDao {



    /**
     * 新增一条数据的数据库指令
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CloudIOFile cloudIOFile);

    /**
     * 删除全部
     */
    @Query("DELETE from cloudIOFile")
    @Transaction
    int deleteAll();

    /**
     * 删除 module下的全部数据
     */
    @Query("DELETE from cloudIOFile WHERE module=:module")
    @Transaction
    int deleteByModule(String module);


    /**
     * Changes only status, the error columns and update_time; the priority, space and URL columns
     * stay as they are. SQL equality never matches NULL, so a NULL in any key column, such as
     * share_info, makes the row unreachable through this key.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, "
            + "update_time=:setUpdateTime  WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateStatusByUri(int status, int setErrorCode,int setSubErrorCode, String setErrorMsg,
          long setUpdateTime, String module,String zone,int type,String fileUri,String md5,String shareInfo);

    /**
     * Path variant of the status update. cloud_id and thumb_info must also equal the stored
     * values, so once a row's cloud id changes, the old value no longer finds it.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, "
            + "update_time=:setUpdateTime WHERE module=:module AND zone=:zone AND type=:type "
            + "AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateStatusByPath(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
          String module, String zone, int type, String filePath, String md5,
          String cloudId, String thumbInfo, String shareInfo);

    /**
     * The widest URI-keyed status update. Besides the status columns it rewrites priority, extra,
     * record_id, space_id, limit_type and ignore_space_logic in one statement, so the status and
     * space settings change together.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, "
            + "update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, "
            + "space_id=:setSpaceId, limit_type=:setLimitType, ignore_space_logic=:setIgnoreSpaceLogic "
            + "WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateStatusAndSpaceByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg,
          long setUpdateTime, int setPriority, String setExtra, String setRecordId, String setSpaceId,
          int setLimitType, int setIgnoreSpaceLogic, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Path-keyed status update that also sets priority, extra, record_id and limit_type, but not
     * space_id or file_size.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, "
            + "update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, limit_type=:setLimitType WHERE "
            + "module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateStatusDetailsByPath(int status, int setErrorCode,int setSubErrorCode, String setErrorMsg,
          long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType,
          String module,String zone, int type, String filePath, String md5,  String cloudId, String thumbInfo, String shareInfo);

    /**
     * Adds file_size to the previous statement. Room binds each :name to the Java parameter of
     * that name, so parameters are matched by name, not by position.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, "
            + "update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, limit_type=:setLimitType, file_size=:setFileSize WHERE "
            + "module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateStatusDetailsAndSizeByPath(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg,
          long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, long setFileSize,
          String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);


    /**
     * Fills the upload-target columns in one statement; the velviVikId parameter is written to the
     * slice_rule_id column.
     */
    @Query("UPDATE cloudIOFile SET space_id=:spaceId, cloud_id=:cloudId, check_payload=:checkPayload, "
            + "io_url=:ioUrl, complete_url=:completeUrl, user_route=:userRoute, "
            + "server_extra=:serverExtra, slice_rule_id=:velviVikId "
            + "WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadInfoByUri(String spaceId, String cloudId, String checkPayload, String ioUrl,
          String completeUrl, String userRoute, String serverExtra, String velviVikId,
          String module, String zone, int type, String fileUri, String md5, String shareInfo
    );


    /**
     * Writes slice_rule_id and user_route for a URI-keyed row.
     */
    @Query("UPDATE cloudIOFile SET slice_rule_id=:setVelviVikId, user_route=:userRoute WHERE"
            + " module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateVelviVikAndRouteByUri(String setVelviVikId, String userRoute, String module, String zone, int type, String fileUri, String md5, String shareInfo
    );


    /**
     * Path-keyed counterpart that writes slice_rule_id only.
     */
    @Query("UPDATE cloudIOFile SET slice_rule_id=:setVelviVikId WHERE module=:module AND zone=:zone "
            + " AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateVelviVikByPath(String setVelviVikId,
          String module, String zone, int type, String filePath, String md5, String cloudId,
          String thumbInfo, String shareInfo);

    /**
     * Room expands :spaceIds into one bound placeholder per list element. There is no module or
     * zone condition, so matching rows in every module change.
     */
    @Query("UPDATE cloudIOFile SET space_id=:setEmptySpaceId WHERE space_id in (:spaceIds)")
    @Transaction
    int replaceSpaceIds(String setEmptySpaceId, List<String> spaceIds);

    /**
     * Writes cloud_id, which is part of the path key, so later path-keyed statements for this row
     * must pass the new value.
     */
    @Query("UPDATE cloudIOFile SET cloud_id=:setCloudId, check_payload=:setCheckPayload WHERE "
            + "module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateCloudIdAndPayloadByUri(String setCloudId, String setCheckPayload,
          String module, String zone, int type, String fileUri, String md5, String shareInfo);


    /**
     * Path-keyed; this is the only statement in this DAO that writes cache_uri.
     */
    @Query("UPDATE cloudIOFile SET cache_uri=:setCacheUri WHERE module=:module AND zone=:zone  AND "
            + "type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateCacheUriByPath(String setCacheUri,
          String module, String zone, int type, String filePath, String md5, String cloudId,
          String thumbInfo, String shareInfo);

    /**
     * Strict less-than on update_time; ts must be in the same unit callers store in that column.
     */
    @Query("SELECT * FROM CloudIOFile WHERE update_time < :ts")
    @Transaction
    List<CloudIOFile> queryOlderThan(long ts);

    /**
     * A NULL status or space_id makes the inequality unknown rather than true, so such rows are
     * left out of the result.
     */
    @Query("select * from CloudIOFile where module=:module and status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    List<CloudIOFile> queryPendingByModule(String module, int successStatus, int uploadType, String emptySpaceId);


    @Query("select count(*) from CloudIOFile")
    @Transaction
    int count();

    /**
     * No module, zone or limit, so every pending upload row is loaded at once.
     */
    @Query("select * from CloudIOFile where status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    List<CloudIOFile> queryPendingUploads(int successStatus, int uploadType, String emptySpaceId);

    /**
     * Paging by key: with batchSize 20 and lastBatchMaxId 140, it returns at most 20 pending rows
     * whose _id is 141 or higher.
     */
    @Query("select * from CloudIOFile where status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId and _id > (:lastBatchMaxId) "
            + "LIMIT (:batchSize)")
    @Transaction
    List<CloudIOFile> queryPendingBatch(int successStatus, int uploadType, String emptySpaceId,
                        int batchSize, long lastBatchMaxId);


    /**
     * Adds the module and zone conditions to the pending filter of queryPendingUploads.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    List<CloudIOFile> queryPendingByModuleAndZone(String module,String zone,int successStatus, int uploadType, String emptySpaceId);


    /**
     * Removes the URI-keyed row; returns 0 when nothing matched.
     */
    @Query("DELETE from cloudIOFile WHERE module=:module AND zone=:zone  AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int deleteByUri(String module, String zone, int type,  String fileUri, String md5, String shareInfo);

    @Query("DELETE from cloudIOFile WHERE module=:module AND zone=:zone AND type=:type "
            + "AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int deleteByPath(String module, String zone, int type,  String filePath, String md5, String cloudId,
          String thumbInfo, String shareInfo);


    /**
     * Writes space_id; setting it to the blank value removes the row from the pending queries.
     */
    @Query("UPDATE cloudIOFile SET space_id=:setSpaceId, server_extra=:serverExtra WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateSpaceAndExtraByUri(String setSpaceId, String serverExtra ,String module, String zone, int type, String fileUri, String md5,String shareInfo);

    @Query("UPDATE cloudIOFile SET file_size=:setSize WHERE module=:module AND zone=:zone  AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateSizeByUri(long setSize, String module, String zone, int type, String fileUri, String md5, String shareInfo);


    @Query("select * from CloudIOFile where module=:module")
    @Transaction
    List<CloudIOFile> queryByModule(String module);

    /**
     * Returns a list; the implementation takes the first element and logs when there is more than
     * one.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and type=:type and file_uri=:fileUri and md5=:md5 and share_info=:shareInfo")
    @Transaction
    List<CloudIOFile> queryByUri(String module, String zone, int type,  String fileUri, String md5, String shareInfo);

    @Query("select * from CloudIOFile where module=:module and zone=:zone and type=:type and file_path=:filePath and md5=:md5 and cloud_id=:cloudId and thumb_info=:thumbInfo and share_info=:shareInfo")
    @Transaction
    List<CloudIOFile> queryByPath(String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    @Query("select * from CloudIOFile where module=:module and zone=:zone")
    @Transaction
    List<CloudIOFile> queryByModuleAndZone(String module, String zone);


    /**
     * URI-keyed; io_url and complete_url change in one statement.
     */
    @Query("UPDATE cloudIOFile SET io_url=:ioUrl, complete_url=:completeUrl WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUrlsByUri(String ioUrl,String completeUrl,String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Path-keyed; io_url and file_size change together.
     */
    @Query("UPDATE cloudIOFile SET io_url=:setIoUrl, file_size=:setSize WHERE module=:module AND zone=:zone AND type=:type "
            + "AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateUrlAndSizeByPath(String setIoUrl, long setSize,String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    @Query("DELETE from cloudIOFile WHERE module=:module and zone=:zone")
    @Transaction
    int deleteByModuleAndZone(String module, String zone);

    /**
     * 通过module查询前N条数据
     */
    @Query("SELECT * FROM CloudIOFile WHERE module =:module limit :limitSize")
    @Transaction
    List<CloudIOFile> queryByModuleLimit(String module, int limitSize);


}
