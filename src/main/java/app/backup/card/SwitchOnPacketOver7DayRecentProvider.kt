/*
 * Supplies the header and the card for the switch-on, stale-packet state when the switch was
 * turned on recently. Instead of a warning, the header shows the next backup time and the
 * auto-upload description while still tracking MORE_THAN_SERVER. The card matches the long-open
 * variant's not-backed-up card.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.model.BackupItem

/**
 * 备份开关开启且超过7天有备份包但开关最近2小时内开启状态的Provider实现
 * 显示下次备份时间和自动备份引导文案
 */
internal class SwitchOnPacketOver7DayRecentProvider(
    private val context: Context,
    private val packetDetail: FullPacketDetailResp,
) : BackupItem {

    private val tag: String = "SwitchOpenAndHasPacketAndOver7DayAndOpenTimeBellow2h"

    /**
     * 获取下次备份时间和引导文案
     * 
     * @return BackupRestoreMainState 头部状态信息，显示下次备份时间和引导文案
     */
    override fun getBackupInfo(): BackupRestoreMainState {
        BackupRestoreLog.info(tag, "getHeaderState")
        val entityState = BackupStateBuilder().buildHeaderState(context, true, packetDetail)
        // getNextBackupText clamps a past alarm date to now, so an old stored alarm still yields a
        // current time in the title.
        entityState.setTitle(BackupTimeFormatter.getNextBackupText(context))
        entityState.setSummary(context.getString(R.string.backup_auto_upload_desc))
        entityState.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.MORE_THAN_SERVER)
        return entityState
    }

    override fun getBackupBean(): BackupRestoreCardInfo {
        BackupRestoreLog.info(tag, "getCardInfo")
        return CardInfoFactory.createNotBackedUpCard(context, packetDetail)
    }
}
