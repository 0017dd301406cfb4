/*
 * Measures how much local data each registered backup module holds, then asks the server whether
 * the cloud space can take that backup, and returns the outcome as a PreBackupResult.
 * checkPreBackupSpace gets the modules from ModuleRegistry, hashes their ids into one uniqueId,
 * sizes each module through its BackupCore strategy, and passes the per-module sizes to
 * requestPreBackupResult. requestPreBackupResult calls BackupNetApi.preBackup and turns the reply
 * into a BackupRestoreCode. A module whose measurement reports an error stops the run before any
 * network call. Network failures and exceptions also come back as a result object rather than
 * being thrown.
 */
package com.heytap.cloud.backup.repo

import android.content.Context
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.backuprestore.core.backup.BackupCore
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode.SubError
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode.SubErrorTypeBizType
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.PreBackupRequest
import com.heytap.cloud.backuprestore.net.response.PreBackupResp
import digest.HashUtils
import q3.SizeFormatter
import module.ModuleRegistry
import network.BackupNetApi

class PreBackupCheckSpaceManager {

    private val tag = "PreBackupCheckSpaceManager"
    private val separator = "-"
    /**
     * Sub-error code used when the request throws, since there is then no server or HTTP code to
     * report.
     */
    private val errorCode = -1

    /**
     * Carries the request's uniqueId, the mapped error code, the server payload when one was
     * parsed, and the caught exception when the request threw.
     */
    class PreBackupResult(
        private val uniqueId: String,
        private val error: BackupRestoreCode,
        private val preBackupResp: PreBackupResp?,
        private val ex: Exception? = null
    ) {

        fun getError() = error

        fun getEx() = ex

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PreBackupResult) return false

            if (uniqueId != other.uniqueId) return false
            if (error != other.error) return false
            if (preBackupResp != other.preBackupResp) return false
            if (ex != other.ex) return false

