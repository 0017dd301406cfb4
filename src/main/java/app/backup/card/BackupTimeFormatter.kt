/*
 * Turns backup timestamps and the stored alarm date into display text for the card and the header.
 * formatBackupTime picks a relative or an absolute form. The two day-count methods turn the age of
 * packetDetail.endTime into whole days, and hasBackupItems inspects the restore info. The
 * time-dependent methods read System.currentTimeMillis on each call, so their results change as
 * the clock advances.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.util.BackupMessageUtil
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import java.util.Locale

/**
 * 备份时间格式化工具类
 * 统一备份时间相关的格式化逻辑
 */
internal object BackupTimeFormatter {

    /**
     * 格式化备份时间显示
     * 根据时间戳返回相应的时间描述（今天、昨天、或具体日期）
     * 
     * @param context 上下文环境
     * @param timestamp 时间戳
     * @return String 格式化后的时间字符串
     */
    fun formatBackupTime(context: Context, timestamp: Long): String {
        // Yesterday is tested before today, and either match yields the label plus the time of
        // day. Any other timestamp, future ones included, falls to formatDate with no label.
        return if (DateTimeUtils.isYesterday(timestamp)) {
            String.format(Locale.getDefault(), "%s %s", context.getString(R.string.hint_backup_yesterday),
                    DateTimeUtils.formatTime(timestamp))
        } else if (DateTimeUtils.isToday(timestamp)) {
            String.format(Locale.getDefault(), "%s %s", context.getString(R.string.hint_backup_today),
                    DateTimeUtils.formatTime(timestamp))
        } else {
            DateTimeUtils.formatDate(timestamp)
        }
    }

    /**
     * 获取下次备份时间文案
     * 用于显示下次备份的时间提示，闹钟时间已过时使用当前时间
     * 
     * @param context 上下文环境
     * @return String 下次备份时间文案
     */
    fun getNextBackupText(context: Context): String {
        var backupAlarmDate = BackupSharePrefUtil.getBackupAlarmDate()
        // An alarm date already past, or a stored value of zero, is replaced by the current time,
        // so the text is built from a time no earlier than now.
        if (backupAlarmDate < System.currentTimeMillis()) {
            backupAlarmDate = System.currentTimeMillis()
        }
        return context.getString(R.string.backup_next_time, BackupRestoreModuleConfig.getNextBackupText(backupAlarmDate))
    }

    /**
     * 获取天数未备份文案
     * 用于显示距离上次备份的天数
     * 
     * @param context 上下文环境
     * @param packetDetail 备份包详情
     * @return String 天数文案，如果为0天则返回空字符串
     */
    fun getDaysNotBackedUpText(context: Context, packetDetail: FullPacketDetailResp): String {
        // Integer division truncates: an endTime 2.5 days ago gives 216000000 / 86400000 = 2. Less
        // than one day, or an endTime in the future, gives 0 or less and so the empty string.
        val daysNotBackup = ((System.currentTimeMillis() - packetDetail.endTime) / 86400000L).toInt()
        if (daysNotBackup <= 0) {
            return ""
        }
        return context.getString(R.string.v2_no_backup_title, daysNotBackup)
    }

    /**
     * 获取备份提醒文案
     * 根据备份开关状态和距离上次备份的天数生成提醒文案
     * 
     * @param context 上下文环境
     * @param packetDetail 备份包详情
     * @param isBackupSwitchEnabled 备份开关是否开启
     * @return String 提醒文案，如果为0天则返回空字符串
     */
    fun getBackupReminderText(context: Context, packetDetail: FullPacketDetailResp, isBackupSwitchEnabled: Boolean): String {
        val daysNotBackup = ((System.currentTimeMillis() - packetDetail.endTime) / 86400000L).toInt()
        if (daysNotBackup <= 0) {
            return ""
        }
        // The same day count feeds both plural lookups, once as the quantity and once as the
        // format argument. Only the switch flag chooses between the backup and restore wording.
        return if (isBackupSwitchEnabled) {
            context.resources.getQuantityString(R.plurals.backup_summary_backup, daysNotBackup, daysNotBackup)
        } else {
            context.resources.getQuantityString(R.plurals.backup_summary_restore, daysNotBackup, daysNotBackup)
        }
    }

    /**
     * 判断是否有备份项目
     * 
     * @param restoreInfo 备份恢复信息
     * @return boolean 是否有备份项目
     */
    fun hasBackupItems(restoreInfo: BackupRestoreInfo): Boolean {
        return BackupMessageUtil.getItemResult(restoreInfo).items.isNotEmpty()
    }
}
