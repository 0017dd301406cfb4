/*
 * Coordinates metadata sync with the cloud repository for each data type, module and zone key:
 * backup uploads batches in a loop, while recovery downloads one batch per call and holds its
 * result until completeRecovery. startBackup and startRecovery use the running maps, checked under
 * mLock, to refuse a second job for the same key. The stop methods write a stop error into the
 * stopped maps under mStopLock and cancel the transfer, so a running job reports that error
 * instead of its own. After a successful startRecovery the key stays marked as running until
 * completeRecovery stores the in-memory sys version, reports it to the server and clears the flag.
 * Sys versions and full-recovery tag and transparent values are stored through CloudSpManager
 * under prefixed keys, and mDBLock serializes the methods that commit or clear them.
 */
package com.heytap.cloudkit.libsync.metadata;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.metadata.bean.CloudMetaDataStopParam;
import com.heytap.cloudkit.libsync.metadata.check.CloudMetaDataChecker;
import com.heytap.cloudkit.libsync.metadata.check.ICloudChecker;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataReportMgr;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.PelnoVanEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.PelnoVanSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.ReportDetailRspData;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.aldator.libsync.service.ReportDbInfo;

import cloud.talrolor.CloudAppContext;
import solsarel.CloudSpManager;
import log.AldaTorLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import json.JsonUtil;

/**
 * Process-wide singleton reached through getInstance. Its maps hold per-key job state that several
 * threads read and write: the job thread and any thread that calls a stop method.
 */
@SuppressWarnings("java:S1192")
public class CloudMetaDataSyncImpl implements ICloudMetaDataSync {
    private static final String TAG = "CloudMetaDataSyncImpl";
    /**
     * Marks the in-memory sys version of a key as unusable after a failed recovery.
     * completeRecovery also uses it as the fallback when no entry exists, and in both cases it
     * skips the commit and the report.
     */
    private static final long DEFAULT_SYS_VERSION = -1L;
    /**
     * Default sys version when nothing is stored for a key, and the value clearSysVersion writes
     * back. A stored 0 makes setFullRecoveryIfNeeded switch the key to full recovery.
     */
    private static final long INIT_SYS_VERSION = 0L;

    /**
     * These method names go to the tracking calls and to the actions' afterSuccess, so they tell
     * backup results apart from recovery results.
     */
    private static final String METHOD_NAME_START_BACKUP = "CloudMetaDataSyncImpl.startBackup";
    private static final String METHOD_NAME_START_RECOVERY = "CloudMetaDataSyncImpl.startRecovery";

    /**
     * The three prefixes are joined with Utils.getKey(module, zone) to form stored keys. The
     * clear-by-module and clear-by-data-type methods delete by these prefixes, so renaming one
     * leaves values written under the old prefix out of reach.
     */
    private static final String KEY_SYS_VERSION_PREFIX = "sys_version_";
    private static final String KEY_FULL_RECOVERY_TAG_PREFIX = "full_recovery_tag_";
    private static final String KEY_FULL_RECOVERY_TRAN_PREFIX = "full_recovery_tran_";

    /**
     * Default batch size handed to backupAction.init. The constructor replaces it with the server
     * config value only when that value is positive.
     */
    private static final int BATCH_UPLOAD_COUNT = 50;
    /**
     * Sent as the business total count while more recovery pages remain, or when hasMoreData was
     * never recorded for the key.
     */
    private static final long DEFAULT_BIZ_METADATA_TOTAL_COUNT = -1L;

    /**
     * Result callback for reportSyncEnd. Each call of reportSyncEnd invokes exactly one of the two
     * methods.
     */
    public interface ReportSyncEndCallBack {

        /**
         * The flag is the response's isNeedReportDetail value. It is false when the response
         * carries no data.
         */
        void onSuccess(boolean needReportBizMetaDataTotalCount);

        void onError(CloudKitError aldaTorError);
    }

    /**
     * volatile, so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private volatile static CloudMetaDataSyncImpl sInstance;

    /**
     * Key to a pending stop request. The stop methods write entries here. startBackup reads them
     * between steps, and its exit paths remove them. The error inside the entry replaces whatever
     * error the job itself would report.
     */
    private final Map<String, CloudMetaDataStopParam> mBackupStoppedMap;
    /**
     * Recovery counterpart of mBackupStoppedMap. startRecovery consumes entries on failure, and
     * completeRecovery consumes them otherwise.
     */
    private final Map<String, CloudMetaDataStopParam> mRecoveryStoppedMap;
    /**
     * Makes the check of both running maps and the insert of a new running key in the start
     * methods one atomic step.
     */
    private final ReentrantLock mLock;
    /**
     * Serializes the clear methods and completeRecovery, so a clear cannot interleave with a
     * commit of the sys version.
     */
    private final ReentrantLock mDBLock;
    /**
     * Taken by every stop method and by each job's final cleanup. It pairs "consume the stop
     * entry" with "remove the running key", so a stop either reaches the job or finds nothing
     * running.
     */
    private final ReentrantLock mStopLock;
    /**
     * Presence of a key means a backup is in progress; the stored value is only ever true.
     * startBackup also rejects a key found here, and reportSyncEnd rejects the call while this map
     * is non-empty.
     */
    private final Map<String, Boolean> mBackupRunningMap;
    private final Map<String, Boolean> mRecoveryRunningMap;
    /**
     * Sys version returned by the last recovery download of each key. It is held in memory until
     * completeRecovery stores it, and it is set to -1 when the recovery fails.
     */
    private final Map<String, Long> mSysVersionMap;
    /**
     * Transparent value from a full-recovery response, kept until completeRecovery stores it. It
     * is reset to an empty string on failure.
     */
    private final Map<String, String> mTransparentMap;
    /**
     * hasMore flag from the last recovery download. completeRecovery uses it to decide whether to
     * end full recovery and whether to report the real total count.
     */
    private final Map<String, Boolean> mHasMoreDataMap;
    private int mBatchUploadCount;

    /**
     * Log text fragments shared by many messages in this class.
     */
    private static final String LOG_TAG_AFTER_TRANSFER_STOP = "after transfer to stop, result = ";
    private static final String LOG_TAG_BACKUP_STOPPED = "backup stopped reset status, result = ";
    private static final String LOG_TAG_MODULE = ", module = ";
    private static final String LOG_TAG_ZONE = ", zone = ";
    private static final String LOG_TAG_DATA_TYPE = ", cloudDataType = ";
    private static final String LOG_TAG_REQUEST_SOURCE = ", requestSource = ";
    private static final String LOG_TAG_RECORD_TYPE_VERSION = ", recordTypeVersion = ";

    /**
     * Selects which pair of network and response errors getError builds.
     */
    enum TYPE {
        // 备份
        BACKUP,
        // 恢复
        RECOVERY,
        // 获取云端数据数量
        GET_SERVER_COUNT,
        // 获取云端元数据
        GET_META_DATA,
        // 查询指定元数据列表
        QUERY_META_DATA,
        // 同步结束
        REPORT_SYNC_END
    }

