/*
 * Supplies the header and the card when the switch is on and a recent packet exists. The header is
 * buildPacketState with the switch flag true. The card is the success card, which with the switch
 * on adds the next-backup tip after the last backup time tip.
 */
package app.backup.card

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem

/**
 * 备份开关开启且最近7天有备份包状态的Provider实现
 * 处理备份开关已开启且云端有最近7天内备份数据的场景，显示备份成功信息
 */
internal class SwitchOnPacketUnder7DayProvider(
    private val context: Context,
    private val packetDetail: FullPacketDetailResp,
) : BackupItem {
    private val tag: String = "SwitchOpenAndHasPacketAndPacketBellow7Day"

    /**
     * 构建备份开关开启且最近7天有备份的头部状态信息
     * 包括备份成功图标、备份时间和备份摘要
     * 
     * @return BackupRestoreMainState 头部状态信息，显示备份成功状态
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        return BackupStateBuilder().buildPacketState(context, true, packetDetail)
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        // Passing true makes the card carry two tips: the last backup time, then the next backup
        // time.
        return CardInfoFactory.createBackupSuccessCard(context, packetDetail, true)
    }
}
