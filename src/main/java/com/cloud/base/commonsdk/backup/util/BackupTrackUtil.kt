/*
 * Turns backup and restore happenings into tracking events and passes each one to
 * CloudTrackManagerV3 along one of two routes. Events that BackupEventReport knows how to build
 * are built there and handed over whole through upload; moduleOther is the same route with a
 * ModuleOtherTrackID key and one free-form data string. All other events go through track, which
 * sends an event id under the LOG_TAG channel with string pairs. The vararg methods flatten
 * whatever their callers pass into one comma-joined values field, so the meaning of each position
 * is set only by the caller. The object keeps no mutable state, so its methods can be called in
 * any order.
 */
package com.cloud.base.commonsdk.backup.util

import android.content.Context
import analytics.events.BackupEventReport
import app.permission.callback.PermissionTrackUtils
import com.cloud.base.commonsdk.backup.module.alarm.AlarmCancelFrom
import com.cloud.base.commonsdk.backup.module.alarm.AlarmType
import com.cloud.base.commonsdk.backup.util.track.ModuleOtherTrackID
import org.json.JSONObject
import track.CloudTrackManagerV3
import app.backup.group.FileGrouper
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.AfterTalneLiaFilesStatsInfo
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.CheckResult2
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ScanDirResultInfo
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.SplitPkgResultInfo
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor
import com.heytap.cloud.commonbase.utils.GsonUtil

/** Builds the backup/restore tracking events and hands them to the tracking manager. */
object BackupTrackUtil {

    /**
     * Passed as the first argument of every track call, so all events sent through track share
     * this one channel; events sent through upload do not use it.
     */
    private const val LOG_TAG = "backup_restore"

    /** Java callers reach the object as BackupTrackUtil.instance. */
    @JvmField
    val instance: BackupTrackUtil = this

    /** Status shown by the backup card, reported with the card events. */
    enum class BackupRestoreCodeStatus {
        /**
         * Nothing in this object reads these constants, so renaming one only affects the code that
         * uses the enum elsewhere.
         */
        DEFAULT, PREPARE, SYNC, BACKUP_COMPLETE, BACKUP_SUCCESS, FAILURE, PAUSE,
        MORE_THAN_SERVER, LAST_BACKUP_COMPLETE, LAST_BACKUP_SUCCESS
    }

    /** Why the network use of a run ended. */
    enum class NETWORK_USE_END_FROM {
        FROM_PAUSE, FROM_COMPLETE, FROM_CANCEL, FROM_FAILED, FROM_WIFI_MOBILE_DATA
    }

    /** Failures after which the run goes on. */
    enum class PROCESS_FAIL_CONTINUE {
        /**
         * The constant's name is sent as text by trackProcessFailContinue, so renaming it changes
         * the reported value.
         */
        CHECK_SPACE_SOCKET_TIMEOUT
    }

    /** Buttons of the backup data card. */
    enum class BACKUP_DATA_BTN {
        /**
         * trackBackupDataBtnClick sends btn.name, so REFRESH is reported as the text "REFRESH".
         * Renaming a constant changes the data seen downstream.
         */
        REFRESH, UPGRADE
    }

    /**
     * Route for events that BackupEventReport has already built as a full map; no channel or event
     * id is added here.
     */
    private fun upload(event: Map<String, String>) {
        CloudTrackManagerV3.getInstance().upload(event)
    }

    /**
     * mapOf keeps the pairs in the order they are given, and a repeated key would keep only its
     * last value. With no pairs, the event goes out with an empty map, as in the no-argument
     * events below.
     */
    private fun track(eventId: String, vararg params: Pair<String, String>) {
        CloudTrackManagerV3.getInstance().track(LOG_TAG, eventId, mapOf(*params))
    }

    /**
     * The ModuleOtherTrackID's key and the free-form data string go to
     * BackupEventReport.moduleOthersTrack, and the resulting map is uploaded.
     */
    private fun moduleOther(id: ModuleOtherTrackID, data: String) {
        upload(BackupEventReport.moduleOthersTrack(id.key, data))
    }

    /**
     * A getter with no backing field, so PermissionTrackUtils is queried again on every read and
     * the result can change between reads.
     */
    @JvmStatic
    val sdcardPermissionInfo: String
        get() = PermissionTrackUtils.getStoragePermissionCheckResult()

