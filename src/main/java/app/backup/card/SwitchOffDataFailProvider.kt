/*
 * Supplies the header and the card for the state where the backup switch is off and the cloud data
 * request failed. The header starts from a base state with the switch flag false and no packet. It
 * then gets the warning icon, the open-backup button and the switch-not-open texts, and the card
 * is the shared switch-off card.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo

/**
 * 备份开关关闭且数据请求失败状态的Provider实现
 * 处理备份开关已关闭且云端数据请求失败的场景，展示错误提示
 */
internal class SwitchOffDataFailProvider(private val context: Context) : BackupItem {
    private val tag: String = "SwitchNotOpenAndGetDataFail"

    /**
     * 构建备份开关关闭且数据请求失败的头部状态信息
     * 包括警告图标、提示文字和开启备份按钮
     * 
     * @return BackupRestoreMainState 头部状态信息，显示警告图标
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        // No packet is passed, so no view entity is attached to the header.
        val entityState = BackupStateBuilder().buildHeaderState(context, false, null)
        entityState.setIconRes(R.drawable.icon_backup_warn)
        entityState.setPositiveButtonText(context.getString(R.string.main_open_backup_state))
        entityState.setTitle(context.getString(R.string.main_switch_not_open_state))
        entityState.setSummary(context.getString(R.string.main_switch_not_open_state_tip))
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        return CardInfoFactory.createBackupOffCard(context)
    }
}
