/*
 * Supplies the header and the card when the backup switch is on and no backup packet exists. The
 * header shows the next scheduled backup as title and the auto-upload description as summary. The
 * card reuses the data-fail card, which offers a backup-now button.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem

/**
 * 备份开关开启且无备份包状态的Provider实现
 * 处理备份开关已开启但云端无备份数据的场景，显示下次备份时间和引导信息
 */
internal class SwitchOnNoPacketProvider(private val context: Context) : BackupItem {
    private val tag: String = "SwitchOpenAndNoPacket"

    /**
     * 构建备份开关开启且无备份包的头部状态信息
     * 包括下次备份时间和自动备份引导文案
     * 
     * @return BackupRestoreMainState 头部状态信息，显示下次备份时间
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        val entityState = BackupStateBuilder().buildHeaderState(context, true, null)
        // The stored alarm date is passed without clamping, so a past or zero value reaches
        // getNextBackupText as is. BackupTimeFormatter.getNextBackupText, by contrast, raises a
        // past date to now.
        val backupAlarmDate: Long = BackupSharePrefUtil.getBackupAlarmDate()
        entityState.setTitle(context.getString(R.string.backup_next_time, BackupRestoreModuleConfig.getNextBackupText(backupAlarmDate)))
        entityState.setSummary(context.getString(R.string.backup_auto_upload_desc))
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        return CardInfoFactory.createDataFailCard(context)
    }
}
