/*
 * Runs a media restore as a task. registerPrepareCallback builds MediaRestoreMetaDataOperate and
 * runs prepare, and registerSyncCallback builds MediaDownloadRecoveryOperate and runs doExecute,
 * both with pkgID. onCancel and onPause forward to whichever operate exists, calling the methods
 * that set its cancel or pause code.
 */
package app.media.restore

import android.content.Context
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import compat2.UploadSyncExtended
import compat2.UploadSyncLegacy

class MediaRestoreTask(
    context: Context,
    taskName: String,
    list: List<BackupRestoreModuleInfo>
) :
    BaseBackupTask(context, taskName, list) {
    override val logTag2: String get() = "MediaRestoreTask.$taskName"
    /**
     * Null until registerSyncCallback runs, so a cancel or pause before then reaches only the
     * prepare step.
     */
    private var downloadOperate: MediaDownloadRecoveryOperate? = null
    private var metaDataOperate: MediaRestoreMetaDataOperate? = null

    override fun onCancel() {
        metaDataOperate?.onPrepareStart()
        downloadOperate?.onStart()
    }

    override fun onPause() {
        metaDataOperate?.cleanup()
        downloadOperate?.onFinish()
    }

    override fun onBeforeRun() {
    }

    override fun registerPrepareCallback(callBack: UploadSyncLegacy) {
        metaDataOperate = MediaRestoreMetaDataOperate(
            context,
            taskName,
            moduleList
        )
        metaDataOperate!!.prepare(pkgID, callBack)
    }

    override fun registerSyncCallback(callBack: UploadSyncExtended) {
        downloadOperate = MediaDownloadRecoveryOperate(
            context,
            taskName,
            moduleList
        )
        downloadOperate!!.doExecute(pkgID, callBack)
    }

}
