package app.thirdapp

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

/**
 * The backup-side queries over the third-app records: failed files reset, uploaded size, records
 * still to upload for a package, metadata reset, space ids to release and the failed count.
 */
interface ThirdAppBackupDao {
    fun deleteByUser(subModule: String)

    fun count(subModule: String, pkgID: String): Long

    fun queryApps(subModule: String, pkgId: String, packageName: String): List<ThirdAppBean>

    fun updateStatus(subModule: String, pkgID: String, packageName: String): Int

    fun getAllPackages(): List<String>

    fun countByPackage(subModule: String, pkgID: String): Int
}
