package clickcheck

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 点击检查请求数据类，包含检查所需的参数和状态信息
 * @property activitySF 当前活动的弱引用，避免内存泄漏
 * @property isBackup 是否为备份操作
 * @property isAutoBackup 是否为自动备份，可为null
 * @property dataSize 数据大小
 * @property isFromStart 是否从开始处发起
 * @property pkgID 包ID，可为null
 */
data class ClickCheckRequest(
    val activitySF: WeakReference<Activity>,
    val isBackup: Boolean,
    val isAutoBackup: Boolean?,
    val dataSize: Long,
    val isFromStart: Boolean,
    val pkgID: String?
)
