package aldator.module

import app.upload.AldaTorFileDownloadImpl
import app.upload.AldaTorFileUpload
import backup.repository.CloudSyncTask
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import transfer.BackupDataSource

/**
 * Each call wraps the given AldaTorModule in a new instance: a download data source or an upload
 * sync task.
 */
object AldaTorProvider {
    fun createAldaTorDataSource(
        aldaTorModule: AldaTorModule
    ): BackupDataSource {
        return AldaTorFileDownloadImpl(
            aldaTorModule
        )
    }

    fun createAldaTorRepository(aldaTorModule: AldaTorModule): CloudSyncTask {
        return AldaTorFileUpload(
            aldaTorModule
        )
    }
}
