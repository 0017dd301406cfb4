/*
 * Checks and forwards metadata backup, recovery, stop and sys-version clearing requests to
 * CloudMetaDataSyncMgr, and records tracking events through CloudMetaDataTrack. Each method first
 * validates its arguments and rejects bad input with ERROR_INPUT_PARAM before anything is
 * forwarded. The clear, complete-recovery and start methods also run checkIsUserChanged before
 * forwarding. That check compares the current account's user id with a stored one, and on a switch
 * it wipes local user data, so work for a new user never runs on data left by the last. Methods
 * that return CloudKitError report failure in that value, while the two start methods report it
 * through the listener they are given.
 */
package com.heytap.cloudkit.libsync.ext;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.ICompleteRecoveryCallback;
import com.heytap.cloudkit.libsync.metadata.IGetBizMetaDataDbAgent;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import log.AldaTorLogUtil;

import java.util.List;

import app.account2.AccountInfo;
import app.account2.AccountManager;

import cloud.talrolor.CloudAppContext;

/**
 * Has no instance fields; all state it reads or writes lives in CloudAppContext, AccountManager,
 * CloudAcrossProcSpMgr and the static sync manager, so any instance behaves the same as another.
 */
public class BaseOperationManager {

    /**
     * Label fragments put in front of values in log lines; each begins with a separator so several
     * can be chained after one message.
     */
    protected static final String LOG_BIZ_SUBCODE = ", bizSubErrorCode:";
    protected static final String LOG_CLOUD_DATATYPE = ", cloudDataType:";
    protected static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";
    protected static final String LOG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    protected static final String LOG_RECORD_TYPE_VERSION = ", recordTypeVersion:";
    protected static final String LOG_STOP_TYPE = ", stopType:";
    protected static final String LOG_ZONE = ", zone:";

    private static final String TAG = "BaseOperationManager";

