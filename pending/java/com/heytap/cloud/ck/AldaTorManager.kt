/*
 * Wraps CloudSyncManager behind one lazily created singleton that sets up the sync SDK once and
 * then forwards backup and drive calls to it. Building the instance first fills any missing
 * application or account agent in CloudInitParamConfigMgr. It then builds a CloudConfig for the
 * current CloudEnv and initialises CloudSyncManager with it. Most methods pass straight through to
 * CloudSyncManager.getInstance(). Results from space applications, file transfers and existence
 * checks also pass through handleSubServerError, which reports a sub-server 403 to AccountManager.
 */
package com.heytap.cloud.ck

import h9.AppConfig

import app.account2.AccountManager
import android.app.Application
import androidx.annotation.WorkerThread
import app.support.AppContextHolder
import bridge.CloudKitBridge
import com.heytap.cloud.privacyapi.PrivacyApi
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType
import com.cloud.base.commonsdk.cloudconfig.CloudConfig
import com.heytap.cloudkit.libcommon.config.CloudEnv
import com.heytap.cloudkit.libcommon.config.CloudLogLevel
import com.heytap.cloudkit.libcommon.config.CloudRepeatFileConfig
import com.heytap.cloudkit.libcommon.config.a_2
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.DownloadThumbResult
import com.heytap.cloudkit.libsync.ext.ICloudApplySpaceCallback
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import logging.Logger
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class AldaTorManager private constructor() {

    /**
     * ensureInitParams must run before initSync, because initSync reads application and
     * accountAgent from CloudInitParamConfigMgr.
     */
    init {
        ensureInitParams()
        initSync()
    }

    private fun ensureInitParams() {
        val cloudInitParamMgr = CloudInitParamConfigMgr
        // Values that are already set are kept, so only a missing field gets a default.
        if (cloudInitParamMgr.application == null) {
            // The cast throws if the held context is not an Application.
            cloudInitParamMgr.application = AppContextHolder.getContext() as Application
            Logger.info("AldaTorManager", "ensureCloudInitParamReady: application is null, set CloudInitParamConfigMgr " +
                    "application")
        }
        if (cloudInitParamMgr.accountAgent == null) {
            cloudInitParamMgr.accountAgent = AccountAgent()
            Logger.info("AldaTorManager", "ensureCloudInitParamReady: account agent is null, set CloudInitParamConfigMgr " +
                    "account agent")
        }
    }

    /**
     * A null error, or any code other than 403, does nothing, so callers can pass results through
     * without checking them first.
     */
    private fun handleSubServerError(error: CloudKitError?) {
        // a 403 from the sub server is handed to the account side
        if (error?.subServerErrorCode == 403) {
            AccountManager.getInstance().onSubServerForbidden()
        }
    }

    private fun initSync() {
        val cloudEnv = CloudInitParamConfigMgr.cloudEnv
        // RELEASE and PRE share the release config, DEV uses the dev config, and any other env,
        // null included, gets the fallback config.
        val appConfig: com.heytap.cloud.ck.AppConfig =
            if (cloudEnv == CloudEnv.RELEASE || cloudEnv == CloudEnv.PRE) {
                AppConfigs.releaseConfig
            } else if (cloudEnv == CloudEnv.DEV) {
                AppConfigs.devConfig
            } else {
                AppConfigs.fallbackConfig
            }
        // SDK console output follows the app's own logging switch: INFO when logging is on, NONE
        // otherwise.
        val aldaTorLevel: CloudLogLevel = if (Logger.isLogEnabled) CloudLogLevel.LEVEL_INFO else CloudLogLevel.LEVEL_NONE
        // Plain HTTP is allowed only in the DEV env.
        val isEnableHttp = cloudEnv == CloudEnv.DEV
        val module = "cloudBackup"
        // The two backup entries share the file and slice counts from AppConfigs and differ only
        // in direction. The drive entries below fix the slice count at 4 and take separate upload
        // and download file counts.
        val backupUpParallel = a_2(module,
            CloudIOType.UPLOAD, AppConfigs.backupParallelFileCount, AppConfigs.backupParallelSliceCount, 100)
        val backupDownParallel = a_2(module,
            CloudIOType.DOWNLOAD, AppConfigs.backupParallelFileCount, AppConfigs.backupParallelSliceCount, 100)
        val driveUpParallel = a_2("ocloudDrive",
            CloudIOType.UPLOAD, AppConfigs.driveUploadParallelFileCount, 4, 100)
        val driveDownParallel = a_2("ocloudDrive",
            CloudIOType.DOWNLOAD, AppConfigs.driveDownloadParallelFileCount, 4, 100)
        // Besides the module parallel entries, the builder sets a global parallel file count of 2
        // and slice count of 4. The literal values for local space, repeat files, expiry and
        // buffer size are passed as they stand.
        val initBuilder =
            CloudConfig.Builder(CloudInitParamConfigMgr.application).setAppId(appConfig.appId).setAppPkgId(
                appConfig.appPkgId
            ).setAppKey(appConfig.appKey).setAppSecretKey(appConfig.appSecretKey).setEnableHttp(isEnableHttp)
                .setEnv(cloudEnv).setParallelFileCount(2)
                .setParallelSliceCount(4)
                .setMaxWaitFileCount(100).setModuleStorageInternalDir(module)
                .setModuleStorageInternalDir("cloudBackupApk")
                .setModuleStorageInternalDir("backupApkLogo")
                .addCloudModuleParallelConfig(backupUpParallel).addCloudModuleParallelConfig(backupDownParallel)
                .addCloudModuleParallelConfig(driveUpParallel).addCloudModuleParallelConfig(driveDownParallel)
                .setMinAvailableLocalSpace(2147483648L)
                .setRepeatFileInOneDayConfig(CloudRepeatFileConfig(
                    1000,
                    60)).setFileExpiredDay(3).setUploadBufferSize(
                    65536
                ).setConsoleLogLevel(aldaTorLevel)
        val initParams: CloudConfig = initBuilder.build()
        // The account agent given here is the one ensureInitParams guaranteed, so the SDK never
        // starts without it.
        CloudSyncManager.getInstance().init(initParams, CloudInitParamConfigMgr.accountAgent)
        // The CTA flag is read from PrivacyApi once at init. The companion setEnableCtaRequest can
        // change it later.
        CloudSyncManager.getInstance().setEnableCtaRequest(PrivacyApi.isCtaRequestEnabled())
        Logger.info(
            "AldaTorManager", "initSync env: " + cloudEnv + " BACKUP_PARALLEL_FILE_COUNT:" +
                    AppConfigs.backupParallelFileCount + "BACKUP_PARALLEL_SLICE_COUNT:" +
                    AppConfigs.backupParallelSliceCount
        )
    }

    /**
     * Wraps a caller's transfer listener so that every finished transfer is also checked for a
     * sub-server 403.
     */
    private class IoFileListenerAdapter(private val listener: CloudIOFileListener, private val manager: AldaTorManager) : CloudIOFileListener {

        override fun onProgress(cloudIoFile: CloudIOFile, type: CloudDataType, progress: Double) {
            listener.onProgress(cloudIoFile, type, progress)
        }

        /**
         * The caller's listener sees the result before the 403 is handed to AccountManager.
         */
        override fun onFinish(cloudIoFile: CloudIOFile, type: CloudDataType, aldaTorError: CloudKitError) {
            listener.onFinish(cloudIoFile, type, aldaTorError)
            manager.handleSubServerError(aldaTorError)
        }

    }

    /**
     * Does for space-application results what IoFileListenerAdapter does for transfers. The
     * caller's callback runs first, then the error check.
     */
    private class ApplySpaceCallbackAdapter(private val callback: ICloudApplySpaceCallback, private val manager: AldaTorManager) : ICloudApplySpaceCallback {

        override fun onResult(result: CloudApplySpaceResult?) {
            callback.onResult(result)
            manager.handleSubServerError(result?.aldaTorError)
        }

    }

    fun log(message: String) {
        CloudKitBridge.log(message)
    }

    @WorkerThread
    fun onPush(pushContent: String) {
        CloudKitBridge.handlePush(pushContent)
    }

    @WorkerThread
    fun setForceSyncMark2(forceSyncMark: Boolean) {
        // Same SDK call as cancelServerLimit, but here the caller picks the value.
        CloudSyncManager.getInstance().setForceSyncMark(forceSyncMark)
    }

    @WorkerThread
    fun startService() {
        // The returned result is only logged and never given back to the caller.
        val result = CloudSyncManager.getInstance().startCloudSyncService()
        Logger.info("AldaTorManager", "startService result: $result")
    }

    @WorkerThread
    fun onAccountLogout() {
        Logger.info("AldaTorManager", "onAccountLogout")
        CloudSyncManager.getInstance().clearUserDataOnLogout()
    }

    @WorkerThread
    fun applySpace2(
        module: String,
        cloudDataType: CloudDataType,
        cloudApplySpaceRequest: CloudApplySpaceRequest,
        cloudApplySpaceCallback: ICloudApplySpaceCallback
    ) {
        // The caller's callback is wrapped, so a 403 in the result reaches AccountManager after
        // the callback returns.
        CloudSyncManager.getInstance()
            .applySpace(module, cloudDataType, cloudApplySpaceRequest, ApplySpaceCallbackAdapter(cloudApplySpaceCallback, this))
    }

    @WorkerThread
    fun releaseSpace2(module: String, cloudDataType: CloudDataType, spaceIds: List<String>): Boolean =
        CloudSyncManager.getInstance().releaseSpace(module, cloudDataType, spaceIds)

    @WorkerThread
    fun deleteTransferFile2(cloudIOFile: CloudIOFile, cloudDataType: CloudDataType): CloudKitError =
        CloudSyncManager.getInstance().deleteTransferFile(cloudIOFile, cloudDataType)

    @WorkerThread
    fun deleteTransferFilesByModule2(module: String): CloudKitError =
        CloudSyncManager.getInstance().deleteTransferFilesByModule(module)

    @WorkerThread
    fun isFilesExist2(
        module: String,
        cloudDataType: CloudDataType,
        cloudFileExistRequest: CloudFileExistRequest
    ): CloudFilesInCloudResult {
        // This is the only synchronous result that gets the 403 check. It is returned unchanged
        // after the check.
        val filesExistResult = CloudSyncManager.getInstance().isFilesExist(module, cloudDataType, cloudFileExistRequest)
        handleSubServerError(filesExistResult?.aldaTorError)
        return filesExistResult
    }

    @WorkerThread
    fun transferFile2(
        file: CloudIOFile,
        cloudDateType: CloudDataType,
        listener: CloudIOFileListener
    ) {
        // Progress reaches the caller unchanged. Only onFinish adds the 403 check.
        CloudSyncManager.getInstance()
            .transferFile(file, cloudDateType, IoFileListenerAdapter(listener, this))
    }

    /**
     * Unlike stopTransferTask, this returns the raw CloudKitError and lets the caller choose the
     * data type.
     */
    @WorkerThread
    fun stopTransferFile2(
        cloudIOFile: CloudIOFile,
        cloudDataType: CloudDataType,
        stopType: Int
    ): CloudKitError =
        CloudSyncManager.getInstance().stopTransferFile(cloudIOFile, cloudDataType, stopType)

    @WorkerThread
    fun stopTransferFilesByModule2(module: String, stopType: Int): CloudKitError =
        CloudSyncManager.getInstance().stopTransferFilesByModule(module, stopType)

    @WorkerThread
    fun getThumbDownloadCall2(
        file: CloudIOFile,
        cloudDateType: CloudDataType
    ): Call<ResponseBody> = CloudSyncManager.getInstance().getThumbDownloadCall(file, cloudDateType)

    @WorkerThread
    fun parseDownloadResponse2(
        response: Response<ResponseBody>,
        cloudIOFile: CloudIOFile,
        cloudDataType: CloudDataType
    ): DownloadThumbResult =
        CloudSyncManager.getInstance().parseDownloadResponse(response, cloudIOFile, cloudDataType)

    /**
     * The type is always PRIVATE, and the result becomes a boolean. For example,
     * stopTransferTask(file) calls stopTransferFile(file, PRIVATE, 1, 0) and returns true only
     * when it yields NO_ERROR.
     */
    @WorkerThread
    fun stopTransferTask(file: CloudIOFile, stopType: Int = 1,
                         limitCode: Int = 0): Boolean {
        Logger.info("AldaTorManager", "stopTransferTask file:$file, stopType:$stopType, limitCode:$limitCode")
        return CloudSyncManager.getInstance().stopTransferFile(file, CloudDataType.PRIVATE, stopType, limitCode) ==
                CloudKitError.NO_ERROR
    }

    @WorkerThread
    fun setIOSpeedLimiter2() {
        Logger.info("AldaTorManager", "setIOSpeedLimiter")
        // The limiter values are fixed here. cancelIOSpeedLimiter2 removes the limiter again.
        CloudSyncManager.getInstance().setIOSpeedLimiter(0.5, 250.0, 100.0)
    }

    @WorkerThread
    fun cancelIOSpeedLimiter2() {
        Logger.info("AldaTorManager", "cancelIOSpeedLimiter")
        CloudSyncManager.getInstance().cancelIOSpeedLimiter()
    }

    @WorkerThread
    fun cancelServerLimit() {
        Logger.info("AldaTorManager", "cancelServerLimit")
        // Lifting the server limit is done by setting the force-sync mark to true, as
        // setForceSyncMark2(true) would.
        CloudSyncManager.getInstance().setForceSyncMark(true)
    }

    companion object {

        /**
         * The first thread to read instance runs the constructor, and with it the whole SDK init,
         * exactly once. Other threads block until it finishes.
         */
        val instance: AldaTorManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AldaTorManager()
        }

        /**
         * Goes straight to CloudSyncManager without touching instance, so calling it does not
         * trigger the init above.
         */
        fun setEnableCtaRequest(isEnable: Boolean) {
            CloudSyncManager.getInstance().setEnableCtaRequest(isEnable)
        }
    }

}
