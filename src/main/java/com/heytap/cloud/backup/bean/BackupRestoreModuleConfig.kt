/*
 * Turns the progress of a backup or restore module and its child entries into a UI status and the
 * text shown for it. getModuleViewStatus gets each child's status from getChildModuleViewStatus
 * and merges them into one status. getModuleStatusText branches on that merged status to choose
 * its text, passing the count and size work to BackupResManager or formatChildSummary.
 * getErrorTooltip asks an ordered, lazily built set of tip providers and returns the first tip it
 * gets. The other helpers format backup times with DateTimeUtils, resolve module display names and
 * classify raw ModuleStatus ints, and none of them keeps state between calls.
 */
package com.heytap.cloud.backup.bean

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.backup.errormessage.ErrorCodeReason
import app.backup.errormessage.ErrorTipProvider
import app.backup.errormessage.ModuleFailureReason
import app.backup.errormessage.SystemSettingErrorReason
import app.backup.errormessage.ThirdAppErrorReason
import app.backup.errormessage.ThirdDataErrorTipProvider
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig.ModuleViewStatus.*
import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.ui.utils.SpanTextHelper

object BackupRestoreModuleConfig {

    /**
     * LinkedHashSet keeps insertion order, so getErrorTooltip asks the providers in exactly this
     * order and the first one that returns a tip wins over later ones that might also match. The
     * set is built on first access.
     */
    private val tooltipErrorReasonSet: Set<ErrorTipProvider> by lazy {
        LinkedHashSet<ErrorTipProvider>().apply {
            add(SystemSettingErrorReason())
            add(ThirdAppErrorReason())
            add(ThirdDataErrorTipProvider())
            add(ErrorCodeReason())
            add(ModuleFailureReason())
        }
    }

