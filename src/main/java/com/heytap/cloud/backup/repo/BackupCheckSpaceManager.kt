/*
 * Checks whether a cloud backup may start or continue, first with a local limit check and then by
 * asking the server about space. Each of the three public entry points builds a unique id, an
 * optional map of module sizes and a scene string, and then calls checkSpaceWithLimit. That method
 * runs checkLimit and only calls requestCheckSpace if the limit check returns the success code.
 * Every outcome, exceptions included, comes back as a CheckSpaceResult. A "not enough space"
 * answer from the server is turned into a sub error code chosen from the caller's scene and the
 * scene the server returns.
 */
package com.heytap.cloud.backup.repo

import android.content.Context
import backup.api.BackupApiFacade
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.constant.CheckSpaceScene
import com.heytap.cloud.backuprestore.core.backup.BackupHandlerFactory
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.CheckSpaceRequest
import com.heytap.cloud.backuprestore.net.response.CheckSpaceResp
import com.heytap.cloud.commonbase.utils.TrackHelperHolder
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import backup.checker.NoServerSpaceLimitCheck

class BackupCheckSpaceManager {

    /**
     * The value is sent as the check type field of CheckSpaceRequest.
     */
    enum class CheckSpaceType(val value: Int) {
        AUTO_BACKUP(1),
        MANUAL_BACKUP(2),
        BACKUP_ALL_PAGE(3)
    }

    /**
     * resolveNotEnoughCode attaches these values as the sub error code of the no-server-space
     * error. START values come from a pre-backup scene and RESUME values from a continue scene.
     */
    enum class SpaceNotEnoughSubErrorCode(val value: Int) {
        START_BACKUP_LESS_THAN_1M(1),
        START_BACKUP_NOT_ENOUGH(2),
        RESUME_BACKUP_LESS_THAN_1M(3),
        RESUME_BACKUP_NOT_ENOUGH(4)
    }

    /**
     * Callers detect success by comparing error's errorCode with success(). checkSpaceResp is null
     * when the limit check fails, when a module reports a forbidden error, or when an exception is
     * thrown. ex is set only in that exception path.
     */
    data class CheckSpaceResult(
        val uniqueID: String,
        val error: BackupRestoreCode,
        val checkSpaceResp: CheckSpaceResp?,
        val ex: Exception? = null
    )

    private val TAG = "BackupCheckSpaceManager"
    private val SEPARATOR = "-"
    private val DEFAULT_ERROR_CODE = -1

    /**
     * Each module id is followed by SEPARATOR, so modules "a" and "b" give "a-b-" before
     * toUniqueId is applied. The same ordered list always yields the same input string, and an
     * empty list passes an empty string.
     */
    fun buildUniqueId(moduleList: List<ModuleObj>): String {
        val sb = StringBuilder()
        moduleList.forEach {
            sb.append(it.moduleId).append(SEPARATOR)
        }
        return TrackHelperHolder.toUniqueId(sb.toString())
    }

    /**
     * Asks each checked module's handler for its size and collects the sizes per module id. It
     * stops at the first forbidden error, before any server call.
     */
    fun checkPreBackupSpace(context: Context): CheckSpaceResult {
        val moduleObjs = BackupOptMgr.getCheckedModuleObjs()
        var total = 0L
        val uniqueId = buildUniqueId(moduleObjs)
        val sizeMap: HashMap<String, Long> = hashMapOf()
        for (moduleObj in moduleObjs) {
            val appSpaceResult = BackupHandlerFactory.createHandler(moduleObj).create(context, moduleObj)
            BackupRestoreLog.debug(
                TAG,
                "preBackup ${moduleObj.moduleId} size: ${appSpaceResult.size} - ${UnitConversionUtils.formatScaled(appSpaceResult.size)}"
            )

            // An error code that is not forbidden is ignored, and that module's size is still
            // counted and sent.
            appSpaceResult.errorCode?.let {
                if (appSpaceResult.isForbiddenError) {
                    return CheckSpaceResult(uniqueId, it, null)
                }
            }
            // total is only logged, and the server receives sizeMap. If two modules share a
            // moduleId, total adds both sizes, but the map keeps only the later one.
            total += appSpaceResult.size
            sizeMap[moduleObj.moduleId] = appSpaceResult.size
        }
        BackupRestoreLog.debug(
            TAG,
            "preBackup totalSize: $total, ${UnitConversionUtils.formatScaled(total)}"
        )
        // The size argument is 0 here; the per-module sizes travel in sizeMap.
        return checkSpaceWithLimit(uniqueId, CheckSpaceType.AUTO_BACKUP, sizeMap, CheckSpaceScene.PRE_BACKUP_SPACE_CHECK.scene, 0L)
    }