    /**
     * A new EnterFromAppMapFactory is built on every call and enterFrom is looked up in it. Any
     * lookup that yields null becomes the empty string, so callers never get null.
     */
    @JvmStatic
    fun getEnterFromApp(enterFrom: String?): String = EnterFromAppMapFactory()[enterFrom] ?: ""

    @JvmStatic
    fun trackParseJsonError(params: HashMap<String, String>) {
        // The HashMap is cast to a plain Map so that the org.json Map constructor is used. For
        // example, {"file":"a"} is sent as the JSON text {"file":"a"}.
        moduleOther(ModuleOtherTrackID.ParseJsonError, JSONObject(params as Map<*, *>).toString())
    }

    @JvmStatic
    fun trackPluginListNull(isPermissionGranted: Boolean) {
        // The data is the fixed prefix plus the Boolean, giving either "permissionGranted:true" or
        // "permissionGranted:false".
        moduleOther(ModuleOtherTrackID.PluginListNull, "permissionGranted:$isPermissionGranted")
    }

    @JvmStatic
    fun trackAlarmExecuteException(e: Throwable) {
        // Throwable.toString gives the class name and, if there is one, the message. The stack
        // trace is not sent.
        moduleOther(ModuleOtherTrackID.BackupRestoreAlarmExecuteException, e.toString())
    }

    /**
     * These five methods pass their data string through unchanged; only the ModuleOtherTrackID
     * differs between them.
     */
    @JvmStatic
    fun trackFileGetResult(data: String) = moduleOther(ModuleOtherTrackID.AppDataServiceFileGetResult, data)

    @JvmStatic
    fun trackDbIntegrityCheck(data: String) = moduleOther(ModuleOtherTrackID.checkDbDataIntegrity, data)

    @JvmStatic
    fun trackThirdAppChange(data: String) = moduleOther(ModuleOtherTrackID.ThirdAppChange, data)

    @JvmStatic
    fun trackThirdDataChange(data: String) = moduleOther(ModuleOtherTrackID.ThirdDataChange, data)

    @JvmStatic
    fun trackThirdDataApkEmpty(data: String) = moduleOther(ModuleOtherTrackID.ThirdDataApkEmpty, data)

    @JvmStatic
    fun traceAlarmCancel(context: Context, type: AlarmType, from: AlarmCancelFrom) {
        // The event carries only the alarm's type field and the cancel source's from field; the
        // context argument is not read.
        upload(BackupEventReport.alarmCancelTrack(type.type, from.from))
    }

    @JvmStatic
    fun trackProcessFailContinue(isBackup: Boolean, type: PROCESS_FAIL_CONTINUE, ex: Throwable?) {
        // ex is nullable, and Kotlin's toString on a null reference yields the text "null". For
        // example, a backup with no exception sends ("backup", "CHECK_SPACE_SOCKET_TIMEOUT",
        // "null").
        upload(BackupEventReport.processFailContinue(if (isBackup) "backup" else "restore", type.name, ex.toString()))
    }

    @JvmStatic
    fun trackSceneResult(scene: String, agreed: Boolean) {
        // The Boolean is sent as the text "true" or "false". The next two methods send their
        // result in the same way under other event ids.
        track("permission_scene_result", "scene" to scene, "result" to agreed.toString())
    }

    @JvmStatic
    fun trackGetInstalledAppPermission(scene: String, granted: Boolean) {
        track("installed_app_permission", "scene" to scene, "result" to granted.toString())
    }

    @JvmStatic
    fun trackPermissionResult(source: String?, granted: Boolean) {
        // A null source is sent as the empty string, so the source key is always present in the
        // map.
        track("permission_result", "source" to (source ?: ""), "result" to granted.toString())
    }

    @JvmStatic
    fun trackNotificationShown(scene: Int) {
        track("notification_show", "scene" to scene.toString())
    }

    @JvmStatic
    fun trackNotificationClick(notificationType: Int) {
        track("notification_click", "notification_type" to notificationType.toString())
    }

    @JvmStatic
    fun trackBackupDataBtnClick(btn: BACKUP_DATA_BTN) {
        track("backup_data_btn_click", "btn" to btn.name)
    }

    @JvmStatic
    fun trackBackupDataType(moduleId: String, select: Boolean) {
        track("backup_data_type_switch", "module_id" to moduleId, "select" to select.toString())
    }

    @JvmStatic
    fun trackInsertTaskResult(isBackup: Boolean, rowId: Long) {
        // The row id is sent as its decimal text. For example, a rowId of 42 becomes "42", and a
        // negative id keeps its minus sign.
        track("insert_task_result", "is_backup" to isBackup.toString(), "row_id" to rowId.toString())
    }

