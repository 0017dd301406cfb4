/*
 * Handles a full-backup push scene. It reads two optional values from the push's attention map,
 * but only to log them. It then clears the stored no-server-space time and asks the core manager
 * to resume backup/restore, but only if a backup is already running. The companion exposes a fixed
 * tag string through getTag().
 */
package backuprestore.fullbackup

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.push.SceneHandler
import com.heytap.cloud.backuprestore.push.bean.FullBackupInnerContent

/**
 * 全量备份推送事件处理
 */
class FullBackupPushHandler : SceneHandler {

    private val typeName = "InsufficientSpace"

    override fun handle(content: FullBackupInnerContent) {
        val bizTraceId = content.attention["bizTraceId"] as? String
        // The `as? Double` cast gives null when the key is missing or holds another type, such as
        // an Int, so the log line then shows null.
        val freeSpace = content.attention["freeSpace"] as? Double
        BackupRestoreLog.d(typeName, "fullBackup push, bizTraceId: $bizTraceId, freeSpace: " +
                "$freeSpace， setNoServerSpaceTime null")
        BackupSharePrefUtil.setNoServerSpaceTime(null)

        val backupRestoreManager = BackupRestoreCoreManager
        if (backupRestoreManager.isBackupRunning()) {
            backupRestoreManager.resumeBackupRestore(27)
        }
    }

    companion object {
        val insufficientSpaceTag = "insufficient_space"

        fun getTag(): String{
            return insufficientSpaceTag
        }
    }
}
