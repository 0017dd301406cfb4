package backuprestore.callback

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 * <pre>
 * class: BackupRestoreCallback.kt
 * description: Callback to receive backup or restore event
</pre> *
 */
interface BackupRestoreCallback {
    /**
     * <pre>
     * description: Called when receiving backup/restore start event
    </pre> *
     */
    fun onStart(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when receiving backup/restore finish event
    </pre> *
     */
    fun onFinish(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when receiving backup/restore pause event
    </pre> *
     */
    fun onPause(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when receiving backup/restore resume event
    </pre> *
     */
    fun onResume(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when receiving backup/restore cancel event
    </pre> *
     */
    fun onCancel(args: BackupRestoreInfo?)

    /**
     * <pre>
     * description: Called when backup/restore module task prepared
    </pre> *
     */
    fun onPrepared(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when backup/restore module task begin to run
    </pre> *
     */
    fun onModuleStart(args: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo)

    /**
     * <pre>
     * description: Called when backup/restore module task complete run success
    </pre> *
     */
    fun onComplete(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when backup/restore module task run failed.
    </pre> *
     */
    fun onFailed(args: BackupRestoreInfo, errCode: BackupRestoreCode)

    /**
     * <pre>
     * description: Called when backup/restore module suspend.
    </pre> *
     */
    fun onSuspend(args: BackupRestoreInfo)

    /**
     * <pre>
     * description: Called when backup/restore module finish.
    </pre> *
     */
    fun onModuleFinish(args: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo)
}
