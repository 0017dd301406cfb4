/*
 * Supplies the header and the card when the backup switch is off and a recent packet exists. Both
 * methods delegate entirely: the header is buildPacketState with the switch flag false. The card
 * is the success card, which with the switch off carries only the last backup time tip.
 */
package app.backup.card

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem

/**
 * 备份开关关闭且最近7天内有备份包状态的Provider实现
 * 处理备份开关已关闭但云端有最近7天内备份数据的场景，显示备份成功信息
 */
internal class SwitchOffPacketUnder7DayProvider(
    private val context: Context,
    private val packetDetail: FullPacketDetailResp,
) : BackupItem {
    private val tag: String = "SwitchNotOpenAndPacketBellow7Day"

    /**
     * 构建备份开关关闭且最近7天内有备份包的头部状态信息
     * 包括备份成功图标、备份时间和备份摘要
     * 
     * @return BackupRestoreMainState 头部状态信息，显示最近备份成功状态
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        return BackupStateBuilder().buildPacketState(context, false, packetDetail)
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        // Passing false keeps the next-backup tip off the card.
        return CardInfoFactory.createBackupSuccessCard(context, packetDetail, false)
    }
}
