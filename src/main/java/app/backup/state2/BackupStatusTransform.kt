/*
 * Turns the backup or restore state into the header entry of the settings screen, a
 * BackupRestoreHeaderPreferenceEntity. The entity carries an operate status, a title, a summary or
 * module lines, progress and an error code. The base transform chooses the builder, and each
 * builder reads isBackup, error and progressPercent from the snapshot that transform stored.
 * Checking and cancelled states return the preparing entity unchanged. The idle state takes the
 * same entity with only its operate status switched to NONE, so the preparing texts appear in all
 * three.
 */
package app.backup.state2

import com.heytap.cloud.backup.bean.BackupRestoreHeaderPreferenceEntity
import com.heytap.cloud.backup.util.BackupMessageUtil
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.commonbase.utils.BootGuideUtil

/**
 * 负责将[BackupRestoreInfo]转化成蓝魔设置中备份数据的展示
 */
internal class BackupStatusTransform
  : BackupRestoreInfoTransform<BackupRestoreHeaderPreferenceEntity>() {

  override fun buildCheckingInfo(): BackupRestoreHeaderPreferenceEntity {
    return buildPreparingInfo()
  }

  override fun buildPreparingInfo(): BackupRestoreHeaderPreferenceEntity {
    val title = context.getString(2131820908)
    val status =
        if (isBackup) context.getString(2131820911)
        else context.getString(2131822511)
    // The status is PREPARE_ING even when this entity is reached from a check or a cancel.
    return BackupRestoreHeaderPreferenceEntity(
        operateStatus = OperateStatus.PREPARE_ING.status, headerTitle = title, summary = status)
  }

  // The progress here is the base percentage with no 3 percent floor, unlike the main-page card.
  override fun buildSyncingInfo(): BackupRestoreHeaderPreferenceEntity {
    // 总进度
    val totalProgress: Double = progressPercent
    // 模块提示
    val hintStringResIds: IntArray =
        BackupMessageUtil.getSyncingSwitcherMessageResIds(isBackup)
    // Module hint resource ids are turned into strings in array order, and an empty id array gives
    // an empty list.
    val moduleMessages: MutableList<String> = ArrayList(hintStringResIds.size)
    for (resId in hintStringResIds) moduleMessages.add(context.getString(resId))
    // The two branches differ only in the header title.
    if (isBackup) {
      return BackupRestoreHeaderPreferenceEntity(
          operateStatus = OperateStatus.SYNC_ING.status,
          headerTitle = context.getString(2131820693),
          progress = totalProgress,
          textContents = moduleMessages)
    } else {
      return BackupRestoreHeaderPreferenceEntity(
          operateStatus = OperateStatus.SYNC_ING.status,
          headerTitle = context.getString(2131820938),
          progress = totalProgress,
          textContents = moduleMessages)
    }
  }

  private fun getStatusMessage(): CharSequence {
    val message: CharSequence
    // A paused restore on a device that BootGuideUtil reports as not provisioned shows the boot
    // guide message for the error. Every other pause shows the paused message.
    if (!isBackup && BootGuideUtil.isNotProvisioned(context)) {
      message = BackupMessageUtil.getBootGuideMessage(context, error)
    } else {
      message = BackupMessageUtil.getPausedMessage(context, isBackup, error, false)
    }
    return message
  }

  override fun buildPausedInfo(): BackupRestoreHeaderPreferenceEntity {
    // 标题
    val title =
        if (isBackup) context.getString(2131820660) // 备份中暂停
        else context.getString(2131820679) // 恢复中暂停
    // 状态
    val status = getStatusMessage()
    // Only the paused entity passes the error code on; the other builders leave it at the
    // constructor default.
    return BackupRestoreHeaderPreferenceEntity(
        operateStatus = OperateStatus.PAUSED.status,
        errorCode = error.errorCode,
        headerTitle = title,
        progress = progressPercent,
        summary = status)
  }

  override fun buildCompleteInfo(): BackupRestoreHeaderPreferenceEntity {
    // The message is built from the whole snapshot, not just from the error.
    val status = BackupMessageUtil.getCompleteMessage(context, nowBackupRestoreInfo)
    return BackupRestoreHeaderPreferenceEntity(
        operateStatus = OperateStatus.COMPLETE.status,
        headerTitle =
            if (isBackup) context.getString(2131820709)
            else context.getString(2131822464),
        summary = status)
  }

  override fun buildCancelInfo(): BackupRestoreHeaderPreferenceEntity {
    return buildPreparingInfo()
  }

  override fun buildFailedInfo(): BackupRestoreHeaderPreferenceEntity {
    val title: String
    val status: CharSequence?
    val code: BackupRestoreCode = error
    if (isBackup) {
      val source = BackupRestoreCode.CREATOR
      // A backup that failed with the task-empty or module-size-zero code gets its own title and
      // no summary. Any other backup failure code gets the failed title and a message built from
      // that code.
      if (source.taskEmpty().errorCode != code.errorCode &&
        source.moduleSizeZero().errorCode != code.errorCode) {
        title = context.getString(2131820846)
        status = BackupMessageUtil.getFailedMessage(context, true, code, nowBackupRestoreInfo)
      } else { // 任务为空， 模块大小为0
        title = context.getString(2131820716)
        status = null
      }
    } else {
      title = context.getString(2131822470)
      // A restore failure always passes a null code, so its message depends only on the snapshot.
      status = BackupMessageUtil.getFailedMessage(context, false, null, nowBackupRestoreInfo)
    }
    return BackupRestoreHeaderPreferenceEntity(
        operateStatus = OperateStatus.FAILED.status, headerTitle = title, summary = status)
  }

  override fun buildNoneInfo(): BackupRestoreHeaderPreferenceEntity {
    // 基于准备正在备份，转化一个未开启的
    return buildPreparingInfo().copy(operateStatus = OperateStatus.NONE.status)
  }
}
