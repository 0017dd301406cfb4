/*
 * Supplies the header and the card for the state where the switch is off and the packet is stale.
 * The header carries the packet's view entity, a warning icon, the reminder text as title and the
 * last backup time as summary, and is tracked as MORE_THAN_SERVER. The card is the shared
 * switch-off card.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import backup.model.BackupItem

/**
 * 备份开关关闭且超过7天无备份状态的Provider实现
 * 处理备份开关已关闭且云端超过7天无新备份数据的场景，提示未备份天数
 */
internal class SwitchOffPacketOver7DayProvider(
    private val context: Context,
    private val packetDetail: FullPacketDetailResp,
) : BackupItem {
    private val tag: String = "SwitchNotOpenAndPacketOver7Day"

    /**
     * 构建备份开关关闭且超过7天无备份的头部状态信息
     * 包括警告图标、未备份天数提示和最后备份时间
     * 
     * @return BackupRestoreMainState 头部状态信息，显示备份过期警告
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        val entityState = BackupStateBuilder().buildHeaderState(context, false, packetDetail)
        // With the switch flag false this uses the restore plural wording, and for a packet under
        // one day old the title is an empty string.
        val backupReminderTxt = BackupTimeFormatter.getBackupReminderText(context, packetDetail, false)
        entityState.setIconRes(R.drawable.icon_backup_warn)
        entityState.setTitle(backupReminderTxt)
        // The summary formats endTime directly with formatDayMinute, rather than the
        // today/yesterday form used by buildPacketState.
        val backupTime = DateTimeUtils.formatDayMinute(packetDetail.endTime)
        entityState.setSummary(context.getString(R.string.backup_last_time, backupTime))
        entityState.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.MORE_THAN_SERVER)
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        return CardInfoFactory.createBackupOffCard(context)
    }
}
