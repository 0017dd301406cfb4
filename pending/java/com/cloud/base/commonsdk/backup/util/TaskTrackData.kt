/*
 * Collects the reporting values for one backup/restore task and returns them as strings.
 * updateTrackData stores the task flags and package id, then calls buildModuleSummaries. That
 * method walks the module list once, sums the sizes and rebuilds the success, failed, error,
 * failed-file JSON and per-module time strings, then calls buildStatisticInfo. Most getters only
 * read these cached fields, so they show the last update; the timing getters query
 * MainTaskRecordTools on each call. Entries are joined with STR_SEMICOLON and fields with
 * STR_HYPHEN, so free-text messages go through removeSeparators first.
 */
package com.cloud.base.commonsdk.backup.util

import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.CacheFactory
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.GsonUtil

class TaskTrackData {
    private val logTag = "TaskTrackData"
    private var totalSize: Long = 0
    private var completeSize: Long = 0
    private var moduleInfos: List<BackupRestoreModuleInfo>? = null


    private var isFinished = false
    private var forceSync = false
    private var isDelayed = false

    /**
     * Holds defaultCode until setTaskErrorCode replaces it; getTaskErrorCodeJson serializes the
     * whole object, and getTaskErrorCodeText returns only its errorCode.
     */
    private var taskErrorCode: BackupRestoreCode = BackupRestoreCode.defaultCode()

    private var moduleStartTimes :String = ""
    private var moduleEndTimes :String = ""
    /**
     * Taken from the core manager when the object is built, or empty if there is no info;
     * withDbRecord and updateTrackData overwrite it later.
     */
    private var packageId = BackupRestoreCoreManager.getBackupRestoreInfo()?.packageID ?: ""

    private var failedInfo = ""
    private var successInfo = ""
    private var errorInfo = ""
    private var moduleJsonInfo = ""

    private var enterFrom = ""
    private var statisticInfo = ""

    /**
     * 未备份成功概览
     */
    fun getFailedInfo(): String {
        return failedInfo
    }

    /**
     * 备份错误概览
     */
    fun getErrorInfo(): String {
        return errorInfo
    }

    /**
     * 模块相关的备份失败文件列表
     */
    fun getModuleJsonInfo(): String {
        return moduleJsonInfo
    }

    /**
     * 备份成功概览
     */
    fun getSuccessInfo(): String {
        return successInfo
    }

    fun getSessionId(): String {
        // Falls back to an empty string when no main task id is recorded.
        return MainTaskRecordTools.getMainTaskId() ?: ""
    }

    fun getSessionIdText(): String {
        // Returns the pause duration from MainTaskRecordTools as text.
        return MainTaskRecordTools.getPauseDuration().toString()
    }


    fun getStatisticInfo(): String {
        return statisticInfo
    }

    /**
     * 总大小
     */
    fun getTotalSize(): String {
        return totalSize.toString()
    }

    /**
     * 完成的大小
     */
    fun getCompletedSize(): String {
        return completeSize.toString()
    }

    /**
     * 有效时间
     */
    fun getValidTime(): String {
        // When the task record is flagged as error data, this returns an empty string instead of a
        // computed effective duration.
        if (MainTaskRecordTools.isErrorData()){
            BackupRestoreLog.debug(logTag,"validTime lose pause timeStamp")
            return ""
        }
        return (MainTaskRecordTools.getEffectiveCompleteTimeSpent()).toString()

    }

    fun getPackageId(): String {
        return packageId
    }

    fun getFinishedFlag(): String {
        // Flags are encoded as "1" for true and "0" for false.
        return if (isFinished) "1" else "0"
    }

    fun getForceSyncFlag(): String {
        return if (forceSync) "1" else "0"
    }

    fun getDelayedFlag(): String {
        // Unlike the other flag getters, this yields "true" or "false".
        return isDelayed.toString()
    }

    fun getStartTimeStr(): String {
        return MainTaskRecordTools.getCompleteTimeSpent().toString()
    }

    fun getTaskErrorCodeJson(): String {
        return GsonUtil.toJson2(taskErrorCode)
    }

    fun getTaskErrorCodeText(): String {
        return taskErrorCode.errorCode.toString()
    }

    fun getBackupDuration(): Long {
        // The same time value that getStartTimeStr and getStartTime return as text, converted here
        // to Long.
        return MainTaskRecordTools.getCompleteTimeSpent().toLong()
    }

    fun getStartTime(): String {
        return (MainTaskRecordTools.getCompleteTimeSpent()).toString()
    }
    fun getModuleStartTimes(): String {
        return moduleStartTimes.toString()
    }
    fun getModuleEndTimes(): String {
        return moduleEndTimes.toString()
    }


    fun removeSeparators(str: String): String {
        if (TextUtils.isEmpty(str)) return str
        // Drops every ';', '|' and '-' character so that a message cannot split an entry or field,
        // e.g. "io-err;x" becomes "ioerrx"; empty input is returned unchanged.
        return str.replace("[;|-]".toRegex(), "")
    }

