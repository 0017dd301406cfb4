/*
 * Data-access contract for third-party app records filtered by package name, user and status. It
 * covers sync queries, inserts, counts, listing all packages and deleting by user.
 */
package app.thirdapp

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

interface ThirdAppDao {

    fun getNeedSyncForApp(userId: String?, status: String?, packageName: String?): MutableList<ThirdAppBean?>?

    fun insert(packageName: String?, userId: String?): Long

    fun count(packageName: String?, userId: String?, status: String?): Int

    fun countByPackage(packageName: String?, userId: String): Int

    val allPackages: MutableList<String?>?

    fun deleteByUser(userId: String?)
}
