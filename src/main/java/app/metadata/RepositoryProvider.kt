/*
 * Maps a module type to the repository that validates and queries its file metadata. MEDIA, SYSTEM
 * and THIRD_APK each use one shared repository instance, while THIRD_DATA gets an instance from
 * the factory's getOrCreate for the given module name. Each is cast to MetaDataDao<FileMetaBean>.
 * Any other type yields null, which NetMetaDataFetcher treats as no validation and no failed
 * entries.
 */
package app.metadata

import backup.prepare.MetaDataDao
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.module.media.repository.MediaFileRepository
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository

object RepositoryProvider {

    fun getRepository(moduleType: Int, module: String): MetaDataDao<FileMetaBean>? {
        return if (moduleType == BackupRestoreType.MEDIA.type) {
            MediaFileRepository as MetaDataDao<FileMetaBean>
        } else if (moduleType == BackupRestoreType.SYSTEM.type) {
            SystemAppRepository as MetaDataDao<FileMetaBean>
        } else if (moduleType == BackupRestoreType.THIRD_APK.type) {
            ThirdAppRepository as MetaDataDao<FileMetaBean>
        } else if (moduleType == BackupRestoreType.THIRD_DATA.type) {
            ThirdDataRepository.factory.getOrCreate(module) as MetaDataDao<FileMetaBean>
        } else {
            null
        }
    }
}
