/*
 * Defines the status and error codes that backup and restore steps return, each a
 * BackupRestoreCode pairing a CodeCategory with an integer code and a message, optionally extended
 * by a SubError and a Bundle. The companion builds one shared instance per code, and every
 * construction registers itself in a concurrent map so getByErrorCode can turn a stored number
 * back into an instance. Callers get codes from accessor functions, derive variants with the
 * copyWith functions, and map cloud errors through fromAldaTorError and toSubError. Instance
 * predicates classify a code by category or number, and Parcelable support carries codes between
 * processes.
 */
package com.heytap.cloud.backuprestore.errorcode

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.concurrent.ConcurrentHashMap
import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.google.gson.annotations.Expose
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError

/**
 *  Description     [错误码，-1开始用来记录业务失败的错误]
 */

@Keep
open class BackupRestoreCode(val category: CodeCategory, val errorCode: Int, val errorMsg: String = ""
                             , val subError : SubError? = null , @Expose val bundle: Bundle? = null) : Parcelable {

    /**
     * The companion is also the Parcelable.Creator, which Android finds through the field name
     * CREATOR, so that name must stay. Besides unparcelling, it holds the code registry, every
     * shared constant and all factory and mapping functions.
     */
    companion object CREATOR : Parcelable.Creator<BackupRestoreCode> {

        /**
         * Keyed by the integer code alone, so codes must stay unique across all categories. If two
         * constants shared a number, getByErrorCode would return whichever was constructed first.
         * This declaration must also stay above the first constant. Companion properties are
         * initialised in declaration order, and each constant's init block writes into this map
         * while it is being built.
         */
        private val errorCodeMap = ConcurrentHashMap<Int, BackupRestoreCode>()

        /**
         * Log tag; in this file it is used only for the unknown-code message in getByErrorCode.
         */
        const val TAG = "BackupRestoreCode"

        /**
         * Code 0 is the only constant whose category is SUCCESS, so among the constants
         * isSuccessCode holds for it and its copies alone. fromAldaTorError returns this very
         * instance, not a copy, for a null or successful error.
         */
        val SUCCESS: BackupRestoreCode = BackupRestoreCode(CodeCategory.SUCCESS, 0, "success")

        /**
         * Codes -1 to -20 all have category FAIL, which makes isFailedCode true and therefore both
         * isTaskAbortCode and isModuleAbortCode true for every one of them.
         */
        private val FAIL_TASK_MARKED_UNUSABLE_BY_SERVICE: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -1, "failed by task marked un usable by service")

        /**
         * This is one of exactly three numbers that isInterruptBackupFailCode accepts, the others
         * being -3 and -6. BR_VERSION_EMPTY and brApkVersionIsNull() both return this instance.
         */
        private val BR_APK_VERSION_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -2, "br apk version is null")

        /**
         * Returned by taskEmpty() and TASK_LIST_EMPTY; the trailing space in the message is part
         * of errorMsg and appears verbatim in toString output.
         */
        private val TASK_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -3, "task list is empty ")

        /**
         * This insert failure is FAIL and so aborts the whole task, unlike
         * INSERT_METADATA_TO_DB_FAILED (140) and INSERT_THIRD_APP_TO_DB_FAILED (309), which are
         * MODULE_FAIL.
         */
        private val INSERT_MODULE_RECORD_TO_DB_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -4, "insert sync record to db failed")

        private val MODULE_SIZE_ZERO: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -5, "module list total size is zero")

        /**
         * Code -6 is returned by allModuleFailed() and allModulesFailed(). allFailed() returns
         * ALL_MODULE_ITEM_FAIL (106, MODULE_FAIL) instead, and TASK_ALL_MODULE_FAILED is 99 with
         * category TASK, so the three behave differently under the predicates.
         */
        private val ALL_MODULE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -6, "all module failed")

        private val PACKET_STATUS_IS_COMPLETE_CANCEL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -7, "packet status is complete cancel")

        private val BACKUP_PACKET_OVER_MAX_DAYS: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -8, "backup packet over max days")

        /**
         * Returned by initBackupError() and INIT_BACKUP_FAILED; as a FAIL code it aborts the task,
         * whereas INIT_BACKUP_SERVER_PKGID_NULL (39) is a PAUSE code.
         */
        private val INIT_BACKUP_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -9, "init backup error")

        private val DB_RECORD_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -10, "db record is null")

        private val INSERT_SYNC_TO_DB_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -11, "insert sync to db error")

        private val BACKUP_OPTION_LIST_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -12, "backup option list is empty")

        private val BACKUP_OPTION_CHECKED_LIST_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -13, "backup option checked list is empty")

        private val RESTORE_MODULE_LIST_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -14, "restore list is empty")

        private val SIMPLE_TASK_SCHEDULER_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -15, "simple task scheduler error")

        private val UPDATE_PKG_ID_FOR_TASK_MODULE_INFO_LIST_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -16, "update pkg id for task module info list error")

        private val RESUME_BACKUP_OR_RESTORE_MODULE_LIST_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -17, "resume backup or restore module list is empty")

        private val RESUME_BACKUP_OR_RESTORE_MODULE_INFO_PKG_ID_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -18, "resume backup or restore module info pkg id is empty")

        private val BE_CANCEL_BY_OTHER_WHEN_BACKUPING: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -19, "The backup was canceled by another device")

        private val RESUME_BACKUP_INTERRUPT_PKG_ID_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FAIL, -20, "resume backup interrupt and pkg id null")

        /**
         * PAUSE codes start at 1 but are not contiguous: 5, 10, 25, 26, 51, 57, 58 and 62 have no
         * constant. getByErrorCode(5) therefore builds and registers an UN_DEFINE fallback, which
         * neither abort predicate treats as an abort.
         */
        private val NO_NETWORK: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 1, "no network")

        /**
         * Code 2 is returned by noWifi() and getNetworkTypePauseCode(); cellular data has its own
         * PAUSE code, NETWORK_IS_CELLULAR_DATA (60).
         */
        private val NO_WIFI: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 2, "not wifi")

        private val NO_CHARGING: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 3, "not charging")

        private val LOW_POWER_BELLOW_30: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 4, "low power bellow 30")

        /**
         * Code 6 is one of the two numbers isSpaceShortage accepts, the other being 13.
         * noServerSpace(), noDalraNia() and getBackupSpaceNotEnough() all return this instance.
         */
        private val NO_SERVER_SPACE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 6, "no server space")

        private val NO_LOCAL_SPACE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 7, "no local space")

        private val SYS_APP_BR_TASK_IS_RUNNING: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 8, "system app br task is running")

        private val SWITCH_NOT_OPEN: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 9, "switch not open")

        private val SWITCH_CLOSE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 11, "switch closed")

        private val BACKUP_RUNNING: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 12, "backup running")

        /**
         * isSpaceShortage counts 13 as well as 6, so a space failure that arrives through
         * fromAldaTorError is recognised the same way as one reported locally with code 6.
         */
        private val NO_SERVER_SPACE_FROM_APPLY: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 13, "no server space from apply")

        private val RESTORE_RUNNING: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 14, "restore running")

        private val RECOVERY_UNDONE_RECORD: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 15, "restore has un done record")

        private val TIME_NOT_ENABLED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 16, "auto backup but time not enabled")

        /**
         * fromAldaTorError returns this code for a NETWORK biz error while the device reports a
         * connection; serverError() and serverErrCode8103() also return it.
         */
        private val SERVER_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 17, "server error")

        /**
         * Code 18 is what fromAldaTorError picks for subServerErrorCode 100003, provided no biz
         * check and no earlier sub-code group matched first.
         */
        private val NO_LOGIN: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 18, "not login")

        private val NO_MOVE_SERVICE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 19, "no move server")

        private val MANUAL_BACKUP_IS_FULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 20, "manual backup but is full")

        /**
         * Code 21 is also exposed as temperatureError and temperatureTooHigh(); being PAUSE, it
         * makes isTaskAbortCode true and not just isModuleAbortCode.
         */
        private val TEMPERATURE_TOO_HIGH: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 21, "temperature too high")

        private val USER_CANCEL: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 22, "user cancel")

        private val TOP_SCREEN_IS_FULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 23, "top screen is full")

        private val LOCAL_MOVE_RUNNING: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 24, "local move running")

        private val AUTO_BACKUP_NOT_OVER_FAILED_TIME: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 27, "auto backup not over failed time")

        private val DATA_COLD_STORAGE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 28, "data cold storage")

        private val AUTO_BACKUP_NOT_IN_DISPATCHER_TIME: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 29, "auto backup not in dispatcher time")

        private val AUTO_BACKUP_RESUME_NOT_IN_DISPATCHER_TIME: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 30, "auto backup resume not in dispatcher time")

        private val BR_APK_PAUSE_TASK: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 31, "br apk force stop cloud task")

        /**
         * isTokenInvalid compares against this number (32), so it is true for the copies
         * fromAldaTorError makes when the subServerErrorCode is 403.
         */
        private val CLOUD_KIT_TOKEN_INVALID: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 32, "token invalid")

        private val CLOUD_KIT_IS_FILES_EXIST_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 33, "cloud kit is files exist failed")

        private val CLOUD_KIT_APPLY_SPACE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 34, "cloud kit apply space failed")

        /**
         * Code 35 is the result fromAldaTorError gives for the LIMIT_STOP, EXCEED_LIMIT,
         * BIND_SERVICE and CALL_SERVICE biz errors and for the long list of sub-codes tested in
         * the same branch.
         */
        private val CLOUD_KIT_PAUSE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 35, "cloud kit pause error")

        /**
         * Code 36 is chosen by fromAldaTorError for subServerErrorCode 423; DATA_COLD_STORAGE (28)
         * and SERVER_ERROR_COLD_STORAGE (49) are separate PAUSE codes with their own accessors.
         */
        private val CLOUD_KIT_COLD_STORAGE_ERROR_CODE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 36, "cloud kit cold storage error code")

        private val CLOUD_KIT_PAUSE_BY_MANUAL_STOP: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 37, "cloud kit pause by manual stop")

        private val META_DATA_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 38, "meta data failed")

        private val INIT_BACKUP_SERVER_PKGID_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 39, "init backup server pkg id null")

        private val SYS_APP_BR_PATH_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 40, "sys app br path empty")

        /**
         * Code 41 is returned by networkConnectException() and NETWORK_ERROR. It differs from
         * NO_NETWORK (1), which fromAldaTorError chooses when the device has no connection.
         */
        private val NETWORK_CONNECT_EXCEPTION: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 41, "network connect exception")

        private val BACKUP_PACKAGE_LIMIT: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 42, "backup package limit")

        private val SCHEDULE_SERVICE_SUB_TASK_RUN_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 43, "schedule service sub task run failed")

        private val SCHEDULE_SERVICE_MAIN_TASK_RUN_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 44, "schedule service main task run failed")

        private val NO_CONTEXT: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 45, "no context")

        private val NOT_SUPPORT_FULL_BACKUP: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 46, "not support full backup")

        private val SERVER_LIMIT: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 47, "server limit")

        private val BACKUP_OPEN_IN_TWO_HOUR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 48, "backup open in tow hour")

        private val SERVER_ERROR_COLD_STORAGE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 49, "server error in code storage")

        private val SERVER_ERROR_SPACE_CHECK: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 50, "server error in space check")

        private val GET_DOWNLOAD_APK_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 52, "get apk download info error")

        private val GET_NEED_UPLOAD_APK_NET_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 53, "get need upload apk net error")

        private val FINISH_MODULE_NET_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 54, "finish module net error")

        private val FINISH_MODULE_BACKUP_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 55, "finish module backup failed")

        private val CLOUD_SCHEDULER_START_TASK_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 56, "cloud task scheduler start task fail")


        private val PRE_BACKUP_GET_DATA_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 59, "preBackup get data failed")

        /**
         * Code 60 is returned by networkIsCellularData() and getCellularDataPausedCode(); like
         * every PAUSE code, it makes isTaskAbortCode true.
         */
        private val NETWORK_IS_CELLULAR_DATA: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 60, "network is cellular data")

        /**
         * Code 61 is what noDataCode(), metaDataEmpty() and NO_BACKUP_DATA return. An empty-data
         * result is therefore a PAUSE that aborts the task, not a NOT_ERROR skip.
         */
        private val META_DATA_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 61, "meta data empty")

        private val GET_DEVICES_BACKUP_DETAIL_SERVER_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 63, "get devices backup detail server error")

        private val FINISH_BACKUP_SERVER_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 64, "finish backup server error")

        private val SAME_URL_SERVER_OVER_MAX: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 65, "same url server over max")

        private val GET_OLD_PACKET_DETAIL_SERVER_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 66, "get old packet detail server error")

        private val CHECK_APP_INSTALLED_OTHER_EXCEPTION: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 67, "check app install return other exception")

        private val AUTO_BACKUP_INTEGRAL_POINT_LIMIT: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 68, "auto backup integral point limit")

        private val AUTO_BACKUP_QPS_LIMIT: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 69, "auto backup qps limit")

        /**
         * Declared between 69 and 70, out of numeric order. Only the number keys the map, so a
         * constant's position here affects nothing but the companion's initialisation sequence.
         */
        private val AUTO_BACKUP_CHECKING: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 79, "auto backup checking")

        /**
         * Code 70 is a PAUSE, while the similar META_FAIL_RSP_ERROR (151) is MODULE_FAIL, so the
         * two stop different scopes under the abort predicates.
         */
        private val FETCH_META_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 70, "meta rsp error")

        /**
         * Code 71 is reached through pauseByManual(), AUTO_TO_MANUAL_PAUSE and
         * GLOBAL_RECEIVE_PAUSE_BY_OTHER_MODULE alike, so those three cannot be told apart by
         * errorCode.
         */
        private val PAUSE_BY_MANUAL: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 71, "pause by manual")

        private val DELETE_METADATA_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 72, "delete metadata failed")

        /**
         * Code 73 is PAUSE, whereas META_FAIL_RSP_DATA_IS_NULL (148) is MODULE_FAIL. Choosing
         * between them decides whether isTaskAbortCode is true or only isModuleAbortCode.
         */
        private val META_RSP_DATA_IS_NULL_PAUSE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 73, "fetch meta data rsp data is null")

        private val CLOUD_KIT_APPLY_SPACE_USER_ROUTE_EMPTY_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 74, "cloud kit apply space user route empty failed")

        private val CLOUD_KIT_APPLY_SPACE_SLICE_RULEID_EMPTY_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 75, "cloud kit apply space slice ruleId empty failed")

        private val THIRD_APP_DATA_DATA_ZIP_CHECK_PAUSE: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 76, "third app data data zip check pause")

        private val THIRD_APP_DATA_RESTORE_WHILE_APP_IN_FOREGROUND: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 78, "third app data restore while app in foreground")

        /**
         * Category TASK matches none of isFailedCode, isPauseCode or isModuleFailCode.
         * isTaskAbortCode recognises 99 only by its number, and isModuleAbortCode returns false
         * for it.
         */
        private val TASK_ALL_MODULE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.TASK, 99, "task all module error")

        /**
         * MODULE_FAIL codes begin here; isModuleAbortCode is true for them while isTaskAbortCode
         * is false.
         */
        private val TASK_MODULE_LIST_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 101, "module list is empty")

        private val FILE_DOWNLOAD_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 102, "file download failed")

        /**
         * Code 103 is the result of the re-upload group of sub-codes in fromAldaTorError;
         * CLOUD_KIT_FILE_NEED_RE_UPLOAD and aldaTorFileNeedReupload() return it as well.
         */
        private val CLOUD_KIT_FILE_NEED_REUPLOAD: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 103, "cloud kit file need reUpload")

        /**
         * Code 104 is what fromAldaTorError gives when none of its earlier checks matched;
         * CLOUD_KIT_OPERATION_ERROR and aldaTorModuleError() return it too.
         */
        private val CLOUD_KIT_MODULE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 104, "cloud kit module error")

        private val RESTORE_META_DATA_RSP_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 105, "restore meta data rsp failed")

        private val ALL_MODULE_ITEM_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 106, "all module item fail")

        private val GET_APK_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 109, "get apk fail")

        private val GET_APPDATA_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 110, "get app data fail")

        private val APPDATA_SERVICE_START_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 111, "appdata service start fail")

        private val BMS_SERVICE_START_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 112, "bms service start fail")

        /**
         * Code 120 is PAUSE although the numbers around it are MODULE_FAIL, so it aborts the whole
         * task. The predicates read the category field, never the numeric range.
         */
        private val UPLOAD_SAME_OVER_MAX_TIMES: BackupRestoreCode = BackupRestoreCode(CodeCategory.PAUSE, 120, "update same over max times")

        /**
         * Several MODULE_FAIL constants from 121 on have an empty errorMsg, so toString prints
         * nothing after "errorMsg:". copyWithErrorMsg or copyWithMsgAndSubError attach text to a
         * copy.
         */
        private val CORE_FILE_DOWNLOAD_RECOVER_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 121, "")

        private val APK_INSTALL_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 122, "apk install fail")

        private val APPDATA_UNPACK_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 123, "appdata unpack fail")

        private val APPDATA_RESTORE_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 124, "appdata restore fail")

        /**
         * Code 125 is MODULE_FAIL, while FILE_RENAME_FAIL (211) is FILE_ERROR. fileRenameFailed()
         * returns this one and fileRenameFail() the other, so the choice decides whether
         * isModuleAbortCode is true.
         */
        private val FILE_RENAME_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 125, "file rename failed")

        private val SYSTEM_BACKUP_LAYOUT_FILE_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 127, "")

        private val RESTORE_META_DATA_RSP_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 128, "")

        private val RESTORE_META_DATA_INSERT_DB_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 129, "")

        private val RESTORE_UN_ZIP_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 130, "un zip fail")

        private val RESTORE_LAYOUT_UN_ZIP_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 131, "")

        private val RESTORE_LAYOUT_PREPARE_RESULT_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 132, "")

        private val RESTORE_LAYOUT_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 133, "")

        private val RESTORE_META_DATA_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 134, "")

        private val RESTORE_FILE_PATH_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 135, "")

        private val RESTORE_SYSTEM_ROOT_PATH_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 136, "")

        private val RESTORE_ALL_ITEM_DOWNLOAD_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 137, "")

        private val BRENGINE_RECOVERY_NOT_MATCH_PLUGIN: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 138, "")

        private val BRENGINE_RECOVERY_ALL_PLUGIN_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 139, "")

        /**
         * Code 140 is returned by insertMetadataFailed(), dbInsertFail() and INSERT_FAILED alike.
         */
        private val INSERT_METADATA_TO_DB_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 140, "insert metadata to db failed")

        /**
         * Code 141 is also exposed as APPLY_IDS_REMAINING and through finishBackupHasApplyId().
         */
        private val FINISH_BACKUP_HAS_APPLY_ID: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 141, "finish backup has apply id")

        /**
         * Code 142 is returned by aldaTorFileSizeChangedNeedReupload() and
         * CLOUD_KIT_FILE_SIZE_CHANGED_RE_UPLOAD; the re-upload branch in fromAldaTorError yields
         * 103, not this code.
         */
        private val CLOUD_KIT_FILE_SIZE_CHANGED_NEED_REUPLOAD: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 142, "cloud kit file size changed need reUpload")


        private val RESTORE_LAYOUT_FAIL_DENIED_CTA: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 145, "")



        private val META_FAIL_RSP_DATA_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 148, "meta rsp data is null...")

        private val META_FAIL_RSP_DATA_LIST_NULL_OR_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 149, "meta rsp data list is null or empty...")

        private val MODULE_TYPE_NOTE_MATCH: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 150, "module not match ")

        /**
         * This constant shares its message text with code 149, so in logs the two are told apart
         * only by errorCode.
         */
        private val META_FAIL_RSP_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 151, "meta rsp data list is null or empty...")

        /**
         * MODULE_FAIL continues from 308, while 301 to 307 are NOT_ERROR constants further down,
         * so a code's category cannot be read off its hundreds digit.
         */
        private val THIRD_APP_FILE_MD5_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 308, "insert third app file md5 is empty")

        private val INSERT_THIRD_APP_TO_DB_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 309, "insert third app to db failed")

        /**
         * Code 310 has two accessors, thirdAppListEmpty() and thirdAppListIsEmpty(), and both
         * return this instance.
         */
        private val THIRD_APP_LIST_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 310, "third app list is empty")

        private val THIRD_APP_NOT_INSTALLED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 311, "third app not install")

        private val THIRD_APP_SDCARD_ZIP_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 312, "third app sdcard zip failed")

        /**
         * Code 313 is MODULE_FAIL, while THIRD_APP_INSTALL_FAILED (205) is FILE_ERROR.
         * thirdAppApkInstallFailed() returns this one and thirdAppInstallFailed() returns the
         * other.
         */
        private val THIRD_APP_APK_INSTALL_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 313, "third app install failed")

        //应用无法获取安装权限
        private val THIRD_APP_APK_GET_INSTALL_NO_PERMISSION: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 314, "third app get install apk no permission")

        private val THIRD_APP_DATA_DATA_ZIP_FILE_CREATE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 315, "data data zip file create failed")

        private val THIRD_APP_DATA_DATA_ZIP_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 316, "data zip file failed")

        private val THIRD_APP_DATA_DATA_GET_FD_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 317, "data data zip get fd is null")

        private val THIRD_APP_DATA_DATA_ZIP_CHECK_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 318, "data data zip check failed")

        private val THIRD_APP_PREPARE_APK_META_DATA_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 319, "prepare all apk meta data failed")

        private val THIRD_DATA_NORMAL_DATA_DOWNLOAD_RECOVER_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 320, "")

        private val THIRD_APP_DATA_UNTAR_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 321, "appdata untar fail")

        private val THIRD_APP_DATA_UNTAR_PATH_IS_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 322, "appdata untar path is empty")

        private val THIRD_APP_CORE_DATA_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 323, "third data core fail")

        private val THIRD_APP_CLEAN_APP_DATA_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 324, "clear app data failed")

        private val THIRD_APP_GET_BASE_APK_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 325, "get base apk fail")

        private val THIRD_APP_EXIST_APK_INFO_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 326, "get exist apk info is null")

        private val THIRD_APP_GET_ALL_APK_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 327, "get all apk fail")

        private val THIRD_APP_DOWNLOAD_APK_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 328, "download apk fail")

        private val THIRD_APP_GET_APK_UPLOAD_INFO_PACKAGE_SIZE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 329, "get apk upload package size error")

        private val THIRD_APP_GET_APK_DOWNLOAD_INFO_PACKAGE_SIZE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 330, "get apk download info package size error")

        //App Layout恢复前下载应用未执行的错误码
        private val THIRD_APP_LAYOUT_DOWNLOAD_APP_NOT_EXECUTE: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 331, "layout recovery download app not execute")

        private val THIRD_APP_GET_DOWNLOAD_INFO_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 332, "get download info fail")

        private val THIRD_APP_GET_DOWNLOAD_PKG_LIST_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 333, "get download pkg list is null")

        private val THIRD_APP_GET_DOWNLOAD_INFO_SPLIT_LIST_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 334, "get download info split list is null")

        private val THIRD_APP_GET_DOWNLOAD_INFO_BATCH_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 335, "get download info batch error")

        private val THIRD_APP_DATA_PACK_OPERATE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 336, "BMS pack operate wrong")

        private val THIRD_APP_DATA_PACK_ONERROR_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 337, "BMS pack file failed")

        private val THIRD_APP_DATA_PACK_UNEXPECTED_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 338, "BMS pack unexpected error")

        private val THIRD_APP_BMS_RECOVER_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 340, "bms recover data error")

        private val THIRD_APP_BMS_RECOVER_OPERATE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 341, "bms recover operate error")

        private val THIRD_APP_BMS_RECOVER_UNEXPECTED_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 342, "bms recover unexpected error")

        private val THIRD_APP_DATA_NO_MATCH_ENGINE: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 343, "process error can not match engine")

        private val RESTORE_LAYOUT_APP_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 344, "")

        private val THIRD_DATA_DOWNLOAD_DATABASE_NOT_EXIST_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 345, "third data download database not exist error")

        private val THIRD_DATA_DOWNLOAD_DATABASE_CORRUPT_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 346, "third data download database corrupt error")

        private val THIRD_DATA_SECOND_STAGE_DATABASE_NOT_EXIST_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 347, "third data second stage database not exist error")

        private val THIRD_DATA_SECOND_STAGE_DATABASE_CORRUPT_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 348, "third data second stage database corrupt error")

        private val THIRD_DATA_SCAN_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 349, "third data scan error")

        private val THIRD_DATA_SPLIT_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 350, "third data split error")

        private val THIRD_APP_DATA_GROUP_FILE_CREATE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 351, "third data group file create failed")

        private val THIRD_APP_DATA_ZIP_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 352, "third data zip file failed")

        private val THIRD_DATA_DOWNLOAD_DATABASE_CACHE_URI_NULL_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 353, "third data download database cache uri null error")

        private val THIRD_DATA_DOWNLOAD_DATABASE_RENAME_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 354, "third data download database rename failed")

        private val THIRD_DATA_FETCH_DATA_LIST_IS_NULL_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 355, "third data fetch data is empty ")

        private val THIRD_DATA_COPY_RAW_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 356, "copy raw file failed ")

        private val THIRD_DATA_SCAN_SPLIT_TASK_EXECUTE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 357, "third data scan split task execute failed")

        private val THIRD_DATA_GROUP_FILE_DETAIL_LIST_IS_NULL_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 358, "third data group file detail list is empty")

        private val THIRD_DATA_FETCH_DATA_DATA_IS_NULL_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 359, "third data fetch data data is empty ")

        private val THIRD_DATA_BACKUP_SCAN_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 360, "third data backup scan empty")

        private val THIRD_DATA_BACKUP_SCAN_FILE_DETAIL_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 361, "third data backup scan file detail empty")

        /**
         * The %s placeholders in this and later messages are not filled in this file. errorMsg is
         * a val on a shared constant, so a caller fills them on a copy. For example,
         * copyWithErrorMsg(code, String.format(code.errorMsg, 10, 9)) gives "third data backup
         * scan file count:10 match file detail db count:9  error", still with code 362.
         */
        private val THIRD_DATA_BACKUP_SCAN_MATCH_FILE_DETAIL_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 362, "third data backup scan file count:%s match file detail db count:%s  error")

        private val THIRD_DATA_BACKUP_ZIP_ENTRY_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 363, "third data backup zip entry failed")

        private val THIRD_DATA_BACKUP_ZIP_ENTRY_OPEN_FILE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 364, "third data open entry file failed")

        private val THIRD_DATA_BACKUP_FILE_GROUP_ID_EMPTY_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 365, "third data backup file table groupid empty error %s")

        /**
         * This template has four placeholders. String.format with fewer arguments than
         * placeholders throws MissingFormatArgumentException, so a caller must supply all four
         * values.
         */
        private val THIRD_DATA_BACKUP_FILE_MATCH_GROUP_TABLE_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 366, "third data backup from:%s file detail table match group info table error, file count:%s inFileDetailNotInGroupInfoGroupIds count:%s, inGroupInfoNotInFileDetailGroupIds count:%s")

        private val THIRD_DATA_BACKUP_FILE_MATCH_METADATA_TABLE_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 367, "third data backup file detail table match third table groupId error, inFileDetailNotInMetaDataGroupIds:%s, inMetadataNotInFileDetailGroupIds:%s ")

        private val THIRD_DATA_BACKUP_CHECK_GROUP_HAS_UNCOMPLETE_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 368, "third data backup check group has uncomplete error, unCompletedGroupIdList:%s ")

        private val THIRD_DATA_BACKUP_SCAN_CHECK_FILE_INSERT_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 369, "third data backup scan check file insert error, fileKey:%s")

        private val THIRD_DATA_BACKUP_SCAN_CHECK_FILE_KEY_REPEAT: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 370, "third data_backup check file key repeat, fileKey:%s, count:%s")

        private val THIRD_DATA_BACKUP_SCAN_CHECK_FILE_CONTENT_KEY_EMPTY: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 371, "third data backup scan check file content key empty, fileKey:%s")

        /**
         * The three placeholders take, in order, the file key, the last content key and the new
         * content key.
         */
        private val THIRD_DATA_BACKUP_SCAN_CHECK_FILE_CONTENT_KEY_MATCH_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 372, "third data backup scan check file content key match error, fileKey:%s not change, but lastFileContentKey:%s change to newFileContentKey:%s")

        private val THIRD_DATA_BACKUP_SCAN_CHECK_ADS_FILE_CONTENT_KEY_TYPE_NOT_SUPPORT: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 373, "third data backup scan check_ads file content key type not support, fileContentKeyType:%s ")

        /**
         * The message template is the same as that of 373, so only errorCode separates the two in
         * logs.
         */
        private val THIRD_DATA_BACKUP_SCAN_CHECK_ADS_CREATE_FILE_CONTENT_KEY_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 374, "third data backup scan check_ads file content key type not support, fileContentKeyType:%s ")

        private val THIRD_DATA_BACKUP_UPLOAD_LIST_HAS_FILE_NOT_EXIST_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 375, "third data upload list has file not exist list")

        private val THIRD_DATA_BACKUP_UPLOAD_LIST_HAS_FILE_MD5_IS_EMPTY_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 376, "third data upload list has file md5 is empty exist list")

        private val THIRD_DATA_BACKUP_CHECK_GROUP_FILE_LIST_EMPTY: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 377, "third data backup_check group file list detail empty")

        private val THIRD_DATA_BACKUP_FILE_LIST_HAS_FILE_MODIFY_TIME_IS_ZERO_ERROR: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 378, "third data file list has file last modify time is zero")

        private val THIRD_DATA_FILE_LAST_MODIFY_TIME_IS_ZERO_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 379, "third data last modify time is zero")

        private val THIRD_DATA_FETCH_DATA_THIRD_PATH_PATTERN_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 380, "third data path pattern is null")

        private val THIRD_DATA_APP_DATA_SERVICE_GET_FILE_LIST_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 381, "third data app data service get file list error")

        private val THIRD_DATA_CHECK_DB_DATA_INTEGRITY_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 382, "third data check db data integrity fail")

        /**
         * Codes 383 to 387 are MODULE_FAIL zip-check failures. The zip-check pause,
         * THIRD_APP_DATA_DATA_ZIP_CHECK_PAUSE (76), is PAUSE and so aborts the task instead.
         */
        private val THIRD_APP_DATA_DATA_ZIP_CHECK_ZIP_FILE_PATH_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 383, "data data zip check zip file path is null failed")

        private val THIRD_APP_DATA_DATA_ZIP_CHECK_ZIP_FILE_COUNT_ZERO: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 384, "data data zip check zip file count is 0 failed")

        private val THIRD_APP_DATA_DATA_ZIP_CHECK_ZIP_ENTRY_FAILED: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 385, "data data zip check zip entry match file failed, %s")

        private val THIRD_APP_DATA_DATA_ZIP_CHECK_EXCEPTION_FAILED: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 386, "data data zip check zip exception failed, %s")

        private val THIRD_APP_DATA_DATA_ZIP_CHECK_COUNT_FAILED: BackupRestoreCode =
            BackupRestoreCode(CodeCategory.MODULE_FAIL, 387, "data data zip check zip count failed, %s")

        private val THIRD_DATA_BACKUP_CHECK_GROUP_EXCEPTION_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 388, "third data backup check group exception")

        private val THIRD_DATA_BACKUP_GET_FILE_CONTENT_KEY_EXCEPTION: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 389, "third data backup get file content key exception, %s")

        private val THIRD_DATA_RESTORE_CHECK_META_LIST_SIZE_INCONSISTENCY: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 390, "third data restore meta list size inconsistent")

        private val THIRD_DATA_RESTORE_CHECK_META_PACK_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 391, "third data restore pack and meta inconsistent")

        private val THIRD_DATA_RESTORE_CHECK_DETAIL_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 392, "third data restore file detail error")

        private val THIRD_DATA_RESTORE_CHECK_META_PATH_INCONSISTENT: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 393, "third data restore meta and check meta path inconsistent")

        private val THIRD_DATA_RESTORE_CHECK_META_SIZE_OR_MD5_INCONSISTENT: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 394, "third data restore meta data size or md5 inconsistent")

        private val THIRD_DATA_RESTORE_CHECK_GROUP_PATH_INCONSISTENT: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 395, "third data restore meta and check group path inconsistent")

        private val THIRD_DATA_RESTORE_CHECK_GROUP_SIZE_OR_MD5_INCONSISTENT: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 396, "third data restore group data size or md5 inconsistent")

        /**
         * Code 397 is also exposed as BACKUP_PACKAGE_DELETED, which calls
         * restoreFailBecausePkgDeleted() on each read.
         */
        private val RESTORE_FAIL_BECAUSE_PKG_DELETED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 397, "restore fail because current pkd deleted")

        private val SYS_APP_LAYOUT_BACKUP_OPEN_FILE_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 398, "app layout backup open file failed")

        private val SYS_APP_LAYOUT_BACKUP_EXCEPTION_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 399, "app layout backup happen exception")

        private val SYS_APP_LAYOUT_BACKUP_RESTORE_SEND_MESSAGE_REV_RESULT_TIMEOUT: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 400, "app layout backup restore send message rev result timeout")

        /**
         * Codes 900 to 906 carry empty messages. defaultFailCode() returns 900, so a default
         * failure is MODULE_FAIL with no text unless a copy adds some.
         */
        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_UNKOWN: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 900, "")

        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_DEVICE_NOT_SUPPORT: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 901, "")

        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_PERMISSION_NOT_GRANTED: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 902, "")

        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_NOT_SUPPORT_BACKUP: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 903, "")

        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_OS_NOT_SUPPORT_BACKUP: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 904, "")

        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_RECOVERY_SETTINGS_MISSING: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 905, "")

        private val RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_NOT_ALL_SUPPORT_BACKUP: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 906, "")

        private val OLD_CLOUD_BACKUP_SYNC_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.MODULE_FAIL, 907, "old data sync failed")

        /**
         * FILE_ERROR codes 201 to 223 make isFileFailCode true but neither abort predicate, so a
         * file-level failure alone does not make isTaskAbortCode or isModuleAbortCode true.
         */
        private val FILE_NOT_EXIST: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 201, "file not exist")

        private val FILE_MD5_IS_NULL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 202, "file md5 is null")

        private val APK_FILE_UPLOAD_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 203, "apk upload fail")

        private val GET_DOWNLOAD_APK_NOT_MATCH: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 204, "get apk download not match")

        private val THIRD_APP_INSTALL_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 205, "third app install failed")

        private val REFRESH_DOWNLOAD_INFO_FAILED: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 206, "refresh download info failed")

        private val THIRD_APP_UNPACK_SDCARD_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 207, "unpack sdcard error")

        /**
         * This constant is public as a property as well as through fastCheckResultListEmpty(), and
         * both yield this same instance.
         */
        val FAST_CHECK_RESULT_LIST_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 208, "fast check result list empty")

        /**
         * Code 209 is what fileRecoveryFail() and coreFileRecoveryFail() return, whereas
         * coreFileDownloadRecoverFail() returns CORE_FILE_DOWNLOAD_RECOVER_FAIL (121,
         * MODULE_FAIL).
         */
        private val FILE_RECOVERY_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 209, "file recovery fail")

        private val FILE_META_UPLOAD_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 210, "file metadata upload fail")

        private val FILE_RENAME_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 211, "file rename fail")

        private val FILE_NAME_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 212, "file name is empty")

        private val DOWNLOAD_FAIL_BY_MARKET: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 213, "download app by market failed")

        private val BR_PLUGIN_PREPARE_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 214, "system app plugin fail")

        private val BR_PLUGIN_ZIP_FILE_NOT_EXIST: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 215, "system app zip plugin file not exist")

        /**
         * Code 216 is also returned by failure(); as FILE_ERROR it makes neither abort predicate
         * true.
         */
        private val BR_PLUGIN_RESTORE_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 216, "system app plugin restore fail")

        private val THIRD_APP_INSTALL_ABORTED: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 217, "third app install aborted")

        private val THIRD_APP_SUCCESS_DATA_EMPTY_BEGIN_METADATA: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 218, "third app success data empty begin metadata")

        private val CLOUD_KIT_FILE_NEED_RE_DOWNLOAD: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 219, "cloud kit file need reDownload")

        private val BASE_APK_META_DATA_NOT_FOUND: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 220, "base apk meta data not found")

        private val THIRD_DATA_DATABASE_NOT_EXIST: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 221, "third data database is not exist")

        private val ONE_PATH_MAPPING_MULTI__FILE: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 222, "one path mapping multi file")

        private val BMS_DETECT_FILE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.FILE_ERROR, 223, "BMS detect file fail")

        /**
         * NOT_ERROR codes abort nothing, except RETURN_BY_PAUSE (304) and RETURN_BY_CANCEL (305).
         * isStopCode picks those two out by number, so both abort predicates are true for them.
         */
        private val SKIP_PREPARE: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 301, "skip prepare")

        private val SKIP_SYNC: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 302, "skip sync")

        private val SKIP_RECOVERY: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 303, "skip recovery")

        /**
         * Code 304 is returned by returnByPause() and stopped().
         */
        private val RETURN_BY_PAUSE: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 304, "return by pause")

        /**
         * Code 305 is returned by returnByCancel() and cancelled(), and by fromAldaTorError for a
         * MANUAL_STOP biz error.
         */
        private val RETURN_BY_CANCEL: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 305, "return by cancel")

        private val RETURN_BY_OTHER_MODULE_ERROR: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 306, "return by other module error")

        private val THIRD_APP_FILTER: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 307, "third app filter")

        /**
         * Code 800 is NOT_ERROR, so thirdDataGroupFail() returns a code for which no abort
         * predicate is true.
         */
        private val THIRD_DATA_GROUP_FAIL: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 800, "third data group fail")

        //低电量
        private val PRE_CHECK_BLOW_MIN_BATTERY_LEVEL: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 808, "pre_check_blow_min_batterylevel")

        private val FETCH_META_DATA_FILE_ID_EMPTY: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 809, "fetch meta data file id is empty")

        /**
         * Code 810 is also returned by restoreLimitCode(); it is NOT_ERROR, so none of the abort
         * predicates is true for it.
         */
        private val  MANUAL_RESTORE_IGNORE_LIMIT_TIP: BackupRestoreCode = BackupRestoreCode(CodeCategory.NOT_ERROR, 810, "manual restore ignore limit default tip dialog")

        /**
         * Looks up the shared instance for a stored number. For a number with no constant, it logs
         * and builds an UN_DEFINE code with an empty message, for which isSuccessCode,
         * isTaskAbortCode and isModuleAbortCode are all false.
         */
        fun getByErrorCode(errorCode: Int): BackupRestoreCode {

            return errorCodeMap[errorCode] ?: run {
                BackupRestoreLog.d(TAG, "un know error code: $errorCode")
                // The return inside run leaves getByErrorCode itself. Building this object runs
                // init, so the fallback becomes the map entry: a second getByErrorCode(5) finds
                // it, skips the log and returns the same instance.
                return BackupRestoreCode(CodeCategory.UN_DEFINE, errorCode, "")
            }
        }

        /**
         * Each accessor returns the same shared instance on every call, with no subError or
         * bundle. Compare results by errorCode or category rather than by identity, because copies
         * are distinct objects with the same code.
         */
        // The names other callers use for the codes above.
        val CODE_SUCCESS: BackupRestoreCode get() = SUCCESS
        /**
         * temperatureError is PAUSE code 21, the same instance that temperatureTooHigh() returns.
         */
        val temperatureError: BackupRestoreCode get() = TEMPERATURE_TOO_HIGH
        val APPLY_IDS_REMAINING: BackupRestoreCode get() = FINISH_BACKUP_HAS_APPLY_ID
        /**
         * AUTO_TO_MANUAL_PAUSE and the property on the next line both return PAUSE code 71, the
         * same instance as pauseByManual().
         */
        val AUTO_TO_MANUAL_PAUSE: BackupRestoreCode get() = PAUSE_BY_MANUAL
        val GLOBAL_RECEIVE_PAUSE_BY_OTHER_MODULE: BackupRestoreCode get() = PAUSE_BY_MANUAL
        /**
         * The value comes from restoreFailBecausePkgDeleted(), which gives MODULE_FAIL code 397.
         */
        val BACKUP_PACKAGE_DELETED: BackupRestoreCode get() = restoreFailBecausePkgDeleted()
        val BR_VERSION_EMPTY: BackupRestoreCode get() = BR_APK_VERSION_IS_NULL
        val CLOUD_KIT_FILE_NEED_RE_UPLOAD: BackupRestoreCode get() = CLOUD_KIT_FILE_NEED_REUPLOAD
        val CLOUD_KIT_FILE_SIZE_CHANGED_RE_UPLOAD: BackupRestoreCode get() = CLOUD_KIT_FILE_SIZE_CHANGED_NEED_REUPLOAD
        val CLOUD_KIT_OPERATION_ERROR: BackupRestoreCode get() = CLOUD_KIT_MODULE_ERROR
        val INIT_BACKUP_FAILED: BackupRestoreCode get() = INIT_BACKUP_ERROR
        /**
         * INSERT_FAILED is MODULE_FAIL code 140. dbInsertFail() and insertMetadataFailed() return
         * the same instance, while insertDbFailed() returns 309.
         */
        val INSERT_FAILED: BackupRestoreCode get() = INSERT_METADATA_TO_DB_FAILED
        /**
         * NETWORK_ERROR is PAUSE code 41, not NO_NETWORK (1).
         */
        val NETWORK_ERROR: BackupRestoreCode get() = NETWORK_CONNECT_EXCEPTION
        /**
         * NO_BACKUP_DATA resolves through noDataCode() to META_DATA_EMPTY, PAUSE code 61.
         */
        val NO_BACKUP_DATA: BackupRestoreCode get() = noDataCode()
        val TASK_LIST_EMPTY: BackupRestoreCode get() = TASK_EMPTY
        /**
         * B1(), getCheckPass(), noLimit() and dbInsertSuccess() all return SUCCESS, so a passed
         * check, an absent limit and a successful insert share code 0.
         */
        fun B1(): BackupRestoreCode = SUCCESS
        fun getCheckPass(): BackupRestoreCode = SUCCESS
        fun noLimit(): BackupRestoreCode = SUCCESS
        fun dbInsertSuccess(): BackupRestoreCode = SUCCESS
        fun dbInsertFail(): BackupRestoreCode = INSERT_METADATA_TO_DB_FAILED
        /**
         * getNoNetworkCode(), getNetworkTypePauseCode() and getCellularDataPausedCode() return
         * PAUSE codes 1, 2 and 60 respectively, so each one makes isTaskAbortCode true.
         */
        fun getNoNetworkCode(): BackupRestoreCode = NO_NETWORK
        fun getNetworkTypePauseCode(): BackupRestoreCode = NO_WIFI
        fun getCellularDataPausedCode(): BackupRestoreCode = NETWORK_IS_CELLULAR_DATA
        /**
         * allFailed() gives MODULE_FAIL 106, while allModulesFailed() gives FAIL -6. Only the
         * latter makes isTaskAbortCode and isInterruptBackupFailCode true.
         */
        fun allFailed(): BackupRestoreCode = ALL_MODULE_ITEM_FAIL
        fun allModulesFailed(): BackupRestoreCode = ALL_MODULE_FAILED
        /**
         * cancelled() and stopped() return the NOT_ERROR codes 305 and 304, which still count as
         * aborts through isStopCode.
         */
        fun cancelled(): BackupRestoreCode = returnByCancel()
        fun stopped(): BackupRestoreCode = returnByPause()
        /**
         * failure() returns FILE_ERROR 216 and defaultFailCode() returns MODULE_FAIL 900; only the
         * second makes isModuleAbortCode true.
         */
        fun failure(): BackupRestoreCode = brPluginRestoreFail()
        fun defaultFailCode(): BackupRestoreCode = restoreBrPluginFailWallpapersUnknown()
        /**
         * insertDbFailed() is MODULE_FAIL 309, distinct from dbInsertFail() (140).
         */
        fun insertDbFailed(): BackupRestoreCode = INSERT_THIRD_APP_TO_DB_FAILED
        /**
         * Compares numbers, so any copy of code 32 matches. A null argument gives false because
         * null never equals 32.
         */
        fun isTokenInvalid(code: BackupRestoreCode?): Boolean = code?.errorCode == CLOUD_KIT_TOKEN_INVALID.errorCode
        /**
         * Returns PAUSE code 6, as getBackupSpaceNotEnough() on the next line does, so
         * isSpaceShortage is true for both.
         */
        fun noDalraNia(): BackupRestoreCode = NO_SERVER_SPACE
        fun getBackupSpaceNotEnough(): BackupRestoreCode = NO_SERVER_SPACE
        /**
         * restoreLimitCode() returns NOT_ERROR 810, for which no abort predicate is true.
         */
        fun restoreLimitCode(): BackupRestoreCode = manualRestoreIgnoreLimitTip()
        /**
         * Returns SERVER_ERROR, PAUSE code 17; the number in the function name is not its
         * errorCode.
         */
        fun serverErrCode8103(): BackupRestoreCode = SERVER_ERROR
        fun thirdApkHandleFailed(): BackupRestoreCode = THIRD_APP_PREPARE_APK_META_DATA_FAILED
        /**
         * True only for category PAUSE. Null gives false, and the stop codes 304 and 305 give
         * false because they are NOT_ERROR.
         */
        fun invokeIsPauseBackupRestore(code: BackupRestoreCode?): Boolean = code?.isPauseCode() == true
        fun fullScreenLimit(): BackupRestoreCode = TOP_SCREEN_IS_FULL
        fun finishModuleFail(): BackupRestoreCode = FINISH_MODULE_BACKUP_FAILED
        /**
         * fileRecoveryFail() returns FILE_ERROR 209 through coreFileRecoveryFail().
         */
        fun fileRecoveryFail(): BackupRestoreCode = coreFileRecoveryFail()
        fun devicesBackupDetailServerError(): BackupRestoreCode = GET_DEVICES_BACKUP_DETAIL_SERVER_ERROR
        fun failTaskMarkedUnusableByService(): BackupRestoreCode = FAIL_TASK_MARKED_UNUSABLE_BY_SERVICE
        fun thirdAppListIsEmpty(): BackupRestoreCode = THIRD_APP_LIST_IS_EMPTY
        /**
         * Same as copyWithSubError: category, code and message are kept, subError is set, and any
         * bundle is dropped.
         */
        fun withSubError(brCode: BackupRestoreCode, subError: SubError?): BackupRestoreCode = copyWithSubError(brCode, subError)

        fun success(): BackupRestoreCode {
            return SUCCESS
        }

        /**
         * The default is SUCCESS, code 0, so isSuccessCode is true for it and neither abort
         * predicate is.
         */
        fun defaultCode(): BackupRestoreCode {
            return SUCCESS
        }

        fun noDataCode(): BackupRestoreCode {
            return META_DATA_EMPTY
        }

        /**
         * PAUSE code 59, so a failed pre-backup fetch makes isTaskAbortCode true.
         */
        fun preBackupGetDataFailed(): BackupRestoreCode {
            return PRE_BACKUP_GET_DATA_FAILED
        }

        /**
         * FAIL code -7, so isTaskAbortCode is true while isInterruptBackupFailCode is false.
         */
        fun packetStatusIsCompleteCancel(): BackupRestoreCode {
            return PACKET_STATUS_IS_COMPLETE_CANCEL
        }

        /**
         * FAIL code -8, which aborts the task through isFailedCode.
         */
        fun backupPacketOverMaxDays(): BackupRestoreCode {
            return BACKUP_PACKET_OVER_MAX_DAYS
        }

        fun initBackupError(): BackupRestoreCode {
            return INIT_BACKUP_ERROR
        }

        /**
         * FAIL code -19, aborting both task and module.
         */
        fun beCancelByOtherWhenBackuping(): BackupRestoreCode {
            return BE_CANCEL_BY_OTHER_WHEN_BACKUPING
        }

        fun brApkVersionIsNull(): BackupRestoreCode {
            return BR_APK_VERSION_IS_NULL
        }

        /**
         * FAIL code -3, one of the three numbers isInterruptBackupFailCode accepts.
         */
        fun taskEmpty(): BackupRestoreCode {
            return TASK_EMPTY
        }

        fun allModuleFailed(): BackupRestoreCode {
            return ALL_MODULE_FAILED
        }

        /**
         * MODULE_FAIL 101, so isModuleAbortCode is true but isTaskAbortCode false, unlike
         * moduleSizeZero() (-5, FAIL), for which both are true.
         */
        fun taskModuleListIsEmpty(): BackupRestoreCode {
            return TASK_MODULE_LIST_IS_EMPTY
        }

        /**
         * FAIL code -4, unlike the MODULE_FAIL insert failures 140 and 309.
         */
        fun insertModuleRecordToDbFailed(): BackupRestoreCode {
            return INSERT_MODULE_RECORD_TO_DB_FAILED
        }

        /**
         * FAIL code -11.
         */
        fun insertSyncToDbError(): BackupRestoreCode {
            return INSERT_SYNC_TO_DB_ERROR
        }

        fun moduleSizeZero(): BackupRestoreCode {
            return MODULE_SIZE_ZERO
        }

        /**
         * FAIL code -12; the checked-list variant below is -13 and the restore list is -14.
         */
        fun backupOptionListIsEmpty(): BackupRestoreCode {
            return BACKUP_OPTION_LIST_IS_EMPTY
        }

        fun backupOptionCheckedListIsEmpty(): BackupRestoreCode {
            return BACKUP_OPTION_CHECKED_LIST_IS_EMPTY
        }

        fun restoreModuleListIsEmpty(): BackupRestoreCode {
            return RESTORE_MODULE_LIST_IS_EMPTY
        }

        /**
         * FAIL code -17; the next two accessors give -18 and -20, and
         * updatePkgIdForTaskModuleInfoListError() gives -16.
         */
        fun resumeBackupOrRestoreModuleListIsEmpty(): BackupRestoreCode {
            return RESUME_BACKUP_OR_RESTORE_MODULE_LIST_IS_EMPTY
        }

        fun resumeBackupOrRestoreModuleInfoPkgIdIsEmpty(): BackupRestoreCode {
            return RESUME_BACKUP_OR_RESTORE_MODULE_INFO_PKG_ID_IS_EMPTY
        }

        fun resumeBackupInterruptPkgIdNull(): BackupRestoreCode {
            return RESUME_BACKUP_INTERRUPT_PKG_ID_NULL
        }

        fun updatePkgIdForTaskModuleInfoListError(): BackupRestoreCode {
            return UPDATE_PKG_ID_FOR_TASK_MODULE_INFO_LIST_ERROR
        }

        /**
         * PAUSE code 1. fromAldaTorError also returns it for a NETWORK biz error when the device
         * reports no connection.
         */
        fun noNetwork(): BackupRestoreCode {
            return NO_NETWORK
        }

        fun networkIsCellularData(): BackupRestoreCode {
            return NETWORK_IS_CELLULAR_DATA
        }

        fun noWifi(): BackupRestoreCode {
            return NO_WIFI
        }

        /**
         * PAUSE code 3; lowPowerBellow30() below is PAUSE 4.
         */
        fun noCharging(): BackupRestoreCode {
            return NO_CHARGING
        }

        fun lowPowerBellow30(): BackupRestoreCode {
            return LOW_POWER_BELLOW_30
        }

        /**
         * PAUSE code 6, which isSpaceShortage counts as a space shortage.
         */
        fun noServerSpace(): BackupRestoreCode {
            return NO_SERVER_SPACE
        }

        /**
         * PAUSE code 7, which is also what fromAldaTorError returns for a NO_LOCAL_SPACE biz
         * error.
         */
        fun noLocalSpace(): BackupRestoreCode {
            return NO_LOCAL_SPACE
        }

        /**
         * PAUSE code 8; the next accessors give 9, 12, 13 and 14.
         */
        fun sysAppBrTaskIsRunning(): BackupRestoreCode {
            return SYS_APP_BR_TASK_IS_RUNNING
        }

        fun switchNotOpen(): BackupRestoreCode {
            return SWITCH_NOT_OPEN
        }

        fun backupRunning(): BackupRestoreCode {
            return BACKUP_RUNNING
        }

        fun noServerSpaceFromApply(): BackupRestoreCode {
            return NO_SERVER_SPACE_FROM_APPLY
        }

        fun restoreRunning(): BackupRestoreCode {
            return RESTORE_RUNNING
        }

        /**
         * PAUSE code 16.
         */
        fun timeNotEnabled(): BackupRestoreCode {
            return TIME_NOT_ENABLED
        }

        fun serverError(): BackupRestoreCode {
            return SERVER_ERROR
        }

        /**
         * MODULE_FAIL code 324, although it sits among PAUSE accessors, so isTaskAbortCode is
         * false for it.
         */
        fun thirdAppCleanAppDataFailed(): BackupRestoreCode {
            return THIRD_APP_CLEAN_APP_DATA_FAILED
        }

        /**
         * PAUSE code 18, also reached by fromAldaTorError for subServerErrorCode 100003.
         */
        fun noLogin(): BackupRestoreCode {
            return NO_LOGIN
        }

        fun temperatureTooHigh(): BackupRestoreCode {
            return TEMPERATURE_TOO_HIGH
        }

        /**
         * PAUSE code 23; fullScreenLimit() returns the same instance.
         */
        fun topScreenIsFull(): BackupRestoreCode {
            return TOP_SCREEN_IS_FULL
        }

        /**
         * PAUSE code 27; autoBackupNotInDispatcherTime() gives 29 and autoBackupQpsLimit() gives
         * 69.
         */
        fun autoBackupNotOverFailedTime(): BackupRestoreCode {
            return AUTO_BACKUP_NOT_OVER_FAILED_TIME
        }

        fun autoBackupNotInDispatcherTime(): BackupRestoreCode {
            return AUTO_BACKUP_NOT_IN_DISPATCHER_TIME
        }

        fun autoBackupQpsLimit(): BackupRestoreCode {
            return AUTO_BACKUP_QPS_LIMIT
        }

        /** A manual backup asked for while an auto backup is still in its check step. */
        fun autoBackupCheckingCode(): BackupRestoreCode {
            return AUTO_BACKUP_CHECKING
        }

        /**
         * PAUSE code 68.
         */
        fun autoBackupIntegralPointLimit(): BackupRestoreCode {
            return AUTO_BACKUP_INTEGRAL_POINT_LIMIT
        }

        /**
         * PAUSE code 31.
         */
        fun brApkPauseTask(): BackupRestoreCode {
            return BR_APK_PAUSE_TASK
        }

        /**
         * MODULE_FAIL code 314; isFullThirdAppsNoPermission matches stored records against this
         * number.
         */
        fun thirdAppApkGetInstallNoPermission(): BackupRestoreCode {
            return THIRD_APP_APK_GET_INSTALL_NO_PERMISSION
        }

        /**
         * MODULE_FAIL code 351; thirdAppDataZipFailed() gives 352.
         */
        fun thirdAppDataGroupFileCreateFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_GROUP_FILE_CREATE_FAILED
        }

        fun thirdAppDataZipFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_ZIP_FAILED
        }

        /**
         * PAUSE code 32; isTokenInvalid checks for this number.
         */
        fun aldaTorTokenInvalid(): BackupRestoreCode {
            return CLOUD_KIT_TOKEN_INVALID
        }

        /**
         * PAUSE code 33; aldaTorApplySpaceFailed() gives 34.
         */
        fun aldaTorIsFilesExistFailed(): BackupRestoreCode {
            return CLOUD_KIT_IS_FILES_EXIST_FAILED
        }

        fun aldaTorApplySpaceFailed(): BackupRestoreCode {
            return CLOUD_KIT_APPLY_SPACE_FAILED
        }

        /**
         * PAUSE code 28, a different number from the cold-storage codes 36 and 49.
         */
        fun dataColdStorage(): BackupRestoreCode {
            return DATA_COLD_STORAGE
        }

        /**
         * PAUSE code 35, the catch-all pause in fromAldaTorError.
         */
        fun aldaTorPauseError(): BackupRestoreCode {
            return CLOUD_KIT_PAUSE_ERROR
        }

        /**
         * PAUSE code 36.
         */
        fun aldaTorColdStorageErrorCode(): BackupRestoreCode {
            return CLOUD_KIT_COLD_STORAGE_ERROR_CODE
        }

        /**
         * PAUSE code 71.
         */
        fun pauseByManual(): BackupRestoreCode {
            return PAUSE_BY_MANUAL
        }

        /**
         * PAUSE code 72; metaDataFailed() gives 38.
         */
        fun deleteMetadataFailed(): BackupRestoreCode {
            return DELETE_METADATA_FAILED
        }

        fun metaDataFailed(): BackupRestoreCode {
            return META_DATA_FAILED
        }

        /**
         * PAUSE code 40; the next accessors give 41 and 45.
         */
        fun sysAppBrPathEmpty(): BackupRestoreCode {
            return SYS_APP_BR_PATH_EMPTY
        }

        fun networkConnectException(): BackupRestoreCode {
            return NETWORK_CONNECT_EXCEPTION
        }

        fun noContext(): BackupRestoreCode {
            return NO_CONTEXT
        }

        /**
         * PAUSE code 46; the following accessors give 47, 48, 49 and 50.
         */
        fun notSupportFullBackup(): BackupRestoreCode {
            return NOT_SUPPORT_FULL_BACKUP
        }

        fun serverLimit(): BackupRestoreCode {
            return SERVER_LIMIT
        }

        fun backupOpenInTwoHour(): BackupRestoreCode {
            return BACKUP_OPEN_IN_TWO_HOUR
        }

        fun serverErrorColdStorage(): BackupRestoreCode {
            return SERVER_ERROR_COLD_STORAGE
        }

        fun serverErrorSpaceCheck(): BackupRestoreCode {
            return SERVER_ERROR_SPACE_CHECK
        }

        /**
         * PAUSE code 73.
         */
        fun metaRspDataIsNullPause(): BackupRestoreCode {
            return META_RSP_DATA_IS_NULL_PAUSE
        }

        /**
         * PAUSE code 74; the slice variant below gives 75.
         */
        fun aldaTorApplySpaceUserRouteEmptyFailed(): BackupRestoreCode {
            return CLOUD_KIT_APPLY_SPACE_USER_ROUTE_EMPTY_FAILED
        }

        fun aldaTorApplySpaceSliceRuleidEmptyFailed(): BackupRestoreCode {
            return CLOUD_KIT_APPLY_SPACE_SLICE_RULEID_EMPTY_FAILED
        }

        /**
         * PAUSE code 76; the failing zip checks 318 and 383 to 387 are MODULE_FAIL instead.
         */
        fun thirdAppDataDataZipCheckPause(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_PAUSE
        }

        /**
         * PAUSE code 78.
         */
        fun thirdAppDataRestoreWhileAppInForeground(): BackupRestoreCode {
            return THIRD_APP_DATA_RESTORE_WHILE_APP_IN_FOREGROUND
        }

        /**
         * PAUSE code 52; the next accessors give 53, 54, 55 and 56, and finishModuleFail() also
         * returns 55.
         */
        fun getDownloadApkError(): BackupRestoreCode {
            return GET_DOWNLOAD_APK_ERROR
        }

        fun getNeedUploadApkNetError(): BackupRestoreCode {
            return GET_NEED_UPLOAD_APK_NET_ERROR
        }

        fun finishModuleNetError(): BackupRestoreCode {
            return FINISH_MODULE_NET_ERROR
        }

        fun finishModuleBackupFailed(): BackupRestoreCode {
            return FINISH_MODULE_BACKUP_FAILED
        }

        fun cloudSchedulerStartTaskFail(): BackupRestoreCode {
            return CLOUD_SCHEDULER_START_TASK_FAIL
        }

        fun metaDataEmpty(): BackupRestoreCode {
            return META_DATA_EMPTY
        }

        /**
         * PAUSE code 63; devicesBackupDetailServerError() returns the same instance.
         */
        fun getDevicesBackupDetailServerError(): BackupRestoreCode {
            return GET_DEVICES_BACKUP_DETAIL_SERVER_ERROR
        }

        /**
         * MODULE_FAIL code 141, also available as APPLY_IDS_REMAINING.
         */
        fun finishBackupHasApplyId(): BackupRestoreCode {
            return FINISH_BACKUP_HAS_APPLY_ID
        }

        /**
         * PAUSE code 64; the next two give 65 and 66.
         */
        fun finishBackupServerError(): BackupRestoreCode {
            return FINISH_BACKUP_SERVER_ERROR
        }

        fun sameUrlServerOverMax(): BackupRestoreCode {
            return SAME_URL_SERVER_OVER_MAX
        }

        fun getOldPacketDetailServerError(): BackupRestoreCode {
            return GET_OLD_PACKET_DETAIL_SERVER_ERROR
        }

        /**
         * MODULE_FAIL code 313.
         */
        fun thirdAppApkInstallFailed(): BackupRestoreCode {
            return THIRD_APP_APK_INSTALL_FAILED
        }

        /**
         * PAUSE code 67.
         */
        fun checkAppInstalledOtherException(): BackupRestoreCode {
            return CHECK_APP_INSTALLED_OTHER_EXCEPTION
        }

        /**
         * NOT_ERROR code 800.
         */
        fun thirdDataGroupFail(): BackupRestoreCode {
            return THIRD_DATA_GROUP_FAIL
        }

        /**
         * NOT_ERROR code 808, so no abort predicate is true here, whereas lowPowerBellow30() is
         * PAUSE 4.
         */
        fun preCheckBlowMinBatteryLevel(): BackupRestoreCode {
            return PRE_CHECK_BLOW_MIN_BATTERY_LEVEL
        }

        /**
         * FILE_ERROR code 214; the next two give 215 and 216.
         */
        fun brPluginPrepareFail(): BackupRestoreCode {
            return BR_PLUGIN_PREPARE_FAIL
        }

        fun brPluginZipFileNotExist(): BackupRestoreCode {
            return BR_PLUGIN_ZIP_FILE_NOT_EXIST
        }

        fun brPluginRestoreFail(): BackupRestoreCode {
            return BR_PLUGIN_RESTORE_FAIL
        }

        /**
         * FILE_ERROR code 210; apkFileUploadFail() gives 203.
         */
        fun fileMetaUploadFail(): BackupRestoreCode {
            return FILE_META_UPLOAD_FAIL
        }

        fun apkFileUploadFail(): BackupRestoreCode {
            return APK_FILE_UPLOAD_FAIL
        }

        /**
         * MODULE_FAIL code 139; brengineRecoveryNotMatchPlugin() gives 138, and both have empty
         * messages.
         */
        fun brengineRecoveryAllPluginError(): BackupRestoreCode {
            return BRENGINE_RECOVERY_ALL_PLUGIN_ERROR
        }

        fun brengineRecoveryNotMatchPlugin(): BackupRestoreCode {
            return BRENGINE_RECOVERY_NOT_MATCH_PLUGIN
        }

        /**
         * MODULE_FAIL code 109; the next accessors give 102, 110, 111, 112 and 106.
         */
        fun getApkFail(): BackupRestoreCode {
            return GET_APK_FAIL
        }

        fun fileDownloadFailed(): BackupRestoreCode {
            return FILE_DOWNLOAD_FAILED
        }

        fun getAppdataFail(): BackupRestoreCode {
            return GET_APPDATA_FAIL
        }

        fun appdataServiceStartFail(): BackupRestoreCode {
            return APPDATA_SERVICE_START_FAIL
        }

        fun bmsServiceStartFail(): BackupRestoreCode {
            return BMS_SERVICE_START_FAIL
        }

        fun allModuleItemFail(): BackupRestoreCode {
            return ALL_MODULE_ITEM_FAIL
        }

        /**
         * PAUSE code 120, although it sits among MODULE_FAIL accessors, so isTaskAbortCode is
         * true.
         */
        fun uploadSameOverMaxTimes(): BackupRestoreCode {
            return UPLOAD_SAME_OVER_MAX_TIMES
        }

        /**
         * MODULE_FAIL code 121 with an empty message, distinct from coreFileRecoveryFail()
         * (FILE_ERROR 209).
         */
        fun coreFileDownloadRecoverFail(): BackupRestoreCode {
            return CORE_FILE_DOWNLOAD_RECOVER_FAIL
        }

        /**
         * MODULE_FAIL code 123; the next two give 124 and 125.
         */
        fun appdataUnpackFail(): BackupRestoreCode {
            return APPDATA_UNPACK_FAIL
        }

        fun appdataRestoreFail(): BackupRestoreCode {
            return APPDATA_RESTORE_FAIL
        }

        fun fileRenameFailed(): BackupRestoreCode {
            return FILE_RENAME_FAILED
        }

        /**
         * MODULE_FAIL code 127 with an empty message.
         */
        fun systemBackupLayoutFileEmpty(): BackupRestoreCode {
            return SYSTEM_BACKUP_LAYOUT_FILE_EMPTY
        }

        /**
         * Returns 105, RESTORE_META_DATA_RSP_FAILED, not the similarly named 128.
         */
        fun restoreMetaDataRspFailed(): BackupRestoreCode {
            return RESTORE_META_DATA_RSP_FAILED
        }

        /**
         * MODULE_FAIL code 129; the accessors that follow give 130 to 136, and all but 130 have
         * empty messages.
         */
        fun restoreMetaDataInsertDbFail(): BackupRestoreCode {
            return RESTORE_META_DATA_INSERT_DB_FAIL
        }

        fun restoreUnZipError(): BackupRestoreCode {
            return RESTORE_UN_ZIP_ERROR
        }

        fun restoreLayoutUnZipFail(): BackupRestoreCode {
            return RESTORE_LAYOUT_UN_ZIP_FAIL
        }

        fun restoreLayoutPrepareResultNull(): BackupRestoreCode {
            return RESTORE_LAYOUT_PREPARE_RESULT_NULL
        }

        fun restoreLayoutFail(): BackupRestoreCode {
            return RESTORE_LAYOUT_FAIL
        }

        fun restoreMetaDataEmpty(): BackupRestoreCode {
            return RESTORE_META_DATA_EMPTY
        }

        fun restoreFilePathEmpty(): BackupRestoreCode {
            return RESTORE_FILE_PATH_EMPTY
        }

        fun restoreSystemRootPathIsNull(): BackupRestoreCode {
            return RESTORE_SYSTEM_ROOT_PATH_IS_NULL
        }

        /**
         * MODULE_FAIL code 104, the final fallback of fromAldaTorError.
         */
        fun aldaTorModuleError(): BackupRestoreCode {
            return CLOUD_KIT_MODULE_ERROR
        }

        /**
         * MODULE_FAIL code 137.
         */
        fun restoreAllItemDownloadFail(): BackupRestoreCode {
            return RESTORE_ALL_ITEM_DOWNLOAD_FAIL
        }

        /**
         * NOT_ERROR code 810.
         */
        fun manualRestoreIgnoreLimitTip(): BackupRestoreCode {
            return MANUAL_RESTORE_IGNORE_LIMIT_TIP
        }

        /**
         * FAIL code -1; failTaskMarkedUnusableByService() returns the same instance.
         */
        fun faileTaskMarkedUnusableByService(): BackupRestoreCode {
            return FAIL_TASK_MARKED_UNUSABLE_BY_SERVICE
        }

        /**
         * MODULE_FAIL code 140.
         */
        fun insertMetadataFailed(): BackupRestoreCode {
            return INSERT_METADATA_TO_DB_FAILED
        }

        /**
         * MODULE_FAIL code 151.
         */
        fun metaFailRspError(): BackupRestoreCode {
            return META_FAIL_RSP_ERROR
        }

        /**
         * MODULE_FAIL code 315; the next accessors give 316, 318, 383, 384, 385, 386 and 387.
         */
        fun thirdAppDataDataZipFileCreateFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_FILE_CREATE_FAILED
        }

        fun thirdAppDataDataZipFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_FAILED
        }

        fun thirdAppDataDataZipCheckFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_FAILED
        }

        fun thirdAppDataDataZipCheckZipFilePathFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_ZIP_FILE_PATH_FAILED
        }

        fun thirdAppDataDataZipCheckZipFileCountZero(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_ZIP_FILE_COUNT_ZERO
        }

        /**
         * Code 385 has one %s placeholder, as do 386 and 387, so callers format them on a copy.
         */
        fun thirdAppDataDataZipCheckZipEntryFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_ZIP_ENTRY_FAILED
        }

        fun thirdAppDataDataZipCheckExceptionFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_EXCEPTION_FAILED
        }

        fun thirdAppDataDataZipCheckCountFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_DATA_ZIP_CHECK_COUNT_FAILED
        }

        /**
         * MODULE_FAIL code 319; thirdApkHandleFailed() returns the same instance.
         */
        fun thirdAppPrepareApkMetaDataFailed(): BackupRestoreCode {
            return THIRD_APP_PREPARE_APK_META_DATA_FAILED
        }

        /**
         * FILE_ERROR code 205, unlike thirdAppApkInstallFailed(), which is MODULE_FAIL 313.
         */
        fun thirdAppInstallFailed(): BackupRestoreCode {
            return THIRD_APP_INSTALL_FAILED
        }

        /**
         * FILE_ERROR code 201; the next accessors give 202, 211, 212, 213 and 206.
         */
        fun fileNotExist(): BackupRestoreCode {
            return FILE_NOT_EXIST
        }

        fun fileMd5IsNull(): BackupRestoreCode {
            return FILE_MD5_IS_NULL
        }

        fun fileRenameFail(): BackupRestoreCode {
            return FILE_RENAME_FAIL
        }

        fun fileNameEmpty(): BackupRestoreCode {
            return FILE_NAME_EMPTY
        }

        fun downloadFailByMarket(): BackupRestoreCode {
            return DOWNLOAD_FAIL_BY_MARKET
        }

        fun refreshDownloadInfoFailed(): BackupRestoreCode {
            return REFRESH_DOWNLOAD_INFO_FAILED
        }

        /**
         * MODULE_FAIL code 308; insertThirdAppToDbFailed() gives 309.
         */
        fun thirdAppFileMd5Empty(): BackupRestoreCode {
            return THIRD_APP_FILE_MD5_EMPTY
        }

        fun insertThirdAppToDbFailed(): BackupRestoreCode {
            return INSERT_THIRD_APP_TO_DB_FAILED
        }

        /**
         * FILE_ERROR code 208, the same public instance as FAST_CHECK_RESULT_LIST_EMPTY.
         */
        fun fastCheckResultListEmpty(): BackupRestoreCode {
            return FAST_CHECK_RESULT_LIST_EMPTY
        }

        /**
         * MODULE_FAIL code 326; the next accessors give 327, 329, 330, 333, 334 and 335.
         */
        fun thirdAppExistApkInfoNull(): BackupRestoreCode {
            return THIRD_APP_EXIST_APK_INFO_NULL
        }

        fun thirdAppGetAllApkFail(): BackupRestoreCode {
            return THIRD_APP_GET_ALL_APK_FAIL
        }

        fun thirdAppGetApkUploadInfoPackageSizeError(): BackupRestoreCode {
            return THIRD_APP_GET_APK_UPLOAD_INFO_PACKAGE_SIZE_ERROR
        }

        fun thirdAppGetApkDownloadInfoPackageSizeError(): BackupRestoreCode {
            return THIRD_APP_GET_APK_DOWNLOAD_INFO_PACKAGE_SIZE_ERROR
        }

        fun thirdAppGetDownloadPkgListIsNull(): BackupRestoreCode {
            return THIRD_APP_GET_DOWNLOAD_PKG_LIST_IS_NULL
        }

        fun thirdAppGetDownloadInfoSplitListIsNull(): BackupRestoreCode {
            return THIRD_APP_GET_DOWNLOAD_INFO_SPLIT_LIST_IS_NULL
        }

        fun thirdAppGetDownloadInfoBatchError(): BackupRestoreCode {
            return THIRD_APP_GET_DOWNLOAD_INFO_BATCH_ERROR
        }

        /**
         * MODULE_FAIL code 337; the next accessors give 338, 340, 342 and 343.
         */
        fun thirdAppDataPackOnerrorFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_PACK_ONERROR_FAILED
        }

        fun thirdAppDataPackUnexpectedFailed(): BackupRestoreCode {
            return THIRD_APP_DATA_PACK_UNEXPECTED_FAILED
        }

        fun thirdAppBmsRecoverError(): BackupRestoreCode {
            return THIRD_APP_BMS_RECOVER_ERROR
        }

        fun thirdAppBmsRecoverUnexpectedError(): BackupRestoreCode {
            return THIRD_APP_BMS_RECOVER_UNEXPECTED_ERROR
        }

        fun thirdAppDataNoMatchEngine(): BackupRestoreCode {
            return THIRD_APP_DATA_NO_MATCH_ENGINE
        }

        /**
         * FILE_ERROR code 218.
         */
        fun thirdAppSuccessDataEmptyBeginMetadata(): BackupRestoreCode {
            return THIRD_APP_SUCCESS_DATA_EMPTY_BEGIN_METADATA
        }

        /**
         * FILE_ERROR code 209.
         */
        fun coreFileRecoveryFail(): BackupRestoreCode {
            return FILE_RECOVERY_FAIL
        }

        /**
         * Returns false for null. Otherwise the module must equal the literal "full_third_apps"
         * exactly and the stored errorCode must be 314, so a record saved from any copy of code
         * 314 matches.
         */
        fun isFullThirdAppsNoPermission(info: BackupRestoreModuleInfo?): Boolean {
            return info != null && "full_third_apps" == info.module
                    && info.errorCode == thirdAppApkGetInstallNoPermission().errorCode
        }

        /**
         * MODULE_FAIL code 323.
         */
        fun thirdAppCoreDataFail(): BackupRestoreCode {
            return THIRD_APP_CORE_DATA_FAIL
        }

        /**
         * NOT_ERROR code 305; returnByOtherModuleError() gives 306, and only 305 is a stop code.
         */
        fun returnByCancel(): BackupRestoreCode {
            return RETURN_BY_CANCEL
        }

        fun returnByOtherModuleError(): BackupRestoreCode {
            return RETURN_BY_OTHER_MODULE_ERROR
        }

        fun thirdAppListEmpty(): BackupRestoreCode {
            return THIRD_APP_LIST_IS_EMPTY
        }

        /**
         * MODULE_FAIL code 311.
         */
        fun thirdAppNotInstalled(): BackupRestoreCode {
            return THIRD_APP_NOT_INSTALLED
        }

        /**
         * FILE_ERROR code 222.
         */
        fun onePathMappingMultiFile(): BackupRestoreCode {
            return ONE_PATH_MAPPING_MULTI__FILE
        }

        /**
         * NOT_ERROR code 301; skipSync() gives 302, and neither aborts.
         */
        fun skipPrepare(): BackupRestoreCode {
            return SKIP_PREPARE
        }

        fun skipSync(): BackupRestoreCode {
            return SKIP_SYNC
        }

        /**
         * FILE_ERROR code 220, while thirdAppGetBaseApkFail() below is MODULE_FAIL 325.
         */
        fun baseApkMetaDataNotFound(): BackupRestoreCode {
            return BASE_APK_META_DATA_NOT_FOUND
        }

        fun thirdAppGetBaseApkFail(): BackupRestoreCode {
            return THIRD_APP_GET_BASE_APK_FAIL
        }

        /**
         * FILE_ERROR code 221, while thirdDataDownloadDatabaseNotExistError() is MODULE_FAIL 345.
         */
        fun thirdDataDatabaseNotExist(): BackupRestoreCode {
            return THIRD_DATA_DATABASE_NOT_EXIST
        }

        /**
         * MODULE_FAIL code 328.
         */
        fun thirdAppDownloadApkFail(): BackupRestoreCode {
            return THIRD_APP_DOWNLOAD_APK_FAIL
        }

        /**
         * NOT_ERROR code 304, a stop code under isStopCode.
         */
        fun returnByPause(): BackupRestoreCode {
            return RETURN_BY_PAUSE
        }

        /**
         * FILE_ERROR code 217; thirdAppFilter() gives NOT_ERROR 307.
         */
        fun thirdAppInstallAborted(): BackupRestoreCode {
            return THIRD_APP_INSTALL_ABORTED
        }

        fun thirdAppFilter(): BackupRestoreCode {
            return THIRD_APP_FILTER
        }

        /**
         * MODULE_FAIL code 349; the next two give 350 and 357.
         */
        fun thirdDataScanError(): BackupRestoreCode {
            return THIRD_DATA_SCAN_ERROR
        }

        fun thirdDataSplitError(): BackupRestoreCode {
            return THIRD_DATA_SPLIT_ERROR
        }

        fun thirdDataTalneLiaTaskExecuteFailed(): BackupRestoreCode {
            return THIRD_DATA_SCAN_SPLIT_TASK_EXECUTE_FAILED
        }

        /**
         * MODULE_FAIL code 345; the following accessors give 346, 347, 348, 353, 354, 356, 358 and
         * 380.
         */
        fun thirdDataDownloadDatabaseNotExistError(): BackupRestoreCode {
            return THIRD_DATA_DOWNLOAD_DATABASE_NOT_EXIST_ERROR
        }

        fun thirdDataDownloadDatabaseCorruptError(): BackupRestoreCode {
            return THIRD_DATA_DOWNLOAD_DATABASE_CORRUPT_ERROR
        }

        fun thirdDataSecondStageDatabaseNotExistError(): BackupRestoreCode {
            return THIRD_DATA_SECOND_STAGE_DATABASE_NOT_EXIST_ERROR
        }

        fun thirdDataSecondStageDatabaseCorruptError(): BackupRestoreCode {
            return THIRD_DATA_SECOND_STAGE_DATABASE_CORRUPT_ERROR
        }

        fun thirdDataDownloadDatabaseCacheUriNullError(): BackupRestoreCode {
            return THIRD_DATA_DOWNLOAD_DATABASE_CACHE_URI_NULL_ERROR
        }

        fun thirdDataDownloadDatabaseRenameFailed(): BackupRestoreCode {
            return THIRD_DATA_DOWNLOAD_DATABASE_RENAME_FAILED
        }

        fun thirdDataCopyRawFailed(): BackupRestoreCode {
            return THIRD_DATA_COPY_RAW_FAILED
        }

        fun thirdDataGroupFileDetailListIsNullEmpty(): BackupRestoreCode {
            return THIRD_DATA_GROUP_FILE_DETAIL_LIST_IS_NULL_EMPTY
        }

        fun thirdDataFetchDataThirdPathPatternIsNull(): BackupRestoreCode {
            return THIRD_DATA_FETCH_DATA_THIRD_PATH_PATTERN_IS_NULL
        }

        /** Nothing was fetched from the app's data although the app has data (359). */
        fun thirdAppFetchDataFail(): BackupRestoreCode {
            return THIRD_DATA_FETCH_DATA_DATA_IS_NULL_EMPTY
        }

        /**
         * MODULE_FAIL code 382.
         */
        fun thirdDataCheckDbDataIntegrityFailed(): BackupRestoreCode {
            return THIRD_DATA_CHECK_DB_DATA_INTEGRITY_FAILED
        }

        /**
         * NOT_ERROR code 303.
         */
        fun skipRecovery(): BackupRestoreCode {
            return SKIP_RECOVERY
        }

        /**
         * MODULE_FAIL code 103; the next two give 142 and FILE_ERROR 219.
         */
        fun aldaTorFileNeedReupload(): BackupRestoreCode {
            return CLOUD_KIT_FILE_NEED_REUPLOAD
        }

        fun aldaTorFileSizeChangedNeedReupload(): BackupRestoreCode {
            return CLOUD_KIT_FILE_SIZE_CHANGED_NEED_REUPLOAD
        }

        fun aldaTorFileNeedReDownload(): BackupRestoreCode {
            return CLOUD_KIT_FILE_NEED_RE_DOWNLOAD
        }

        /**
         * MODULE_FAIL code 344 with an empty message.
         */
        fun restoreLayoutAppFail(): BackupRestoreCode {
            return RESTORE_LAYOUT_APP_FAIL
        }

        /**
         * MODULE_FAIL code 398; the next two give 399 and 400.
         */
        fun sysAppLayoutBackupOpenFileFailed(): BackupRestoreCode {
            return SYS_APP_LAYOUT_BACKUP_OPEN_FILE_FAILED
        }

        fun sysAppLayoutBackupExceptionFailed(): BackupRestoreCode {
            return SYS_APP_LAYOUT_BACKUP_EXCEPTION_FAILED
        }

        fun sysAppLayoutBackupRestoreSendMessageRevResultTimeout(): BackupRestoreCode {
            return SYS_APP_LAYOUT_BACKUP_RESTORE_SEND_MESSAGE_REV_RESULT_TIMEOUT
        }

        /**
         * FILE_ERROR code 207.
         */
        fun thirdAppUnpackSdcardError(): BackupRestoreCode {
            return THIRD_APP_UNPACK_SDCARD_ERROR
        }

        fun restoreFailBecausePkgDeleted(): BackupRestoreCode {
            return RESTORE_FAIL_BECAUSE_PKG_DELETED
        }

        /**
         * MODULE_FAIL code 145 with an empty message.
         */
        fun restoreLayoutFailDeniedCta(): BackupRestoreCode {
            return RESTORE_LAYOUT_FAIL_DENIED_CTA
        }

        /**
         * MODULE_FAIL code 900, also defaultFailCode(); the wallpaper accessors below give 901 to
         * 906.
         */
        fun restoreBrPluginFailWallpapersUnknown(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_UNKOWN
        }

        fun restoreBrPluginFailWallpapersDeviceNotSupport(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_DEVICE_NOT_SUPPORT
        }

        fun restoreBrPluginFailWallpapersPermissionNotGranted(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_PERMISSION_NOT_GRANTED
        }

        fun restoreBrPluginFailWallpapersNotSupportBackup(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_NOT_SUPPORT_BACKUP
        }

        fun restoreBrPluginFailWallpapersOsNotSupportBackup(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_OS_NOT_SUPPORT_BACKUP
        }

        fun restoreBrPluginFailWallpapersRecoverySettingsMissing(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_RECOVERY_SETTINGS_MISSING
        }

        fun restoreBrPluginFailWallpapersNotAllSupportBackup(): BackupRestoreCode {
            return RESTORE_BR_PLUGIN_FAIL_WALLPAPERS_NOT_ALL_SUPPORT_BACKUP
        }

        /**
         * MODULE_FAIL code 907.
         */
        fun oldCloudPelreToFail(): BackupRestoreCode {
            return OLD_CLOUD_BACKUP_SYNC_FAIL
        }

        /**
         * Null gives false on both comparisons. For example, a copy from fromAldaTorError for
         * sub-code 9530 has errorCode 13 and counts, while SERVER_LIMIT (47) does not.
         */
        fun isSpaceShortage(code: BackupRestoreCode?): Boolean {
            return  code?.errorCode == noServerSpace().errorCode || code?.errorCode == noServerSpaceFromApply().errorCode
        }

        /**
         * MODULE_FAIL code 320 with an empty message.
         */
        fun thirdDataNormalDataDownloadRecoverFailed(): BackupRestoreCode {
            return THIRD_DATA_NORMAL_DATA_DOWNLOAD_RECOVER_FAILED
        }

        /**
         * MODULE_FAIL code 360; thirdDataBackupScanFileDetailEmpty() gives 361.
         */
        fun thirdDataBackupScanEmpty(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_EMPTY
        }

        fun thirdDataBackupScanFileDetailEmpty(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_FILE_DETAIL_EMPTY
        }

        /**
         * Code 362 carries two %s placeholders, the scanned file count and the file-detail count.
         */
        fun thirdDataBackupScanMatchFileDetailError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_MATCH_FILE_DETAIL_ERROR
        }

        /**
         * MODULE_FAIL code 363; the open-file variant below gives 364.
         */
        fun thirdDataBackupZipEntryFailed(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_ZIP_ENTRY_FAILED
        }

        fun thirdDataBackupZipEntryOpenFileFailed(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_ZIP_ENTRY_OPEN_FILE_FAILED
        }

        /**
         * Code 365 has one placeholder; 366 below has four and 367 has two.
         */
        fun thirdDataBackupFileGroupIdEmptyError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_FILE_GROUP_ID_EMPTY_ERROR
        }

        fun thirdDataBackupFileMatchGroupTableError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_FILE_MATCH_GROUP_TABLE_ERROR
        }

        fun thirdDataBackupFileMatchMetadataTableError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_FILE_MATCH_METADATA_TABLE_ERROR
        }

        /**
         * Codes 368 and 369 each take one placeholder.
         */
        fun thirdDataBackupCheckGroupHasUncompleteError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_CHECK_GROUP_HAS_UNCOMPLETE_ERROR
        }

        fun thirdDataBackupScanCheckFileInsertError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_CHECK_FILE_INSERT_ERROR
        }

        /**
         * Code 370 takes two placeholders, the file key and the count.
         */
        fun thirdDataBackupScanCheckFileKeyRepeat(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_CHECK_FILE_KEY_REPEAT
        }

        /**
         * Codes 371 and 373 take one placeholder each; 372 between them takes three.
         */
        fun thirdDataBackupScanCheckFileContentKeyEmpty(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_CHECK_FILE_CONTENT_KEY_EMPTY
        }

        fun thirdDataBackupScanCheckFileContentKeyMatchError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_CHECK_FILE_CONTENT_KEY_MATCH_ERROR
        }

        fun thirdDataBackupScanCheckAdsFileContentKeyTypeNotSupport(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_SCAN_CHECK_ADS_FILE_CONTENT_KEY_TYPE_NOT_SUPPORT
        }

        /**
         * MODULE_FAIL code 375; the next accessors give 376, 377 and 378.
         */
        fun thirdDataBackupUploadListHasFileNotExistError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_UPLOAD_LIST_HAS_FILE_NOT_EXIST_ERROR
        }

        fun thirdDataBackupUploadListHasFileMd5IsEmptyError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_UPLOAD_LIST_HAS_FILE_MD5_IS_EMPTY_ERROR
        }

        fun thirdDataBackupCheckGroupFileListEmpty(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_CHECK_GROUP_FILE_LIST_EMPTY
        }

        fun thirdDataBackupFileListHasFileModifyTimeIsZeroError(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_FILE_LIST_HAS_FILE_MODIFY_TIME_IS_ZERO_ERROR
        }

        /**
         * Code 389 takes one placeholder.
         */
        fun thirdDataBackupGetFileContentKeyException(): BackupRestoreCode {
            return THIRD_DATA_BACKUP_GET_FILE_CONTENT_KEY_EXCEPTION
        }

        /**
         * MODULE_FAIL code 390; the restore-check accessors that follow give 393, 392, 391, 394,
         * 395 and 396.
         */
        fun thirdDataRestoreCheckMetaListSizeInconsistency(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_META_LIST_SIZE_INCONSISTENCY
        }

        fun thirdDataRestoreCheckMetaPathInconsistent(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_META_PATH_INCONSISTENT
        }

        fun thirdDataRestoreCheckDetailError(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_DETAIL_ERROR
        }

        fun thirdDataRestoreCheckMetaPackError(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_META_PACK_ERROR
        }

        fun thirdDataRestoreCheckMetaSizeOrMd5Inconsistent(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_META_SIZE_OR_MD5_INCONSISTENT
        }

        fun thirdDataRestoreCheckGroupPathInconsistent(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_GROUP_PATH_INCONSISTENT
        }

        fun thirdDataRestoreCheckGroupSizeOrMd5Inconsistent(): BackupRestoreCode {
            return THIRD_DATA_RESTORE_CHECK_GROUP_SIZE_OR_MD5_INCONSISTENT
        }

        /**
         * Returns PAUSE code 37. fromAldaTorError maps a MANUAL_STOP biz error to returnByCancel
         * (305) instead.
         */
        fun aldaTorPauseByManual(): BackupRestoreCode {
            return CLOUD_KIT_PAUSE_BY_MANUAL_STOP
        }

        /**
         * Keeps category and code. subError and bundle are not carried over, so a copy made from a
         * fromAldaTorError result loses its SubError.
         */
        fun copyWithErrorMsg(brCode: BackupRestoreCode, errorMsg: String): BackupRestoreCode {
            return BackupRestoreCode(brCode.category, brCode.errorCode, errorMsg)
        }

        /**
         * Keeps the message, while any bundle on brCode is dropped. A null subError yields a plain
         * copy with neither.
         */
        fun copyWithSubError(brCode: BackupRestoreCode, subError : SubError?): BackupRestoreCode {
            return BackupRestoreCode(brCode.category, brCode.errorCode, brCode.errorMsg, subError)
        }

        /**
         * Chaining copyWithErrorMsg after copyWithSubError would lose the SubError, so this sets
         * message and subError at once; any bundle is dropped.
         */
        fun copyWithMsgAndSubError(brCode: BackupRestoreCode, errorMsg: String, subError : SubError?): BackupRestoreCode {
            return BackupRestoreCode(brCode.category, brCode.errorCode, errorMsg, subError)
        }

        /**
         * Keeps the message but drops any subError, the reverse of copyWithSubError. The copy
         * holds the same Bundle object that was passed in.
         */
        fun copyWithBundle(brCode: BackupRestoreCode, bundle: Bundle): BackupRestoreCode {
            return BackupRestoreCode(brCode.category, brCode.errorCode, brCode.errorMsg, bundle = bundle)
        }

        /**
         * PAUSE code 70.
         */
        fun fetchMetaError(): BackupRestoreCode {
            return FETCH_META_ERROR
        }

        /**
         * Looks only at subError, so SUCCESS and plain constants give false. For example, a
         * LIMIT_STOP error with sub-code 403 maps to 35 yet keeps SubError code 403, so this
         * returns true while isTokenInvalid returns false.
         */
        fun isSubError403(code: BackupRestoreCode?): Boolean {
            return code?.subError?.subErrorCode == 403
        }

        /**
         * MODULE_FAIL code 148; the next two give 149 and 150.
         */
        fun metaFailRspDataIsNull(): BackupRestoreCode {
            return META_FAIL_RSP_DATA_IS_NULL
        }

        fun metaFailRspDataListNullOrEmpty(): BackupRestoreCode {
            return META_FAIL_RSP_DATA_LIST_NULL_OR_EMPTY
        }

        fun moduleTypeNotMatch(): BackupRestoreCode {
            return MODULE_TYPE_NOTE_MATCH
        }

        /**
         * FILE_ERROR code 223.
         */
        fun bmsDetectFileError(): BackupRestoreCode {
            return BMS_DETECT_FILE_ERROR
        }

        /**
         * A null error and a successful one both yield the shared SUCCESS instance itself. Every
         * other error yields a new copy of the chosen constant carrying a SubError built by
         * toSubError.
         */
        fun fromAldaTorError(e : CloudKitError?) : BackupRestoreCode {
            var resultCode : BackupRestoreCode

            resultCode = if (e == null) {
                success()
            } else {
                // A non-null error that reports success also gets SUCCESS, and the guard further
                // down skips the copy for it by testing isSuccess again.
                if (e.isSuccess) {
                    success()
                } else {
                    // The order of these checks decides the result when several fields are set.
                    // The bizErrorCode checks run first, then the subServerErrorCode groups.
                    // innerErrorCode is consulted only for the download MD5 case at the end. For
                    // example, a LIMIT_STOP biz error whose subServerErrorCode is 403 becomes
                    // aldaTorPauseError (35), not aldaTorTokenInvalid (32).
                    if (e.bizErrorCode == CloudBizError.MANUAL_STOP.code) {
                        // The resulting 305 is NOT_ERROR, yet isStopCode still makes both abort
                        // predicates true for it.
                        returnByCancel()
                    } else if (e.bizErrorCode == CloudBizError.NO_LOCAL_SPACE.code) {
                        noLocalSpace()
                    } else if (e.bizErrorCode == CloudBizError.NETWORK.code) {
                        // Connectivity is read from the device at call time through GlobalContext,
                        // so the same NETWORK error gives PAUSE 1 when offline and PAUSE 17 when a
                        // connection is reported.
                        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                            noNetwork()
                        } else {
                            serverError()
                        }
                    } else if (e.bizErrorCode == CloudBizError.LIMIT_STOP.code || e.bizErrorCode == CloudBizError.EXCEED_LIMIT.code || e.bizErrorCode == CloudBizError.BIND_SERVICE.code || e.bizErrorCode == CloudBizError.CALL_SERVICE.code || e.subServerErrorCode == 100004 || e.subServerErrorCode == 100005 || e.subServerErrorCode == 428 || e.subServerErrorCode == 408 || e.subServerErrorCode == 9429 || e.subServerErrorCode == 500 || e.subServerErrorCode == 503 || e.subServerErrorCode == 504 || e.subServerErrorCode == -1 || e.subServerErrorCode == 9403 || e.subServerErrorCode == 9500 || e.subServerErrorCode == 9504 || e.subServerErrorCode == 9512 || e.subServerErrorCode == 9521 || e.subServerErrorCode == 9509 || e.subServerErrorCode == 9531) {
                        // For example, subServerErrorCode 503 with an unmatched biz code lands
                        // here and becomes PAUSE 35, then carries SubError(503, message, 1) after
                        // the copy below.
                        aldaTorPauseError()
                    } else if (e.subServerErrorCode == 403) {
                        // The copy for this branch keeps 403 in its SubError, so isSubError403 and
                        // isTokenInvalid are both true for it.
                        aldaTorTokenInvalid()
                    } else if (e.subServerErrorCode == 423) {
                        // Sub-code 423 becomes PAUSE 36, kept apart from the cold-storage codes 28
                        // and 49.
                        aldaTorColdStorageErrorCode()
                    } else if (e.subServerErrorCode == 9530) {
                        noServerSpaceFromApply()
                    } else if (e.subServerErrorCode == 100003) {
                        // The adjacent sub-codes lead to three results: 100003 becomes PAUSE 18,
                        // 100000 to 100002 go to serverLimit, and 100004 and 100005 go to
                        // aldaTorPauseError.
                        noLogin()
                    } else if (e.subServerErrorCode == 9539 || e.subServerErrorCode == 9405 || e.subServerErrorCode == 9532 || e.subServerErrorCode == 9412 || e.subServerErrorCode == 9452 || e.subServerErrorCode == 9451 || e.subServerErrorCode == CloudKitError.UPLOAD_SMALL_FILE_NOT_MATCH_MD5.innerErrorCode) {
                        // The re-upload group yields MODULE_FAIL 103, so isModuleAbortCode is true
                        // while isTaskAbortCode stays false.
                        aldaTorFileNeedReupload()
                    } else if (e.subServerErrorCode == 100000 || e.subServerErrorCode == 429 || e.subServerErrorCode == 100001 || e.subServerErrorCode == 100002) {
                        // serverLimit is PAUSE code 47. It is kept apart from aldaTorPauseError
                        // (35), though both abort the task.
                        serverLimit()
                    } else if (e.innerErrorCode == CloudKitError.DOWNLOAD_BIG_FILE_NOT_MATCH_MD5.innerErrorCode) {
                        // The download MD5 mismatch goes to a FILE_ERROR code, which neither
                        // isTaskAbortCode nor isModuleAbortCode treats as an abort. Any error that
                        // reaches the final else becomes aldaTorModuleError, a MODULE_FAIL code.
                        aldaTorFileNeedReDownload()
                    } else aldaTorModuleError()
                }
            }

            // Every failure gets a fresh copy carrying the AldaTor details as a SubError. The
            // shared constant chosen above is left unchanged, but the copy takes over its map
            // entry. The copy keeps the constant's message and has no bundle. For example,
            // subServerErrorCode 9530 with message "m" gives code 13, category PAUSE,
            // SubError(9530, "m", 1).
            if (null != e && !e.isSuccess) {
                resultCode = copyWithSubError(resultCode, this.toSubError(e))
            }
            return resultCode
        }

        /**
         * The result is always a SubError, never null, even when the error reports success;
         * fromAldaTorError calls this only for failures.
         */
        fun toSubError(aldatorError: CloudKitError): SubError {
            var subError: SubError
            // A nonzero subServerErrorCode always wins. Otherwise innerErrorCode is used, whatever
            // the biz code is, so the last two branches produce the same shape. subBizType is
            // always ALDATOR (1). For example, subServerErrorCode 0 with innerErrorCode 7 gives
            // SubError(7, errorMsg, 1).
            subError = if (aldatorError.subServerErrorCode != 0) {
                SubError(aldatorError.subServerErrorCode, aldatorError.errorMsg, SubErrorTypeBizType.ALDATOR.bizType)
            } else if (aldatorError.bizErrorCode == CloudBizError.NETWORK.code) {
                SubError(aldatorError.innerErrorCode, aldatorError.errorMsg, SubErrorTypeBizType.ALDATOR.bizType)
            } else {
                SubError(aldatorError.innerErrorCode, aldatorError.errorMsg, SubErrorTypeBizType.ALDATOR.bizType)
            }
            return subError
        }

        /**
         * NOT_ERROR code 809, so an empty file id at this step makes no abort predicate true.
         */
        fun fetchMetaDataFileIdEmpty(): BackupRestoreCode {
            return FETCH_META_DATA_FILE_ID_EMPTY
        }

        /**
         * Required by Parcelable.Creator; every slot of the new array starts as null.
         */
        override fun newArray(size: Int): Array<BackupRestoreCode?> {
            return arrayOfNulls(size)
        }

        /**
         * Delegates to the Parcel constructor.
         */
        override fun createFromParcel(parcel: Parcel): BackupRestoreCode {
            return BackupRestoreCode(parcel)
        }

    }

    /**
     * Only the first instance built for an errorCode registers itself here: the constant, or for
     * an unknown number the fallback built in getByErrorCode. Later copyWith copies and objects
     * rebuilt from a Parcel leave the entry alone, so after copyWithErrorMsg(noNetwork(),
     * "wifi off"), getByErrorCode(1) still returns the shared NO_NETWORK constant.
     */
    init {
        errorCodeMap.putIfAbsent(errorCode, this)
    }

    /**
     * SubError stores these as plain ints in subBizType, so the numbers, not the constant order,
     * identify the source when values are parcelled. toSubError always uses ALDATOR (1).
     */
    enum class SubErrorTypeBizType constructor(val bizType : Int) {
        BR_SERVER(0),ALDATOR(1),OLD_BR(2),PMS(3),BMS(4),APPDATASERVICE(5),CLOUD_SCHEDULE(6),MARKET_DOWNLOAD_SDK(7),BACKUP_RESTORE_SDK(8);
    }

    /**
     * SubError values compare field by field, so two SubErrors built by toSubError from errors
     * with the same code, message and type are equal, whereas BackupRestoreCode itself keeps
     * identity equality.
     */
    @Keep
    data class SubError constructor(val subErrorCode : Int, val subErrorMsg : String?, val subBizType : Int) : Parcelable {

        /**
         * Reads an int, a nullable string and an int in the order writeToParcel writes them. A
         * null message comes back as null here, unlike the outer class, which turns a null message
         * into an empty string.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(subErrorCode)
            parcel.writeString(subErrorMsg)
            parcel.writeInt(subBizType)
        }

        /**
         * Only two ints and a string are written, so no special contents are reported.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Matches data-class equality: all three fields must match, and two null messages count as
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SubError) return false

            if (subErrorCode != other.subErrorCode) return false
            if (subErrorMsg != other.subErrorMsg) return false
            if (subBizType != other.subBizType) return false

            return true
        }

        /**
         * For example, SubError(403, null, 1) gives 403, then 31 * 403 + 0 = 12493, then 31 *
         * 12493 + 1 = 387284.
         */
        override fun hashCode(): Int {
            var result = subErrorCode.hashCode()
            result = 31 * result + (subErrorMsg?.hashCode() ?: 0)
            result = 31 * result + subBizType.hashCode()
            return result
        }

        /**
         * Replaces the data-class format with bare values. For example, SubError(9530, "m", 1)
         * prints "9530, m, 1", and a null message prints as "null".
         */
        override fun toString(): String {
            return subErrorCode.toString() + ", " + subErrorMsg + ", " + subBizType;
        }

        /**
         * Named CREATOR so that readParcelable in the outer Parcel constructor can rebuild a
         * SubError through it.
         */
        companion object CREATOR : Parcelable.Creator<SubError> {
            override fun createFromParcel(parcel: Parcel): SubError {
                return SubError(parcel)
            }

            override fun newArray(size: Int): Array<SubError?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * True for FAIL and PAUSE categories, for the stop codes 304 and 305, and for code 99. For
     * example, NO_NETWORK (1) gives true, while allFailed() (106, MODULE_FAIL) and any FILE_ERROR
     * or UN_DEFINE code give false.
     */
    fun isTaskAbortCode() = isFailedCode()

            || isPauseCode()

            || isStopCode()

            || errorCode == TASK_ALL_MODULE_FAILED.errorCode

    /**
     * Checks the category only, so copies and parcelled instances of any code from -1 to -20 match
     * whatever their subError.
     */
    fun isFailedCode() = CodeCategory.FAIL == category

    /**
     * True for codes 201 to 223; neither abort predicate consults this check.
     */
    fun isFileFailCode() = CodeCategory.FILE_ERROR == category

    /**
     * All three numbers are FAIL codes, so whenever this is true isTaskAbortCode is true as well.
     */
    fun isInterruptBackupFailCode() = errorCode == BR_APK_VERSION_IS_NULL.errorCode
           || errorCode == TASK_EMPTY.errorCode
           || errorCode == ALL_MODULE_FAILED.errorCode

    /**
     * Differs from isTaskAbortCode in two cases: MODULE_FAIL makes it true, and TASK code 99 does
     * not. For example, allFailed() (106) gives true here and false there, and code 99 gives the
     * reverse.
     */
    fun isModuleAbortCode() = isFailedCode()

            || isPauseCode()

            || isStopCode()

            || isModuleFailCode()

    /**
     * 模块级：
        - 模块失败错误码
     */
    fun isModuleFailCode() = CodeCategory.MODULE_FAIL == category

    /**
     * Checks the category only, so the NOT_ERROR stop codes 304 and 305 are not pause codes even
     * though they abort.
     */
    fun isPauseCode() = CodeCategory.PAUSE == category

    /**
     * Compared by number rather than identity. Copies of RETURN_BY_CANCEL or RETURN_BY_PAUSE that
     * carry a SubError, such as those made by fromAldaTorError, still count as stop codes.
     */
    fun isStopCode() = errorCode == RETURN_BY_CANCEL.errorCode
            || errorCode == RETURN_BY_PAUSE.errorCode

    /**
     * Checks the category only: getByErrorCode(0) returns SUCCESS and gives true, while an unknown
     * number gives UN_DEFINE and so false.
     */
    fun isSuccessCode() = category == CodeCategory.SUCCESS

    fun toJson() = GsonUtil.toJson2(this)

    /**
     * Category and bundle are left out. For example, the fromAldaTorError copy for sub-code 9530
     * with message "m" prints "[errorCode: 13, errorMsg: no server space from apply, subErrorCode:
     * 9530, m, 1]".
     */
    override fun toString(): String {
        return "[errorCode: $errorCode, errorMsg: $errorMsg, subErrorCode: $subError]"
    }

    /**
     * Reads must mirror writeToParcel field for field: category ordinal, code, message, SubError,
     * Bundle. Because the category travels as an ordinal, both ends must share the same
     * CodeCategory constant order. An ordinal outside the enum throws
     * ArrayIndexOutOfBoundsException. A null message becomes "".
     */
    constructor(parcel: Parcel) : this(
        CodeCategory.values()[parcel.readInt()],
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readParcelable(SubError::class.java.classLoader),
        parcel.readBundle(Bundle::class.java.classLoader)
    )

    /**
     * A null subError or bundle is written as a null marker, which the Parcel constructor reads
     * back as null. The flags are passed on to the nested SubError.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category.ordinal)
        parcel.writeInt(errorCode)
        parcel.writeString(errorMsg)
        parcel.writeParcelable(subError, flags)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }
}
