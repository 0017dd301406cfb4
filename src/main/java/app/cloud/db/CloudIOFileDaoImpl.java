/*
 * Routes every file-record read and write for cloud I/O through the Room DAO of the database
 * chosen by the stored database type. Each method turns a CloudIOFile into the column values that
 * identify its row. Upload records are matched by module, zone, type, file URI, md5 and share
 * info. Other records are matched by module, zone, type, file path, md5, cloud id, thumb info and
 * share info. Some methods check the record's type to choose between these two keys; the rest
 * always use one fixed key. The pending-upload queries leave out successful rows and rows with a
 * blank space id, the same blank value that replaceSpaceIds writes.
 */
package app.cloud.db;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

import log.AldaTorLogUtil;

/**
 * 文件数据库存储
 */
public class CloudIOFileDaoImpl implements CloudDataDao {

  /**
   * Chooses the database instance for every call; it is final, so one object always works against
   * the same database type.
   */
  private final CloudDataBaseType dbType;

  public CloudIOFileDaoImpl(CloudDataBaseType dbType) {
    this.dbType = dbType;
  }

  private CloudDataBase getDatabase() {
    // Looked up again on every call instead of being kept in a field, so each DAO method goes
    // through CloudDataBase.getInstance with the same type.
    return CloudDataBase.getInstance(dbType);
  }