    @JvmStatic
    fun trackInsertTaskException(isBackup: Boolean, message: String) {
        // The message is sent as given, with no length limit applied here.
        track("insert_task_exception", "is_backup" to isBackup.toString(), "error_message" to message)
    }

    @JvmStatic
    fun trackRestoreCancelDialog(reason: String) {
        track("restore_cancel_dialog", "reason" to reason)
    }

    @JvmStatic
    fun trackTaskStatusEvent(taskType: Int, reconnectCount: Int, mainTaskId: String?) {
        // A null mainTaskId is sent as the empty string. The three freeze_protect methods share
        // this rule, so their events can be joined on main_task_id.
        track("freeze_protect_status", "task_type" to taskType.toString(),
            "reconnect_count" to reconnectCount.toString(), "main_task_id" to (mainTaskId ?: ""))
    }

    @JvmStatic
    fun trackTaskStatusCounts(tryCount: Int, requestId: Int, resultCode: Int, mainTaskId: String?) {
        track("freeze_protect_counts", "try_count" to tryCount.toString(), "request_id" to requestId.toString(),
            "result_code" to resultCode.toString(), "main_task_id" to (mainTaskId ?: ""))
    }

    @JvmStatic
    fun trackTaskCount(requestId: Int, reason: Int, result: Boolean, type: Int, mainTaskId: String?) {
        // The Boolean is sent as "true" or "false" and the Int codes as decimal text; this method
        // does no mapping of reason or type.
        track("freeze_protect_count", "request_id" to requestId.toString(), "reason" to reason.toString(),
            "result" to result.toString(), "type" to type.toString(), "main_task_id" to (mainTaskId ?: ""))
    }

    /**
     * From here to trackRestoreStateAsync, each method sends only its event id, with an empty
     * parameter map.
     */
    @JvmStatic
    fun trackNoArgEvent() = track("backup_homepage_view")

    @JvmStatic
    fun trackDataViewClick() = track("restore_data_view_click")

    @JvmStatic
    fun trackDefaultEvent() = track("backup_app_selection_default")

    @JvmStatic
    fun trackDefaultShow() = track("restore_app_selection_default")

    @JvmStatic
    fun backupAppSelectionPageShow() = track("backup_app_selection_page")

    @JvmStatic
    fun restoreAppSelectionPageShow() = track("restore_app_selection_page")

    @JvmStatic
    fun reportCheckBoxChecked() = track("restore_checkbox_checked")

    @JvmStatic
    fun trackRestoreStateAsync() = track("restore_state_async")

    fun trackDefaultClickEvent() = track("backup_data_type_default_click")

    @JvmStatic
    fun trackFormEvent(enterFrom: String) = track("backup_record_enter", "enter_from" to enterFrom)

    @JvmStatic
    fun reportTokenInvalid(isBackup: Boolean) {
        // The only input is the direction: "backup" when isBackup is true, and "restore"
        // otherwise.
        upload(BackupEventReport.tokenOutLoginView(if (isBackup) "backup" else "restore"))
    }

    @JvmStatic
    fun reportLoginResult(isBackup: Boolean, success: Boolean, extra: String) {
        // success and extra are joined with no separator. For example, success true with extra
        // "_token" sends "true_token", and an empty extra sends just "true".
        upload(BackupEventReport.tokenOutLoginResult(if (isBackup) "backup" else "restore", success.toString() + extra))
    }

