/*
 * Declares the record operations, each record handled as a CloudIOFile: counting and inserting,
 * queries by module, zone, age, pending state or id batch, updates of status, URLs, size, ids and
 * cache URI, and deletes by file, module, zone or all. Update methods take their new values as
 * "set" parameters followed by the CloudIOFile they apply to.
 */
package app.cloud.db;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

/**
 * The SDK's file-task store (upload/download records) over one of its databases.
 */
public interface CloudDataDao {
    int count();
    /**
     * The widest status update. Besides status, error codes, message, time, priority, extra,
     * record id and limit type, it also takes the space id and the ignore-space-logic flag.
     * updateStatusAndDetails takes the size instead of these two, and updatePriorityStatusByPath
     * takes neither.
     */
    int updateStatusAndSpace( CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic, CloudIOFile cloudIOFile);
    List<CloudIOFile> queryOlderThan(long timeStamp);
    int deleteByModuleAndZone(String module, String zone);
    int deleteAll();
    int deleteByModule(String module);
    int updateUrlAndSizeByPath(String setIoUrl, long setSize, CloudIOFile cloudIOFile);
    CloudIOFile queryExistFile(CloudIOFile cloudIOFile);
    int replaceSpaceIds(List<String> spaceIds);
    int deleteFile(CloudIOFile cloudIOFile);
    int updateStatusAndDetails( CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, long setSize, CloudIOFile cloudIOFile);
    List<CloudIOFile> queryByModule(String setModule);
    int updateSpaceAndExtra(String setSpaceId, String serverExtra, CloudIOFile cloudIOFile);
    int updateVelviVik(String setSliceId, String setUserRoute, CloudIOFile cloudIOFile);
    List<CloudIOFile> queryByModuleLimit(String module, int limit);
    int updateSize(long fileSize, CloudIOFile cloudIOFile);
    int updateUrls(String setIoUrl, String setCompleteUrl, CloudIOFile cloudIOFile);
    long insert(CloudIOFile cloudIOFile);
    int updateFullInfo(String setSpaceId, String setCloudId, String setCheckPayload, String setIoUrl, String setCompleteUrl, String setUserRoute, String setServerExtra, CloudIOFile cloudIOFile);
    List<CloudIOFile> queryPendingByModuleAndZone(String module, String zone);
    /**
     * The narrowest status update: it takes status, error codes, message and update time, but no
     * priority, extra or record id.
     */
    int updateStatusByFile(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, CloudIOFile cloudIOFile);
    List<CloudIOFile> queryPendingUploads();
    /**
     * Takes a page size and the last id already read, so callers can walk the records in batches.
     */
    List<CloudIOFile> queryBatchAfterId(int limit, long lastMaxId);
    int updateCacheUri(String setCacheUri, CloudIOFile cloudIOFile);
    int updatePriorityStatusByPath(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, CloudIOFile cloudIOFile);
    int updateCloudIdAndPayload(String cloudId, String checkPayload, CloudIOFile cloudIOFile);
    List<CloudIOFile> queryByModuleAndZone(String module, String zone);
    List<CloudIOFile> queryPendingByModule(String module);
}
