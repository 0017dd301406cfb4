/*
 * Wraps a single, lazily created cloud-sync SDK client. Creating the singleton first registers a
 * logout listener, then builds the SDK configuration and initializes CloudSyncManager. After that,
 * every instance method forwards to CloudSyncManager.getInstance(). Transfer listeners and
 * space-apply callbacks are wrapped in private forwarding classes before the SDK receives them.
 * The companion holds the singleton, several aliases for it and for the support checks, and the
 * checks themselves, which read a target app's manifest metadata. Negative or failed Aldator
 * checks are reported at most once per package, on a background thread, and only on Android 14 or
 * above.
 */
package com.heytap.cloud.ck.api

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.account2.AccountAgent
import app.auth.cloud.CheckSupportErrorReporter
import app.auth.cloud.CloudAuthProvider
import app.auth.cloud.AldaTorAccountHelper
import app.auth.cloud.AldaTorConfig
import app.context.GlobalContext
import app.environment.EnvironmentConfig
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.pure.util.BuildVersionUtils
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.config.CloudEnv
import com.heytap.cloudkit.libcommon.config.CloudLogLevel
import com.heytap.cloudkit.libcommon.config.CloudModuleParallelConfig
import com.heytap.cloudkit.libcommon.config.CloudRepeatFileConfig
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
import log.AldaTorLogUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import track.CloudTrackManagerV3
import thread.ThreadUtils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * cloud sdk manager
 *
 * 上传策略：
 *  - sdk 内部存在多个文件在同一时刻对同一个模块进行上传的时候，并发数=2，分片并发数=4，最大等待数上限=100。
 *  - 并发数用于控制同时进行上传/下载多少个文件。分片数用于控制每个文件在上传时，同时开启多少个分片进行上传。
 */
class AldaTorManager private constructor() {

    /**
     * This is created on first read, which happens at the init call in initSync. It is declared
     * above the init block because property initializers and init blocks run in source order, so
     * the delegate must already exist when that block executes.
     */
    private val accountAgentImpl: AccountAgent by lazy {
        CloudAuthProvider()
    }

    /**
     * The first true check wins, so an environment flagged as both dev and test resolves to TEST1.
     * Dev maps to TEST1 and test maps to DEV. Anything that is not dev, test or pre falls back to
     * RELEASE.
     */
    private fun resolveEnv(): CloudEnv {
        return when {
            EnvironmentConfig.isDevEnvironment() -> CloudEnv.TEST1
            EnvironmentConfig.isTestEnvironment() -> CloudEnv.DEV
            EnvironmentConfig.isPreEnvironment() -> CloudEnv.PRE
            else -> CloudEnv.RELEASE
        }
    }

    /**
     * This runs only while the companion's lazy builds the singleton. The logout listener is
     * registered before the SDK is configured and initialized.
     */
    init {
        initContext()
        initSync()
    }

