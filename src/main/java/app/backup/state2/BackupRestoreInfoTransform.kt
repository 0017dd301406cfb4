/*
 * Base class that maps a BackupRestoreInfo snapshot to a UI model of type T according to its
 * status. transform stores the snapshot and the forced flag in fields, then calls exactly one
 * build method. The derived properties error, progressPercent, isBackup and isAutoBackup read
 * those fields each time they are accessed. A builder therefore sees the right snapshot only when
 * it runs inside or after the matching transform call.
 */
package app.backup.state2

import android.content.Context
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper

/**
 * 封装不同来源的[BackupRestoreInfo]数据，用于UI显示
 */
internal abstract class BackupRestoreInfoTransform<T> {

  /** 上次发送的原始数据 */
  protected var nowBackupRestoreInfo: BackupRestoreInfo? = null
    /**
     * Only transform replaces the snapshot; subclasses can read it but not set it.
     */
    private set

  private var forced: Boolean = false

  /**
   * Fetched from GlobalContext on every access, so the transformer keeps no Context field.
   */
  protected val context: Context
    get() = GlobalContext.getContext()

  /** 任务执行错误 */
  protected val error: BackupRestoreCode
    get() = nowBackupRestoreInfo?.taskError ?: BackupRestoreCode.success()

  protected open val progressPercent: Double
    get() {
      // The total arrives as a fraction and is scaled to a percentage, so 0.42 becomes 42.0. Zero,
      // negative values and a null snapshot are left unscaled.
      var total: Double = nowBackupRestoreInfo?.let { CalculateProgressHelper.getTotalProgress(it) } ?: 0.0
      if (total > 0.0) {
        // 进度为0，百分比It is also displayed as 0. 目前进度是1-100，直接在上面转化
        total *= 100.0
      }
      // NaN fails the comparison above, so it skips scaling and is replaced by 0 here.
      if (total.isNaN()) total = 0.0

      return total
    }

  protected val isAutoBackup: Boolean
    get() = nowBackupRestoreInfo?.isAutoBackup() ?: false

  protected val isBackup: Boolean
    get() = nowBackupRestoreInfo?.isBackup() ?: false

  protected val isForced: Boolean
    get() = forced

  fun transform(backupRestoreInfo: BackupRestoreInfo?, forced: Boolean): T {
    this.forced = forced
    nowBackupRestoreInfo = backupRestoreInfo
    val status = nowBackupRestoreInfo?.status
    // The status is checked against each OperateStatus in turn; a null snapshot or an unlisted
    // status falls through to buildNoneInfo.
    val entity =
        if (status == OperateStatus.CHECK_ING.status) {
          buildCheckingInfo()
        } else if (status == OperateStatus.PREPARE_ING.status) {
          buildPreparingInfo()
        } else if (status == OperateStatus.SYNC_ING.status) {
          buildSyncingInfo()
        } else if (status == OperateStatus.PAUSED.status) {
          buildPausedInfo()
        } else if (status == OperateStatus.COMPLETE.status) {
          buildCompleteInfo()
        } else if (status == OperateStatus.CANCEL.status) {
          buildCancelInfo()
        } else if (status == OperateStatus.FAILED.status) {
          buildFailedInfo()
        } else {
          buildNoneInfo()
        }
    CloudLog.debug("BackupRestoreInfoTransform", "transform $entity")
    return entity
  }

  /**
   * Unless a subclass overrides this, a failure is rendered as the idle state.
   */
  protected open fun buildFailedInfo() = buildNoneInfo()

  protected abstract fun buildCheckingInfo(): T

  protected abstract fun buildPreparingInfo(): T

  protected abstract fun buildPausedInfo(): T

  protected abstract fun buildSyncingInfo(): T

  protected abstract fun buildCompleteInfo(): T

  protected abstract fun buildCancelInfo(): T

  protected abstract fun buildNoneInfo(): T

  companion object {

  }
}
