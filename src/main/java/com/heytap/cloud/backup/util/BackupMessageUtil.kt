/*
 * Turns a run's BackupRestoreInfo into counts and display text. Module lists are split by
 * transformType into finished and failed ones, and collectStats builds its success and failure
 * figures from that split, so the complete and failed messages agree with the stats. Error codes
 * become reason texts through reason, which the paused, boot guide, failed and error summaries
 * share. These builders only join string resources and hold no state. Several public names only
 * forward to one builder.
 */
package com.heytap.cloud.backup.util

import android.content.Context
import android.text.format.DateUtils
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.R
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 * Texts shown for a backup or restore run (cards, notifications, the progress and result pages),
 * worked out from the run's module list and its error code.
 */
object BackupMessageUtil {

    /** Counts of one run: modules done, modules failed, and their sizes. */
    class BackupStats(val successCount: Int, val successSize: Long, val totalCount: Int, val totalSize: Long,
                      val failedItems: List<BackupRestoreModuleInfo>) {
        /**
         * Another name for failedItems; both return the same list.
         */
        val failedList: List<BackupRestoreModuleInfo> get() = failedItems
    }

    /**
     * Modules in neither state, such as ones still syncing or waiting, land in neither list.
     */
    class ItemCountDetail(val successItemList: List<BackupRestoreModuleInfo>, val failItemList: List<BackupRestoreModuleInfo>)

    class ItemResult(val items: List<BackupRestoreModuleInfo>)

    class BackupFileList(val files: List<BackupRestoreModuleInfo>)

    /**
     * Only the COMPLETE status counts as finished.
     */
    private fun isSuccess(module: BackupRestoreModuleInfo) = module.transformType == ModuleStatus.COMPLETE.status

    /**
     * Both the sync failure and the prepare failure count as failed.
     */
    private fun isFailed(module: BackupRestoreModuleInfo) = module.transformType == ModuleStatus.SYNC_FAILED.status ||
            module.transformType == ModuleStatus.PREPARE_FAILED.status

    @JvmStatic
    fun getItemCountDetail(info: BackupRestoreInfo?): ItemCountDetail {
        // A null info or a null module list gives two empty lists.
        val modules = info?.moduleList.orEmpty()
        return ItemCountDetail(modules.filter { isSuccess(it) }, modules.filter { isFailed(it) })
    }

    @JvmStatic
    fun collectStats(info: BackupRestoreInfo?): BackupStats {
        val modules = info?.moduleList.orEmpty()
        // Success and failure come from the status split, while the totals count every module in
        // the list.
        val detail = getItemCountDetail(info)
        // With modules A (100 bytes, complete), B (50, sync failed) and C (30, syncing), this
        // gives success 1 and 100, total 3 and 180, and failed [B].
        return BackupStats(detail.successItemList.size, detail.successItemList.sumOf { it.totalSize },
            modules.size, modules.sumOf { it.totalSize }, detail.failItemList)
    }

    @JvmStatic
    fun getBackupStats(info: BackupRestoreInfo?): BackupStats = collectStats(info)

    /** Modules of the run that finished. */
    @JvmStatic
    fun getItemResult(info: BackupRestoreInfo?): ItemResult = ItemResult(getItemCountDetail(info).successItemList)

    /** Finished modules that hold data in the cloud. */
    @JvmStatic
    fun getBackupFileList(info: BackupRestoreInfo?): BackupFileList =
        BackupFileList(getItemCountDetail(info).successItemList.filter { it.totalSize > 0 })

    @JvmStatic
    fun isPkgDeleted(moduleList: List<BackupRestoreModuleInfo>?): Boolean {
        // A module matches when either its code object or its stored number equals the code for an
        // uninstalled third-party app; a null list gives false.
        val code = BackupRestoreCode.thirdAppNotInstalled().errorCode
        return moduleList.orEmpty().any { it.moduleErrorCode?.errorCode == code || it.errorCode == code }
    }

