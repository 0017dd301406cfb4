package clickcheck

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 点击检查请求数据类，包含检查所需的参数和状态信息
 * @property activitySF 当前活动的弱引用，避免内存泄漏
 * @property isClickFromBackup 是否为备份操作
 * @property isAutoBackup 是否为自动备份，可为null
 * @property backupTime 备份时间
 * @property showToast 是否提示
 * @property backupPkgId 包ID，可为null
 */
data class ClickCheckRequest(
    val activitySF: WeakReference<Activity>,
    val isClickFromBackup: Boolean,
    val isAutoBackup: Boolean?,
    val backupTime: Long,
    val showToast: Boolean,
    val backupPkgId: String?
) {
    val isBackup: Boolean get() = isClickFromBackup
    val activity: WeakReference<Activity> get() = activitySF
}