    fun getSyncFlag(): String {
        // The inverse of getForceSyncFlag: forceSync true gives "0" and false gives "1".
        return if (forceSync) "0" else "1"
    }

    fun integerToString(integer: Int?): String {
        // A null argument yields the text "null", not an empty string.
        return integer.toString()
    }

    fun booleanToFlag(b: Boolean?):String{
        // Both null and false map to "0".
        return if (b == true) {
            "1"
        }else{
            "0"
        }
    }

    /**
     * Replaces only packageId from the record and returns this, so it can be chained after
     * construction.
     */
    fun withDbRecord(dbRecord: SyncStatusBean) : TaskTrackData{
        packageId = dbRecord.packageId
        return this
    }
    fun setTaskErrorCode(brCode: BackupRestoreCode) {
        taskErrorCode = brCode
    }
    fun updateTrackData(
        finished: Boolean,
        forceSync: Boolean,
        packageId: String?,
        isDelayed: Boolean,
        moduleInfos: List<BackupRestoreModuleInfo>?
    ) {
        this.isFinished = finished
        this.forceSync = forceSync
        this.isDelayed = isDelayed
        // A null packageId is stored as an empty string.
        this.packageId = packageId.orEmpty()
        this.moduleInfos = moduleInfos
        // Recomputed from the same list, so every call replaces the sizes and summary strings from
        // the previous call.
        buildModuleSummaries(moduleInfos)
    }

    fun buildStatisticInfo(moduleInfos: List<BackupRestoreModuleInfo>?){
        val statisticInfoSb = StringBuilder()
        moduleInfos?.forEach { module ->
            if (module == null) return
            val tableName = module.module
            val statisticInfo = module.statisticInfo
            // Modules whose statisticInfo is null add no entry; each other module adds its module
            // name, STR_HYPHEN and the statistic value, followed by STR_SEMICOLON.
            statisticInfo?.let { statisticInfoSb.append(tableName + STR_HYPHEN + it).append(STR_SEMICOLON) }
        }
        // Only the one trailing separator is removed; an empty or null list leaves an empty
        // string.
        statisticInfo = statisticInfoSb.toString().removeSuffix(STR_SEMICOLON)
    }

    /**
     * Builds into local accumulators and assigns the fields only after the loop.
     */
    fun buildModuleSummaries(moduleInfos: List<BackupRestoreModuleInfo>?) {
        var totalSizeSum = 0L
        var completeSizeSum = 0L
        val successMsgSb = StringBuilder()
        val failedMsgSb = StringBuilder()
        val errorMsgSb = StringBuilder()
        val moduleJsonMsgSb = StringBuilder()
        val moduleStartTimeSb = StringBuilder()
        val moduleEndTimeSb = StringBuilder()

        moduleInfos?.forEach { module ->
            if (module == null) return

            val tableName = module.module
            val successItemCount = module.successItemCount
            val failedItemCount = module.metaDataFailedCount
            val status = module.transformType
            val moduleCompleteSize = module.completeSize
            val moduleTotalSize = module.totalSize
            val moduleErrorCode = module.moduleErrorCode

            val errorCode = module.errorCode
            // Error text is stripped of separators so that it stays one field within its entry.
            val errorMsg = removeSeparators(moduleErrorCode?.errorMsg ?: "")

            // A missing error code or sub error makes the sub fields empty strings.
            val subErrorCode = moduleErrorCode?.subError?.subErrorCode ?: "".toString()
            val subBizType = moduleErrorCode?.subError?.subBizType ?: "".toString()
            val subErrorMsg =
                removeSeparators(moduleErrorCode?.subError?.subErrorMsg ?: "")

            // Per-module start and end times are looked up by module name.
            val mdStartTime = MainTaskRecordTools.getPrepTime(module.module)
            val mdEndTime = MainTaskRecordTools.getSyncTime(module.module)

            totalSizeSum += moduleTotalSize
            // totalSize counts every module, but completeSize counts only COMPLETE modules. E.g.
            // module A (total 100, complete, completeSize 100) and module B (total 50, incomplete,
            // completeSize 20) give totalSize 150 and completeSize 100.
            if (module.transformType == ModuleStatus.COMPLETE.status) {
                completeSizeSum += moduleCompleteSize
            }

            val isModuleComplete = isComplete(module)
            if (isModuleComplete) {
                // A complete module with failed items goes into both lists with an empty size
                // field. E.g. "photo" with 3 failed and 7 successful items adds "photo--3-" to
                // failed and "photo--7" to success.
                if (failedItemCount > 0) {
                    failedMsgSb.append("$tableName--$failedItemCount-")
                    failedMsgSb.append(STR_SEMICOLON)

                    successMsgSb.append("$tableName--$successItemCount")
                    successMsgSb.append(STR_SEMICOLON)
                } else {
                    // Without failures, the success entry also carries the module's total size:
                    // name-size-count.
                    successMsgSb.append("$tableName-$moduleTotalSize-$successItemCount")
                    successMsgSb.append(STR_SEMICOLON)
                }
            }
            // An incomplete module adds a six-field error entry (name, errorCode, errorMsg,
            // subErrorCode, subBizType, subErrorMsg) and a four-field failed entry (name, total
            // size, failed count, status).
            if (!isModuleComplete) {
                errorMsgSb.append(
                    (tableName + STR_HYPHEN + errorCode + STR_HYPHEN
                            + errorMsg + STR_HYPHEN + subErrorCode + STR_HYPHEN + subBizType
                            + STR_HYPHEN + subErrorMsg)
                ).append(STR_SEMICOLON)

                failedMsgSb.append(
                    (tableName + STR_HYPHEN + moduleTotalSize + STR_HYPHEN
                            + failedItemCount + STR_HYPHEN + status)
                ).append(STR_SEMICOLON)

            }
            // The JSON is appended only when it is non-empty, so modules without failed files
            // leave no empty slot.
            val moduleJsonInfo = buildModuleJson(module)
            if (moduleJsonInfo.isNotEmpty()) {
                moduleJsonMsgSb.append(moduleJsonInfo)
                moduleJsonMsgSb.append(STR_SEMICOLON)
            }

            // Start and end times are recorded for every module, whatever its status.
            moduleStartTimeSb.append(tableName + STR_HYPHEN + mdStartTime).append(STR_SEMICOLON)
            moduleEndTimeSb.append(tableName + STR_HYPHEN + mdEndTime).append(STR_SEMICOLON)
        }
        completeSize = completeSizeSum
        totalSize = totalSizeSum
        successInfo = successMsgSb.toString().removeSuffix(STR_SEMICOLON)
        failedInfo = failedMsgSb.toString().removeSuffix(STR_SEMICOLON)
        errorInfo = errorMsgSb.toString().removeSuffix(STR_SEMICOLON)
        moduleJsonInfo = moduleJsonMsgSb.toString().removeSuffix(STR_SEMICOLON)
        moduleStartTimes = moduleStartTimeSb.toString().removeSuffix(STR_SEMICOLON)
        moduleEndTimes = moduleEndTimeSb.toString().removeSuffix(STR_SEMICOLON)
        // The statistic string is rebuilt from the same list after the other fields.
        buildStatisticInfo(moduleInfos)
    }