    // Run events of backup and restore: each is reported under its name with the values that
    // its caller passes, in order.
    @JvmStatic
    fun traceAlarmExecute(vararg values: Any?) = track("alarm_execute", "values" to values.joinToString(","))
    /**
     * joinToString(",") writes each value's toString, including "null" for nulls, and leaves
     * commas inside a value as they are. For example, (3, null, "a") becomes "3,null,a", and a
     * call with no values sends "". This method sends the same event id and key as trackAlarmSet
     * below, so the two cannot be told apart in the data.
     */
    @JvmStatic
    fun traceAlarmSet(vararg values: Any?) = track("alarm_set", "values" to values.joinToString(","))
    @JvmStatic
    fun trackAdPackageList(vararg values: Any?) = track("ad_package_list", "values" to values.joinToString(","))
    /**
     * This produces the same "alarm_set" event as traceAlarmSet above.
     */
    @JvmStatic
    fun trackAlarmSet(vararg values: Any?) = track("alarm_set", "values" to values.joinToString(","))
    @JvmStatic
    fun trackAlarmTrigger(vararg values: Any?) = track("alarm_trigger", "values" to values.joinToString(","))
    @JvmStatic
    fun trackAutoSwitchTipsClose(vararg values: Any?) = track("auto_switch_tips_close", "values" to values.joinToString(","))
    @JvmStatic
    fun trackAutoSwitchTipsShow(vararg values: Any?) = track("auto_switch_tips_show", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupAppResult(vararg values: Any?) = track("backup_app_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupCancelDialogBtn(vararg values: Any?) = track("backup_cancel_dialog_btn", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupContinue(vararg values: Any?) = track("backup_continue", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupFailed(vararg values: Any?) = track("backup_failed", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupInitResult(vararg values: Any?) = track("backup_init_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupItemList(vararg values: Any?) = track("backup_item_list", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupMainState(vararg values: Any?) = track("backup_main_state", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupOperation(vararg values: Any?) = track("backup_operation", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupPause(vararg values: Any?) = track("backup_pause", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupRestoreCancel(vararg values: Any?) = track("backup_restore_cancel", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupResumeCheck(vararg values: Any?) = track("backup_resume_check", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupResumeStart(vararg values: Any?) = track("backup_resume_start", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBackupStatus(vararg values: Any?) = track("backup_status", "values" to values.joinToString(","))
    @JvmStatic
    fun trackBaseApkNull(vararg values: Any?) = track("base_apk_null", "values" to values.joinToString(","))
    @JvmStatic
    fun trackCancelOrContinue(vararg values: Any?) = track("cancel_or_continue", "values" to values.joinToString(","))
    @JvmStatic
    fun trackCompleteResult(vararg values: Any?) = track("complete_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreModeEvent(vararg values: Any?) = track("restore_mode_event", "values" to values.joinToString(","))
    @JvmStatic
    fun trackCodeResult(vararg values: Any?) = track("code_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackDeviceBackupResult(vararg values: Any?) = track("device_backup_result", "values" to values.joinToString(","))
    /**
     * The values field is a single string, so error codes and sub-codes passed here arrive in the
     * positions the caller chose, not under keys of their own.
     */
    @JvmStatic
    fun trackErrorCodeWithSub(vararg values: Any?) = track("error_code_with_sub", "values" to values.joinToString(","))
    @JvmStatic
    fun trackErrorMessage(vararg values: Any?) = track("error_message", "values" to values.joinToString(","))
    @JvmStatic
    fun trackFastUploadSizeMismatch(vararg values: Any?) = track("fast_upload_size_mismatch", "values" to values.joinToString(","))
    @JvmStatic
    fun trackModulePrepareEnd(vararg values: Any?) = track("module_prepare_end", "values" to values.joinToString(","))
    @JvmStatic
    fun trackModulePrepareStart(vararg values: Any?) = track("module_prepare_start", "values" to values.joinToString(","))
    @JvmStatic
    fun trackModuleSyncEnd(vararg values: Any?) = track("module_sync_end", "values" to values.joinToString(","))
    @JvmStatic
    fun trackModuleSyncStart(vararg values: Any?) = track("module_sync_start", "values" to values.joinToString(","))
    @JvmStatic
    fun trackModuleTaskEnd(vararg values: Any?) = track("module_task_end", "values" to values.joinToString(","))
    @JvmStatic
    fun trackModuleTaskStart(vararg values: Any?) = track("module_task_start", "values" to values.joinToString(","))
    /**
     * NETWORK_USE_END_FROM constants passed here are written through their toString, which for an
     * enum is the constant's name.
     */
    @JvmStatic
    fun trackNetworkUseEnd(vararg values: Any?) = track("network_use_end", "values" to values.joinToString(","))

    /** The packet list of a device: a button of the screen, the device shown, a packet's buttons, switch and dialogs. */
    fun trackBtnClick(vararg values: Any?) = track("backup_package_btn_click", "values" to values.joinToString(","))

    fun trackDeviceBackupInfo(vararg values: Any?) = track("device_backup_info", "values" to values.joinToString(","))

    fun trackDeviceButtonClick(vararg values: Any?) = track("device_button_click", "values" to values.joinToString(","))

    fun trackDeviceSwitchState(vararg values: Any?) = track("device_switch_state", "values" to values.joinToString(","))

    fun trackDeviceSelected(vararg values: Any?) = track("device_selected", "values" to values.joinToString(","))

    fun trackCancelBackupDialogClick(vararg values: Any?) = track("cancel_backup_dialog_click", "values" to values.joinToString(","))

    fun trackDeviceBackupButton(vararg values: Any?) = track("device_backup_button", "values" to values.joinToString(","))

    /** The confirm-network dialog shown before a backup or restore (its request). */
    fun trackNetworkDialog(vararg values: Any?) = track("network_dialog", "values" to values.joinToString(","))

    /** A button of the confirm-network dialog (its request, and whether the run goes on). */
    fun trackNetworkDialogBtn(vararg values: Any?) = track("network_dialog_btn", "values" to values.joinToString(","))

    /** An error dialog of a backup or restore run (backup or not, the error code). */
    fun trackOperationError(vararg values: Any?) = track("operation_error", "values" to values.joinToString(","))

    /** A button of an error dialog that offers to resume (backup or not, the error code, resumed or not). */
    fun trackOperationErrorWithResume(vararg values: Any?) = track("operation_error_with_resume", "values" to values.joinToString(","))
    @JvmStatic
    fun trackPacketDetail(vararg values: Any?) = track("packet_detail", "values" to values.joinToString(","))
    @JvmStatic
    fun trackPauseStatus(vararg values: Any?) = track("pause_status", "values" to values.joinToString(","))
    @JvmStatic
    fun trackPlugBackupResult(vararg values: Any?) = track("plug_backup_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackPreStartCheckFail(vararg values: Any?) = track("pre_start_check_fail", "values" to values.joinToString(","))
    @JvmStatic
    fun trackPreStartEvent(vararg values: Any?) = track("pre_start_event", "values" to values.joinToString(","))
    @JvmStatic
    fun trackPreStartSuccess(vararg values: Any?) = track("pre_start_success", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreAppResult(vararg values: Any?) = track("restore_app_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreContinue(vararg values: Any?) = track("restore_continue", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreFailed(vararg values: Any?) = track("restore_failed", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreLayoutResult(vararg values: Any?) = track("restore_layout_result", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreOperation(vararg values: Any?) = track("restore_operation", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreResumeCheck(vararg values: Any?) = track("restore_resume_check", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreResumeStart(vararg values: Any?) = track("restore_resume_start", "values" to values.joinToString(","))
    @JvmStatic
    fun trackRestoreSuspend(vararg values: Any?) = track("restore_suspend", "values" to values.joinToString(","))
    @JvmStatic
    fun trackSyncStatus(vararg values: Any?) = track("sync_status", "values" to values.joinToString(","))
    @JvmStatic
    fun trackSystemAppSelection(vararg values: Any?) = track("system_app_selection", "values" to values.joinToString(","))
    @JvmStatic
    fun trackTaskResume(vararg values: Any?) = track("task_resume", "values" to values.joinToString(","))
    /**
     * As with every vararg method here, a Throwable passed as a value is flattened to its
     * toString, so its stack trace is not sent.
     */
    @JvmStatic
    fun trackThirdDataError(vararg values: Any?) = track("third_data_error", "values" to values.joinToString(","))
    @JvmStatic
    fun trackThirdDataFile(vararg values: Any?) = track("third_data_file", "values" to values.joinToString(","))
    @JvmStatic
    fun trackThirdDataStart(vararg values: Any?) = track("third_data_start", "values" to values.joinToString(","))

    // Third-party data backup stages (ThirdDataBackupProcessMonitor / ThirdDataChecker): each builds
    // its BackupEventReport event with the module's package, task and module-task ids.

    /** The module info as sent in the events' module_info field. */
    fun moduleInfoJson(moduleInfo: BackupRestoreModuleInfo): String = GsonUtil.toJson2(moduleInfo)

    /** Start of a third-party data module's data preparation. */
    fun trackThirdDataStatus(moduleInfo: BackupRestoreThirdDataModuleInfo) {
        // BackupRestoreThirdDataModuleInfo is accepted where moduleInfoJson expects a
        // BackupRestoreModuleInfo, so the same serialiser covers both. The first three arguments
        // are always packageId, pgkTaskId and moduleTaskId, in that order.
        upload(BackupEventReport.thirdDataPrepareDataStart(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo)))
    }

    /** One batch of fetched root paths at the end of the fetch stage. */
    fun trackThirdDataPath(moduleInfo: BackupRestoreThirdDataModuleInfo, code: BackupRestoreCode, timeCost: Long, paths: List<String>) {
        // totalSize is read from moduleInfo when the event is built, so it reflects the module at
        // that moment. The paths list is serialised whole, so a large batch gives a long field.
        upload(BackupEventReport.thirdDataFetchEnd(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), code.toString(), timeCost.toString(),
            GsonUtil.toJson2(paths), moduleInfo.totalSize.toString()))
    }

    /** One batch of scan results of the scan stage. */
    fun trackScanDirResult(moduleInfo: BackupRestoreThirdDataModuleInfo, code: BackupRestoreCode, results: List<ScanDirResultInfo>) {
        // The code is sent through its toString, and the result list is serialised with
        // GsonUtil.toJson2.
        upload(BackupEventReport.thirdDataScanFileEnd(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), code.toString(), GsonUtil.toJson2(results)))
    }

    /** One batch of split results, with the file totals after the scan. */
    fun trackSplitPkgResult(moduleInfo: BackupRestoreThirdDataModuleInfo, code: BackupRestoreCode,
                            results: List<SplitPkgResultInfo>, statsInfo: AfterTalneLiaFilesStatsInfo) {
        // The split results and the file totals are serialised separately and sent as two fields.
        upload(BackupEventReport.thirdDataSplitEnd(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), code.toString(), GsonUtil.toJson2(results),
            GsonUtil.toJson2(statsInfo)))
    }

    /** The group ids about to be packed. */
    fun trackGroupIdList(moduleInfo: BackupRestoreThirdDataModuleInfo, groupIds: List<String>) {
        // The count is derived from the list it accompanies. For example, three ids send "3" with
        // the serialised list, and an empty list sends "0".
        upload(BackupEventReport.thirdDataPackBegin(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), groupIds.size.toString(), GsonUtil.toJson2(groupIds)))
    }

    /** The result of each packed group. */
    fun trackThirdDataGroups(moduleInfo: BackupRestoreThirdDataModuleInfo, code: BackupRestoreCode, timeCost: Long,
                             groups: List<ThirdDataBackupProcessMonitor.TrackGroupInfo>) {
        // The argument order here is timeCost before code, the reverse of trackThirdDataPath and
        // trackModuleDetail. The order must match thirdDataPackEnd's parameters, or the two values
        // land in each other's fields.
        upload(BackupEventReport.thirdDataPackEnd(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), timeCost.toString(), code.toString(), GsonUtil.toJson2(groups)))
    }

    /** A failed check of the third-party data. */
    fun trackThirdDataCheckResult(moduleInfo: BackupRestoreThirdDataModuleInfo, checkResult: CheckResult2) {
        // The code is sent twice: once on its own from checkResult.code, and once inside the
        // serialised checkResult.
        upload(BackupEventReport.backupRestoreDataError(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), checkResult.code.toString(), GsonUtil.toJson2(checkResult)))
    }

    /** A failed precheck of one group's files, with the time-difference counts. */
    fun trackCheckGroupFileResult(moduleInfo: BackupRestoreThirdDataModuleInfo, bean: ThirdAppBean,
                                  result: FileGrouper.GroupCheckResult, extras: Map<String, Any>) {
        // From the bean, only the pack type of its attachment info is sent. From the
        // GroupCheckResult, only its code is sent. The extras map is serialised whole.
        upload(BackupEventReport.thirdDataCheckSingleGroupResult(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), bean.thirdDataBeanAttachmentInfo.packType.toString(),
            result.code.toString(), GsonUtil.toJson2(extras)))
    }

    /** Start of a module's task. */
    fun trackModuleInfo(moduleInfo: BackupRestoreModuleInfo) {
        // Unlike the third-data methods, these two take any BackupRestoreModuleInfo and send the
        // same three ids.
        upload(BackupEventReport.moduleTaskStart(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo)))
    }

    /** End of a module's task; the event's operate_from carries the module's result code. */
    fun trackModuleDetail(moduleInfo: BackupRestoreModuleInfo, code: BackupRestoreCode, timeCost: Long) {
        // The code and the elapsed time are sent as text, code first.
        upload(BackupEventReport.moduleTaskEnd(moduleInfo.packageId, moduleInfo.pgkTaskId,
            moduleInfo.moduleTaskId, moduleInfoJson(moduleInfo), code.toString(), timeCost.toString()))
    }
}