    /** The module's code: the one it carries, else the one its stored number names, else success. */
    @JvmStatic
    fun resolveModuleErrorCode(module: BackupRestoreModuleInfo): BackupRestoreCode {
        val code = module.moduleErrorCode
        // A code object other than success wins over the stored number.
        if (code != null && code.errorCode != BackupRestoreCode.success().errorCode) return code
        // A success or missing object gives way to a nonzero stored number.
        if (module.errorCode != 0) return BackupRestoreCode.getByErrorCode(module.errorCode)
        // With a stored 0, the object is returned as is, or success when there is none.
        return code ?: BackupRestoreCode.success()
    }

    @JvmStatic
    fun getTipMessageIds(isBackup: Boolean): IntArray = if (isBackup)
        /**
         * Backup shows three tips and restore two; both start with the keep-screen tip.
         */
        intArrayOf(R.string.backup_msg_tip_keep_screen, R.string.backup_msg_tip_charging, R.string.backup_msg_tip_wifi)
    else intArrayOf(R.string.backup_msg_tip_keep_screen, R.string.backup_msg_tip_restore_apps)

    @JvmStatic
    fun getMessageResIds(isBackup: Boolean): IntArray = if (isBackup)
        intArrayOf(R.string.backup_msg_backing_up, R.string.backup_msg_tip_keep_screen)
    else intArrayOf(R.string.backup_msg_restoring, R.string.backup_msg_tip_keep_screen)

    @JvmStatic
    fun getSyncingSwitcherMessageResIds(isBackup: Boolean): IntArray = getMessageResIds(isBackup)

    /** Why a run stopped, from its code. */
    private fun reason(context: Context, error: BackupRestoreCode?): String {
        // A null code, or a code not listed below, gives the unknown reason.
        val c = error?.errorCode ?: return context.getString(R.string.backup_msg_reason_unknown)
        val res = when (c) {
            BackupRestoreCode.noNetwork().errorCode -> R.string.backup_msg_reason_no_network
            // Plain no-wifi and being on cellular data show the same text, as do the two
            // no-cloud-space codes.
            BackupRestoreCode.noWifi().errorCode, BackupRestoreCode.networkIsCellularData().errorCode -> R.string.backup_msg_reason_no_wifi
            BackupRestoreCode.noCharging().errorCode -> R.string.backup_msg_reason_no_charging
            BackupRestoreCode.lowPowerBellow30().errorCode -> R.string.backup_msg_reason_low_power
            BackupRestoreCode.temperatureTooHigh().errorCode -> R.string.backup_msg_reason_temperature
            BackupRestoreCode.topScreenIsFull().errorCode -> R.string.backup_msg_reason_full_screen
            BackupRestoreCode.noServerSpace().errorCode, BackupRestoreCode.noServerSpaceFromApply().errorCode -> R.string.backup_msg_reason_no_cloud_space
            BackupRestoreCode.noLocalSpace().errorCode -> R.string.backup_msg_reason_no_local_space
            BackupRestoreCode.noLogin().errorCode -> R.string.backup_msg_reason_no_login
            else -> R.string.backup_msg_reason_unknown
        }
        return context.getString(res)
    }

    @JvmStatic
    fun getPausedMessage(context: Context, isBackup: Boolean, error: BackupRestoreCode?, autoResume: Boolean): CharSequence {
        val head = context.getString(if (isBackup) R.string.backup_msg_backup_paused else R.string.backup_msg_restore_paused)
        // The text is the heading, a colon and the reason; with autoResume a full stop and the
        // resume notice follow, as in "<paused>: <no network>. <auto resume>".
        val text = "$head: ${reason(context, error)}"
        return if (autoResume) "$text. ${context.getString(R.string.backup_msg_auto_resume)}" else text
    }

    /**
     * The same message, but never with the auto resume notice.
     */
    @JvmStatic
    fun getPausedTip(context: Context, isBackup: Boolean, error: BackupRestoreCode?): CharSequence =
        getPausedMessage(context, isBackup, error, false)