    /**
     * Every map is a ConcurrentHashMap because stop methods on other threads iterate and write
     * them while a job thread updates them.
     */
    private CloudMetaDataSyncImpl() {
        mBackupStoppedMap = new ConcurrentHashMap<>();
        mRecoveryStoppedMap = new ConcurrentHashMap<>();
        mLock = new ReentrantLock();
        mDBLock = new ReentrantLock();
        mStopLock = new ReentrantLock();
        mBackupRunningMap = new ConcurrentHashMap<>();
        mRecoveryRunningMap = new ConcurrentHashMap<>();
        mSysVersionMap = new ConcurrentHashMap<>();
        mTransparentMap = new ConcurrentHashMap<>();
        mHasMoreDataMap = new ConcurrentHashMap<>();
        mBatchUploadCount = BATCH_UPLOAD_COUNT;

        // Optional server override of the batch size. A null config or a value of 0 or less keeps
        // 50; for example, a config value of 100 gives batches of up to 100 records.
        CloudServerConfig serverConfig = CloudAppContext.getServerConfig();
        if (serverConfig != null) {
            int configBatchUploadCount = serverConfig.batchUploadCount;
            if (configBatchUploadCount > 0) {
                mBatchUploadCount = configBatchUploadCount;
            }
        }
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists yet.
     */
    public static CloudMetaDataSyncImpl getInstance() {
        if (null == sInstance) {
            synchronized (CloudMetaDataSyncImpl.class) {
                if (null == sInstance) {
                    sInstance = new CloudMetaDataSyncImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs the whole backup on the calling thread: it validates the source, then loops obtain
     * batch, upload, save response, prepare next, until the batch list comes back empty or an
     * error occurs. It finishes with exactly one onError or onSuccess plus afterSuccess, except on
     * null inputs.
     */
    @WorkerThread
    @Override
    public void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataBackupAction backupAction) {
        // Null inputs return at once without any callback, because there is no action to report
        // to.
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType, backupAction)) {
            AldaTorLogUtil.logInfo(TAG, "invalid input params");
            return;
        }

        // Every early return below unlocks mLock before it calls back, so a callback cannot run
        // while the lock is held.
        mLock.lock();
        String key = Utils.getKey(cloudDataType, module, zone);
        if (mBackupRunningMap.get(key) != null) {
            mLock.unlock();
            AldaTorLogUtil.logInfo(TAG, "startBackup, metadata backup is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            backupAction.onError(aldaTorError);
            return;
        }
        // Backup and recovery for the same key exclude each other: either one running blocks both
        // start methods.
        if (mRecoveryRunningMap.get(key) != null) {
            mLock.unlock();
            AldaTorLogUtil.logInfo(TAG, "startBackup, metadata recovery is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            backupAction.onError(aldaTorError);
            return;
        }
        // From here on, every exit path must remove this key, or later backups and recoveries for
        // it stay rejected.
        mBackupRunningMap.put(key, true);
        mLock.unlock();

        // The action receives the batch size before any other call on it.
        backupAction.init(mBatchUploadCount);
        // 校验输入数据源是否合法，只要有一个失败，整体就是失败
        CloudKitError aldaTorError;
        // A single failing source check fails the whole backup before any upload.
        aldaTorError = backupAction.checkInputDataSource();
        if (aldaTorError != CloudKitError.NO_ERROR) {
            AldaTorLogUtil.logInfo(TAG, "checkInputDataSource failed, result = " + aldaTorError);
            // A stop that arrived during the check replaces the check's error. For example, a
            // manual stop turns a source error into the manual-stop error, and the stop entry is
            // consumed so it cannot affect the next run.
            mStopLock.lock();
            CloudMetaDataStopParam cloudMetaDataStopParam = mBackupStoppedMap.get(key);
            if (cloudMetaDataStopParam != null) {
                mBackupStoppedMap.remove(key);
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_BACKUP_STOPPED + aldaTorError);
                aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
            }

            mBackupRunningMap.remove(key);
            mStopLock.unlock();

            backupAction.onError(aldaTorError);
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            return;
        }

        // prepareNextBackup runs once before the first batch and again after each saved batch, so
        // the action is always prepared before obtainBatchUploadList.
        backupAction.prepareNextBackup();
        List<CloudMetaDataRecord> batchList = new ArrayList<>();
        final ICloudChecker checker = new CloudMetaDataChecker();
        // The checker runs before every batch. If it returns an error, the loop ends and that
        // error goes to the failure block below.
        while ((aldaTorError = checker.check()) == CloudKitError.NO_ERROR) {
            aldaTorError = backupAction.obtainBatchUploadList(batchList);
            if (aldaTorError != CloudKitError.NO_ERROR) {
                AldaTorLogUtil.logInfo(TAG, "obtainBatchUploadList failed, result = " + aldaTorError);
                break;
            }
            // An empty batch ends the loop with NO_ERROR, and this is the only way the backup
            // reaches onSuccess.
            if (batchList.isEmpty()) {
                AldaTorLogUtil.logInfo(TAG, "batchList is empty");
                break;
            }
            // Checked before uploading, so a stop that arrived while the batch was being built
            // avoids a network call.
            CloudMetaDataStopParam cloudMetaDataStopParam = mBackupStoppedMap.get(key);
            if (cloudMetaDataStopParam != null) {
                aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                AldaTorLogUtil.logInfo(TAG, "backup stopped, before uploadBatchMetaDataSync");
                break;
            }

            AldaTorLogUtil.logInfo(TAG, "performBatchUpload module = " + module + LOG_TAG_ZONE + zone + LOG_TAG_REQUEST_SOURCE + requestSource + LOG_TAG_DATA_TYPE + cloudDataType + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
            // Read from storage for each batch, so every upload carries whatever sys version is
            // currently stored for module and zone.
            long sysVersion = getSysVersion(module, zone, cloudDataType);
            AldaTorLogUtil.logInfo(TAG, "performBatchUpload, sysVersion = " + sysVersion);
            CloudBackupResponseData cloudBackupResponseData = null;
            CloudBaseResponse<CloudBackupResponseData> cloudBaseResponse =
                    CloudMetaDataRepository.getInstance().uploadBatchMetaDataSync(module, zone, requestSource, cloudDataType, sysVersion, recordTypeVersion, batchList);
            // Success means only code 200. Any other code, or a null response, goes to the error
            // branch.
            if (isResponseSuccess(cloudBaseResponse)) {
                cloudBackupResponseData = cloudBaseResponse.data;
            } else {
                // A stop cancels the upload through stopUpload, which makes the request fail.
                // Checking the stop map first reports that failure as the stop error rather than
                // as a network or response error.
                cloudMetaDataStopParam = mBackupStoppedMap.get(key);
                if (cloudMetaDataStopParam != null) {
                    aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                    AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                    AldaTorLogUtil.logInfo(TAG, "backup stopped, network cancelled" + ", code = " + cloudBaseResponse.code + ", errMsg = " + cloudBaseResponse.errmsg);
                } else {
                    aldaTorError = getError(TYPE.BACKUP, cloudBaseResponse);
                }
            }
            // The server response is saved only after a successful upload. A failed save ends the
            // loop with the action's own error.
            if (aldaTorError == CloudKitError.NO_ERROR) {
                aldaTorError = backupAction.saveBatchResponseData(cloudBackupResponseData);
                if (aldaTorError != CloudKitError.NO_ERROR) {
                    AldaTorLogUtil.logInfo(TAG, "saveBatchResponseData failed, result = " + aldaTorError);
                    break;
                }
                // A stop that arrives after a batch is saved still ends the loop before the next
                // batch begins.
                cloudMetaDataStopParam = mBackupStoppedMap.get(key);
                if (cloudMetaDataStopParam != null) {
                    aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                    AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                    AldaTorLogUtil.logInfo(TAG, "backup stopped, before next loop");
                    break;
                }
                backupAction.prepareNextBackup();
            } else {
                AldaTorLogUtil.logInfo(TAG, "performBatchUpload failed, result = " + aldaTorError);
                break;
            }
        }
        // Failure exit. Any pending stop entry replaces the loop's error, so a stopped backup
        // always reports the stop reason. The running key is removed under mStopLock before
        // onError.
        if (aldaTorError != CloudKitError.NO_ERROR) {
            AldaTorLogUtil.logInfo(TAG, "onError, result = " + aldaTorError);
            mStopLock.lock();
            CloudMetaDataStopParam cloudMetaDataStopParam = mBackupStoppedMap.get(key);
            if (cloudMetaDataStopParam != null) {
                mBackupStoppedMap.remove(key);
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_BACKUP_STOPPED + aldaTorError);
                aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
            }
            mBackupRunningMap.remove(key);
            mStopLock.unlock();

            backupAction.onError(aldaTorError);
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
        } else {
            AldaTorLogUtil.logInfo(TAG, "onBackupSuccess");
            mStopLock.lock();
            if (mBackupStoppedMap.get(key) != null) {
                mBackupStoppedMap.remove(key);
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_BACKUP_STOPPED + aldaTorError);
            }
            mBackupRunningMap.remove(key);
            mStopLock.unlock();

            backupAction.onSuccess();
            backupAction.afterSuccess(METHOD_NAME_START_BACKUP);
        }
    }

    /**
     * Performs one recovery download: it checks for a pending stop, downloads one batch, has the
     * action save it, and keeps the sys version, transparent value and hasMore flag in memory. It
     * reports hasMoreData and the counts to the action, and on success it leaves the key running
     * for completeRecovery.
     */
    @WorkerThread
    @Override
    public void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataRecoveryAction recoveryAction) {
        // Null inputs return silently, as in startBackup.
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType, recoveryAction)) {
            AldaTorLogUtil.logInfo(TAG, "invalid input params");
            return;
        }

