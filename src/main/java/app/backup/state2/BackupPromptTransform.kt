/*
 * Turns the current backup or restore state into the main page's backup prompt card. Each card
 * holds button text, a direction flag, a status line, tips and, for some states, a progress value.
 * The base class's transform picks the build method from the snapshot's status. Each builder reads
 * isBackup, context, error and progressPercent through the base class, so it reflects only the
 * snapshot stored by the latest transform call. Cancelled, failed and unmatched states, and
 * non-manual checks, all fall back to the card from FullPacketBackupSelector's strategy.
 */
package app.backup.state2

import android.text.TextUtils
import app.backup.strategy.FullPacketBackupSelector
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.util.BackupMessageUtil

/**
 * 负责将[BackupRestoreInfo]转化成主页面备份提示
 */
internal class BackupPromptTransform : BackupRestoreInfoTransform<BackupRestoreCardInfo>() {

  override fun buildCheckingInfo(): BackupRestoreCardInfo {
    // A check with no snapshot yet, or one started manually, shows the preparing card; any other
    // check shows the idle card.
    return if (nowBackupRestoreInfo == null || nowBackupRestoreInfo!!.isManual) {
      buildPreparingInfo()
    } else buildNoneInfo()
  }

  override fun buildPreparingInfo(): BackupRestoreCardInfo {
    val status =
        if (isBackup) context.getString(2131820863)
        else context.getString(2131820870)
    val tips: List<String> = listOf(context.getString(2131820869))
    val startText = context.getString(2131822103)
    // The trailing 3 goes in the same slot that the syncing card fills with progressPercent, so it
    // matches the 3 percent floor applied there.
    return BackupRestoreCardInfo(startText, 0, isBackup, status, tips, 3)
  }

  override fun buildSyncingInfo(): BackupRestoreCardInfo {
    val startText = context.getString(2131822103)
    // 状态
    val status =
        if (isBackup) context.getString(2131820863)
        else context.getString(2131820870)
    // 提示，优先获取相关模块tip，如果没有则获取准备提示
    val tip = BackupMessageUtil.getSyncMessage(context, nowBackupRestoreInfo)
    // A null or empty sync message falls back to the same tip that the preparing card uses.
    val tipList = listOf(if (!TextUtils.isEmpty(tip)) tip.toString()
    else context.getString(2131820869))

    // 主题进度显示
    return BackupRestoreCardInfo(startText, 0, isBackup, status, tipList, progressPercent.toInt())
  }

  /**
   * Clamps the base percentage to at least 3: a base of 0.5 gives 3.0, and 42.0 stays 42.0. The
   * base maps NaN to 0, so NaN also ends up as 3.
   */
  override val progressPercent: Double
    get() = super.progressPercent.run {
      if (this >= 3.0) this else 3.0
    }

  /**
   * 最近一次备份提示，备份或恢复完成
   */
  private fun buildCompletePrompt(isBackup: Boolean,
                                  backupTime: Long): BackupRestoreCardInfo {
    // For a backup, the tips list gets the last-backup time only when backupTime is positive, and
    // the next scheduled time only when the stored alarm date is positive, so it can hold zero,
    // one or two entries. The button text then becomes the start text. A restore gets no tips at
    // all.
    var backupPrompt: String
    val tipsList: MutableList<String> = ArrayList()
    var status: String
    if (isBackup) {
      status = context.getString(2131820864)
      if (backupTime > 0) {
        backupPrompt = BackupRestoreModuleConfig.getBackupTimeText(backupTime)
          .let { context.getString(2131820825, it) }
        tipsList.add(backupPrompt)
      }
      val nextBackupTime = BackupSharePrefUtil.getBackupAlarmDate()
      if (nextBackupTime > 0) {
        backupPrompt = BackupRestoreModuleConfig.getNextBackupText(nextBackupTime)
          .let { context.getString(2131820688, it) }
        tipsList.add(backupPrompt)
      }
      backupPrompt = context.getString(2131822103)
    } else {
      status = context.getString(2131820871)
      backupPrompt = context.getString(2131820866)
    }
    // No progress argument is passed here, unlike the preparing, syncing and paused cards.
    return BackupRestoreCardInfo(backupPrompt, 0, isBackup, status, tipsList)
  }

  override fun buildCompleteInfo(): BackupRestoreCardInfo {
    // The completion time shown is the moment of this call, not a time read from the snapshot.
    return buildCompletePrompt(isBackup, System.currentTimeMillis())
  }

  override fun buildPausedInfo(): BackupRestoreCardInfo {
    // 继续
    val startText = context.getString(2131820868)
    // 状态
    val status: String
    // 提示
    val tip: String
    if (isBackup) {
      status = context.getString(2131820867)
      tip = BackupMessageUtil.getPausedTip(context, true, error).toString()
    } else {
      status = context.getString(2131820872)
      tip = BackupMessageUtil.getPausedTip(context, false, error).toString()
    }
    val tipList = listOf(tip)

    // 主题进度显示
    return BackupRestoreCardInfo(startText, 0, isBackup, status, tipList, progressPercent.toInt())
  }

  override fun buildCancelInfo(): BackupRestoreCardInfo {
    return buildNoneInfo()
  }

  override fun buildNoneInfo(): BackupRestoreCardInfo {
    // A new selector is created on every call, so the strategy is chosen again each time.
    return FullPacketBackupSelector().selectStrategy(context).getBackupBean()
  }

  /**
   * Builds a fixed restore-direction card with one tip and an empty status. It ignores
   * nowBackupRestoreInfo and is never reached through transform.
   */
  fun buildEnablePrompt(): BackupRestoreCardInfo {
    val tipsList: MutableList<String> = mutableListOf()
    var status: String? = null
    tipsList.add(context.getString(2131820947))
    val backupPrompt = context.getString(2131821042)
    return BackupRestoreCardInfo(backupPrompt, 0, false, status ?: "", tipsList)
  }

  companion object {

  }
}