    /**
     * Treats setup as complete once CloudAppContext holds a cloud config; it never throws and
     * returns NO_ERROR or ERROR_NOT_INIT_COMPLETE.
     */
    protected CloudKitError checkInitialized() {
        if (CloudAppContext.getCloudConfig() == null) {
            return CloudKitError.ERROR_NOT_INIT_COMPLETE;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Remembers the logged-in user and clears local user data when it differs from the last recorded one.
     */
    protected boolean checkIsUserChanged(CloudDataType cloudDataType) {
        // A null data type returns false before the account is read, so the stored user id is left
        // as it was.
        if (cloudDataType == null) {
            AldaTorLogUtil.logInfo(TAG, "checkIsUserChanged:  cloudDataType null return false");
            return false;
        }
        // The type string is read only so it can be logged.
        String cloudDataTypeValue = cloudDataType.getType();
        // The account info is dereferenced with no null check, so getAccountInfo must return an
        // object here.
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        AldaTorLogUtil.logInfo(TAG, "checkIsUserChanged: , ProcessId: " + Process.myPid()
                + ", login:" + accountInfo.isLoggedIn()
                + ",  userId: " + accountInfo.getUserId() + ", cloudDataType: " + cloudDataTypeValue);
        // With no logged-in user nothing is stored or cleared, so the stored id stays as the last
        // logged-in user.
        if (!accountInfo.isLoggedIn()) {
            AldaTorLogUtil.logInfo(TAG, "checkIsUserChanged:  not login return false");
            return false;
        }
        String lastUserId = CloudAcrossProcSpMgr.getInstance().getUserId();
        // First recorded login: the current id is stored and false is returned, so the first user
        // seen never triggers a data wipe.
        if (TextUtils.isEmpty(lastUserId)) {
            AldaTorLogUtil.logInfo(TAG, "checkIsUserChanged: lastUser null return false");
            CloudAcrossProcSpMgr.getInstance().setUserId(accountInfo.getUserId());
            return false;
        }
        // Example: stored "A" and current "A" gives false; stored "A" and current "B" falls
        // through, stores "B", clears data and returns true.
        if (lastUserId != null && lastUserId.equals(accountInfo.getUserId())) {
            AldaTorLogUtil.logInfo(TAG, "checkIsUserChanged: same userid return false");
            return false;
        }
        // The new id is stored before clearing, so a repeat check with the same account matches
        // and does not clear a second time.
        CloudAcrossProcSpMgr.getInstance().setUserId(accountInfo.getUserId());
        clearUserDataOnLogoutInner();
        return true;
    }

    @WorkerThread
    public CloudKitError clearSysVersionByDataTypeInner(CloudDataType cloudDataType) {
        // The null check comes before the user check, because checkIsUserChanged would silently
        // return false on null and the call would go on.
        if (cloudDataType == null) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        // Its boolean result is ignored; the clear proceeds either way, only after any old user's
        // data has been wiped.
        checkIsUserChanged(cloudDataType);
        // Any exception from the sync manager or the tracker becomes ERROR_CALL_SERVICE, and
        // tracking is recorded only when the clear itself did not throw.
        try {
            AldaTorLogUtil.logInfo(TAG, "before clearSysVersionByDataTypeInner cloudDataType:" + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersion("clearSysVersionByDataTypeInner", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByDataTypeInner, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    @WorkerThread
    public CloudKitError clearSysVersionByModuleInner(String module, CloudDataType cloudDataType) {
        // Module is required as well as the data type; an empty module string is rejected just
        // like null.
        if (TextUtils.isEmpty(module) || cloudDataType == null) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        checkIsUserChanged(cloudDataType);
        try {
            AldaTorLogUtil.logInfo(TAG, "before clearSysVersionByModuleInner" + " module:" + module + LOG_CLOUD_DATATYPE + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("clearSysVersionByModuleInner", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionByModuleInner, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * Needs module, zone and data type all present; empty strings count as missing.
     */
    @WorkerThread
    protected CloudKitError clearSysVersionInner(String module, String zone, CloudDataType cloudDataType) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        checkIsUserChanged(cloudDataType);
        try {
            AldaTorLogUtil.logInfo(TAG, "before clearSysVersionInner" + " module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType);
            // Unlike the two clear methods above, the manager's own error is returned, and
            // tracking is recorded even when that error is not a success.
            CloudKitError error = CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("clearSysVersionInner", cloudDataType.getType());
            return error;
        } catch (Exception e) {
            AldaTorLogUtil.logInfo(TAG, "clearSysVersionInner, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * Called by checkIsUserChanged when a different user is detected; the wipe itself is done by
     * CloudClearDataHelper.
     */
    @WorkerThread
    protected void clearUserDataOnLogoutInner() {
        AldaTorLogUtil.logInfo(TAG, "clearUserDataOnLogout---------");
        CloudClearDataHelper.clearUserDataByBizApp();
    }

    @WorkerThread
    protected CloudKitError completeRecoveryMetaDataInner(String module, String zone, boolean isSuccess,
                                                          CloudDataType cloudDataType,
                                                          long metaDataTotalCount, String ext,
                                                          IGetBizMetaDataDbAgent bizMetaDataDbAgent,
                                                          ICompleteRecoveryCallback iCompleteRecoveryCallback) {
        // Only module, zone and data type are checked; ext, the db agent and the callback are
        // passed on as given and may be null.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            AldaTorLogUtil.logInfo(TAG, "completeRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        // The user check runs before recovery completes, so a switched user's data is cleared
        // before the result is applied.
        checkIsUserChanged(cloudDataType);
        try {
            AldaTorLogUtil.logInfo(TAG, "before completeRecoveryMetaDataInner" + " module:" + module + LOG_ZONE + zone + ", isSuccess:" + isSuccess + LOG_CLOUD_DATATYPE + cloudDataType
                    + LOG_METADATA_TOTAL_COUNT + metaDataTotalCount);
            // NO_ERROR below only means this call returned without throwing; metaDataTotalCount is
            // forwarded without range checks.
            CloudMetaDataSyncMgr.completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount, ext, bizMetaDataDbAgent, iCompleteRecoveryCallback);
            CloudMetaDataTrack.completeRecoveryMetaData("completeRecoveryMetaDataInner", isSuccess, cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logInfo(TAG, "completeRecoveryMetaDataInner, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * Returns true when setup is not complete, meaning the caller should stop; the error has then
     * already gone to the callback if one was given. False means ready to proceed.
     */
    protected boolean ensureInitializedOrCallback(CloudCallback callback) {
        CloudKitError aldaTorError = checkInitialized();
        if (aldaTorError.isSuccess()) {
            return false;
        }
        if (callback != null) {
            callback.onError(aldaTorError);
        }
        return true;
    }

    protected void startBackupMetaDataInner(String module, String zone, CloudBackupRequestSource cloudBackupRequestSource,
                                            CloudDataType cloudDataType, int recordTypeVersion,
                                            List<CloudMetaDataRecord> cloudMetaDataRecordList,
                                            ICloudBackupMetaData iCloudBackupMetaData) {
        // An empty record list is rejected too, so a backup is never started with nothing to send.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudBackupRequestSource == null || cloudDataType == null || cloudMetaDataRecordList == null || cloudMetaDataRecordList.isEmpty()) {
            CloudKitError aldaTorError = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onBackupError(module, "startBackupMetaDataInner", aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            // The listener is called with no null check, and cloudDataType may itself be null here
            // if that was the failing argument.
            iCloudBackupMetaData.onError(cloudDataType, aldaTorError);
            AldaTorLogUtil.logInfo(TAG, "startBackupMetaDataInner, input params is empty or null");
            return;
        }
        // The user check comes after validation but before the context check, so a user switch can
        // clear data even when the backup then fails for a missing context.
        checkIsUserChanged(cloudDataType);
        // The context is fetched only to confirm the app context is set; it is not passed on.
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            CloudKitError aldaTorError = CloudKitError.ERROR_CONTEXT_NULL;
            CloudMetaDataTrack.onBackupError(module, "startBackupMetaDataInner", aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            iCloudBackupMetaData.onError(cloudDataType, aldaTorError);
            AldaTorLogUtil.logInfo(TAG, "startBackupMetaDataInner, context is null");
            return;
        }
        AldaTorLogUtil.logInfo(TAG, "before startBackupMetaDataInner");
        // Only the request source's type value is forwarded; there is no try/catch, so an
        // exception from the manager reaches the caller instead of the listener.
        CloudMetaDataSyncMgr.startBackup(module, zone, cloudBackupRequestSource.getType(), cloudDataType,
                recordTypeVersion, cloudMetaDataRecordList, iCloudBackupMetaData);
        // Tracking is recorded after the backup is handed off, not after it finishes.
        CloudMetaDataTrack.startBackupMetaData(module, "startBackupMetaDataInner", cloudBackupRequestSource.getType(), cloudDataType.getType(), cloudMetaDataRecordList, "");
    }

    protected void startRecoveryMetaDataInner(String module, String zone,
                                              CloudRecoveryRequestSource cloudRecoveryRequestSource,
                                              CloudDataType cloudDataType, int recordTypeVersion,
                                              ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        // Recovery has no record list or context check, unlike backup; recordTypeVersion is
        // forwarded unchecked.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudRecoveryRequestSource == null || cloudDataType == null) {
            CloudKitError aldaTorError = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onRecoveryError(module, "startRecoveryMetaDataInner", aldaTorError.getInnerErrorCode(), aldaTorError.getErrorMsg());
            // As with backup, the listener is called without a null check and may receive a null
            // data type.
            iCloudRecoveryMetaData.onError(cloudDataType, aldaTorError);
            AldaTorLogUtil.logInfo(TAG, "startRecoveryMetaData, input params is empty or null");
            return;
        }
        checkIsUserChanged(cloudDataType);
        AldaTorLogUtil.logInfo(TAG, "before startRecoveryMetaDataInner");
        // No try/catch here either, so exceptions from the manager propagate to the caller.
        CloudMetaDataSyncMgr.startRecovery(module, zone, cloudRecoveryRequestSource.getType(), cloudDataType,
                recordTypeVersion, iCloudRecoveryMetaData);
        CloudMetaDataTrack.startRecoveryMetaData(module, "startRecoveryMetaDataInner", cloudRecoveryRequestSource.getType(), cloudDataType.getType());
    }

    // Only stop types 1 and 2 are accepted by the stop methods below.
    @WorkerThread
    protected CloudKitError stopAllBackupAndRecoveryMetaDataInner(int stopReason, int bizErrorCode) {
        // Example: stopReason 0 or 3 returns ERROR_INPUT_PARAM and nothing is stopped;
        // bizErrorCode is never checked and is only passed through.
        if (stopReason != 1 &&
                stopReason != 2) {
            AldaTorLogUtil.logInfo(TAG, "stopAllBackupAndRecoveryMetaDataInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopAllBackupAndRecoveryMetaDataInner" + LOG_STOP_TYPE + stopReason
                + LOG_BIZ_SUBCODE + bizErrorCode);
        // The stop methods do not run the user check and do not catch exceptions; NO_ERROR means
        // the request was handed off.
        CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    protected CloudKitError stopAllBackupMetaDataInner(int stopReason, int bizErrorCode) {
        if (stopReason != 1 &&
                stopReason != 2) {
            AldaTorLogUtil.logInfo(TAG, "stopAllBackupMetaDataInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopAllBackupMetaDataInner" + LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        // Stops backups only; recoveries keep running.
        CloudMetaDataSyncMgr.stopAllBackup(stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    protected CloudKitError stopAllRecoveryMetaDataInner(int stopReason, int bizErrorCode) {
        if (stopReason != 1 &&
                stopReason != 2) {
            AldaTorLogUtil.logInfo(TAG, "stopAllRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before mCloudSyncService stopAllRecoveryMetaData" + LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        // Stops recoveries only; backups keep running.
        CloudMetaDataSyncMgr.stopAllRecovery(stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    protected CloudKitError stopBackupMetaDataByDataTypeInner(CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // The stop reason must be 1 or 2 and the data type non-null; scope is every backup of that
        // data type.
        if (cloudDataType == null || (stopReason != 1 && stopReason != 2)) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopBackupMetaDataByDataTypeInner cloudDataType:" + cloudDataType +
                LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    protected CloudKitError stopBackupMetaDataByModuleInner(String module, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // Narrows the stop to one module within the data type; an empty module string is rejected.
        if (TextUtils.isEmpty(module) || cloudDataType == null ||
                (stopReason != 1 && stopReason != 2)) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopBackupMetaDataByModule" + " module:" + module + LOG_CLOUD_DATATYPE + cloudDataType +
                LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        // The manager takes the data type before the module, the reverse of this method's own
        // parameter order.
        CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    protected CloudKitError stopBackupMetaDataInner(String module, String zone, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // Narrowest backup stop: module, zone and data type must all be present.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null ||
                (stopReason != 1 && stopReason != 2)) {
            AldaTorLogUtil.logInfo(TAG, "stopBackupMetaDataInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopBackupMetaDataInner" + " module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType
                + LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        // Again the manager's order is data type, module, zone, unlike this method's parameters.
        CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    protected CloudKitError stopRecoveryMetaDataByDataTypeInner(
            CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // Stops every recovery of the given data type when the stop reason is 1 or 2.
        if (cloudDataType == null || (stopReason != 1
                && stopReason != 2)) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryMetaDataByDataTypeInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopRecoveryMetaDataByDataTypeInner cloudDataType:" + cloudDataType +
                LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModuleInner(String module, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // Same checks as the module backup stop, applied to recovery instead.
        if (TextUtils.isEmpty(module) || cloudDataType == null ||
                (stopReason != 1 && stopReason != 2)) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryMetaDataByModuleInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before  stopRecoveryMetaDataByModuleInner" + " module:" + module + LOG_CLOUD_DATATYPE + cloudDataType +
                LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        // Data type comes before module in the manager call.
        CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaDataInner(String module, String zone, CloudDataType cloudDataType, int stopReason, int bizErrorCode) {
        // Narrowest recovery stop, scoped by module, zone and data type together.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null ||
                (stopReason != 1 && stopReason != 2)) {
            AldaTorLogUtil.logInfo(TAG, "stopRecoveryMetaDataInner, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        AldaTorLogUtil.logInfo(TAG, "before stopRecoveryMetaDataInner" + " module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE
                + cloudDataType + LOG_STOP_TYPE + stopReason + LOG_BIZ_SUBCODE + bizErrorCode);
        // Forwards in data type, module, zone order; any exception from the manager reaches the
        // caller.
        CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, stopReason, bizErrorCode);
        return CloudKitError.NO_ERROR;
    }
}
