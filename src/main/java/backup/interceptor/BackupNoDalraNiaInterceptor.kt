/*
 * Decides whether a backup that failed with the no-DalraNia error should be reported to the user.
 * shouldIntercept first requires the "payEntrance" cloud module switch, then a backup task
 * carrying that error code, and only then asks createPolicy for a policy chosen by whether the
 * backup is automatic. The auto policy reads and rewrites a shared preference timestamp, so it
 * limits its true result to once per seven days across calls. The manual policy keeps no state and
 * checks only the paused status.
 */
package backup.interceptor

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr

/**
 * 拦截规则：
 * 1.非付费通道，不会拦截；
 * 2.自动备份：7日内只显示一次；
 * 3.手动备份：暂停时显示；
 */
object BackupNoDalraNiaInterceptor {
    private const val TAG = "BackupNoDalraNiaInterceptor"
    private const val DAY_LIMIT = 7

    fun shouldIntercept(brInfo: BackupRestoreInfo): Boolean {
        if (!CloudModuleStateMgr.getCloudModuleEnable("payEntrance", false)) {
            return false
        }
        val isBackup = brInfo.isBackup()
        val isErrorNoDalraNia = brInfo.taskError.errorCode == BackupRestoreCode.CREATOR.noDalraNia().errorCode
        val shouldNotify = isBackup && isErrorNoDalraNia
        // The && short-circuits, so the auto policy's stored timestamp is only read and rewritten
        // once every earlier check has passed.
        return shouldNotify && createPolicy(brInfo).intercept(brInfo)
    }

    fun createPolicy(brInfo: BackupRestoreInfo): InterceptPolicy {
        return if (brInfo.isAutoBackup()) {
            AutoBackupPolicy()
        } else {
            ManualBackupPolicy()
        }
    }

    interface InterceptPolicy {
        fun intercept(brInfo: BackupRestoreInfo): Boolean
    }

    class AutoBackupPolicy : InterceptPolicy {
        override fun intercept(brInfo: BackupRestoreInfo): Boolean {
            val now = System.currentTimeMillis()
            val lastDisplayTime = BackupSharePrefUtil.getSpaceNotEnoughNotificationTime()
            // The window is 7 × 86,400,000 = 604,800,000 ms, so a timestamp from 3 days ago makes
            // inDayLimit true and false is returned. A clock set back before the stored time also
            // gives a negative difference and returns false.
            val inDayLimit = (now - lastDisplayTime) < DAY_LIMIT * 24 * 60 * 60 * 1000L
            if (inDayLimit) {
                val date = DateTimeUtils.formatShortDateTime(lastDisplayTime)
                BackupRestoreLog.d(TAG, "intercept by in $DAY_LIMIT days: $date")
                return false
            }
            // Storing now before returning true starts the next seven-day window.
            BackupSharePrefUtil.setSpaceNotEnoughNotificationTime(now)
            BackupRestoreLog.d(TAG, "setSpaceNotEnoughNotificationTime: ${DateTimeUtils.formatShortDateTime(now)}")
            return true
        }
    }

    class ManualBackupPolicy : InterceptPolicy {
        override fun intercept(brInfo: BackupRestoreInfo): Boolean {
            // Only the paused status returns true; every other status returns false.
            val isPause = brInfo.status == OperateStatus.PAUSED.status
            return if (isPause) {
                true
            } else {
                BackupRestoreLog.d(TAG, "manual backup status not pause do not show")
                false
            }
        }
    }
}
