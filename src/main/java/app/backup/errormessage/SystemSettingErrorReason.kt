/*
 * Builds the tip only for the system-setting module, based on the children whose view status is
 * MODULE_FAILED. One failed child is named in a plain string. Two or more are reported through a
 * plural resource that names the first two and gives the total count. A lone failed wallpaper
 * child is logged and yields no tip.
 */
package app.backup.errormessage

import com.heytap.cloud.R

import android.content.Context
import utils.CloudLog
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey

/** 系统设置模块错误原因提供者 */
class SystemSettingErrorReason : ErrorTipProvider {
    companion object {
        private const val logTag: String = "BackupSystemSettingErrorReason"
    }

    override fun getErrorTip(
        context: Context,
        entity: com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        // Every other module tag returns null at once, so this provider can sit alongside others
        // and answer only for its own tag.
        if (entity.tag != BackupSwitchKey.SYSTEM_SETTING.key) return null

        val realModuleNames = entity.children.values
            .filter { BackupRestoreModuleConfig.getChildModuleViewStatus(it) == BackupRestoreModuleConfig.ModuleViewStatus.MODULE_FAILED }
        // The wallpaper skip applies only when wallpaper is the sole failure; if it fails together
        // with other children, it is counted and may be named.
        if (realModuleNames.size == 1 && BackupRestoreModuleConfig.isWallpaperModule(realModuleNames[0].tag)) {
            // 系统设置中包含壁纸的子Module, 失败忽略
            CloudLog.warn(logTag, "wallpapers backup or restore fail, but ignore it")
            return null
        }
        return when {
            realModuleNames.size == 1 -> {
                val moduleName = realModuleNames[0].title2
                val resId = if (entity.isBackup) R.string.back_up_failed_once_prompts else R.string.retry_action_message
                context.getString(resId, moduleName)
            }
            realModuleNames.size > 1 -> {
                val resId = if (entity.isBackup) R.plurals.back_up_failed_tow else R.plurals.retry_action_failed_tow
                val first = realModuleNames[0].title2
                val second = realModuleNames[1].title2
                // Example: failed children A, B and C give quantity 3 and format arguments A, B,
                // 3, so C is counted but not named.
                context.resources.getQuantityString(resId, realModuleNames.size, first, second, realModuleNames.size)
            }
            else -> null
        }
    }
}
