/*
 * Adds non-null operations to ThirdAppDao2: deleting several packages at once, a sync query for
 * one package, and keyword lookup of package names per user.
 */
package app.thirdapp

import backup.thirdapp.ThirdAppDao2
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

interface ThirdAppSyncDao : ThirdAppDao2 {

    fun deleteApps(userId: String, status: String, packageNames: List<String>): Int

    fun getNeedSyncForApk(userId: String, status: String, packageName: String): List<ThirdAppBean>

    fun queryPackageNames(userId: String, keyword: String): List<String>
}