    private fun initSync() {
        val env = resolveEnv()
        // The key set follows the resolved env. TEST1 (the dev environment) takes the fallback
        // keys, DEV (the test environment) takes the default keys, and PRE or RELEASE take the alt
        // keys.
        val keyConfigConfig = when (env) {
            CloudEnv.TEST1 -> {
                AldaTorConfig.fallbackKeyConfig
            }

            CloudEnv.DEV -> {
                AldaTorConfig.defaultKeyConfig
            }

            else -> {
                AldaTorConfig.altKeyConfig
            }
        }
        // SDK console logging is at INFO only when the app's own CloudLog printing is enabled;
        // otherwise it is silenced.
        val cloudLogLevel =
            if (CloudLog.printLogEnabled) CloudLogLevel.LEVEL_INFO else CloudLogLevel.LEVEL_NONE
        // Plain HTTP is enabled only for CloudEnv.DEV, which resolveEnv picks for the test
        // environment.
        val isEnableHttp = env == CloudEnv.DEV
        // sync backup config
        val parConfigBackupUpload = CloudModuleParallelConfig(
            "cloudBackup",
            CloudIOType.UPLOAD,
            AldaTorConfig.parallelFileCount,
            AldaTorConfig.parallelSliceCount,
            100
        )
        // The backup module takes both its file and slice counts from AldaTorConfig. The drive
        // module below takes file counts from AldaTorConfig but fixes slices at 4. Every module
        // caps waiting files at 100.
        val parConfigBackupDown = CloudModuleParallelConfig(
            "cloudBackup",
            CloudIOType.DOWNLOAD,
            AldaTorConfig.parallelFileCount,
            AldaTorConfig.parallelSliceCount,
            100
        )
        // ocloud drive config
        val parConfigCloudDriveUpload = CloudModuleParallelConfig(
            "ocloudDrive",
            CloudIOType.UPLOAD,
            AldaTorConfig.uploadConcurrency,
            4,
            100
        )
        val parConfigCloudDriveDown = CloudModuleParallelConfig(
            "ocloudDrive",
            CloudIOType.DOWNLOAD,
            AldaTorConfig.downloadConcurrency,
            4,
            100
        )
        // The context must be the Application object, or the cast throws ClassCastException. The
        // global counts set here (2 files, 4 slices, 100 waiting) match the class doc. The
        // per-module configs added below carry their own counts for cloudBackup and ocloudDrive.
        val cloudConfig = CloudConfig.Builder(GlobalContext.getContext() as Application)
            .setAppId(keyConfigConfig.appId)// appId
            .setAppPkgId(keyConfigConfig.appPkgId)// appPkgId
            .setAppKey(keyConfigConfig.appKey)// APPKEY
            .setAppSecretKey(keyConfigConfig.appSecretKey)// 授权密钥
            .setEnableHttp(isEnableHttp)
            .setEnv(env)
            .setParallelFileCount(2)
            .setParallelSliceCount(4)
            .setMaxWaitFileCount(100)
            .setModuleStorageInternalDir("cloudBackup")
            .setModuleStorageInternalDir("cloudBackupApk")
            .setModuleStorageInternalDir("backupApkLogo")
            .addCloudModuleParallelConfig(parConfigBackupUpload)
            .addCloudModuleParallelConfig(parConfigBackupDown)
            .addCloudModuleParallelConfig(parConfigCloudDriveUpload)
            .addCloudModuleParallelConfig(parConfigCloudDriveDown)
            .setMinAvailableLocalSpace(2147483648L)
            .setRepeatFileInOneDayConfig(
                CloudRepeatFileConfig(
                    1000,
                    60
                )
            )
            .setFileExpiredDay(3)
            .setUploadBufferSize(65536)
            .setConsoleLogLevel(cloudLogLevel)
            .build()
        // Every later CloudSyncManager.getInstance() call in this class depends on this init.
        // Instance methods can only be reached through the constructed singleton, so init has
        // always run by then.
        CloudSyncManager.getInstance().init(cloudConfig, accountAgentImpl)
        CloudSyncManager.getInstance().setEnableCtaRequest(true)
        // This records the chosen env and the backup parallel counts once per successful
        // construction.
        CloudLog.warn(
            "AldaTorManager",
            "initSync env: " +
                    env +
                    " BACKUP_PARALLEL_FILE_COUNT:" +
                    AldaTorConfig.parallelFileCount +
                    "BACKUP_PARALLEL_SLICE_COUNT:" +
                    AldaTorConfig.parallelSliceCount
        )
    }

    /**
     * The global context is used as is; nothing here checks it for null.
     */
    private fun initContext() {
        val application = GlobalContext.getContext()
        AldaTorAccountHelper.registerLogoutListener(application)
    }

    @WorkerThread
    fun transferFile2(
        file: CloudIOFile,
        cloudDateType: CloudDataType,
        listener: CloudIOFileListener
    ) {
        // The SDK receives a CloudIOFileListenerWrapper, not the caller's listener. Progress and
        // finish events reach the caller through it unchanged.
        CloudSyncManager.getInstance()
            .transferFile(file, cloudDateType, CloudIOFileListenerWrapper(listener))
    }

