/*
 * Chooses the backup card provider from the latest full backup packet and the
 * timing_backup_enabled switch. selectStrategy reads the cached packet detail, and the switch
 * picks one of two parallel decision lists. Each list tests, in order, for a failed or missing
 * response, a successful response with no data, a packet that ended within seven days, or an older
 * packet. When the switch is on, the older case is split again by an open-time check into
 * long-since and recent providers.
 */
package app.backup.strategy

import android.content.Context
import app.backup.card.SwitchOffDataFailProvider
import app.backup.card.SwitchOffNoPacketProvider
import app.backup.card.SwitchOffPacketOver7DayProvider
import app.backup.card.SwitchOffPacketUnder7DayProvider
import app.backup.card.SwitchOnDataFailProvider
import app.backup.card.SwitchOnNoPacketProvider
import app.backup.card.SwitchOnPacketOver7DayLongProvider
import app.backup.card.SwitchOnPacketOver7DayRecentProvider
import app.backup.card.SwitchOnPacketUnder7DayProvider
import backup.checker.BackupOpenTimeCheck
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import backup.model.BackupItem
import app.backup.state2.LatestPacketCache
import peldavan.SwitchManager

/**
 * 根据全量备份记录与定时备份开关，返回对应的展示策略。
 */
class FullPacketBackupSelector {

    private val retentionDays = 7

    /**
     * 处理未开启定时备份时的策略选择。
     */
    private fun createDefaultStrategy(
        context: Context,
        response: CloudAppBaseResponse<FullPacketDetailResp>?,
    ): BackupItem =
        when {
            // A null response also lands here, because the safe call gives null and null is not
            // true. Later branches can therefore use response and data without another null check.
            response?.isSucceed != true -> SwitchOffDataFailProvider(context)
            response.data == null -> SwitchOffNoPacketProvider(context)
            isWithinRetention(response.data!!) ->
                SwitchOffPacketUnder7DayProvider(context, response.data!!)
            else -> SwitchOffPacketOver7DayProvider(context, response.data!!)
        }

    /**
     * 处理开启定时备份时的策略选择。
     */
    private fun createTimingStrategy(
        context: Context,
        response: CloudAppBaseResponse<FullPacketDetailResp>?,
    ): BackupItem =
        when {
            response?.isSucceed != true -> SwitchOnDataFailProvider(context)
            response.data == null -> SwitchOnNoPacketProvider(context)
            isWithinRetention(response.data!!) ->
                SwitchOnPacketUnder7DayProvider(context, response.data!!)
            else -> {
                // The open-time check runs only for packets older than seven days, and only its
                // errorCode is compared with the B1 code to pick the long-since provider.
                val limitResponse = BackupOpenTimeCheck().check()
                val isLongSinceBackup =
                    limitResponse.errorCode == BackupRestoreCode.CREATOR.B1().errorCode
                if (isLongSinceBackup) {
                    SwitchOnPacketOver7DayLongProvider(context, response.data!!)
                } else {
                    SwitchOnPacketOver7DayRecentProvider(context, response.data!!)
                }
            }
        }

    private fun isWithinRetention(resp: FullPacketDetailResp): Boolean {
        val diff = System.currentTimeMillis() - resp.endTime
        // Whole days are truncated, so a packet that ended 7 days 23 hours ago still counts as 7
        // and is within retention, while 8 full days is not. An end time in the future gives a
        // negative count and is also within retention.
        val days = (diff / (1000 * 60 * 60 * 24)).toInt()
        return days <= retentionDays
    }

    /**
     * 返回满足当前条件的展示策略。
     */
    fun selectStrategy(context: Context): BackupItem {
        val response = LatestPacketCache.fetchLatestPacketDetail()
        return if (SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled")) {
            createTimingStrategy(context, response)
        } else {
            createDefaultStrategy(context, response)
        }
    }
}
