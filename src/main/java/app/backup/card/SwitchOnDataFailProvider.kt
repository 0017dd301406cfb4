/*
 * Supplies the header and the card when the backup switch is on but the cloud data request failed.
 * The header is the base state with the switch flag true and no packet, given the warning icon,
 * the button and the texts. The card is the data-fail card, whose tip appears only when an alarm
 * date is stored.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem

/**
 * 备份开关开启且数据请求失败状态的Provider实现
 * 处理备份开关已开启但无法获取云端数据的场景
 */
internal class SwitchOnDataFailProvider(private val context: Context) : BackupItem {
    private val tag: String = "SwitchOpenAndGetDataFail"

    /**
     * 构建备份开关开启且数据请求失败的头部状态信息
     * 包括警告图标、提示文字和按钮文字
     * 
     * @return BackupRestoreMainState 头部状态信息，显示警告图标
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        val entityState = BackupStateBuilder().buildHeaderState(context, true, null)
        entityState.setIconRes(R.drawable.icon_backup_warn)
        entityState.setPositiveButtonText(context.getString(R.string.main_open_backup_state))
        entityState.setTitle(context.getString(R.string.main_switch_not_open_state))
        entityState.setSummary(context.getString(R.string.main_switch_not_open_state_tip))
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        // This card build is logged at debug level, unlike the info-level logs in the other
        // providers.
        BackupRestoreLog.debug(tag, "getCardInfo")
        return CardInfoFactory.createDataFailCard(context)
    }
}