    /**
     * There are no module sizes here. The current time in milliseconds is the id, so calls made in
     * the same millisecond get the same id.
     */
    fun checkManualBackupSpace(): CheckSpaceResult {
        val uniqueId: String = System.currentTimeMillis().toString()
        return checkSpaceWithLimit(uniqueId, CheckSpaceType.MANUAL_BACKUP, hashMapOf(), CheckSpaceScene.PRE_BACKUP_SPACE_CHECK.scene, 0L)
    }

    /**
     * The caller chooses the type, but the scene is always the continue scene, and checkLimit and
     * resolveNotEnoughCode both branch on that scene.
     */
    fun checkContinueBackupSpace(checkSpaceType: CheckSpaceType): CheckSpaceResult {
        val uniqueId: String = System.currentTimeMillis().toString()
        return checkSpaceWithLimit(uniqueId, checkSpaceType, hashMapOf(), CheckSpaceScene.CONTINUE_BACKUP_SPACE_CHECK.scene, 0L)
    }

    private fun checkSpaceWithLimit(
        uniqueId: String,
        checkSpaceType: CheckSpaceType,
        sizeMap: HashMap<String, Long>,
        scene: String,
        size: Long
    ): CheckSpaceResult {

        /**
         * The limit check is resolved first; the server space check only runs when it passes.
         **/
        val checkLimitResult: CheckSpaceResult = checkLimit(uniqueId, checkSpaceType, scene)
        // Only errorCode is compared, so any non-success code from checkLimit returns at once
        // without contacting the server.
        if (checkLimitResult.error.errorCode != BackupRestoreCode.CREATOR.success().errorCode) {
            return checkLimitResult
        }

        return requestCheckSpace(uniqueId, checkSpaceType, sizeMap, scene, size)
    }

