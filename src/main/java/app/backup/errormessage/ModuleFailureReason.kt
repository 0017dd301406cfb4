/*
 * Chooses a failure tip for a module's parent entry. When BackupRestoreModuleConfig reports that
 * the entry has multiple children, the tip names every failed child; otherwise it is a generic
 * try-again-later text. Backup and restore each use their own string resource, picked by
 * entity.isBackup. Strings are resolved through GlobalContext, not through the context argument,
 * which is unused here.
 */
package app.backup.errormessage

import com.heytap.cloud.R

import android.content.Context
import app.context.GlobalContext
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity

/**
 * 模块父项失败原因提供者
 * 根据模块是否有多个子项提供不同的错误提示信息
 */
class ModuleFailureReason : ErrorTipProvider {

    override fun getErrorTip(
        context: Context,
        entity: BackupRestoreModulePreferenceEntity,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        return if (BackupRestoreModuleConfig.hasMultipleChildren(entity)) {
            buildFailedChildrenMessage(entity)
        } else {
            buildRetryMessage(entity)
        }
    }

    // region Private builders

    /** 构建失败子项信息（失败子项名称以 "、" 连接） */
    private fun buildFailedChildrenMessage(entity: BackupRestoreModulePreferenceEntity): CharSequence {
        // Keeps only children whose view status is MODULE_FAILED and joins their title2 values
        // with "、"; if none failed, the format argument is an empty string.
        val failedNames = entity.children.values
            .filter { BackupRestoreModuleConfig.getChildModuleViewStatus(it) == BackupRestoreModuleConfig.ModuleViewStatus.MODULE_FAILED }
            .map { it.title2 }
            .joinToString("、")
        return GlobalContext.getContext().getString(
            if (entity.isBackup) R.string.back_up_failed_twice_prompts else R.string.retry_action_message2,
            failedNames
        )
    }

    /** 构建稍后重试提示 */
    private fun buildRetryMessage(entity: BackupRestoreModulePreferenceEntity): CharSequence {
        // Single-child or childless entries get this text without any child being named.
        return if (entity.isBackup) {
            GlobalContext.getContext().getString(R.string.back_up_failed_try_again_later)
        } else {
            GlobalContext.getContext().getString(R.string.restore_failed_try_again_later)
        }
    }

    // endregion
}
