/*
 * Exports a launcher's app-layout data for backup and feeds it back on restore, talking to the
 * target app through the agent client via numbered synchronous messages. On backup,
 * getUploadDataFile asks for all data, checks the returned bundle's MD5 (asking once more if it
 * fails), reads the JSON it points to and writes it to the module cache file. On restore,
 * buildAddDataBundle writes the saved JSON to a shared URI and wraps it in a bundle. recoverLayout
 * then runs start, optional app download, process and end messages in that order. cancelRecovery
 * and pauseRecovery set the volatile recoveryStatus, which recoverLayout checks between steps.
 */
package com.heytap.cloud.backuprestore.module.applayout

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.support.AppContextHolder
import backupagent.ModuleBackupCache
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.nearme.dalnetia.data.DataHolder
import com.cloud.framework.agent.common.data.JsonPacketFactory
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLogger
import com.heytap.cloud.commonbase.utils.FileUtil
import com.cloud.base.commonsdk.basecore.data.Packet
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import com.heytap.cloud.sdk.utils.MD5Utils
import thread.ThreadUtils
import logging.Logger
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AppLayoutAgent : backupagent.BaseBackupAgent() {
    /**
     * The value field is an int tag for each state, and code is the result that recoverLayout
     * reports when a restore is stopped in that state.
     */
    enum class RecoveryStatus(val value: Int, var code: BackupRestoreCode) {
        DEFAULT(0, BackupRestoreCode.success()),
        RELEASE_BY_PAUSE(5, BackupRestoreCode.paused()), RELEASE_BY_CANCEL(6, BackupRestoreCode.canceled())
    }

    data class UploadDataFileResult(var filePath: String?, var backupRestoreCode: BackupRestoreCode)

    data class SendSyncMessageResult(var bundle: Bundle, var backupRestoreCode: BackupRestoreCode)

    data class RecoverLayoutResult(var backupRestoreCode: BackupRestoreCode)

    data class RecoverLayoutAndDownloadAppResult(
        var downloadAppResult: com.heytap.cloud.market.backup.DownloadAppResult?,
        var recoverLayoutResult: RecoverLayoutResult
    )

    /**
     * Returned by getModuleKey; it matches the literal directory name that getUploadDataFile
     * cleans.
     */
    private var moduleKey = "app_layout"
    /**
     * Volatile because cancelRecovery and pauseRecovery are meant to be called from another thread
     * while recoverLayout is running.
     */
    @Volatile
    private var recoveryStatus: RecoveryStatus = RecoveryStatus.DEFAULT
    /**
     * Holds the size of the "app_list" array from the last successful getUploadDataFile; it stays
     * 0 until then.
     */
    private var appCount = 0
    /**
     * Kept only so that cancel and pause can stop a download that is in progress.
     */
    private var appListRecovery: backupagent.AppListRecovery? = null

    companion object {
        private const val TIMEOUT_SECOND = 120L

        /**
         * Copies every packet of the holder into a new key-value array and serializes it, so a
         * holder of three packets gives a three-element JSON array string. It returns null only
         * for a null holder; a holder with null data gives an empty array.
         */
        fun toJsonString(
            packetFactory: JsonPacketFactory,
            dataHolder: DataHolder<PacketArray<*>>?
        ): String? {
            if (dataHolder == null) {
                return null
            }
            val kvArray = packetFactory.newKvArray()
            val appListSize = if (dataHolder.getData() == null) 0 else dataHolder.getData().size
            for (index in 0 until appListSize) {
                val packet = dataHolder.getData()[index] as Packet<*>
                kvArray.add(packet)
            }
            if (Logger.DETAIL_LOG_ENABLED) {
                Logger.debug("AppLayoutAgent", "dataToJson:" + kvArray.toT())
            }
            return kvArray.toT().toString()
        }
    }

    override fun getModuleKey(): String {
        return moduleKey
    }

    /**
     * True only after pauseRecovery or cancelRecovery; DEFAULT means keep going.
     */
    private fun isReleased(): Boolean {
        return recoveryStatus == RecoveryStatus.RELEASE_BY_PAUSE ||
            recoveryStatus == RecoveryStatus.RELEASE_BY_CANCEL
    }

    /**
     * Message 8 closes a restore. recoverLayout sends it with false when stopped, or with the
     * processing state it got back from message 7.
     */
    private fun sendHandleMsgResult(state: Boolean): SendSyncMessageResult {
        return sendSyncMessage(
            8,
            Bundle().apply { putBoolean("handle_msg_result", state) }
        )
    }

    /**
     * Makes the asynchronous client call blocking. The send runs on a worker thread, and the
     * caller waits on a latch for at most TIMEOUT_SECOND (120 s). A timeout calls handleTimeout
     * and yields the timeout code. If the wait itself throws, isTimeout is false, so the result is
     * success with whatever bundle is present, possibly the empty default.
     */
    private fun sendSyncMessage(
        msgId: Int,
        data: Bundle = Bundle()
    ): SendSyncMessageResult {
        var backupResultBundle = Bundle()
        val countDownLatch = CountDownLatch(1)
        // The worker replaces backupResultBundle and then counts down, so a caller that is not
        // timed out sees the client's bundle.
        ThreadUtils.runAsync {
            backupResultBundle = getAgentClient().sendMessage(msgId, data)
            countDownLatch.countDown()
        }
        val isTimeout = try {
            !countDownLatch.await(TIMEOUT_SECOND, TimeUnit.SECONDS)
        } catch (e1: Exception) {
            BackupRestoreLogger.log("AppLayoutAgent", "await error:" + e1.message)
            false
        }
        // The target package's version code and name are logged with every message, so a timeout
        // can be matched to the app build that caused it.
        BackupRestoreLogger.log(
            "AppLayoutAgent",
            "msgId:$msgId,sendSyncMessageWrapper isTimeout:$isTimeout, " +
                "layoutAppVersionCode:${com.heytap.cloud.commonbase.utils.PackageInfoUtils.getVersionCode(
                    AppContextHolder.getContext(),
                    getTargetPackage()
                )}" +
                ", layoutAppVersionVersionName:${com.heytap.cloud.commonbase.utils.PackageInfoUtils.getVersionName(
                    AppContextHolder.getContext(),
                    getTargetPackage()
                )}"
        )

        var backupRestoreCode: BackupRestoreCode
        if (isTimeout) {
            handleTimeout()
            backupRestoreCode = BackupRestoreCode.timeout()
        } else {
            backupRestoreCode = BackupRestoreCode.success()
        }
        return SendSyncMessageResult(backupResultBundle, backupRestoreCode)
    }

    fun getAppCount(): Int {
        return appCount
    }

    /**
     * 将client acpData导出到本地
     */
    fun getUploadDataFile(): UploadDataFileResult {
        // The connection must be ready before any message. Cleaning the module dir first means a
        // failed export leaves no stale file behind.
        prepareConnection()
        ModuleBackupCache.cleanModuleDir(AppContextHolder.getContext(), "app_layout")
        val dirId = getDirId()
        val context = AppContextHolder.getContext()
        val sendSyncMessageResult = sendSyncMessage(
            1
        )

        if (sendSyncMessageResult.backupRestoreCode != BackupRestoreCode.success()) {
            return UploadDataFileResult(
                null,
                BackupRestoreCode.withMessage(
                    sendSyncMessageResult.backupRestoreCode,
                    "METHOD_ID_GET_ALL_DATA timeout"
                )
            )
        }
        var localDirtyDataBundle: Bundle? = sendSyncMessageResult.bundle
        // This branch runs for both a null bundle and an empty one; in either case the MD5 check
        // is skipped.
        if (localDirtyDataBundle?.isEmpty != false) {
            Logger.info(getTag(), "getUploadDataFile getAllData localDirtyDataBundle is empty.")
        } else {
            val serviceDisconnected =
                localDirtyDataBundle.containsKey("key_service_disconnected")
            val isCheckMD5Equal: Boolean =
                FileProviderUtils.checkDataMD5(context, localDirtyDataBundle)
            // A disconnected service or an MD5 mismatch triggers exactly one retry of message 1.
            // If the retried data fails the MD5 check as well, this is only logged and the data is
            // still used.
            if (serviceDisconnected || !isCheckMD5Equal) {
                Logger.error(
                    getTag(),
                    "getUploadDataFile BACKUP_FULL checkMD5 = $isCheckMD5Equal," +
                        " serviceDisconnected = $serviceDisconnected"
                )
                val againSendSyncMessageBackupRestoreCode = sendSyncMessage(
                    1
                )
                if (againSendSyncMessageBackupRestoreCode.backupRestoreCode != BackupRestoreCode.success()) {
                    return UploadDataFileResult(
                        null,
                        BackupRestoreCode.withMessage(
                            againSendSyncMessageBackupRestoreCode.backupRestoreCode,
                            "METHOD_ID_GET_ALL_DATA timeout"
                        )
                    )
                }
                localDirtyDataBundle = againSendSyncMessageBackupRestoreCode.bundle
                if (localDirtyDataBundle.isEmpty) {
                    Logger.info(
                        getTag(),
                        "getUploadDataFile getAllData localDirtyDataBundle is empty."
                    )
                } else {
                    val againCheckMD5Equal: Boolean =
                        FileProviderUtils.checkDataMD5(context, localDirtyDataBundle)
                    if (!againCheckMD5Equal) {
                        Logger.error(getTag(), "getUploadDataFile BACKUP_FULL again checkMD5 == false")
                    }
                }
            } else {
                Logger.debug(getTag(), "getUploadDataFile: check md5 ok")
            }
        }
        // A null bundle yields an empty string, which the check below turns into a noData result.
        val addDataUriStr: String? = if (localDirtyDataBundle != null) {
            localDirtyDataBundle.getString("add_metadata_uri").also {
                if (!TextUtils.isEmpty(it)) {
                    Logger.debug(getTag(), "getUploadDataFile: ADD_METADATA_URI = $it")
                }
            }
        } else {
            Logger.info(getTag(), "getUploadDataFile localDirtyDataBundle is null")
            ""
        }
        val packetFactory: JsonPacketFactory = JsonPacketFactory.getInstance()
        val jsonReaderHelper = JsonReaderHelper(context)
        try {
            // The short-circuit keeps Uri.parse from ever seeing an empty string. If the reader
            // fails to open, the result is noData rather than an error.
            if (TextUtils.isEmpty(addDataUriStr) || !jsonReaderHelper.open(Uri.parse(addDataUriStr))) {
                return UploadDataFileResult(null, BackupRestoreCode.noData())
            }
            var jsonArray: JsonArray?
            do {
                if (!jsonReaderHelper.hasNext()) {
                    return UploadDataFileResult(null, BackupRestoreCode.noData())
                }
                jsonArray = jsonReaderHelper.readNextJsonObjects(getReadBatchSize())
            } while (jsonArray == null || jsonArray.size() <= 0)
            val fGSRArray = DataHolder<PacketArray<*>>()
            val packetArray = packetFactory.newKvArray() as PacketArray<Packet<*>>
            packetArray.parse(jsonArray)
            fGSRArray.setData(packetArray)
            if (Logger.LOG_ENABLED) {
                Logger.verbose(getTag(), "ADD_METADATA_URI")
            }
            // The app count comes only from the first object's "app_list". If that object has no
            // such key, the next line throws and the result becomes unknownError.
            val jsonObjects: JsonElement = jsonArray[0]
            val appListJsonArray = (jsonObjects as JsonObject).getAsJsonArray("app_list")
            Logger.debug(getTag(), "jsonArray = $appListJsonArray")
            Logger.debug(getTag(), "jsonArray = ${appListJsonArray.size()}")
            appCount = appListJsonArray.size()
            val fileContent: String? = toJsonString(packetFactory, fGSRArray)
            val appLayoutModule = ModuleBackupCache.getBackupDir(context)
            // The file index is always 0, so each export overwrites a single file under this
            // dirId.
            val filePath = ModuleBackupCache.getFilePath(appLayoutModule, dirId, 0)
            FileUtil.writeToFile(fileContent, filePath)
            if (Logger.LOG_ENABLED) {
                Logger.debug(getTag(), "filePath = $filePath")
            }
            return UploadDataFileResult(filePath, BackupRestoreCode.success())
        } catch (e1: Exception) {
            val errorMsg = "getUploadDataFile e = $e1"
            Logger.error(getTag(), errorMsg)
            return UploadDataFileResult(
                null,
                BackupRestoreCode.withMessage(BackupRestoreCode.unknownError(), errorMsg)
            )
        } finally {
            // Runs on every return path inside the try, including the noData ones.
            jsonReaderHelper.close()
        }
    }

    /**
     * Turns a saved export back into the bundle the target app reads on restore. The content must
     * parse as a JSON array, otherwise the parse throws. The array is written to a
     * "recovery"/"add" URI under the current dirId. The result is null if no URI can be made or
     * the writer cannot open it.
     */
    fun buildAddDataBundle(dataFileContent: String?): Bundle? {
        prepareConnection()
        val jsonArray = JsonParser().parse(dataFileContent).asJsonArray
        val addDataUri = FileProviderUtils.makeUri(
            getDirId(),
            "recovery", "add", false
        )
        Logger.debug(getTag(), "toBundle : addDataUri$addDataUri")
        // This open is attempted only when a URI exists. The null check after it covers the case
        // where no URI could be made.
        if (addDataUri != null && !getJsonWriter().open(addDataUri)) {
            // 打开文件失败
            return null
        }
        if (addDataUri == null) {
            return null
        }
        getJsonWriter().appendJsonArrayToFile(jsonArray)
        // Closing before the MD5 is taken makes the checksum cover the fully written file.
        getJsonWriter().close()
        return Bundle().apply {
            putString(
                "key_sync_type",
                "restore_full"
            )
            val checkSum = MD5Utils.getMD5(AppContextHolder.getContext(), addDataUri)
            // The URI and MD5 are added together only when a checksum could be computed; otherwise
            // the bundle carries just the sync type.
            if (!TextUtils.isEmpty(checkSum)) {
                putString("add_metadata_uri", addDataUri.toString())
                putString("add_metadata_md5", checkSum)
            }
        }
    }

    /**
     * Runs a restore as messages 6 (start), then the optional app download, then 7 (process the
     * bundle), then 8 (end). Any timeout returns at once, with the message name attached and
     * whatever download result exists so far. A pause or cancel seen after the start message or
     * after the download sends message 8 with false. In that case it returns the status code and a
     * download result with empty lists.
     */
    fun recoverLayout(
        moduleInfo: BackupRestoreLayoutModuleInfo,
        bundle: Bundle,
        appListRecovery: backupagent.AppListRecovery
    ): RecoverLayoutAndDownloadAppResult {
        Logger.debug(getTag(), "onRecovery start $bundle")
        prepareConnection()
        var downloadAppResult: com.heytap.cloud.market.backup.DownloadAppResult? = null

        val sendSyncMessageResult: SendSyncMessageResult = sendSyncMessage(
            6
        )
        if (sendSyncMessageResult.backupRestoreCode != BackupRestoreCode.success()) {
            return RecoverLayoutAndDownloadAppResult(
                null,
                RecoverLayoutResult(
                    BackupRestoreCode.withMessage(
                        sendSyncMessageResult.backupRestoreCode,
                        "METHOD_ID_RECOVERY_START timeout"
                    )
                )
            )
        }
        // The status is checked only at these points, so a pause during message 7 or 8 does not
        // cut the restore short.
        if (isReleased()) {
            Logger.info(getTag(), "onRecovery by stop")
            sendHandleMsgResult(false)
            return RecoverLayoutAndDownloadAppResult(
                com.heytap.cloud.market.backup.DownloadAppResult(
                    recoveryStatus.code.errorCode,
                    ArrayList(),
                    ArrayList()
                ),
                RecoverLayoutResult(recoveryStatus.code)
            )
        }
        if (moduleInfo.isSkipDownloadApp) {
            Logger.info(getTag(), "no need download app")
            downloadAppResult = com.heytap.cloud.market.backup.DownloadAppResult()
        } else {
            // Storing the recovery object before download lets cancelRecovery and pauseRecovery
            // stop it while download blocks.
            this.appListRecovery = appListRecovery
            downloadAppResult = appListRecovery?.download()
            Logger.info(getTag(), "app download end")
            if (isReleased()) {
                Logger.info(getTag(), "onRecovery by stop")
                sendHandleMsgResult(false)
                return RecoverLayoutAndDownloadAppResult(
                    com.heytap.cloud.market.backup.DownloadAppResult(
                        recoveryStatus.code.errorCode,
                        ArrayList(),
                        ArrayList()
                    ),
                    RecoverLayoutResult(recoveryStatus.code)
                )
            }
        }
        val sendSyncMessageResult1: SendSyncMessageResult = sendSyncMessage(
            7,
            bundle
        )

        if (sendSyncMessageResult1.backupRestoreCode != BackupRestoreCode.success()) {
            return RecoverLayoutAndDownloadAppResult(
                downloadAppResult,
                RecoverLayoutResult(
                    BackupRestoreCode.withMessage(
                        sendSyncMessageResult1.backupRestoreCode,
                        "METHOD_ID_PROCESS_RECOVERY_DATA timeout"
                    )
                )
            )
        }
        // A missing key counts as failure (false), and that value is passed straight on to the end
        // message.
        val state = sendSyncMessageResult1.bundle.getBoolean(
            "process_recovery_state",
            false
        )
        Logger.debug(getTag(), "onRecovery success $state")
        val handleMsgResult: SendSyncMessageResult = sendHandleMsgResult(state)
        if (handleMsgResult.backupRestoreCode != BackupRestoreCode.success()) {
            return RecoverLayoutAndDownloadAppResult(
                downloadAppResult,
                RecoverLayoutResult(
                    BackupRestoreCode.withMessage(
                        handleMsgResult.backupRestoreCode,
                        "METHOD_ID_RECOVERY_END timeout"
                    )
                )
            )
        }
        Logger.debug(getTag(), "onRecovery end")
        return RecoverLayoutAndDownloadAppResult(
            downloadAppResult,
            RecoverLayoutResult(BackupRestoreCode.success())
        )
    }

    /**
     * Sets the status before stopping the download, so that when download returns, recoverLayout's
     * next check reports canceled.
     */
    fun cancelRecovery() {
        recoveryStatus = RecoveryStatus.RELEASE_BY_CANCEL
        appListRecovery?.stop()
    }

    /**
     * Same as cancelRecovery, except that recoverLayout reports paused.
     */
    fun pauseRecovery() {
        recoveryStatus = RecoveryStatus.RELEASE_BY_PAUSE
        appListRecovery?.stop()
    }

}