    /**
     * 获取模块的备份失败文件概览
     */
    fun buildModuleJson(module: BackupRestoreModuleInfo): String {
        // The failed-metadata lookup needs both the package id and the module config, so a module
        // missing either yields an empty string.
        if (module.packageId.isNullOrEmpty()) return ""
        if (module.moduleConfig == null) return ""
        val metaDataFetcher = CacheFactory.createCacheEntry()
        // Queries the cached failed-file metadata for this module type, module name and package
        // id.
        val failedMetaList = metaDataFetcher.queryFailMetaList(
            module.moduleConfig.moduleType,
            module.module,
            module.packageId,
            100
        )
        if (failedMetaList.isNullOrEmpty()) return ""

        val jsonArray = JsonArray()
        for (fileMeta in failedMetaList) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("module", module.module)
            jsonObject.addProperty("file_path", fileMeta.getFilePath())
            jsonObject.addProperty("file_md5", fileMeta.getFileMD5())
            jsonObject.addProperty("file_size", fileMeta.getFileSize())
            jsonObject.addProperty("file_id", fileMeta.getFileId())
            jsonObject.addProperty("old_error_code", fileMeta.getErrorCode())
            // error_code holds the serialized code as a JSON string inside the object, and is
            // added only when the file has a code.
            fileMeta.backupRestoreCode?.let {
                jsonObject.addProperty("error_code", GsonUtil.toJson2(it))
            }
            jsonObject.addProperty("attachments", fileMeta.getAttachments() ?: "")
            // io_url is added only for ThirdAppBean entries with a non-empty download URL.
            if (fileMeta is ThirdAppBean && !fileMeta.downloadUrl.isNullOrEmpty()) {
                jsonObject.addProperty("io_url", fileMeta.downloadUrl)
            }

            jsonObject.addProperty("is_thumb", fileMeta.isThumb)
            jsonObject.addProperty("spaceId", fileMeta.getSpaceId())
            jsonObject.addProperty("check_payload", fileMeta.getCheckPayload())
            jsonArray.add(jsonObject)
        }
        // Returns JSON array text with one object per failed file.
        return jsonArray.toString()
    }

    fun getEnterFrom(): String {
        return enterFrom
    }

    fun setEnterFrom(enterFrom: String) {
        this.enterFrom = enterFrom
    }

    /**
     * Affects both getForceSyncFlag and its inverse, getSyncFlag.
     */
    fun setForceSync(forceSync: Boolean) {
        this.forceSync = forceSync
    }

    fun setDelayed(delayed: Boolean) {
        isDelayed = delayed
    }

    fun setFinished(finished: Boolean) {
        isFinished = finished
    }
}