    @WorkerThread
    fun getThumbDownloadCall2(
        file: CloudIOFile,
        cloudDateType: CloudDataType
    ): Call<ResponseBody> {
        // This returns the SDK's Retrofit Call without executing it. The caller runs it and can
        // pass the Response to parseDownloadResponse2 with the same file and data type.
        return CloudSyncManager.getInstance().getThumbDownloadCall(file, cloudDateType)
    }

    @WorkerThread
    fun handlePushContent(pushContent: String) {
        AldaTorLogUtil.checkPushData(pushContent)
    }

    @WorkerThread
    fun applySpace2(
        module: String,
        cloudDataType: CloudDataType,
        cloudApplySpaceRequest: CloudApplySpaceRequest,
        cloudApplySpaceCallback: ICloudApplySpaceCallback
    ) {
        // The caller's callback is wrapped in CloudApplySpaceCallbackWrapper before the SDK sees
        // it, and the result is forwarded untouched.
        CloudSyncManager.getInstance()
            .applySpace(
                module,
                cloudDataType,
                cloudApplySpaceRequest,
                CloudApplySpaceCallbackWrapper(cloudApplySpaceCallback)
            )
    }

    @WorkerThread
    fun cancelIOSpeedLimiter2() {
        CloudLog.warn("AldaTorManager", "cancelIOSpeedLimiter")
        // This undoes the limiter that setIOSpeedLimiter2 installs with fixed arguments.
        CloudSyncManager.getInstance().cancelIOSpeedLimiter()
    }

    @WorkerThread
    fun cancelServerLimit() {
        CloudLog.warn("AldaTorManager", "cancelServerLimit")
        // This makes the same SDK call as setForceSyncMark2(true). The companion's
        // cancelServerLimit() does not reach this method; it only returns the instance.
        CloudSyncManager.getInstance().setForceSyncMark(true)
    }

    @WorkerThread
    fun deleteTransferFile2(cloudIOFile: CloudIOFile, cloudDataType: CloudDataType): CloudKitError {
        // The CloudKitError is returned as given; callers compare it with NO_ERROR, as
        // stopTransferTask does.
        return CloudSyncManager.getInstance().deleteTransferFile(cloudIOFile, cloudDataType)
    }

    @WorkerThread
    fun deleteTransferFilesByModule2(module: String): CloudKitError {
        return CloudSyncManager.getInstance().deleteTransferFilesByModule(module)
    }

    fun getLocalSpaceTrackDirectories(): Map<String, List<String>>? {
        return try {
            val context = GlobalContext.getContext()
            // 获取 AldaTor 本地空间信息的目录，需要追踪, 包括：
            // /storage/emulated/0/Android/data/${applicationId}/files/aldator_file/download
            // /data/data/{applicationId}/files/aldator_file/download
            val paths = ArrayList<String>()
            // getExternalFilesDir returns null when external storage is unavailable. The ?. then
            // passes a null path on, and only a null result from getSubDirectoryPaths is skipped.
            val externalFilesDir = context.getExternalFilesDir("aldator_file/download")
            FileUtil.getSubDirectoryPaths(externalFilesDir?.absolutePath, 1)?.let {
                paths.addAll(it)
            }
            FileUtil.getSubDirectoryPaths(
                context.filesDir.absolutePath + File.separator + "aldator_file/download",
                1
            )?.let {
                paths.addAll(it)
            }
            // Both sources are merged under the single key cloud_kit_file. If neither yields
            // paths, the list is empty rather than null.
            mapOf("cloud_kit_file" to paths)
        } catch (ex: Exception) {
            // Any exception, including one from getContext, gives null instead of a partly filled
            // map.
            AldaTorLogUtil.logError("AldaTorManager", "getLocalSpaceTrackDirectories error: ${ex.message}")
            null
        }
    }

    @WorkerThread
    fun isFilesExist2(
        module: String,
        cloudDataType: CloudDataType,
        cloudFileExistRequest: CloudFileExistRequest
    ): CloudFilesInCloudResult {
        // This is a synchronous query; the result object comes straight from the SDK.
        return CloudSyncManager.getInstance()
            .isFilesExist(module, cloudDataType, cloudFileExistRequest)
    }