    /**
     * Uses the restore paused heading whatever the run, followed by the reason and the continue
     * prompt.
     */
    @JvmStatic
    fun getBootGuideMessage(context: Context, error: BackupRestoreCode?): CharSequence =
        "${context.getString(R.string.backup_msg_restore_paused)}: ${reason(context, error)}. " +
                context.getString(R.string.backup_msg_boot_guide_continue)

    @JvmStatic
    fun buildPausedSummary(context: Context, isBackup: Boolean, error: BackupRestoreCode?, autoResume: Boolean): CharSequence =
        getPausedMessage(context, isBackup, error, autoResume)

    @JvmStatic
    fun getCompleteMessage(context: Context, info: BackupRestoreInfo?): CharSequence {
        val stats = collectStats(info)
        // With no failed modules the text carries only the success count; otherwise it carries
        // both counts, for example 5 finished and 2 failed.
        return if (stats.failedItems.isEmpty()) context.getString(R.string.backup_msg_complete_all, stats.successCount)
        else context.getString(R.string.backup_msg_complete_part, stats.successCount, stats.failedItems.size)
    }

    @JvmStatic
    fun buildCompleteSummary(context: Context, info: BackupRestoreInfo?): CharSequence = getCompleteMessage(context, info)

    @JvmStatic
    fun getFailedMessage(context: Context, isBackup: Boolean, code: BackupRestoreCode?, info: BackupRestoreInfo?): CharSequence {
        val failed = collectStats(info).failedItems.size
        val head = context.getString(if (isBackup) R.string.backup_msg_backup_failed else R.string.backup_msg_restore_failed)
        // A given code explains the failure; without one, the text names the number of failed
        // modules, which may be 0.
        val why = if (code != null) reason(context, code) else context.getString(R.string.backup_msg_failed_items, failed)
        return "$head: $why"
    }

    @JvmStatic
    fun buildFailedSummary(context: Context, isBackup: Boolean, error: BackupRestoreCode?, info: BackupRestoreInfo?): CharSequence =
        getFailedMessage(context, isBackup, error, info)

    /** The module being worked on now, if any. */
    @JvmStatic
    fun getSyncMessage(context: Context, info: BackupRestoreInfo?): CharSequence? {
        // The first module that is syncing or restoring wins; a null info or no such module gives
        // null.
        val module = info?.moduleList.orEmpty().firstOrNull {
            it.transformType == ModuleStatus.SYNC_ING.status || it.transformType == ModuleStatus.SYNC_RECOVER_ING.status
        } ?: return null
        // info is not null here, since the module came from its list.
        return context.getString(if (info!!.isBackup()) R.string.backup_msg_backing_up_module else R.string.backup_msg_restoring_module, module.module)
    }

    /**
     * A null info gets the backup heading, because null != false holds.
     */
    @JvmStatic
    fun buildSyncingSummary(context: Context, info: BackupRestoreInfo?): CharSequence =
        getSyncMessage(context, info) ?: context.getString(
            if (info?.isBackup() != false) R.string.backup_msg_backing_up else R.string.backup_msg_restoring)

    @JvmStatic
    fun getErrorSummary(context: Context, isBackup: Boolean, code: BackupRestoreCode?, lastTime: Long): CharSequence {
        // A lastTime of 0 or less leaves the time line out; otherwise it shows both date and time
        // of day.
        val last = if (lastTime > 0) context.getString(R.string.backup_msg_last_time,
            DateUtils.formatDateTime(context, lastTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)) else ""
        val why = if (code == null) "" else reason(context, code)
        // Empty parts are dropped before joining, so a single part has no newline, and with
        // neither part the text is empty.
        return listOf(why, last).filter { it.isNotEmpty() }.joinToString("\n")
    }

    /** Summary of the last run: what finished and what failed. */
    @JvmStatic
    fun getSummary(context: Context, info: BackupRestoreInfo?): CharSequence =
        if (info == null) "" else if (info.status == com.heytap.cloud.backuprestore.OperateStatus.COMPLETE.status) getCompleteMessage(context, info)
        else getFailedMessage(context, info.isBackup(), info.taskError, info)
}
