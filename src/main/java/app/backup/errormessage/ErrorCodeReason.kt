/*
 * Builds a failure tip for a backup or restore module. It first compares the first child's error
 * code with three known codes, each of which maps to a fixed string. Otherwise, for six listed
 * module tags, it joins a failed-count phrase and a total-count phrase taken from plural
 * resources. Any other case returns null.
 */
package app.backup.errormessage

import com.heytap.cloud.R

import android.content.Context
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class ErrorCodeReason : ErrorTipProvider {
    override fun getErrorTip(
        context: Context,
        entity: com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        // 先尝试从现有错误码集合中生成对应文案
        val errorCode = entity.children.values.firstOrNull()?.errorCode
        return when (errorCode) {
            BackupRestoreCode.CREATOR.moduleSizeZero().errorCode -> {
                context.getString(R.string.module_size_zero_toast)
            }
            BackupRestoreCode.CREATOR.serverError().errorCode -> {
                context.getString(R.string.default_error_msg)
            }
            BackupRestoreCode.CREATOR.failTaskMarkedUnusableByService().errorCode -> {
                context.getString(R.string.error_code_fail_task_marked_unusable_by_service)
            }
            else -> {
                // 若无明确错误码，则根据模块类型与数量构建提示
                when (entity.tag) {
                    BackupSwitchKey.CONTACT.key,
                    BackupSwitchKey.MESSAGES.key,
                    BackupSwitchKey.PHOTOS.key,
                    BackupSwitchKey.RECORDER.key,
                    BackupSwitchKey.MUSIC.key,
                    BackupSwitchKey.FILE.key -> {
                        // A childItemCount of zero or less produces no tip, so both plural lookups
                        // are skipped.
                        val total = entity.childItemCount
                        if (total > 0) {
                            // Failed is fileCount minus childItemCount; for example, fileCount 10
                            // and childItemCount 3 give failed 7 and total 3.
                            val failed = entity.fileCount - total.toLong()
                            if (entity.isBackup) {
                                // failed.toInt() only selects the plural form, while the Long
                                // value is the format argument; the failed and total phrases are
                                // joined with no separator.
                                context.resources.getQuantityString(R.plurals.back_up_failed_unit, failed.toInt(), failed) +
                                        context.resources.getQuantityString(R.plurals.back_up_total_unit, total, total)
                            } else {
                                context.resources.getQuantityString(R.plurals.restore_failed_unit, failed.toInt(), failed) +
                                        context.resources.getQuantityString(R.plurals.restore_total_unit, total, total)
                            }
                        } else {
                            null
                        }
                    }
                    else -> null
                }
            }
        }
    }
}