    @WorkerThread
    fun onAccountLogout() {
        CloudLog.warn("AldaTorManager", "onAccountLogout")
        // This asks the SDK to drop the signed-in user's data; nothing in this class is reset
        // here.
        CloudSyncManager.getInstance().clearUserDataOnLogout()
    }

    @WorkerThread
    fun parseDownloadResponse2(
        response: Response<ResponseBody>,
        cloudIOFile: CloudIOFile,
        cloudDataType: CloudDataType
    ): DownloadThumbResult {
        // This pairs with getThumbDownloadCall2: the response from that Call is turned into a
        // DownloadThumbResult.
        return CloudSyncManager.getInstance().parseDownloadResponse(response, cloudIOFile, cloudDataType)
    }

    @WorkerThread
    fun releaseSpace2(
        module: String,
        cloudDataType: CloudDataType,
        spaceIds: List<String>
    ): Boolean {
        // The SDK's Boolean is returned unchanged.
        return CloudSyncManager.getInstance().releaseSpace(module, cloudDataType, spaceIds)
    }

    fun logMessage(message: String) {
        // This goes through AldaTorLogUtil's reporting path, not through CloudLog.
        AldaTorLogUtil.reportUploadDefault(message)
    }

    @WorkerThread
    fun setForceSyncMark2(forceSyncMark: Boolean) {
        CloudSyncManager.getInstance().setForceSyncMark(forceSyncMark)
    }

    @WorkerThread
    fun setIOSpeedLimiter2() {
        CloudLog.warn("AldaTorManager", "setIOSpeedLimiter")
        // The arguments are fixed. cancelIOSpeedLimiter2 removes the limiter again.
        CloudSyncManager.getInstance().setIOSpeedLimiter(0.5, 250.0, 100.0)
    }

    @WorkerThread
    fun startService() {
        // startCloudSyncService() is evaluated while the message string is built, so the service
        // starts before warn runs, whether or not the log prints.
        CloudLog.warn(
            "AldaTorManager",
            "startService result: " + CloudSyncManager.getInstance().startCloudSyncService()
        )
    }

    @WorkerThread
    fun stopTransferFile2(
        cloudIOFile: CloudIOFile,
        cloudDataType: CloudDataType,
        stopType: Int
    ): CloudKitError {
        // stopType is passed through unchecked; no limit code is sent, unlike stopTransferTask.
        return CloudSyncManager.getInstance().stopTransferFile(cloudIOFile, cloudDataType, stopType)
    }

    @WorkerThread
    fun stopTransferFilesByModule2(module: String, stopType: Int): CloudKitError {
        // This stops every transfer of the module with one stopType; the SDK's error is returned
        // as is.
        return CloudSyncManager.getInstance().stopTransferFilesByModule(module, stopType)
    }

    @WorkerThread
    fun stopTransferTask(
        file: CloudIOFile,
        stopType: Int = 1,
        limitCode: Int = 0
    ): Boolean {
        CloudLog.warn(
            "AldaTorManager",
            "stopTransferTask file:$file, stopType:$stopType, limitCode:$limitCode"
        )
        // The data type is always PRIVATE, stopType defaults to 1 and limitCode to 0. Any error
        // other than NO_ERROR collapses to false.
        return CloudSyncManager.getInstance()
            .stopTransferFile(file, CloudDataType.PRIVATE, stopType, limitCode) == CloudKitError.NO_ERROR
    }