        // Start time for the cost value that both exit paths log.
        long start = System.currentTimeMillis();
        mLock.lock();
        String key = Utils.getKey(cloudDataType, module, zone);
        if (mBackupRunningMap.get(key) != null) {
            mLock.unlock();
            AldaTorLogUtil.logInfo(TAG, "startRecovery, metadata backup is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            recoveryAction.onError(aldaTorError);
            return;
        }
        if (mRecoveryRunningMap.get(key) != null) {
            mLock.unlock();
            AldaTorLogUtil.logInfo(TAG, "startRecovery, metadata recovery is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            recoveryAction.onError(aldaTorError);
            return;
        }
        mRecoveryRunningMap.put(key, true);
        mLock.unlock();

        recoveryAction.init();

        // A stored sys version of 0, whether it was never set or cleared by clearSysVersion, sets
        // the full-recovery tag before the download reads it.
        long sysVersion = getSysVersion(module, zone, cloudDataType);
        setFullRecoveryIfNeeded(cloudDataType, module, zone, sysVersion);
        // The defaults reach onSuccess unchanged when a 200 response carries no data: no more
        // data, and counts of 0.
        boolean hasMoreData = false;
        long totalCount = 0;
        long remainCount = 0;

        // The checker runs once, because recovery fetches a single batch per call.
        CloudKitError aldaTorError = new CloudMetaDataChecker().check();
        if (aldaTorError == CloudKitError.NO_ERROR) {
            CloudMetaDataStopParam cloudMetaDataStopParam = mRecoveryStoppedMap.get(key);
            if (cloudMetaDataStopParam != null) {
                aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                AldaTorLogUtil.logInfo(TAG, "recovery stopped, before downloadBatchMetaDataSync");
            } else {
                AldaTorLogUtil.logInfo(TAG, "performBatchDownload module = " + module + LOG_TAG_ZONE + zone + LOG_TAG_REQUEST_SOURCE + requestSource + LOG_TAG_DATA_TYPE + cloudDataType + ", sysVersion = " + sysVersion + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
                // The tag is true by default, so the first recovery of a key asks for full data.
                boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, zone);
                AldaTorLogUtil.logInfo(TAG, "isFullRecovery = " + isFullRecovery);
                CloudRecoveryResponseData responseData = null;
                CloudBaseResponse<CloudRecoveryResponseData> cloudBaseResponse =
                        CloudMetaDataRepository.getInstance().downloadBatchMetaDataSync(module, zone, requestSource, cloudDataType, sysVersion, isFullRecovery, recordTypeVersion);
                if (isResponseSuccess(cloudBaseResponse)) {
                    responseData = cloudBaseResponse.data;
                } else {
                    // As in backup, a failure caused by stopDownload is reported as the stop
                    // error.
                    cloudMetaDataStopParam = mRecoveryStoppedMap.get(key);
                    if (cloudMetaDataStopParam != null) {
                        aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                        AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                        AldaTorLogUtil.logInfo(TAG, "recovery stopped, network cancelled" + ", code = " + cloudBaseResponse.code + ", errMsg = " + cloudBaseResponse.errmsg);
                    } else {
                        aldaTorError = getError(TYPE.RECOVERY, cloudBaseResponse);
                    }
                }
                if (aldaTorError == CloudKitError.NO_ERROR) {
                    aldaTorError = recoveryAction.saveBatchResponseData(responseData);
                    if (aldaTorError != CloudKitError.NO_ERROR) {
                        AldaTorLogUtil.logInfo(TAG, "saveBatchResponseData failed, result = " + aldaTorError);
                    } else {
                        // A stop that arrives after the batch is saved still fails the call, so
                        // the in-memory state below is never updated for a stopped recovery.
                        cloudMetaDataStopParam = mRecoveryStoppedMap.get(key);
                        if (cloudMetaDataStopParam != null) {
                            aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                            AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                            AldaTorLogUtil.logInfo(TAG, "recovery stopped, before loop end");
                        } else {
                            if (responseData != null) {
                                hasMoreData = hasMoreDownloadData(responseData);
                                mHasMoreDataMap.put(key, hasMoreData);
                                // Only the in-memory value changes here. Storage is updated later,
                                // in completeRecovery.
                                mSysVersionMap.put(key, responseData.getSysVersion());
                                // The transparent value is kept only during full recovery and only
                                // when the server returns a non-empty one.
                                if (isFullRecovery && !TextUtils.isEmpty(responseData.getTransparent())) {
                                    mTransparentMap.put(key, responseData.getTransparent());
                                }
                                totalCount = responseData.getTotalCount();
                                remainCount = responseData.getRemainderCount();
                                AldaTorLogUtil.logInfo(TAG, String.format("module = %s, zone = %s, hasMoreData = %b, mSysVersion = %s, totalCount = %s, remainCount = %s", module, zone, hasMoreData, mSysVersionMap.get(key), totalCount, remainCount));
                            }
                        }
                    }
                } else {
                    AldaTorLogUtil.logInfo(TAG, "performBatchDownload failed, result = " + aldaTorError);
                }
            }
        }

        long end = System.currentTimeMillis();
        long allCost = end - start;
        // Failure exit: a pending stop error replaces the download error. The sys version is set
        // to -1 and the transparent value is emptied so that completeRecovery skips the commit.
        // Unlike on success, the running key is removed here.
        if (aldaTorError != CloudKitError.NO_ERROR) {
            mStopLock.lock();
            CloudMetaDataStopParam cloudMetaDataStopParam = mRecoveryStoppedMap.get(key);
            if (cloudMetaDataStopParam != null) {
                mRecoveryStoppedMap.remove(key);
                AldaTorLogUtil.logInfo(TAG, "recovery stopped reset status, result = " + aldaTorError);
                aldaTorError = cloudMetaDataStopParam.getAldaTorError();
                AldaTorLogUtil.logInfo(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
            }
            mSysVersionMap.put(key, DEFAULT_SYS_VERSION);
            mTransparentMap.put(key, "");
            mRecoveryRunningMap.remove(key);
            mStopLock.unlock();

            AldaTorLogUtil.logInfo(TAG, "startRecovery onError, result = " + aldaTorError + ", cost:" + allCost);
            recoveryAction.onError(aldaTorError);
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
        } else {
            AldaTorLogUtil.logInfo(TAG, String.format("startRecovery onRecoverySuccess, cloudDataType = %s, module = %s, zone = %s, cost=%s", cloudDataType, module, zone, allCost));
            recoveryAction.onSuccess(hasMoreData, totalCount, remainCount);
            // Falls back to 0 when no sys version was ever recorded for the key, for example when
            // a 200 response had no data on the first run.
            recoveryAction.afterSuccess(METHOD_NAME_START_RECOVERY, mSysVersionMap.get(key) != null ? mSysVersionMap.get(key) : INIT_SYS_VERSION,
                    hasMoreData, totalCount, remainCount);
        }
    }

    /**
     * Marks every running backup key as stopped and cancels its upload while mStopLock is held, so
     * no job can finish its cleanup in between.
     */
    @WorkerThread
    @Override
    public void stopAllBackup(int stopReason, int stopValue) {
        mStopLock.lock();
        if (mBackupRunningMap.isEmpty()) {
            AldaTorLogUtil.logInfo(TAG, "stopAllBackup, No backup is running");
            mStopLock.unlock();
            return;
        }

        // The stop entry is written before stopUpload, so when the cancelled upload fails, the job
        // already finds the stop error.
        for (String key : mBackupRunningMap.keySet()) {
            mBackupStoppedMap.put(key, getStopParam(stopReason, stopValue, true));
            AldaTorLogUtil.logInfo(TAG, "stopAllBackup, key = " + key);
            CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, stopValue);
        }

        mStopLock.unlock();
    }

    /**
     * Backup is stopped first, then recovery; each takes mStopLock separately.
     */
    @WorkerThread
    @Override
    public void stopAllBackupAndRecovery(int stopReason, int stopValue) {
        AldaTorLogUtil.logInfo(TAG, "stopAllBackupAndRecovery");
        stopAllBackup(stopReason, stopValue);
        stopAllRecovery(stopReason, stopValue);
    }

    @WorkerThread
    @Override
    public void stopAllRecovery(int stopReason, int stopValue) {
        // Recovery counterpart of stopAllBackup, using recovery stop errors and stopDownload.
        mStopLock.lock();
        if (mRecoveryRunningMap.isEmpty()) {
            AldaTorLogUtil.logInfo(TAG, "stopAllRecovery, No recovery is running");
            mStopLock.unlock();
            return;
        }

        for (String key : mRecoveryRunningMap.keySet()) {
            mRecoveryStoppedMap.put(key, getStopParam(stopReason, stopValue, false));
            AldaTorLogUtil.logInfo(TAG, "stopAllRecovery, key = " + key);
            CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, stopValue);
        }

        mStopLock.unlock();
    }