    /**
     * 根据当前模块的状态返回对应的文案。整个任务失败时返回null
     */
    fun getModuleStatusText(context: Context, entity: BackupRestoreModulePreferenceEntity): CharSequence? {
        // The status is kept in moduleStatus because the else branch checks it again for
        // MODULE_FAILED.
        return when (val moduleStatus = getModuleViewStatus(entity)) {
            ModuleViewStatus.TASK_FAILED -> {
                // 整备份任务失败，不显示给用户
                null
            }
            ModuleViewStatus.PREPARE -> {
                context.getString(R.string.backup_restore_preparing)
            }
            ModuleViewStatus.NONE -> {
                // A module with no status shows "never backed up" or "never restored", depending
                // on the direction of the entity.
                if (entity.isBackup) {
                    context.getString(R.string.backup_restore_never_backup)
                } else {
                    context.getString(R.string.backup_restore_never_restore)
                }
            }
            else -> {
                val fileCount = entity.fileCount.toInt()
                val totalSize = entity.dataSize
                // This test comes before the failure check, so a SUCCESS or MODULE_FAILED module
                // with 0 files and 0 bytes shows the no-data text and not a failure summary.
                if (fileCount == 0 && totalSize == 0L) {
                    val noDataText = context.getString(R.string.backup_restore_no_data)
                    // When data backup is enabled, the whole no-data string is tinted with the
                    // weak text color. Otherwise the plain string is returned.
                    if (entity.isDataBackupEnabled()) {
                        SpannableString(noDataText).apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(context, R.color.color_weak_text)
                                ), 0, noDataText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        noDataText
                    }
                } else if (moduleStatus == ModuleViewStatus.MODULE_FAILED) {
                    // A failed module always gets the generic summary, even the third-apps module,
                    // so the partial "done/total" form is never shown for a failure.
                    BackupResManager.getOptSummary(
                        context,
                        entity.title2.toString(),
                        entity.isShowModuleItemCount(),
                        fileCount,
                        totalSize
                    )
                } else if (isThirdAppsModule(entity)) {
                    // A third-apps module that is not failed and has data goes through
                    // formatChildSummary, which can show extraTotal against fileCount.
                    formatChildSummary(
                        context,
                        entity.extraTotal,
                        fileCount,
                        entity
                    )
                } else {
                    BackupResManager.getOptSummary(
                        context,
                        entity.title2.toString(),
                        entity.isShowModuleItemCount(),
                        fileCount,
                        totalSize
                    )
                }
            }
        }

    }

    /**
     * The checks run in order of precedence. An operateStatus of FAILED beats every transformType.
     * The COMPLETE-with-childItemCount > 0 check must stay above the plain COMPLETE check, or such
     * children would read as SUCCESS.
     */
    fun getChildModuleViewStatus(childEntity: BackupRestoreModulePreferenceEntity): ModuleViewStatus {
        return when {
            childEntity.operateStatus == OperateStatus.FAILED.status -> {
                TASK_FAILED.also {
                    BackupRestoreLog.debug(
                        TAG,
                        "module:${childEntity.tag}  getChildModuleViewStatus:TASK_FAILED"
                    )
                }
            }

            childEntity.transformType == ModuleStatus.SYNC_FAILED.status ||
                    childEntity.transformType == ModuleStatus.PREPARE_FAILED.status ||
                    (childEntity.transformType == ModuleStatus.COMPLETE.status && childEntity.childItemCount > 0) -> {
                MODULE_FAILED.also {
                    BackupRestoreLog.debug(
                        TAG,
                        "module:${childEntity.tag}  getChildModuleViewStatus:MODULE_FAILED"
                    )
                }
            }

            childEntity.transformType == ModuleStatus.COMPLETE.status -> {
                SUCCESS
            }

            childEntity.transformType == ModuleStatus.SYNC_ING.status ||
                    childEntity.transformType == ModuleStatus.SYNC_RECOVER_ING.status -> {
                SYNC
            }

            // A child still preparing shows PREPARE, unless the operation is paused, in which case
            // it falls to NONE.
            childEntity.transformType == ModuleStatus.PREPARE_ING.status ||
                    childEntity.transformType == ModuleStatus.PREPARE_END.status -> {
                // 如果处在暂停的情况，则显示等待中文案，否则显示整理中
                if (OperateStatus.PAUSED.status != childEntity.operateStatus) {
                    PREPARE
                } else {
                    NONE
                }
            }

            else -> {
                // Any other transformType, including ones not listed above, maps to NONE.
                NONE
            }
        }
    }

    /**
     * 获取模块的ui状态。当所有子模块处于结束状态，且出现异常子模块时返回FAILED，否则返回{SUCCESS}（出现wallpaper异常返回SUCCESS）。
     * 若非结束状态，存在已结束子模块时返回SYNC，否则返回第一个子模块ui状态。
     */
    fun getModuleViewStatus(entity: BackupRestoreModulePreferenceEntity): ModuleViewStatus {
        // With no children the result is NONE. This also means the values.first() call further
        // down always has an element to take.
        if (entity.children.isEmpty()) {
            return NONE
        }

        return entity.children.run {
            // A child counts as finished when its status is SUCCESS, MODULE_FAILED or TASK_FAILED.
            // Child statuses are worked out again in each pass below rather than cached.
            val isAllFinishedModule = values.all {
                isFinishedStatus(getChildModuleViewStatus(it))
            }
            if (isAllFinishedModule) {
                // 任意一个子模块失败时，则父模块为失败状态
                val isTaskFailed =
                    values.any { childModuleEntity ->
                        TASK_FAILED == getChildModuleViewStatus(childModuleEntity)
                    }
                // TASK_FAILED is checked first, so one task-failed child outranks any mix of
                // successes and module failures.
                if (isTaskFailed) {
                    return TASK_FAILED.also {
                        BackupRestoreLog.debug(
                            TAG,
                            "module:${entity.tag}  getModuleViewStatus:TASK_FAILED"
                        )
                    }
                }

                val hasFailedChildren = this.filter { entry ->
                    MODULE_FAILED == getChildModuleViewStatus(entry.value)
                }
                // This is the wallpaper exception. If exactly one child failed and its tag passes
                // isWallpaperModule, the parent reports SUCCESS. For example, {wallpaper:
                // MODULE_FAILED, contact: SUCCESS} gives SUCCESS, but a second failed child gives
                // MODULE_FAILED.
                if (hasFailedChildren.size == 1 && isWallpaperModule(
                        hasFailedChildren.values.first().tag
                    )
                ) {
                    CloudLog.warn(TAG, "wallpapers backup or restore fail, but ui display success")
                    return ModuleViewStatus.SUCCESS
                }

                // Any other failed child makes the whole module MODULE_FAILED.
                values.any { childModuleEntity ->
                    MODULE_FAILED == getChildModuleViewStatus(childModuleEntity)
                }.let {
                    if (it) {
                        return MODULE_FAILED.also {
                            BackupRestoreLog.debug(
                                TAG,
                                "module:${entity.tag}  getModuleViewStatus:MODULE_FAILED"
                            )
                        }
                    }
                }
                values.all {
                    SUCCESS == getChildModuleViewStatus(it)
                }.let {
                    if (it) {
                        return SUCCESS
                    }
                }
                NONE
            } else {
                // The module is still running. If some child has finished, it shows SYNC, so
                // PREPARE plus SUCCESS gives SYNC. If no child has finished, it shows the status
                // of the first child in the map's iteration order.
                return if (values.any { isFinishedStatus(getChildModuleViewStatus(it)) }) {
                    SYNC
                } else {
                    getChildModuleViewStatus(values.first())
                }
            }
        }
    }

    /**
     * 获取异常tooltip文案，这里通过一个集合批量实现。
     */
    fun getErrorTooltip(
        context: Context,
        entity: BackupRestoreModulePreferenceEntity,
        retry: () -> Unit
    ): CharSequence {
       // The retry callback is passed to every provider unchanged, and the loop returns the first
       // non-null tip.
       tooltipErrorReasonSet.forEach {
           val errorTip = it.getErrorTip(context,entity,retry)
           if (errorTip != null) {
               return errorTip
           }
       }

        // 不在tooltipErrorReasonSet枚举的异常，使用默认文案
        if (entity.isBackup) {
            return context.getString(R.string.app_error_bking_up)
        }
        return context.getString(R.string.app_error_rking_up)
    }

    /**
     * Four module names map to fixed strings here, and every other name is resolved by
     * BackupResManager. The text comes from the global context, not from a context passed in by
     * the caller.
     */
    fun getModuleDisplayName(moduleName: String): String {
        return GlobalContext.getContext().run {
            when (moduleName) {
                "module_system_preference_setting" -> getString(R.string.back_up_system_data)
                "module_contact" -> getString(R.string.data_type_contact)
                "module_wifi_plus_setting" -> getString(R.string.wifi_and_system_setting)
                "module_app_layout_list" -> getString(R.string.backup_restore_desktop_setting)
                else -> {
                    BackupResManager.getModuleName(moduleName)
                }
            }
        }
    }

    /**
     * Today and tomorrow get fixed wording. Any other time is shown as a date, and a time that has
     * already passed is clamped to now, so an overdue backup shows the current date.
     */
    fun getNextBackupText(nextBackupTime: Long): String {
        return GlobalContext.getContext().run {
            when {
                DateTimeUtils.isToday(nextBackupTime) -> {
                    this.getString(R.string.backup_on_today)
                }
                DateTimeUtils.isTomorrow(nextBackupTime) -> {
                    this.getString(R.string.backup_on_tomorrow)
                }
                else -> {
                    DateTimeUtils.formatDate(if (System.currentTimeMillis() >= nextBackupTime) System.currentTimeMillis() else nextBackupTime)
                }
            }
        }
    }

    /**
     * Yesterday, today and tomorrow get a fixed prefix plus the time of day. Any other timestamp
     * is shown as a date with minutes.
     */
    fun getBackupTimeText(timestamp: Long): String {
        return GlobalContext.getContext().run {
            when {
                DateTimeUtils.isYesterday(timestamp) -> {
                    "${getString(R.string.backup_on_yesterday)} ${
                        DateTimeUtils.formatTime(
                            timestamp
                        )
                    }"
                }

                DateTimeUtils.isToday(timestamp) -> {
                    "${getString(R.string.backup_on_today)} ${
                        DateTimeUtils.formatTime(
                            timestamp
                        )
                    }"
                }

                DateTimeUtils.isTomorrow(timestamp) -> {
                    "${getString(R.string.backup_on_tomorrow)} ${
                        DateTimeUtils.formatTime(
                            timestamp
                        )
                    }"
                }

                else -> {
                    DateTimeUtils.formatDateMinute(timestamp)
                }
            }
        }
    }

    /**
     * An entry that is already third-app info is returned as the same instance. Otherwise it is
     * converted, and the result is null when the converted object is not third-app info.
     */
    fun toThirdAppModuleInfo(moduleInfo: BackupRestoreModuleInfo): BackupRestoreThirdAppModuleInfo? {
        if (moduleInfo is BackupRestoreThirdAppModuleInfo) {
            return moduleInfo
        }
        val resolvedInfo = BackupRestoreModuleAndTaskCreatorHelper.convertModuleInfo(moduleInfo)
        return resolvedInfo as? BackupRestoreThirdAppModuleInfo
    }

    /**
     * When extraTotal equals fileCount, the generic summary is used. Otherwise the two counts are
     * joined as "extraTotal/fileCount" and put into a plural string chosen by fileCount, then
     * joined with the scaled size. For example, extraTotal 3 and fileCount 5 give "3/5" with
     * plural quantity 5.
     */
    private fun formatChildSummary(
        context: Context,
        extraTotal: Long,
        fileCount: Int,
        entity: BackupRestoreModulePreferenceEntity
    ): CharSequence {
        val totalSize = entity.dataSize
        if (extraTotal == fileCount.toLong()) {
            return BackupResManager.getOptSummary(
                context,
                entity.title2.toString(),
                entity.isShowModuleItemCount(),
                fileCount,
                totalSize
            )
        }
        val thirdAppFileCount = "$extraTotal/$fileCount"
        val summary = if (entity.isBackup) {
            context.resources.getQuantityString(
                R.plurals.backup_restore_app_backup_par,
                fileCount,
                thirdAppFileCount
            )
        } else {
            context.resources.getQuantityString(
                R.plurals.backup_restore_app_restore_par,
                fileCount,
                thirdAppFileCount
            )
        }
            val itemSizeText = UnitConversionUtils.formatScaled(totalSize)
           return SpanTextHelper.joinWithIcon(
                    context,
                    summary,
                    itemSizeText
                )
        }

    /**
     * These are the statuses getModuleViewStatus treats as finished.
     */
    private fun isFinishedStatus(status: ModuleViewStatus) =
        status == SUCCESS || status == MODULE_FAILED || status == TASK_FAILED

    /**
     * The entity is the third-apps module only when its tag equals the THIRD_APPS switch key.
     */
    private fun isThirdAppsModule(moduleEntity: BackupRestoreModulePreferenceEntity) =
        BackupSwitchKey.THIRD_APPS.key == moduleEntity.tag


    /**
     * The result is true only when the entity has two or more child entries.
     */
    fun hasMultipleChildren(entity: BackupRestoreModulePreferenceEntity): Boolean {
        return entity.children.size > 1
    }

    /**
     * These raw ModuleStatus values count as ended, whether the module succeeded or failed.
     */
    fun isTerminalStatus(status: Int): Boolean {
        return ModuleStatus.COMPLETE.status == status ||
                ModuleStatus.PREPARE_FAILED.status == status ||
                ModuleStatus.SYNC_FAILED.status == status
    }

    fun isNoneStatus(status: Int): Boolean {
        return ModuleStatus.NONE.status == status
    }

    /**
     * The exact tag matched here is the one the wallpaper exception in getModuleViewStatus relies
     * on.
     */
    fun isWallpaperModule(module:String):Boolean{
        return "full_sys_wall_papers" == module
    }


    private const val TAG = "BackupRestoreModuleConfig"

    /**
     * These are the UI-level statuses derived from raw module and operate statuses. Only equality
     * is used to compare them, never ordinal order.
     */
    enum class ModuleViewStatus {
        NONE,// 模块无备份UI状态显示
        PREPARE,// 模块等待中UI状态显示
        SYNC, // 模块同步中UI状态显示
        SUCCESS,// 模块备份或恢复成功UI状态显示
        MODULE_FAILED,// 模块备份或恢复失败UI状态显示
        TASK_FAILED,// 整个备份或恢复失败UI状态显示
    }

}
