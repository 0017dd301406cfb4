/*
 * Reports the end of a module's backup to the server and turns the reply into a BackupRestoreCode.
 * It looks up the module's stored database info, builds a FinishModuleBackupRequest from the
 * module's counters, and sends it through BackupApiFacade. The database info goes along only when
 * the incoming code is success. Failures are wrapped as a SubError on one of three top-level
 * codes, chosen from the transport code and the inner errCode.
 */
package backup.sync2

import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.util.BackupDbInfoManager
import com.google.gson.JsonObject
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.FinishModuleBackupRequest
import com.heytap.cloud.backuprestore.net.request.PacketModuleVO
import com.heytap.cloud.commonbase.utils.GsonUtil

class FinishModuleSync {

    // 通知服务端模块备份结束，并把服务端结果转换为 BackupRestoreCode
    fun finishModule(module: BackupRestoreModuleInfo, code: BackupRestoreCode): BackupRestoreCode {
        val backupDbInfo = BackupDbInfoManager.getBackupDbInfoByModule(module.module)
        BackupRestoreLog.d(TAG,"module = " + module.module + ", backupDbInfo = " + backupDbInfo + ", code = " + code)

        // The delta database descriptor is sent only for a successful module that has stored info,
        // with null strings turned into empty strings; otherwise deltaBackupDBFile is null.
        val packetModuleVO = if (code.errorCode == BackupRestoreCode.success().errorCode && backupDbInfo != null) {
             PacketModuleVO(
                moduleName = module.module,
                fileId = backupDbInfo.fileId ?: "",
                fileMd5 = backupDbInfo.fileMd5 ?: "",
                checkPayload = backupDbInfo.checkPayload ?: "",
                dbSchemaVersion = backupDbInfo.dbVersion
            )
        } else {
            null
        }
        val request = FinishModuleBackupRequest(
            moduleName = module.module,
            packetId = module.packageId,
            itemCount = module.itemCount,
            sucItemCount = module.successItemCount,
            failItemCount = module.failItemCount.toLong(),
            metaDataCount = module.metaDataCount,
            metaDataSuccCount = module.metaDataCount - module.metaDataFailedCount,
            metaDataFailCount = module.metaDataFailedCount,
            extendInfo = module.getFinishBackupExtendInfo(),
            moduleErrorInfo = GsonUtil.toJson2(code) ?: "",
            deltaBackupDBFile = packetModuleVO
        )
        val rsp = BackupApiFacade.finishModuleBackup(request)
        // Success needs both a succeeded transport response and an inner errCode of exactly 0; a
        // null data object counts as failure.
        return if (rsp.isSucceed && rsp.data?.errCode == 0) {
            BackupRestoreCode.success()
        } else {
            BackupRestoreLog.e(TAG,"finishModule failed: $rsp")
            // A transport code of -100003 maps to finishModuleNetError and bypasses the
            // inner-error handling below.
            if (-100003 == rsp.code) {
                BackupRestoreCode.copyWithSubError(BackupRestoreCode.finishModuleNetError(), BackupRestoreCode.SubError(rsp.code,rsp.errmsg,BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType))
            } else {
                val innerError = JsonObject().apply {
                    addProperty("innerErrorCode",rsp.data?.errCode)
                    addProperty("innerErrorMsg",rsp.data?.errMsg)
                }
                // If the transport failed, the sub-error carries the outer code and message;
                // otherwise it carries the inner errCode, or -100004 when absent, with the inner
                // code and message as a JSON string.
                val subError = when (!rsp.isSucceed) {
                    true -> {
                        BackupRestoreCode.SubError(
                            rsp.code,
                            rsp.errmsg ?: "",
                            BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType,
                        )
                    }
                    else -> {
                        BackupRestoreCode.SubError(
                            rsp.data?.errCode ?: -100004,
                            innerError.toString(),
                            BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                        )
                    }
                }
                // An inner errCode of 8103 selects serverErrCode8103; every other failure becomes
                // finishModuleFail with the same sub-error.
                if (rsp.data?.errCode == 8103) {
                    BackupRestoreCode.copyWithSubError(BackupRestoreCode.serverErrCode8103(), subError)
                } else {
                    BackupRestoreCode.copyWithSubError(BackupRestoreCode.finishModuleFail(), subError)
                }
            }
        }
    }

    private companion object {
        const val TAG = "PelreToFinishModule"
    }
}