    /**
     * Stops one backup key. Missing data type, module or zone returns without logging.
     */
    @WorkerThread
    @Override
    public void stopBackup(CloudDataType cloudDataType, String module, String zone, int stopReason, int stopValue) {
        if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        mStopLock.lock();
        String key = Utils.getKey(cloudDataType, module, zone);
        // A stop for a key that is not running is only logged, so no stale entry is left to fail a
        // later backup.
        if (mBackupRunningMap.get(key) != null) {
            mBackupStoppedMap.put(key, getStopParam(stopReason, stopValue, true));
            AldaTorLogUtil.logInfo(TAG, "stopBackup, cloudDataType = " + cloudDataType.getType() + ", module = " + module + ", zone = " + zone);
            // The lock is released before stopUpload, because the stop entry is already visible to
            // the job.
            mStopLock.unlock();
            CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, stopValue);
        } else {
            AldaTorLogUtil.logInfo(TAG, "No specified backup is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
        }
    }

    /**
     * Stops every running backup whose key starts with the data type string, since Utils.getKey
     * begins with it here.
     */
    @WorkerThread
    @Override
    public void stopBackupByDataType(CloudDataType cloudDataType, int stopReason, int stopValue) {
        if (cloudDataType == null) {
            return;
        }
        mStopLock.lock();

        if (mBackupRunningMap.isEmpty()) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupByDataType, No backup is running, cloudDataType = " + cloudDataType.getType());
            mStopLock.unlock();
            return;
        }