    companion object {
        /**
         * SYNCHRONIZED lets concurrent first calls build only one manager. If the constructor
         * throws, the lazy stays uninitialized and the next access tries again.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AldaTorManager()
        }

        val instance: AldaTorManager
            /**
             * The JvmName keeps this getter from clashing on the JVM with the explicit
             * getInstance() function below.
             */
            @JvmName("instanceValue") get() = instanceLazy.value

        /** The forms callers write for the instance. */
        @JvmStatic
        fun getInstance(): AldaTorManager = instanceLazy.value

        /**
         * This returns the same singleton as getInstance() and triggers no SDK call.
         */
        fun cancelServerLimit(): AldaTorManager = instanceLazy.value

        /** The forms callers write for isSupportAldator. */
        @JvmStatic
        fun isSupported(context: Context, packageName: String): Boolean = isSupportAldator(context, packageName)

        @JvmStatic
        fun checkModuleIsSupport(context: Context, packageName: String): Boolean = isSupportAldator(context, packageName)

        @JvmStatic
        fun isCkModule(context: Context, packageName: String): Boolean = isSupportAldator(context, packageName)

        @JvmStatic
        fun isAldaTorPackage(context: Context, packageName: String): Boolean = isSupportAldator(context, packageName)

        @JvmStatic
        fun isAtlasAldaTorPackage(context: Context, packageName: String): Boolean = isSupportAldator(context, packageName)

        @JvmStatic
        fun isSupportedByAtlas(context: Context, packageName: String): Boolean = isSupportAldator(context, packageName)

        /**
         * This alias reaches the share-album check, not the Aldator check.
         */
        @JvmStatic
        fun isSupportAldatorShareAlbumSync(context: Context, packageName: String): Boolean =
            isSupportShareAlbumSync(context, packageName)

        /**
         * 检测应用是否支持 aldator，通过 metadata 元素判断
         */
        @JvmStatic
        fun isSupportAldator(context: Context, packageName: String): Boolean {
            return checkSupportAldator(context, packageName)
        }

        /**
         * 检测支持 ocloudDrive 共享相册
         */
        @JvmStatic
        fun isSupportShareAlbumSync(context: Context, packageName: String): Boolean {
            return checkSupportShareAlbumSync(context, packageName)
        }

        /**
         * 检测支持备份能力，通过metadata元素判断
         *
         * @param context     上下文
         * @param packageName 支持备份的包名
         * @param module      要判断的模块名
         */
        fun isSupportSyncBackup(context: Context, packageName: String, module: String): Boolean {
            // The module name becomes the metaData argument, matched as a substring.
            return checkSupportSyncBackup(context, packageName, module)
        }

        private fun checkSupportAldator(context: Context, packageName: String): Boolean {
            var support = false

            // A null-free but empty name returns false without tracking any error.
            if (TextUtils.isEmpty(packageName)) {
                CloudLog.warn("AldaTorManager", "isSupportAldator false packageName isEmpty")
                return false
            }
            try {
                val info = context.packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // Bundle.getInt yields 0 for a missing key, and a null metaData bundle yields
                // null. For example, a value of 1 means supported, while 0 or an absent key gives
                // false and is tracked.
                val cloudMetaDataValue = info.metaData?.getInt("com.heytap.cloudkit.sdk")
                support = cloudMetaDataValue != null && cloudMetaDataValue >= 1
                if (!support) {
                    CloudLog.warn(
                        "AldaTorManager",
                        "isSupportAldator false cloudMetaDataValue:$cloudMetaDataValue packageName:$packageName"
                    )
                    // A negative result is reported with no exception.
                    trackSupportError(packageName, null)
                }
            } catch (e: Exception) {
                // Any exception, such as NameNotFoundException for an uninstalled package, gives
                // false and is tracked with that exception.
                CloudLog.error("AldaTorManager", "getPackageManager.getPackageInfo exception $packageName")
                trackSupportError(packageName, e)
            }
            return support
        }

        private fun checkSupportShareAlbumSync(context: Context, packageName: String): Boolean {
            var support = false
            if (TextUtils.isEmpty(packageName)) {
                CloudLog.warn("AldaTorManager", "isSupportAldatorShareAlbumSync false packageName isEmpty")
                return false
            }
            try {
                val info = context.packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // Same rule as checkSupportAldator: a missing key reads as 0, and support needs
                // at least 1. Nothing is reported through trackSupportError here.
                val cloudMetaDataValue = info.metaData?.getInt("com.heytap.cloudkit.sharealbum")
                support = cloudMetaDataValue != null && cloudMetaDataValue >= 1
                if (!support) {
                    CloudLog.warn(
                        "AldaTorManager",
                        "isSupportAldatorShareAlbumSync false cloudMetaDataValue:$cloudMetaDataValue packageName:$packageName"
                    )
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Only NameNotFoundException is caught here. Any other exception from the lookup
                // propagates to the caller.
                CloudLog.error("AldaTorManager", "isSupportAldatorShareAlbumSync.getPackageInfo exception")
            }
            return support
        }

        /**
         * Support is a substring test on a string value. With value "ab,cd", module "cd" returns
         * true, and so does "b". A null package, a missing or non-string key, or any Throwable
         * gives false.
         */
        private fun checkSupportSyncBackup(
            context: Context,
            packageName: String?,
            metaData: String
        ): Boolean {
            try {
                if (packageName != null) {
                    val info = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    val cloudMetaDataValue =
                        info.metaData?.getString("com.heytap.cloudkit.sdk.support_backup")
                    CloudLog.warn(
                        "AldaTorManager",
                        "isSupportSyncBackup cloudMetaDataValue:$cloudMetaDataValue packageName:$packageName"
                    )
                    if (cloudMetaDataValue?.contains(metaData) == true) {
                        return true
                    }
                }
            } catch (e: Throwable) {
                CloudLog.error("AldaTorManager", "isSupportSyncBackup getApplicationInfo exception$packageName")
            }
            return false
        }

        // packages whose support error has already been reported
        private val trackedPackages = ConcurrentHashMap.newKeySet<String>()

        private fun trackSupportError(packageName: String, e: Exception?) {
            // add returns false when the package is already present. Since the set is never
            // cleared here, each package is reported at most once per process.
            if (!trackedPackages.add(packageName)) {
                return
            }
            CloudLog.warn("AldaTorManager", "trackAldatorSupportError $packageName")
            // The version lookup and the upload run off the calling thread.
            ThreadUtils.runOnBackground {
                reportSupportError(packageName, e)
            }
        }

        private fun reportSupportError(packageName: String, e: Exception?) {
            // runCatching swallows any reporting failure. Because runCatching is inline, the
            // return below exits reportSupportError itself.
            runCatching {
                // Below Android 14 nothing is sent, yet the package stays in trackedPackages, so
                // it is never reported later.
                if (!BuildVersionUtils.isAndroid14OrAbove()) {
                    return
                }
                val versionName = ThirdAppInfoHelper.getVersionName(GlobalContext.getContext(), packageName)
                // This is an empty string when there is no exception or the exception has no
                // message.
                val errorMsg = e?.message ?: ""
                CloudTrackManagerV3.getInstance().upload2(
                    CheckSupportErrorReporter.buildCheckSupportErrorMap(
                        module = "",
                        bizPackage = packageName,
                        bizAppVersion = versionName,
                        errorMsg = errorMsg
                    )
                )
            }
        }

    }

    /**
     * Both callbacks are forwarded unchanged with the same arguments. The SDK holds this wrapper,
     * not the caller's listener.
     */
    private class CloudIOFileListenerWrapper(private val cloudIOFileListener: CloudIOFileListener) :
        com.heytap.cloudkit.libsync.io.CloudIOFileListener {
        override fun onFinish(
            cloudIoFile: CloudIOFile,
            type: CloudDataType,
            aldaTorError: CloudKitError
        ) {
            cloudIOFileListener.onFinish(cloudIoFile, type, aldaTorError)
        }

        override fun onProgress(cloudIoFile: CloudIOFile, type: CloudDataType, progress: Double) {
            cloudIOFileListener.onProgress(cloudIoFile, type, progress)
        }
    }

    private class CloudApplySpaceCallbackWrapper(
        private val cloudApplySpaceCallback: ICloudApplySpaceCallback
    ) : ICloudApplySpaceCallback {
        /**
         * A null result is passed on as null.
         */
        override fun onResult(result: CloudApplySpaceResult?) {
            cloudApplySpaceCallback.onResult(result)
        }
    }
}