  private List<CloudIOFile> queryByFile(CloudIOFile cloudIOFile) {
    // Upload rows are keyed by URI and all other types by path plus cloud id and thumb info, so a
    // non-UPLOAD record takes the path branch even if it has a URI.
    if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
      return getDatabase().getFileDao().queryByUri(
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFileUri(),
          cloudIOFile.getMd5(),
          cloudIOFile.getShareInfo());
    } else {
      return getDatabase().getFileDao().queryByPath(
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFilePath(),
          cloudIOFile.getMd5(),
          cloudIOFile.getCloudId(),
          cloudIOFile.getCloudThumbInfo(),
          cloudIOFile.getShareInfo());
    }
  }

  /**
   * 获取表里的数据条数
   *
   * @return int
   */
  @Override
  public int count() {
    return getDatabase().getFileDao().count();
  }

  /**
   * 更新状态和产生的错误原因,上传逻辑
   */
  @Override
  public int updateStatusAndSpace(
      CloudIOStatus status,
      int setErrorCode,
      int setSubErrorCode,
      String setErrorMsg,
      long setUpdateTime,
      int setPriority,
      String setExtra,
      String setRecordId,
      String setSpaceId,
      int setLimitType,
      int setIgnoreSpaceLogic,
      CloudIOFile cloudIOFile) {
    // Always matches by the URI key, whatever the record's type, and stores the status enum as its
    // integer code. Returns the number of rows changed.
    return getDatabase().getFileDao().updateStatusAndSpaceByUri(
        status.getStatus(),
        setErrorCode,
        setSubErrorCode,
        setErrorMsg,
        setUpdateTime,
        setPriority,
        setExtra,
        setRecordId,
        setSpaceId,
        setLimitType,
        setIgnoreSpaceLogic,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFileUri(),
        cloudIOFile.getMd5(),
        cloudIOFile.getShareInfo());
  }

  /**
   * 查询过期数据
   */
  @Override
  public List<CloudIOFile> queryOlderThan(long timeStamp) {
    // Uses a strict less-than on update_time, so a row updated exactly at timeStamp is not
    // returned.
    return getDatabase().getFileDao().queryOlderThan(timeStamp);
  }

  @Override
  public int deleteByModuleAndZone(String module, String zone) {
    return getDatabase().getFileDao().deleteByModuleAndZone(module, zone);
  }



  @Override
  public int deleteAll() {
    // Empties the whole file table of this database type; slice rows are not touched by this call.
    return getDatabase().getFileDao().deleteAll();
  }

  @Override
  public int deleteByModule(String module) {
    return getDatabase().getFileDao().deleteByModule(module);
  }

  @Override
  public int updateUrlAndSizeByPath(String setIoUrl, long setSize, CloudIOFile cloudIOFile) {
    // Matches by the path key whatever the record's type, and writes io_url and file_size in one
    // statement.
    return getDatabase().getFileDao().updateUrlAndSizeByPath(
        setIoUrl,
        setSize,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFilePath(),
        cloudIOFile.getMd5(),
        cloudIOFile.getCloudId(),
        cloudIOFile.getCloudThumbInfo(),
        cloudIOFile.getShareInfo());
  }


  @Override
  public CloudIOFile queryExistFile(CloudIOFile cloudIOFile) {
    // Uses the same type-based key choice as the other lookups, then reduces the list to a single
    // record.
    List<CloudIOFile> cloudIOFileList = queryByFile(cloudIOFile);
    // No match, including a null list, gives null rather than an empty result, so callers must
    // check for null.
    if (cloudIOFileList == null || cloudIOFileList.isEmpty()) {
      return null;
    }
    // The key columns are expected to pick out one row. Duplicates are only logged and the first
    // element is used; the query sets no order, so the database decides which row that is.
    if (cloudIOFileList.size() > 1) {
      AldaTorLogUtil.logError("CloudIOFileDaoImpl", "queryExistCloudIOFile size > 1 ");
    }
    return cloudIOFileList.get(0);
  }

  /**
   * 更新spaceId
   */
  @Override
  public int replaceSpaceIds(List<String> spaceIds) {
    // Blanks the space id of every row whose space id is in the list, across all modules and
    // zones. Those rows then drop out of the pending-upload queries, which filter out the same
    // blank value.
    return getDatabase().getFileDao().replaceSpaceIds("", spaceIds);
  }

  /**
   * 删除文件
   */
  @Override
  public int deleteFile(CloudIOFile cloudIOFile) {
    // Uses the same key choice as queryByFile, so a record found by queryExistFile is deleted
    // through the same columns.
    if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
      return getDatabase().getFileDao().deleteByUri(
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFileUri(),
          cloudIOFile.getMd5(),
          cloudIOFile.getShareInfo());
    } else {
      return getDatabase().getFileDao().deleteByPath(
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFilePath(),
          cloudIOFile.getMd5(),
          cloudIOFile.getCloudId(),
          cloudIOFile.getCloudThumbInfo(),
          cloudIOFile.getShareInfo());
    }
  }

  @Override
  public int updateStatusAndDetails(
      CloudIOStatus status,
      int setErrorCode,
      int setSubErrorCode,
      String setErrorMsg,
      long setUpdateTime,
      int setPriority,
      String setExtra,
      String setRecordId,
      int setLimitType,
      long setSize,
      CloudIOFile cloudIOFile) {
    // Path-keyed; status details and file_size change in one UPDATE, so a row never shows one
    // without the other.
    return getDatabase().getFileDao().updateStatusDetailsAndSizeByPath(
        status.getStatus(),
        setErrorCode,
        setSubErrorCode,
        setErrorMsg,
        setUpdateTime,
        setPriority,
        setExtra,
        setRecordId,
        setLimitType,
        setSize,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFilePath(),
        cloudIOFile.getMd5(),
        cloudIOFile.getCloudId(),
        cloudIOFile.getCloudThumbInfo(),
        cloudIOFile.getShareInfo());
  }

  @Override
  public List<CloudIOFile> queryByModule(String setModule) {
    return getDatabase().getFileDao().queryByModule(setModule);
  }

  /**
   * space_id, server_extra
   */
  @Override
  public int updateSpaceAndExtra(String setSpaceId, String serverExtra, CloudIOFile cloudIOFile) {
    // URI-keyed whatever the record's type; writes space_id and server_extra together.
    return getDatabase().getFileDao().updateSpaceAndExtraByUri(
        setSpaceId,
        serverExtra,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFileUri(),
        cloudIOFile.getMd5(),
        cloudIOFile.getShareInfo());
  }

  @Override
  public int updateVelviVik(String setSliceId, String setUserRoute, CloudIOFile cloudIOFile) {
    // Upload rows also get setUserRoute written next to the value. Path-keyed rows receive only
    // setSliceId, and setUserRoute is ignored for them.
    if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
      return getDatabase().getFileDao().updateVelviVikAndRouteByUri(
          setSliceId,
          setUserRoute,
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFileUri(),
          cloudIOFile.getMd5(),
          cloudIOFile.getShareInfo());
    } else {
      return getDatabase().getFileDao().updateVelviVikByPath(
          setSliceId,
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFilePath(),
          cloudIOFile.getMd5(),
          cloudIOFile.getCloudId(),
          cloudIOFile.getCloudThumbInfo(),
          cloudIOFile.getShareInfo());
    }
  }


  /**
   * 通过module查询前N条数据
   */
  @Override
  public List<CloudIOFile> queryByModuleLimit(String module, int limit) {
    // limit caps how many rows come back; the query sets no order, so which rows those are is up
    // to the database.
    return getDatabase().getFileDao().queryByModuleLimit(module, limit);
  }



  @Override
  public int updateSize(long fileSize, CloudIOFile cloudIOFile) {
    // URI-keyed; writes only file_size.
    return getDatabase().getFileDao().updateSizeByUri(
        fileSize,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFileUri(),
        cloudIOFile.getMd5(),
        cloudIOFile.getShareInfo());
  }

  @Override
  public int updateUrls(String setIoUrl, String setCompleteUrl, CloudIOFile cloudIOFile) {
    // URI-keyed; io_url and complete_url change in one statement.
    return getDatabase().getFileDao().updateUrlsByUri(
        setIoUrl,
        setCompleteUrl,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFileUri(),
        cloudIOFile.getMd5(),
        cloudIOFile.getShareInfo());
  }

  @Override
  public long insert(CloudIOFile cloudIOFile) {
    // The DAO declares REPLACE on conflict, so a record that collides with an existing row's key
    // replaces that row. The returned long is the new row id.
    return getDatabase().getFileDao().insert(cloudIOFile);
  }

  @Override
  public int updateFullInfo(String setSpaceId,
      String setCloudId,
      String setCheckPayload,
      String setIoUrl,
      String setCompleteUrl,
      String setUserRoute,
      String setServerExtra,
      CloudIOFile cloudIOFile) {
    // The slice_rule_id column gets the record's own getVelviVikId value rather than a parameter,
    // so set it on cloudIOFile before calling. From the record, only that value and the URI key
    // are used.
    return getDatabase().getFileDao().updateUploadInfoByUri(
        setSpaceId,
        setCloudId,
        setCheckPayload,
        setIoUrl,
        setCompleteUrl,
        setUserRoute,
        setServerExtra,
        cloudIOFile.getVelviVikId(),
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFileUri(),
        cloudIOFile.getMd5(),
        cloudIOFile.getShareInfo());
  }

  /**
   * 查询所有待上传的 可以空间不足状态
   *
   * @return List<CloudIOFile>
   */
  @Override
  public List<CloudIOFile> queryPendingByModuleAndZone(String module, String zone) {
    // Pending here means this module and zone, any status except SUCCESS, type UPLOAD, and a
    // non-blank space id.
    return getDatabase().getFileDao().queryPendingByModuleAndZone(
        module,
        zone,
        CloudIOStatus.SUCCESS.getStatus(),
        CloudIOType.UPLOAD.getType(),
        "");
  }





  @Override
  public int updateStatusByFile(CloudIOStatus status, int setErrorCode, int setSubErrorCode,
      String setErrorMsg, long setUpdateTime, CloudIOFile cloudIOFile) {
    // Updates only status, the error fields and update time. The URI or path key is chosen by
    // type, as in queryByFile.
    if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
      return getDatabase().getFileDao().updateStatusByUri(
          status.getStatus(),
          setErrorCode,
          setSubErrorCode,
          setErrorMsg,
          setUpdateTime,
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFileUri(),
          cloudIOFile.getMd5(),
          cloudIOFile.getShareInfo());
    } else {
      return getDatabase().getFileDao().updateStatusByPath(
          status.getStatus(),
          setErrorCode,
          setSubErrorCode,
          setErrorMsg,
          setUpdateTime,
          cloudIOFile.getModule(),
          cloudIOFile.getZone(),
          cloudIOFile.getType(),
          cloudIOFile.getFilePath(),
          cloudIOFile.getMd5(),
          cloudIOFile.getCloudId(),
          cloudIOFile.getCloudThumbInfo(),
          cloudIOFile.getShareInfo());
    }
  }

  @Override
  public List<CloudIOFile> queryPendingUploads() {
    // Uses the same pending filter across all modules and zones with no limit; queryBatchAfterId
    // reads the same set in bounded pages.
    return getDatabase().getFileDao().queryPendingUploads(
        CloudIOStatus.SUCCESS.getStatus(),
        CloudIOType.UPLOAD.getType(),
        "");
  }

  @Override
  public List<CloudIOFile> queryBatchAfterId(int limit, long lastMaxId) {
    // Returns at most limit pending rows whose _id is greater than lastMaxId. Example: limit 100
    // and lastMaxId 0 give up to 100 rows. Passing the largest _id of that page as the next
    // lastMaxId continues after it, and an empty list means nothing is left.
    return getDatabase().getFileDao().queryPendingBatch(
        CloudIOStatus.SUCCESS.getStatus(),
        CloudIOType.UPLOAD.getType(),
        "",
        limit,
        lastMaxId);
  }

  @Override
  public int updateCacheUri(String setCacheUri, CloudIOFile cloudIOFile) {
    // Path-keyed; writes only cache_uri.
    return getDatabase().getFileDao().updateCacheUriByPath(
        setCacheUri,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFilePath(),
        cloudIOFile.getMd5(),
        cloudIOFile.getCloudId(),
        cloudIOFile.getCloudThumbInfo(),
        cloudIOFile.getShareInfo());
  }

  @Override
  public int updatePriorityStatusByPath(CloudIOStatus status, int setErrorCode, int setSubErrorCode,
      String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId,
      int setLimitType, CloudIOFile cloudIOFile) {

    // Same as updateStatusAndDetails, but file_size is left as it is.
    return getDatabase().getFileDao().updateStatusDetailsByPath(
        status.getStatus(),
        setErrorCode,
        setSubErrorCode,
        setErrorMsg,
        setUpdateTime,
        setPriority,
        setExtra,
        setRecordId,
        setLimitType,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFilePath(),
        cloudIOFile.getMd5(),
        cloudIOFile.getCloudId(),
        cloudIOFile.getCloudThumbInfo(),
        cloudIOFile.getShareInfo());
  }


  @Override
  public int updateCloudIdAndPayload(String cloudId, String checkPayload, CloudIOFile cloudIOFile) {
    // URI-keyed; sets cloud_id and check_payload together.
    return getDatabase().getFileDao().updateCloudIdAndPayloadByUri(
        cloudId,
        checkPayload,
        cloudIOFile.getModule(),
        cloudIOFile.getZone(),
        cloudIOFile.getType(),
        cloudIOFile.getFileUri(),
        cloudIOFile.getMd5(),
        cloudIOFile.getShareInfo());
  }

  @Override
  public List<CloudIOFile> queryByModuleAndZone(String module, String zone) {
    return getDatabase().getFileDao().queryByModuleAndZone(module, zone);
  }

  @Override
  public List<CloudIOFile> queryPendingByModule(String module) {
    // Applies the pending filter of queryPendingByModuleAndZone without the zone condition.
    return getDatabase().getFileDao().queryPendingByModule(module, CloudIOStatus.SUCCESS.getStatus(),
        CloudIOType.UPLOAD.getType(), "");
  }

}