    private fun requestCheckSpace(
        uniqueId: String,
        checkSpaceType: CheckSpaceType,
        sizeMap: HashMap<String, Long>,
        scene: String,
        size: Long
    ): CheckSpaceResult {
        val checkSpaceRequest = CheckSpaceRequest(sizeMap, checkSpaceType.value, scene, size)
        try {
            val response: CloudAppBaseResponse<CheckSpaceResp> =
                BackupApiFacade.checkSpace(checkSpaceRequest)

            BackupRestoreLog.debug(TAG, "checkSpace: $response")
            // data is cast as nullable because a successful response can still carry no body. The
            // null case falls through to the server-error branch below.
            val checkSpaceResp = response.data as CheckSpaceResp?
            return if (response.isSucceed() && checkSpaceResp != null) {
                // A valid body gives one of three results: a server-reported business failure,
                // permission to back up, or not enough space.
                if (!checkSpaceResp.isDataSuccess) {
                    val errorInfo =
                        BackupRestoreCode.SubError(
                            checkSpaceResp.errCode, checkSpaceResp.errMsg,
                            BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                        )
                    CheckSpaceResult(
                        uniqueId,
                        BackupRestoreCode.CREATOR.copyWithSubError(
                            BackupRestoreCode.CREATOR.serverErrorSpaceCheck(),
                            errorInfo
                        ),
                        checkSpaceResp
                    )
                } else if (checkSpaceResp.possibleBackup) {
                    // Success still carries the response, so callers can read its fields.
                    CheckSpaceResult(uniqueId, BackupRestoreCode.CREATOR.success(), checkSpaceResp)
                } else {
                    // Example: a pre-backup scene with a server scene other than
                    // PRE_SPACE_LESS_THAN_1MB gives noServerSpace with sub code 2.
                    CheckSpaceResult(uniqueId, resolveNotEnoughCode(checkSpaceResp, scene), checkSpaceResp)
                }
            } else {
                // This branch covers a failed response or a missing body. The transport code and
                // message become the sub error, and checkSpaceResp may still be non-null when the
                // response itself failed.
                val errorInfo = BackupRestoreCode.SubError(
                    response.code, response.errmsg,
                    BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                )
                CheckSpaceResult(
                    uniqueId,
                    BackupRestoreCode.CREATOR.copyWithSubError(
                        BackupRestoreCode.CREATOR.serverErrorSpaceCheck(),
                        errorInfo
                    ),
                    checkSpaceResp
                )
            }
        } catch (e: Exception) {
            // An exception has no server code, so DEFAULT_ERROR_CODE (-1) is used as the sub code.
            // The exception is kept in ex for the caller.
            BackupRestoreLog.debug(TAG, "checkSpace ex : " + e.message)
            val errorInfo = BackupRestoreCode.SubError(
                DEFAULT_ERROR_CODE, e.message,
                BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
            )
            val checkSpaceResult = CheckSpaceResult(
                uniqueId, BackupRestoreCode.CREATOR.copyWithSubError(
                    BackupRestoreCode.CREATOR.serverErrorSpaceCheck(),
                    errorInfo
                ), null, e
            )
            return checkSpaceResult
        }
    }

    private fun checkLimit(
        uniqueId: String,
        checkSpaceType: CheckSpaceType,
        scene: String
    ): CheckSpaceResult {
        // Example: checkContinueBackupSpace(MANUAL_BACKUP) gives isAutoBackup false and
        // isContinueBackup true. checkPreBackupSpace gives true and false.
        val isAutoBackup = checkSpaceType == CheckSpaceType.AUTO_BACKUP
        val isContinueBackup = scene == CheckSpaceScene.CONTINUE_BACKUP_SPACE_CHECK.scene
        val checkLimit = NoServerSpaceLimitCheck(isAutoBackup, isContinueBackup)
        return CheckSpaceResult(uniqueId, checkLimit.check(), null)
    }

    private fun resolveNotEnoughCode(
        resp: CheckSpaceResp,
        scene: String
    ): BackupRestoreCode {
        val subErrorCode: Int
        // The server's less-than-1MB marker differs by branch: SPACE_LESS_THAN_1MB when
        // continuing, PRE_SPACE_LESS_THAN_1MB before a backup. Example: a continue scene with a
        // server scene of SPACE_LESS_THAN_1MB gives 3, and any other server scene gives 4.
        if (scene == CheckSpaceScene.CONTINUE_BACKUP_SPACE_CHECK.scene) {
            subErrorCode = if (resp.scene == CheckSpaceScene.SPACE_LESS_THAN_1MB.scene) {
                SpaceNotEnoughSubErrorCode.RESUME_BACKUP_LESS_THAN_1M.value
            } else {
                SpaceNotEnoughSubErrorCode.RESUME_BACKUP_NOT_ENOUGH.value
            }
        } else {
            subErrorCode = if (resp.scene == CheckSpaceScene.PRE_SPACE_LESS_THAN_1MB.scene) {
                SpaceNotEnoughSubErrorCode.START_BACKUP_LESS_THAN_1M.value
            } else {
                SpaceNotEnoughSubErrorCode.START_BACKUP_NOT_ENOUGH.value
            }
        }
        // The sub error carries only the code; its message is left empty.
        val errorInfo = BackupRestoreCode.SubError(
            subErrorCode,
            "",
            BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
        )
        val newError =
            BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.noServerSpace(), errorInfo)
        return newError
    }
}
