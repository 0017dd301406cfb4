/*
 * Runs a media backup as a BaseBackupTask by creating its two stages on demand.
 * registerPrepareCallback builds a MediaPrepareOperate and starts its prepare step.
 * registerSyncCallback builds a MediaFileBackup and starts its upload. Both stages are held in
 * nullable fields, so cancel and pause only reach the stages that have already been registered.
 */
package app.media.backup

import android.content.Context
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper
import app.permission.callback.PermissionTrackUtils
import backup.task.BaseBackupTask
import compat2.UploadSyncExtended
import compat2.UploadSyncLegacy

class MediaBackupTask(
    context: Context,
    taskName: String,
    moduleInfoList: List<BackupRestoreModuleInfo>
) : BaseBackupTask(context, taskName, moduleInfoList) {

    private var uploadTask: MediaPrepareOperate? = null
    private var mediaBackup: MediaFileBackup? = null

    override val logTag2: String get() = "MediaBackupTask.$taskName"

    override fun onBeforeRun() {
    }

    /**
     * Forwards to whichever stages exist: onPrepareStart on the prepare stage and onStart on the
     * sync stage, which in MediaFileBackup stops its uploader.
     */
    override fun onCancel() {
        uploadTask?.onPrepareStart()
        mediaBackup?.onStart()
    }

    override fun onPause() {
        uploadTask?.cleanup()
        mediaBackup?.onFinish()
    }

    override fun registerPrepareCallback(callBack: UploadSyncLegacy) {
        uploadTask = MediaPrepareOperate(context, taskName, moduleList)
        uploadTask?.prepare(pkgID, callBack)
        // Runs after prepare has been called. Only modules whose totalSize is exactly 0 get the
        // storage-permission check result, stored under key_permission. Other modules are left
        // unchanged.
        moduleList.forEach {
            val totalSize = it.totalSize
            if (totalSize == 0L) {
                val permissionResult = PermissionTrackUtils.getStoragePermissionCheckResult()
                BackupRestoreModuleHelper.setStatisticValue(
                    it,
                    "key_permission",
                    permissionResult
                )
            }
        }
    }

    override fun registerSyncCallback(callBack: UploadSyncExtended) {
        mediaBackup = MediaFileBackup(context, taskName, moduleList)
        mediaBackup?.doExecute(pkgID, callBack)
    }
}
