/*
 * Declares data access for system app entries and their backup records, with no implementation
 * here. queryApps runs a SQL string that the caller builds, while the other methods take package
 * names, ids or typed fields.
 */
package app.backup.systemapp

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface SystemAppDao2 {

    fun queryApps(
        sql: String
    ): List<SystemAppBean>

    fun insertApp(
        type1: Long,
        packageName: String,
        versionName: String,
        versionCode: Int,
        path: String,
        timeStamp: Long
    ): Int

    fun queryAppsByType(type: String): List<SystemAppBean>

    fun getPackageNames(): List<String>

    /**
     * deleteApp returns an Int, whereas deleteByPackage returns nothing.
     */
    fun deleteApp(packageName: String): Int

    fun deleteByPackage(packageName: String)

    fun countByPackage(packageName: String): Int

    fun updateTimestamp(packageName: String, timestamp: Long)

    fun insertRecord(
        packageName: String,
        type: Long,
        title: String,
        iconResId: String,
        result: String
    ): Int

    /**
     * updateResult and updateStatus take the same arguments except sdcardPath, which only
     * updateResult accepts; subModule may be null in both.
     */
    fun updateResult(
        subModule: String?,
        id: Long,
        sdcardPath: String?,
        updateResult: Int,
        errorCode: BackupRestoreCode,
        backupTookTime: Long
    ): Int

    fun updateStatus(
        subModule: String?,
        id: Long,
        updateResult: Int,
        errorCode: BackupRestoreCode,
        backupTookTime: Long
    ): Int
}
