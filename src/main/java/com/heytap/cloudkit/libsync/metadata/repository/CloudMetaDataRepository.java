/*
 * Sends the sync's metadata requests to the cloud: batch backup and recovery, the server record
 * count, record lookup by id or by query, sync-end and sys version reports, and the upload of a
 * business database file. Each method creates a service from the SDK's host manager and runs the
 * Retrofit call synchronously through CloudHttpProxy, hence the worker-thread marks. Backup and
 * recovery calls sit in two maps under the run key from Utils.getKey while they run. This lets
 * stopUpload and stopDownload cancel the call in flight from another thread. The other requests
 * are not kept in either map.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.PelnoVanEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.PelnoVanSyncEndRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.AldaTorLogUtil;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * The metadata requests to the cloud, through the SDK's Retrofit host. The upload and download of a
 * run are kept by run key while they are in flight, so that a stop can cancel them.
 */
public class CloudMetaDataRepository {
    private static final String TAG = "CloudMetaDataRepository";
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile CloudMetaDataRepository sInstance;

    /**
     * Run key to backup call in flight. The map is concurrent because the request thread adds and
     * removes entries while stop calls read them from other threads.
     */
    private final Map<String, Call<?>> mUploadCalls = new ConcurrentHashMap<>();
    /**
     * Same as mUploadCalls but for recovery calls, so a stop of one kind never touches the other.
     */
    private final Map<String, Call<?>> mDownloadCalls = new ConcurrentHashMap<>();

    private CloudMetaDataRepository() {
    }

    public static CloudMetaDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (CloudMetaDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new CloudMetaDataRepository();
                }
            }
        }
        return sInstance;
    }

    private static CloudMetaDataService service() {
        return CloudHostMgr.createService(CloudMetaDataService.class);
    }

    private static <T> CloudBaseResponse<T> execute(Map<String, Call<?>> running, String key, Call<CloudBaseResponse<T>> call) {
        // Registered before executing, so a stop that arrives during the request finds it. A
        // second call under the same key replaces the entry.
        running.put(key, call);
        try {
            return CloudHttpProxy.execute(call);
        } finally {
            // Removes only if the key still maps to this call, so a late-finishing call cannot
            // drop a newer call stored under the same key.
            running.remove(key, call);
        }
    }

    @WorkerThread
    public CloudBaseResponse<CloudBackupResponseData> uploadBatchMetaDataSync(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                                                             long sysVersion, int recordTypeVersion, List<CloudMetaDataRecord> records) {
        CloudMetaDataService.BackupRequest request = new CloudMetaDataService.BackupRequest(zone, requestSource, sysVersion, recordTypeVersion, records);
        // The run key joins type, module and zone. With a type T, module "notes" and zone "z1" it
        // is "T_notes_z1", the key stopUpload must be given.
        return execute(mUploadCalls, Utils.getKey(cloudDataType, module, zone), service().backup(module, cloudDataType.getType(), request));
    }

    /**
     * A full recovery continues from the server's cursor (transparent) that the last completed page
     * left.
     */
    @WorkerThread
    public CloudBaseResponse<CloudRecoveryResponseData> downloadBatchMetaDataSync(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                                                                 long sysVersion, boolean isFullRecovery, int recordTypeVersion) {
        // An incremental recovery sends an empty string in place of a stored cursor.
        String transparent = isFullRecovery ? CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(cloudDataType, module, zone) : "";
        CloudMetaDataService.RecoveryRequest request = new CloudMetaDataService.RecoveryRequest(zone, requestSource, sysVersion, isFullRecovery, recordTypeVersion, transparent);
        // Uses the same key form as the upload, but in the download map.
        return execute(mDownloadCalls, Utils.getKey(cloudDataType, module, zone), service().recovery(module, cloudDataType.getType(), request));
    }

    @WorkerThread
    public CloudBaseResponse<Long> getServerMetaCount(String module, CloudDataType cloudDataType, String zone, String requestSource) {
        // The count and id lookups share CommRequest. The count passes null for the id list, and
        // neither call can be stopped by key.
        return CloudHttpProxy.execute(service().count(module, cloudDataType.getType(), new CloudMetaDataService.CommRequest(zone, requestSource, null)));
    }

    @WorkerThread
    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String module, String zone, String requestSource, CloudDataType cloudDataType, List<String> recordIdList) {
        return CloudHttpProxy.execute(service().get(module, cloudDataType.getType(), new CloudMetaDataService.CommRequest(zone, requestSource, recordIdList)));
    }

    @WorkerThread
    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest request) {
        return CloudHttpProxy.execute(service().query(module, cloudDataType.getType(), request));
    }

    @WorkerThread
    public CloudBaseResponse<PelnoVanEndRspData> reportSyncEnd(String module, CloudDataType cloudDataType, PelnoVanSyncEndRequest request) {
        return CloudHttpProxy.execute(service().syncEnd(module, cloudDataType.getType(), request));
    }

    @WorkerThread
    public CloudBaseResponse<String> reportMetaDataSysVersion(String module, String zone, CloudDataType cloudDataType, long sysVersion, long bizTotalCount,
                                                              String requestSource, boolean isFullRecovery, String reportDbId, String reportDbFileId) {
        // reportDbId and reportDbFileId carry the details of a pending database report to the
        // server along with the version.
        CloudMetaDataService.ReportSysVersionRequest request = new CloudMetaDataService.ReportSysVersionRequest(zone, sysVersion, bizTotalCount,
                requestSource, isFullRecovery, reportDbId, reportDbFileId);
        return CloudHttpProxy.execute(service().reportSysVersion(module, cloudDataType.getType(), request));
    }

    @WorkerThread
    public CloudBaseResponse<String> reportMetaDb(String module, String zone, CloudDataType cloudDataType, String reportDbId, File dbFile) {
        MediaType text = MediaType.get("text/plain");
        // The file goes as a multipart part named "db" under its own file name. The zone and
        // reportDbId go as plain-text parts.
        MultipartBody.Part db = MultipartBody.Part.createFormData("db", dbFile.getName(),
                RequestBody.create(dbFile, MediaType.get("application/octet-stream")));
        return CloudHttpProxy.execute(service().reportMetaDb(module, cloudDataType.getType(),
                RequestBody.create(zone, text), RequestBody.create(reportDbId, text), db));
    }

    public void stopUpload(String key, int stopReason, int stopValue) {
        cancel(mUploadCalls, key, "stopUpload", stopReason, stopValue);
    }

    public void stopDownload(String key, int stopReason, int stopValue) {
        cancel(mDownloadCalls, key, "stopDownload", stopReason, stopValue);
    }

    private void cancel(Map<String, Call<?>> running, String key, String what, int stopReason, int stopValue) {
        Call<?> call = running.get(key);
        // inFlight false means no call ran under the key, so the stop only logs. A call that
        // starts after this point is not cancelled.
        AldaTorLogUtil.logInfo(TAG, what + ", key = " + key + ", stopReason = " + stopReason + ", stopValue = " + stopValue + ", inFlight = " + (call != null));
        if (call != null) {
            // Retrofit's cancel makes the blocked execute on the request thread fail. The finally
            // block in execute then drops the entry.
            call.cancel();
        }
    }
}
