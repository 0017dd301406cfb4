/*
 * Supplies the header and the card for the state where the switch is on and the packet is stale.
 * The header combines a day-count reminder title with an error summary. That summary is built from
 * the error of the most recently finished task, chosen between the previous and the cached task
 * info. The card is the not-backed-up card, with the day count and the next-backup tip.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backup.util.BackupMessageUtil
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem

/**
 * 备份开关开启且超过7天有备份包且开关开启超过2小时状态的Provider实现
 * 显示超期备份提醒
 */
internal class SwitchOnPacketOver7DayLongProvider(
    private val context: Context,
    private val packetDetail: FullPacketDetailResp,
) : BackupItem {

    private val tag: String = "SwitchOpenAndHasPacketAndOver7DayAndOpenTimeOver2h"

    /**
     * 获取最近完成的备份任务的错误码
     * 两条任务信息都存在时取完成时间较晚的一条
     * 
     * @return BackupRestoreCode? 任务错误码，没有任务信息时返回null
     */
    private fun getLatestTaskError(): BackupRestoreCode? {
        val previousTaskInfo = BackupRestoreCoreManager.getPreviousInfo()
        val cachedTaskInfo = BackupRestoreCoreManager.getCachedInfo()
        // When both task infos exist, the later finishTime wins, and equal times go to the cached
        // info. When only one exists its error is used, and when neither exists the result is
        // null.
        return if (previousTaskInfo != null && cachedTaskInfo != null) {
            if (previousTaskInfo.finishTime > cachedTaskInfo.finishTime) {
                previousTaskInfo.taskError
            } else {
                cachedTaskInfo.taskError
            }
        } else {
            cachedTaskInfo?.taskError ?: previousTaskInfo?.taskError
        }
    }

    /**
     * 构建备份开关开启且超过7天无备份的头部状态信息
     * 包括警告图标、超过多少天未备份和最后备份时间
     * 
     * @return BackupRestoreMainState 头部状态信息，显示超期未备份警告
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        val entityState = BackupStateBuilder().buildHeaderState(context, true, packetDetail)
        // With the switch flag true, the title uses the backup plural wording, and it is empty
        // when the packet is under one day old.
        val remainTitle = BackupTimeFormatter.getBackupReminderText(context, packetDetail, true)
        val backupTaskFailCode = getLatestTaskError()
        entityState.setIconRes(R.drawable.icon_backup_warn)
        entityState.setTitle(remainTitle)
        // The summary receives the switch flag true, the task error (which may be null) and the
        // packet end time.
        entityState.setSummary(BackupMessageUtil.getErrorSummary(context, true, backupTaskFailCode, packetDetail.endTime))
        entityState.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.MORE_THAN_SERVER)
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        return CardInfoFactory.createNotBackedUpCard(context, packetDetail)
    }
}
