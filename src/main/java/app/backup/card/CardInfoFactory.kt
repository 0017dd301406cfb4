/*
 * Builds the BackupRestoreCardInfo values shown on the backup card, one factory method per card
 * state. Each method pairs a status text and a button text with a list of tip lines. Providers
 * call these from getBackupBean, and the tips come from the stored alarm date and
 * BackupTimeFormatter. The object keeps no state beyond the log tag.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

/**
 * 卡片信息创建工具类
 * 统一的卡片信息创建逻辑
 */
internal object CardInfoFactory {

    private val tag = "CardInfoCreator"

    /**
     * 创建数据获取失败/无备份包状态卡片
     * 当开启备份开关且数据请求失败或无备份包时调用
     * 
     * @param context 上下文环境
     * @return BackupRestoreCardInfo 失败/空状态卡片信息
     */
    fun createDataFailCard(context: Context): BackupRestoreCardInfo {
        // The tip is added only when a positive alarm date is stored, so with no alarm the card
        // has an empty tip list. Unlike getNextBackupText, a past alarm date is used as is.
        val tips = arrayListOf<String>()
        val backupAlarmDate = BackupSharePrefUtil.getBackupAlarmDate()
        BackupRestoreLog.info(tag, "getGetDataFailOrEmpty backupAlarmDate=$backupAlarmDate")
        if (backupAlarmDate > 0) {
            tips.add(context.getString(R.string.backup_next_time, BackupRestoreModuleConfig.getNextBackupText(backupAlarmDate)))
        }
        val label: String = context.getString(R.string.backup_on_backup_not_start)
        val buttonText: String = context.getString(R.string.backup_on_backup_now)
        return BackupRestoreCardInfo(
                buttonText = buttonText,
                statusText = label,
                tipTexts = tips,
        )
    }

    /**
     * 创建备份成功卡片
     * 当最近一次备份成功时调用
     * 
     * @param context 上下文环境
     * @param packetDetail 备份包详情
     * @param isBackupSwitchEnabled 是否开启备份开关
     * @return BackupRestoreCardInfo 备份成功卡片信息
     */
    fun createBackupSuccessCard(
        context: Context,
        packetDetail: FullPacketDetailResp,
        isBackupSwitchEnabled: Boolean,
    ): BackupRestoreCardInfo {
        val statusText = context.getString(R.string.main_last_backup_success)
        val tips = arrayListOf<String>()
        // The first tip always carries the packet's end time, so the list has one entry with the
        // switch off and two with it on.
        tips.add(context.getString(R.string.device_found, BackupRestoreModuleConfig.getBackupTimeText(packetDetail.endTime)))

        if (isBackupSwitchEnabled) {
            // Holds the full next-backup sentence built by BackupTimeFormatter, with a past alarm
            // clamped to now.
            val backupAlarmDate = BackupTimeFormatter.getNextBackupText(context)
            BackupRestoreLog.info(tag, "createCardInfoIfBackupSuccess backupAlarmDate=$backupAlarmDate")
            tips.add(backupAlarmDate)
        }

        val buttonText: String = context.getString(R.string.look_over)
        return BackupRestoreCardInfo(
                buttonText = buttonText,
                statusText = statusText,
                tipTexts = tips,
        )
    }

    /**
     * 创建超期未备份卡片
     * 当备份包超过7天时调用
     * 
     * @param context 上下文环境
     * @param packetDetail 备份包详情
     * @return BackupRestoreCardInfo 超期未备份卡片信息
     */
    fun createNotBackedUpCard(context: Context, packetDetail: FullPacketDetailResp): BackupRestoreCardInfo {
        val tips = arrayListOf<String>()
        val nextBackupTime: String = BackupTimeFormatter.getNextBackupText(context)
        if (!TextUtils.isEmpty(nextBackupTime)) {
            tips.add(nextBackupTime)
        }
        // statusText is empty when the packet is under one day old, since getDaysNotBackedUpText
        // returns an empty string for zero or negative days.
        val statusText: String = BackupTimeFormatter.getDaysNotBackedUpText(context, packetDetail)
        val buttonText: String = context.getString(R.string.backup_on_backup_now)
        return BackupRestoreCardInfo(
                buttonText = buttonText,
                statusText = statusText,
                tipTexts = tips,
        )
    }

    /**
     * 创建备份开关关闭卡片
     * 当备份开关未开启时调用
     * 
     * @param context 上下文环境
     * @return BackupRestoreCardInfo 开关关闭卡片信息
     */
    fun createBackupOffCard(context: Context): BackupRestoreCardInfo {
        val tips = arrayListOf<String>()
        val backupOffTip = context.getString(R.string.backup_switch_off_notice)
        tips.add(backupOffTip)
        val buttonText: String = context.getString(R.string.backup_turn_on_now)
        // statusText is not passed, so the card takes the constructor's default for it; the single
        // tip is the switch-off notice.
        return BackupRestoreCardInfo(
                buttonText = buttonText,
                tipTexts = tips,
        )
    }
}