        boolean isCurDataTypeRunning = false;
        for (String key : mBackupRunningMap.keySet()) {
            if (key.startsWith(cloudDataType.getType())) {
                mBackupStoppedMap.put(key, getStopParam(stopReason, stopValue, true));
                AldaTorLogUtil.logInfo(TAG, "stopBackupByDataType, cloudDataType = " + cloudDataType.getType());
                CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, stopValue);
                isCurDataTypeRunning = true;
            }
        }
        if (!isCurDataTypeRunning) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupByDataType, No specified backup is running, cloudDataType = " + cloudDataType.getType());
        }

        mStopLock.unlock();
    }

    /**
     * Stops every running backup whose key starts with Utils.getKey(cloudDataType, module), which
     * covers all zones of that module.
     */
    @WorkerThread
    @Override
    public void stopBackupByModule(CloudDataType cloudDataType, String module, int stopReason, int stopValue) {
        if (cloudDataType == null || TextUtils.isEmpty(module)) {
            return;
        }
        mStopLock.lock();

        if (mBackupRunningMap.isEmpty()) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupByModule, No backup is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
            mStopLock.unlock();
            return;
        }

        boolean isCurModuleRunning = false;
        for (String key : mBackupRunningMap.keySet()) {
            if (key.startsWith(Utils.getKey(cloudDataType, module))) {
                mBackupStoppedMap.put(key, getStopParam(stopReason, stopValue, true));
                AldaTorLogUtil.logInfo(TAG, "stopBackupByModule, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
                CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, stopValue);
                isCurModuleRunning = true;
            }
        }
        if (!isCurModuleRunning) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupByModule, No specified backup is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
        }

        mStopLock.unlock();
    }

    /**
     * Recovery counterpart of stopBackup, using recovery stop errors and stopDownload.
     */
    @WorkerThread
    @Override
    public void stopRecovery(CloudDataType cloudDataType, String module, String zone, int stopReason, int stopValue) {
        if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        mStopLock.lock();
        String key = Utils.getKey(cloudDataType, module, zone);
        if (mRecoveryRunningMap.get(key) != null) {
            mRecoveryStoppedMap.put(key, getStopParam(stopReason, stopValue, false));
            AldaTorLogUtil.logInfo(TAG, "stopRecovery, cloudDataType = " + cloudDataType.getType() + ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
            CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, stopValue);
        } else {
            AldaTorLogUtil.logInfo(TAG, "No specified recovery is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
        }
    }

    /**
     * Recovery counterpart of stopBackupByDataType: it matches running recovery keys that start
     * with the data type string.
     */
    @WorkerThread
    @Override
    public void stopRecoveryByDataType(CloudDataType cloudDataType, int stopReason, int stopValue) {
        if (cloudDataType == null) {
            return;
        }
        mStopLock.lock();

        if (mRecoveryRunningMap.isEmpty()) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryByDataType, No recovery is running, cloudDataType = " + cloudDataType.getType());
            mStopLock.unlock();
            return;
        }

        boolean isCurDataTypeRunning = false;
        for (String key : mRecoveryRunningMap.keySet()) {
            if (key.startsWith(cloudDataType.getType())) {
                isCurDataTypeRunning = true;
                mRecoveryStoppedMap.put(key, getStopParam(stopReason, stopValue, false));
                AldaTorLogUtil.logInfo(TAG, "stopRecoveryByDataType, cloudDataType = " + cloudDataType.getType());
                CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, stopValue);
            }
        }
        if (!isCurDataTypeRunning) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryByDataType, No specified recovery is running, cloudDataType = " + cloudDataType.getType());
        }

        mStopLock.unlock();
    }

    /**
     * Recovery counterpart of stopBackupByModule: it matches by the data type and module key
     * prefix.
     */
    @WorkerThread
    @Override
    public void stopRecoveryByModule(CloudDataType cloudDataType, String module, int stopReason, int stopValue) {
        if (cloudDataType == null || TextUtils.isEmpty(module)) {
            return;
        }
        mStopLock.lock();

        if (mRecoveryRunningMap.isEmpty()) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryByModule, No recovery is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
            mStopLock.unlock();
            return;
        }

        boolean isCurModuleRunning = false;
        for (String key : mRecoveryRunningMap.keySet()) {
            if (key.startsWith(Utils.getKey(cloudDataType, module))) {
                isCurModuleRunning = true;
                mRecoveryStoppedMap.put(key, getStopParam(stopReason, stopValue, false));
                AldaTorLogUtil.logInfo(TAG, "stopRecoveryByModule, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
                CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, stopValue);
            }
        }
        if (!isCurModuleRunning) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryByModule, No specified recovery is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
        }

        mStopLock.unlock();
    }

    /**
     * Queries the server record count independently of the running maps. recordTypeVersion only
     * appears in the log.
     */
    @WorkerThread
    @Override
    public CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion) {
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        AldaTorLogUtil.logInfo(TAG, "getServerCount module = " + module + LOG_TAG_ZONE + zone + LOG_TAG_REQUEST_SOURCE + requestSource + LOG_TAG_DATA_TYPE + cloudDataType + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
        CloudBaseResponse<Long> cloudBaseResponse =
                CloudMetaDataRepository.getInstance().getServerMetaCount(module, cloudDataType, zone, requestSource);
        Long totalCount = null;
        if (isResponseSuccess(cloudBaseResponse)) {
            totalCount = cloudBaseResponse.data;
        } else {
            aldaTorError = getError(TYPE.GET_SERVER_COUNT, cloudBaseResponse);
        }

        // A failed request, or a 200 response with null data, yields a count of 0, so callers must
        // check the error to tell these cases apart.
        long result = totalCount != null ? totalCount : 0;
        AldaTorLogUtil.logInfo(TAG, "getServerCount totalCount = " + result + ", aldaTorError = " + aldaTorError);
        return new CloudMetaDataServerCount(result, aldaTorError);
    }

    /**
     * Resets the stored sys version of one module and zone to 0 and empties its transparent value,
     * so the next startRecovery switches the key to full recovery.
     */
    @WorkerThread
    @Override
    public CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        mDBLock.lock();
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        try {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersion module = " + module + LOG_TAG_ZONE + zone + LOG_TAG_DATA_TYPE + cloudDataType);
            // A null data type returns NO_ERROR without clearing anything.
            if (cloudDataType == null) {
                return aldaTorError;
            }

            long result = setSysVersion(module, zone, INIT_SYS_VERSION, cloudDataType);
            clearFullRecoveryTransparent(cloudDataType, module, zone);
            CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersion", cloudDataType.getType());

            // setSysVersion returns 0 for an empty module or zone or on an exception, and
            // otherwise the stored row. Any value of 0 or less is reported as
            // RESET_SYS_VERSION_FAIL, even though the transparent value has already been cleared.
            if (result <= 0) {
                AldaTorLogUtil.logError(TAG, "clearSysVersion module = " + module + LOG_TAG_ZONE + zone + LOG_TAG_DATA_TYPE + cloudDataType + "fail :" + result);
                aldaTorError = CloudKitError.RESET_SYS_VERSION_FAIL;
            }
        } finally {
            mDBLock.unlock();
        }
        return aldaTorError;
    }

    /**
     * Deletes every stored sys version and transparent key that starts with the prefix plus
     * module. Afterwards getSysVersion returns the default 0 for those keys. Delete errors are
     * only logged.
     */
    @WorkerThread
    @Override
    public void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByModule module = " + module + LOG_TAG_DATA_TYPE + cloudDataType);
            if (cloudDataType == null) {
                return;
            }
            try {
                AldaTorLogUtil.logInfo(TAG, "clearSysVersionByModule delete count:" + CloudSpManager.deleteByPrefix(KEY_SYS_VERSION_PREFIX + module, cloudDataType));
                AldaTorLogUtil.logInfo(TAG, "clearRecoveryTransparentByModule result :" + CloudSpManager.deleteByPrefix(KEY_FULL_RECOVERY_TRAN_PREFIX + module, cloudDataType));
            } catch (Exception e) {
                AldaTorLogUtil.logError(TAG, "clearSysVersionByModule exception " + e.getMessage());
            }
            CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersionByModule", cloudDataType.getType());
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Like clearSysVersionByModule but with the bare prefixes, so all sys-version and transparent
     * keys stored for the data type are deleted.
     */
    @WorkerThread
    @Override
    public void clearSysVersionByDataType(CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
            if (cloudDataType == null) {
                return;
            }

            try {
                AldaTorLogUtil.logInfo(TAG, "clearSysVersionByDataType delete count:" + CloudSpManager.deleteByPrefix(KEY_SYS_VERSION_PREFIX, cloudDataType));
                AldaTorLogUtil.logInfo(TAG, "clearRecoveryTransparentByDataType result :" + CloudSpManager.deleteByPrefix(KEY_FULL_RECOVERY_TRAN_PREFIX, cloudDataType));
            } catch (Exception e) {
                AldaTorLogUtil.logError(TAG, "clearSysVersionByDataType deleteByPrefix " + e.getMessage());
            }
            CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersionByDataType", cloudDataType.getType());

        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Convenience form with an empty mainDbModule and no database agent or callback.
     */
    @WorkerThread
    @Override
    public void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) {
        completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount, "", null, null);
    }

    /**
     * Ends a recovery started by startRecovery. When the recovery succeeded, it stores the sys
     * version, updates the full-recovery state and reports the version to the server. In all cases
     * it clears the key's stop and running state. Holding mDBLock keeps clear calls from
     * interleaving.
     */
    public void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount, String mainDbModule, IGetBizMetaDataDbAgent agent, ICompleteRecoveryCallback callback) {
        mDBLock.lock();
        try {
            AldaTorLogUtil.logInfo(TAG, "completeRecovery module = " + module + LOG_TAG_ZONE + zone + ", isSuccess = " + isSuccess + LOG_TAG_DATA_TYPE + cloudDataType + ", metaDataTotalCount = " + metaDataTotalCount);
            String key = Utils.getKey(cloudDataType, module, zone);
            // With no recorded value this falls back to -1, which blocks the commit below.
            Long sysVersion = mSysVersionMap.get(key) != null ? mSysVersionMap.get(key) : DEFAULT_SYS_VERSION;
            CloudMetaDataTrack.completeRecoveryMetaDataImpl("CloudMetaDataSyncImpl.completeRecovery", isSuccess, cloudDataType.getType(), sysVersion);
            // Commits only when the caller reports success, the last download succeeded (not -1)
            // and no stop is pending. A stopped or failed recovery therefore leaves storage
            // unchanged.
            if (isSuccess && sysVersion != DEFAULT_SYS_VERSION && mRecoveryStoppedMap.get(key) == null) {
                Boolean hasMoreData = mHasMoreDataMap.get(key);
                boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, zone);
                // The transparent value is stored only while full recovery is on. If this was the
                // last page, removeFullRecoveryIfNeeded below clears it again.
                if (isFullRecovery) {
                    String transparent = mTransparentMap.get(key);
                    AldaTorLogUtil.logInfo(TAG, "completeRecovery, transparent = " + transparent);
                    if (!TextUtils.isEmpty(transparent)) {
                        setFullRecoveryTransparent(cloudDataType, module, zone, transparent);
                    }
                }
                // A null flag, meaning no response data was seen, leaves the full-recovery tag and
                // transparent value as they are.
                if (hasMoreData != null) {
                    AldaTorLogUtil.logInfo(TAG, "completeRecovery, before removeFullRecoveryIfNeeded, hasMoreData = " + hasMoreData);
                    removeFullRecoveryIfNeeded(cloudDataType, module, zone, hasMoreData);
                }

                AldaTorLogUtil.logInfo(TAG, "completeRecovery, mSysVersion = " + sysVersion + ", metaDataTotalCount = " + metaDataTotalCount + ", isFullRecovery = " + isFullRecovery);
                setSysVersion(module, zone, sysVersion, cloudDataType);
                // The caller's total count is reported only after the final page. For example, if
                // hasMoreData is true, -1 is sent; if it is false, a total of 300 is sent as 300.
                long bizTotalCount = DEFAULT_BIZ_METADATA_TOTAL_COUNT;
                if (hasMoreData == null || hasMoreData) {
                    AldaTorLogUtil.logInfo(TAG, "completeRecovery, bizTotalCount = " + bizTotalCount);
                } else {
                    bizTotalCount = metaDataTotalCount;
                }

                // mainDbModule is passed in the requestSource position of reportSysVersion. A null
                // result means the response had no data, so the callback and the database report
                // are skipped.
                ReportDetailRspData reportDetailRspData = reportSysVersion(module, zone, cloudDataType, sysVersion, bizTotalCount, mainDbModule, isFullRecovery);
                if (reportDetailRspData != null) {
                    AldaTorLogUtil.logInfo(TAG, "completeRecovery, reportDetailRspData: " + reportDetailRspData);
                    if (callback != null) {
                        callback.onSuccess(reportDetailRspData.isNeedSyncAll(), reportDetailRspData.isNeedRepairData());
                    }

                    // When the stored report-db info names this module, its stored report id is
                    // used. Otherwise the database is reported only if the server asks, using the
                    // server's id.
                    if (agent != null) {
                        ReportDbInfo reportDbInfo = CloudAcrossProcSpMgr.getInstance().getReportDbInfo();
                        AldaTorLogUtil.logInfo(TAG, "completeRecovery, reportDbInfo: " + reportDbInfo);
                        if (reportDbInfo != null && module.equals(reportDbInfo.getModule())) {
                            CloudMetaDataReportMgr.asyncReportMetaDb(module, zone, agent, reportDbInfo.getReportId());
                        } else {
                            if (reportDetailRspData.isNeedReportDb()) {
                                CloudMetaDataReportMgr.asyncReportMetaDb(module, zone, agent, reportDetailRspData.getReportDbId());
                            }
                        }
                    }
                }
                AldaTorLogUtil.logInfo(TAG, "completeRecovery, setSysVersion done");
            }

            // Runs for every outcome and ends the recovery job: a pending stop entry is dropped
            // and the running key is removed.
            mStopLock.lock();
            if (mRecoveryStoppedMap.get(key) != null) {
                mRecoveryStoppedMap.remove(key);
                AldaTorLogUtil.logInfo(TAG, "completeRecovery, recovery stopped reset status");
            }
            mRecoveryRunningMap.remove(key);
            mStopLock.unlock();
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Picks the network variant when the response code equals the proxy's NETWORK_ERROR code and
     * the response variant otherwise. It then formats the error with the code and message and
     * attaches the server response. Every TYPE constant has its own case.
     */
    private <T> CloudKitError getError(TYPE type, CloudBaseResponse<T> cloudBaseResponse) {
        CloudKitError aldaTorError;
        switch (type) {
            case BACKUP:
                aldaTorError = cloudBaseResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
                        CloudKitError.ERROR_BACKUP_NETWORK_EXCEPTION : CloudKitError.ERROR_BACKUP_RESPONSE;
                break;
            case RECOVERY:
                aldaTorError = cloudBaseResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
                        CloudKitError.ERROR_RECOVERY_NETWORK_EXCEPTION : CloudKitError.ERROR_RECOVERY_RESPONSE;
                break;
            case GET_SERVER_COUNT:
                aldaTorError = cloudBaseResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
                        CloudKitError.ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION : CloudKitError.ERROR_GET_SERVER_COUNT;
                break;
            case GET_META_DATA:
                aldaTorError = cloudBaseResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
                        CloudKitError.ERROR_GET_META_DATA_NETWORK_EXCEPTION : CloudKitError.ERROR_GET_META_DATA;
                break;
            case QUERY_META_DATA:
                aldaTorError = cloudBaseResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
                        CloudKitError.ERROR_QUERY_META_DATA_NETWORK_EXCEPTION : CloudKitError.ERROR_QUERY_META_DATA;
                break;
            case REPORT_SYNC_END:
                aldaTorError = cloudBaseResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
                        CloudKitError.ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION : CloudKitError.ERROR_REPORT_SYNC_END;
                break;
            default:
                aldaTorError = CloudKitError.ERROR_OTHER;
                break;
        }

        aldaTorError =
                CloudKitError.createByFormat(aldaTorError, String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
        CloudKitError.setServerRspInfo(aldaTorError, cloudBaseResponse);
        return aldaTorError;
    }

    /**
     * Only code 200 counts as success, and a null response counts as failure.
     */
    private <T> boolean isResponseSuccess(CloudBaseResponse<T> cloudBaseResponse) {
        if (cloudBaseResponse == null) {
            return false;
        }
        return (cloudBaseResponse.code == 200);
    }

    /**
     * A null response object is treated as the last page.
     */
    private boolean hasMoreDownloadData(CloudRecoveryResponseData cloudRecoveryResponseData) {
        if (cloudRecoveryResponseData == null) {
            return false;
        }
        return cloudRecoveryResponseData.isHasMore();
    }

    /**
     * stopReason 2 selects the LIMIT error and any other value selects the MANUAL error, for
     * backup or recovery. For example, stopReason 2 on a backup with stopValue 5 yields
     * ERROR_BACKUP_STOPPED_LIMIT built with 5.
     */
    private CloudMetaDataStopParam getStopParam(int stopReason, int stopValue, boolean backup) {
        CloudKitError aldaTorError;
        if (backup) {
            if (stopReason == 2) {
                aldaTorError = CloudKitError.ERROR_BACKUP_STOPPED_LIMIT;
            } else {
                aldaTorError = CloudKitError.ERROR_BACKUP_STOPPED_MANUAL;
            }
        } else {
            if (stopReason == 2) {
                aldaTorError = CloudKitError.ERROR_RECOVERY_STOPPED_LIMIT;
            } else {
                aldaTorError = CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL;
            }
        }

        CloudMetaDataStopParam cloudMetaDataStopParam = new CloudMetaDataStopParam();
        cloudMetaDataStopParam.setAldaTorError(CloudKitError.createStopError(aldaTorError, stopValue));
        AldaTorLogUtil.logInfo(TAG, "getStopParam, " + cloudMetaDataStopParam);
        return cloudMetaDataStopParam;
    }

    /**
     * Only turns full recovery on, and only at sys version 0. Turning it off is left to
     * removeFullRecoveryIfNeeded.
     */
    private void setFullRecoveryIfNeeded(CloudDataType cloudDataType, String module, String zone, long sysVersion) {
        AldaTorLogUtil.logInfo(TAG, String.format("setFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, sysVersion = %s", cloudDataType, module, zone, sysVersion));
        if (sysVersion == 0) {
            setFullRecoveryTag(cloudDataType, module, zone, true);
        }
    }

    /**
     * Once the last page has been seen, full recovery ends: the tag becomes false and the
     * transparent value is emptied, so the next recovery with a non-zero version is incremental.
     */
    private void removeFullRecoveryIfNeeded(CloudDataType cloudDataType, String module, String zone, boolean hasMore) {
        AldaTorLogUtil.logInfo(TAG, String.format("removeFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, hasMoreData = %s", cloudDataType, module, zone, hasMore));
        if (!hasMore) {
            setFullRecoveryTag(cloudDataType, module, zone, false);
            clearFullRecoveryTransparent(cloudDataType, module, zone);
        }
    }

    /**
     * Reports the sys version and total count. If stored report-db info has a file id, that id and
     * its report id are sent as well, and the stored info is cleared after a 200 so the same file
     * is not sent twice. The response data string is parsed as JSON into ReportDetailRspData.
     */
    private ReportDetailRspData reportSysVersion(String module, String zone, CloudDataType cloudDataType, long sysVersion, long bizTotalCount, String requestSource, boolean isFullRecovery) {
        ReportDetailRspData reportDetailRspData = null;
        CloudMetaDataRepository cloudMetaDataRepository = CloudMetaDataRepository.getInstance();

        String reportDbId = null;
        String reportDbFileId = null;
        ReportDbInfo reportDbInfo = CloudAcrossProcSpMgr.getInstance().getReportDbInfo();
        if (reportDbInfo != null && !TextUtils.isEmpty(reportDbInfo.reportDbFileId)) {
            reportDbId = reportDbInfo.reportId;
            reportDbFileId = reportDbInfo.reportDbFileId;
        }

        CloudBaseResponse<String> response = cloudMetaDataRepository.reportMetaDataSysVersion(module, zone, cloudDataType, sysVersion, bizTotalCount, requestSource, isFullRecovery, reportDbId, reportDbFileId);
        if (response.code == 200 && !TextUtils.isEmpty(reportDbFileId)) {
            AldaTorLogUtil.logInfo(TAG, "reportSysVersion unload success, clear reportDbFileId and reportDbId");
            CloudAcrossProcSpMgr.getInstance().setReportDbInfo(null);
        }

        if (!TextUtils.isEmpty(response.data)) {
            reportDetailRspData = JsonUtil.fromJson(response.data, ReportDetailRspData.class);
        }
        AldaTorLogUtil.logInfo(TAG, "reportSysVersion, response = " + response);
        return reportDetailRspData;
    }

    /**
     * Defaults to true, so a key with no stored tag is recovered in full.
     */
    private boolean getFullRecoveryTag(CloudDataType cloudDataType, String module, String zone) {
        AldaTorLogUtil.logInfo(TAG, String.format("getFullRecoveryTag, cloudDataType = %s, module = %s, zone = %s", cloudDataType, module, zone));
        return  CloudSpManager.getBooleanOrDefault(KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, zone), true, cloudDataType);
    }

    /**
     * Write errors are only logged, so the tag can stay at its previous value.
     */
    private void setFullRecoveryTag(CloudDataType cloudDataType, String module, String zone, boolean tag) {
        final String FULL_RECOVERY_TAG_KEY =  KEY_FULL_RECOVERY_TAG_PREFIX  + Utils.getKey(module, zone);
        try {
            CloudSpManager.setBoolean(FULL_RECOVERY_TAG_KEY, tag, cloudDataType);
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "setFullRecoveryTag exception " + e.getMessage());
        }
    }

    private void setFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone, String transparent) {
        CloudSpManager.setString(KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone), transparent, cloudDataType);
        AldaTorLogUtil.logInfo(TAG, String.format("setFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s, transparent = %s", cloudDataType, module, zone, transparent));
    }

    /**
     * Writes an empty string rather than deleting the key; getFullRecoveryTransparent returns an
     * empty string either way.
     */
    private void clearFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone) {
        AldaTorLogUtil.logInfo(TAG, String.format("clearFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s", cloudDataType, module, zone));
        CloudSpManager.setString(KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone), "", cloudDataType);
    }

    public String getFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone) {
        String result = CloudSpManager.getString(KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone), cloudDataType);
        AldaTorLogUtil.logInfo(TAG, String.format("getFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s, transparent = %s", cloudDataType, module, zone, result));
        // A missing value is returned as an empty string, so callers get no null.
        return result == null ? "" : result;
    }

    @WorkerThread
    private long getSysVersion(String module, String zone, CloudDataType cloudDataType) {
        // Reads 0 when nothing is stored or the key was deleted by a clear-by-prefix call.
        return  CloudSpManager.getLongOrDefault(KEY_SYS_VERSION_PREFIX + Utils.getKey(module, zone), INIT_SYS_VERSION, cloudDataType);
    }

    /**
     * Returns the value from setLongReturningRow, or 0 when module or zone is empty or the write
     * throws. clearSysVersion treats 0 or less as failure, while completeRecovery ignores the
     * return value.
     */
    @WorkerThread
    private long setSysVersion(String module, String zone, long sysVersion, CloudDataType cloudDataType) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return 0;
        }

        final String SYS_VERSION_KEY = KEY_SYS_VERSION_PREFIX  + Utils.getKey(module, zone);
        try {
            return CloudSpManager.setLongReturningRow(SYS_VERSION_KEY, sysVersion, cloudDataType);

        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "setSysVersion exception ");
        }

        return 0;
    }

    /**
     * Fetches records by id. It returns a distinct error for each failure: a null response, a code
     * other than 200 (network or response error from getError), or a 200 with null data.
     */
    public CloudGetMetaDataResult getMetaDataList(String module, String zone, String requestSource, CloudDataType cloudDataType, List<String> recordIdList) {
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        AldaTorLogUtil.logInfo(TAG, String.format("getMetaDataLis module:%s, zone:%s, requestSource:%s, cloudDataType:%s, recordIds:%s", module, zone, requestSource, cloudDataType, recordIdList));
        CloudBaseResponse<CloudGetMetaDataRspData> cloudBaseResponse =
                CloudMetaDataRepository.getInstance().getMetaDataList(module, zone, requestSource, cloudDataType, recordIdList);
        if (cloudBaseResponse == null) {
            AldaTorLogUtil.logError(TAG, "getMetaDataLis response is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_NULL);
        } else {
            if (!isResponseSuccess(cloudBaseResponse)) {
                AldaTorLogUtil.logError(TAG, "getMetaDataLis rsp error code:" + cloudBaseResponse.code + ", errmsg:" + cloudBaseResponse.errmsg);
                return new CloudGetMetaDataResult(getError(TYPE.GET_META_DATA, cloudBaseResponse));
            } else {
                CloudGetMetaDataRspData data = cloudBaseResponse.data;
                if (data == null) {
                    AldaTorLogUtil.logError(TAG, "getMetaDataLis responseData is null");
                    return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_DATA_NULL);
                } else {
                    return new CloudGetMetaDataResult(aldaTorError, data.getRecords());
                }
            }
        }
    }

    /**
     * Same three-way handling as the id-based query, but with the QUERY_META_DATA error family for
     * a request object.
     */
    public CloudGetMetaDataResult getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest cloudQueryMetaDataRequest) {
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        AldaTorLogUtil.logInfo(TAG, String.format("getMetaDataLis cloudQueryMetaDataRequest module:%s, cloudDataType:%s, cloudQueryMetaDataRequest:%s", module, cloudDataType, cloudQueryMetaDataRequest));
        CloudBaseResponse<CloudGetMetaDataRspData> cloudBaseResponse =
                CloudMetaDataRepository.getInstance().getMetaDataList(module, cloudDataType, cloudQueryMetaDataRequest);
        if (cloudBaseResponse == null) {
            AldaTorLogUtil.logError(TAG, "getMetaDataLis cloudQueryMetaDataRequest response is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_NULL);
        } else {
            if (!isResponseSuccess(cloudBaseResponse)) {
                AldaTorLogUtil.logError(TAG, "getMetaDataLis cloudQueryMetaDataRequest rsp error code:" + cloudBaseResponse.code + ", errmsg:" + cloudBaseResponse.errmsg);
                return new CloudGetMetaDataResult(getError(TYPE.QUERY_META_DATA, cloudBaseResponse));
            } else {
                CloudGetMetaDataRspData data = cloudBaseResponse.data;
                if (data == null) {
                    AldaTorLogUtil.logError(TAG, "getMetaDataLis cloudQueryMetaDataRequest responseData is null");
                    return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_DATA_NULL);
                } else {
                    return new CloudGetMetaDataResult(aldaTorError, data.getRecords());
                }
            }
        }
    }

    /**
     * Refuses while any backup or recovery runs for any key, not only this one, then sends the
     * stored sys version of module and zone with the sync-end request.
     */
    public void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String requestSource, ReportSyncEndCallBack reportDbCallBack) {
        if (!mBackupRunningMap.isEmpty()) {
            AldaTorLogUtil.logError(TAG, "reportSyncEnd error , backup is running");
            reportDbCallBack.onError(CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING);
            return;
        }
        if (!mRecoveryRunningMap.isEmpty()) {
            AldaTorLogUtil.logError(TAG, "reportSyncEnd error , recovery is running");
            reportDbCallBack.onError(CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING);
            return;
        }
        PelnoVanSyncEndRequest request = new PelnoVanSyncEndRequest(zone, getSysVersion(module, zone, cloudDataType), requestSource);
        CloudBaseResponse<PelnoVanEndRspData> cloudBaseResponse = CloudMetaDataRepository.getInstance().reportSyncEnd(module, cloudDataType, request);
        AldaTorLogUtil.logInfo(TAG, "reportSyncEnd result:" + cloudBaseResponse);
        if (isResponseSuccess(cloudBaseResponse)) {
            PelnoVanEndRspData pelnoVanEndRspData = cloudBaseResponse.data;
            // onSuccess receives false when the 200 response carries no data.
            boolean needReportDbTotalCount = pelnoVanEndRspData != null && pelnoVanEndRspData.isNeedReportDetail();
            reportDbCallBack.onSuccess(needReportDbTotalCount);
        } else {
            CloudKitError aldaTorError = getError(TYPE.REPORT_SYNC_END, cloudBaseResponse);
            reportDbCallBack.onError(aldaTorError);
        }
    }
}