            return true
        }

        /**
         * Combines the same four fields that equals compares, so equal results hash alike; null
         * fields add 0.
         */
        override fun hashCode(): Int {
            var result = uniqueId.hashCode()
            result = 31 * result + error.hashCode()
            result = 31 * result + (preBackupResp?.hashCode() ?: 0)
            result = 31 * result + (ex?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PreBackupResult(uniqueID=$uniqueId, error=$error, preBackupResp=$preBackupResp, ex=$ex)"
        }
    }

    /**
     * 请求类型.
     * <p>
     * 1自动备份前请求
     * 2手动备份前请求
     * 3全量备份列表页请求
     *
     */
    enum class PreBackupType(val value: Int) {
        AUTO_BACKUP(1),
        MANUAL_BACKUP(2),
        BACKUP_ALL_PAGE(3)
    }

    /**
     * uniqueId：由备份项id拼接后计算得到
     */
    fun buildUniqueId(moduleList: List<ModuleObj>): String {
        val builder = StringBuilder()
        moduleList.forEach {
            builder.append(it.moduleId)
            builder.append(separator)
        }
        return HashUtils.hash(builder.toString())
    }

    private fun requestPreBackupResult(
        uniqueId: String,
        preBackupType: PreBackupType,
        sizeMap: HashMap<String, Long>,
        scene: String,
        totalSize: Long): PreBackupResult {
        val request = PreBackupRequest(
            detailSize = sizeMap,
            type = preBackupType.value,
            scene = scene,
            totalSize = totalSize
        )
        // Each branch below returns a result, so callers always get one; only the space verdicts
        // use non-server codes.
        return try {
            val response = BackupNetApi.preBackup(request)
            val tRsp = response?.body()
            // A null body covers both a null response and an HTTP reply without a parsed body;
            // that case is handled in the else branch.
            if (tRsp != null) {
                BackupRestoreLog.d(tag, "getPreBackupResult: ${tRsp}")
                val data = tRsp.data
                // Envelope success alone is not enough: data must also be present, or the
                // envelope's own code and message become the sub-error.
                if (tRsp.isSucceed && data != null) {
                    // The payload can carry its own failure even when the envelope succeeded; its
                    // errCode and errMsg then wrap a server error.
                    if (!data.isDataSuccess) {
                        val subError = SubError(
                            data.errCode,
                            data.errMsg,
                            SubErrorTypeBizType.BR_SERVER.bizType
                        )
                        val error = BackupRestoreCode.CREATOR.withSubError(BackupRestoreCode.CREATOR.serverError(), subError)
                        return PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = data)
                    }
                    // possibleBackup is checked first, so the scene is ignored whenever backup is
                    // possible; only a refusal is split into the less-than-1MB case and the plain
                    // not-enough-space case.
                    return when {
                        data.possibleBackup -> {
                            val error = BackupRestoreCode.CREATOR.enoughSpace()
                            PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = data)
                        }
                        "PRE_SPACE_LESS_THAN_1MB" == data.scene -> {
                            val error = BackupRestoreCode.CREATOR.lessThanOneMb()
                            PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = data)
                        }
                        else -> {
                            val error = BackupRestoreCode.CREATOR.notEnoughSpace()
                            PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = data)
                        }
                    }
                } else {
                    val subError = SubError(
                        errCode = tRsp.code,
                        errMsg = tRsp.errmsg,
                        errType = SubErrorTypeBizType.BR_SERVER.bizType
                    )
                    val error = BackupRestoreCode.CREATOR.withSubError(BackupRestoreCode.CREATOR.serverError(), subError)
                    return PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = data)
                }
            } else {
                BackupRestoreLog.d(tag, "getPreBackupResult code : ${response?.code()}, msg: ${response?.message()}")
                // The HTTP code is used when a response exists; if the response itself is null the
                // code falls back to -1.
                val subError = SubError(
                    errCode = response?.code() ?: -1,
                    errMsg = response?.message(),
                    errType = SubErrorTypeBizType.BR_SERVER.bizType
                )
                val error = BackupRestoreCode.CREATOR.withSubError(BackupRestoreCode.CREATOR.serverError(), subError)
                return PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = null)
            }
        } catch (ex: Exception) {
            BackupRestoreLog.d(tag, "getPreBackupResult ex : ${ex.message}")
            val subError = SubError(
                errCode = errorCode,
                errMsg = ex.message,
                errType = SubErrorTypeBizType.BR_SERVER.bizType
            )
            val error = BackupRestoreCode.CREATOR.withSubError(BackupRestoreCode.CREATOR.serverError(), subError)
            // The exception is kept in the result so callers can read it through getEx.
            PreBackupResult(uniqueId = uniqueId, error = error, preBackupResp = null, ex = ex)
        }
    }


    /**
     * The fixed call order is: build the id, measure every module, then make the request. The
     * network is only reached if every measurement succeeds.
     */
    fun checkPreBackupSpace(
        context: Context,
        preBackupType: PreBackupType
    ): PreBackupResult {
        val moduleList = ModuleRegistry.allModules()
        val uniqueID = buildUniqueId(moduleList)
        val sizeMap = HashMap<String, Long>()
        var totalSize: Long = 0
        // sizeMap is keyed by moduleId, so a repeated id overwrites its map entry while both sizes
        // still add to totalSize.
        moduleList.forEach {
            val strategy = BackupCore.strategyFor(it)
            val result = strategy.measure(context, it)
            BackupRestoreLog.d(tag, "preBackup ${it.moduleId}" + " size: ${result.size} - ${SizeFormatter.format(result.size)}")
            val error = result.error()
            // A result that reports hasError but returns a null error is treated as a success, and
            // its size is recorded.
            if (result.hasError() && error != null) {
                return PreBackupResult(
                    uniqueId = uniqueID,
                    error = error,
                    preBackupResp = null
                )
            } else {
                val detailSize = result.size
                sizeMap[it.moduleId] = detailSize
                totalSize += detailSize
            }
        }
        BackupRestoreLog.d(tag,
            "preBackup totalSize: ${totalSize}" + ", ${SizeFormatter.format(totalSize)}")

        // The scene tag sent here is fixed for this space check; the server's verdict is mapped by
        // requestPreBackupResult.
        return requestPreBackupResult(uniqueID, preBackupType, sizeMap, "PRE_BACKUP_SPACE_CHECK", 0L)
    }
}
