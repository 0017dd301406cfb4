/*
 * Supplies the header and the card when the backup switch is off and no backup packet exists. The
 * header is the switch-off base state with no packet attached, given the no-backup icon, an
 * open-backup button and the no-backup title and summary. The card is the same switch-off card the
 * other switch-off providers return.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo

/**
 * 备份开关关闭且无备份包状态的Provider实现
 * 处理备份开关已关闭且云端无备份数据的场景，提示用户开启备份功能
 */
internal class SwitchOffNoPacketProvider(private val context: Context) : BackupItem {
    private val tag: String = "SwitchNotOpenAndNoPacket"

    /**
     * 构建备份开关关闭且无备份包的头部状态信息
     * 包括备份图标、提示文字和开启备份按钮
     * 
     * @return BackupRestoreMainState 头部状态信息，显示开启备份引导
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        // Passing false and null gives the base state for a closed switch with no packet entity,
        // which the setters below then fill.
        val entityState = BackupStateBuilder().buildHeaderState(context, false, null)
        entityState.setPositiveButtonText(context.getString(R.string.main_open_backup_state))
        entityState.setIconRes(R.drawable.icon_backup_no_backup)
        entityState.setTitle(context.getString(R.string.switch_not_open_no_backup_title))
        entityState.setSummary(context.getString(R.string.switch_not_open_no_backup_summary))
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        return CardInfoFactory.createBackupOffCard(context)
    }
}
